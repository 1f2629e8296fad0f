/*
 * Adds a process-wide random number from 1 to 10 to the image grid. It is drawn on the first
 * initViews of any subclass and redrawn when generateRandomValue is called.
 */
package net.telmeza.wallhaven.base;

import android.view.View;

import java.util.Random;

public abstract class RandomizedGridFragment extends ImageGridFragment {
    private static int randomValue = 1;
    private static boolean isFirstLoad = true;

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        if (isFirstLoad) {
            this.generateRandomValue();
            isFirstLoad = false;
        }
    }

    public abstract void reloadFromPage(int page);

    public final int getRandomValue() {
        return randomValue;
    }

    public final void generateRandomValue() {
        int newValue;
        // Draws again until the value differs from the current one: with a current value of 4, a
        // draw of 4 is rejected and a draw of 7 is kept.
        do {
            Random random = new Random();
            newValue = random.nextInt(10) + 1;
        } while (newValue == randomValue);

        randomValue = newValue;
    }
}
