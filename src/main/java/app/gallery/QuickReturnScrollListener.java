/*
 * Moves the quick-return bar and its protective background with grid scrolling. The offset is kept
 * between zero and minus the bar height, and the background fades as the bar hides.
 */
package app.gallery;

import androidx.recyclerview.widget.RecyclerView;

class QuickReturnScrollListener extends RecyclerView.OnScrollListener {
    final SearchFragment fragment;

    QuickReturnScrollListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        float translationY = fragment.quickReturnView.getTranslationY();
        float transY = translationY + -dy;
        float maxY = 0;
        float minY = -fragment.quickReturnHeight;
        if (transY > maxY) {
            transY = maxY;
        } else if (transY < minY) {
            transY = minY;
        }
        fragment.quickReturnView.setTranslationY(transY);

        //Change alpha of protective background
        float alpha = (100 - (transY / (minY / 100))) / 100;
        fragment.protectiveBackground.setAlpha(alpha);
        fragment.protectiveBackground.setTranslationY(transY);
    }
}
