/*
 * Keeps at least one category switch on: when a change leaves all three off, the switch just
 * turned off is turned back on. That re-check re-enters this listener, finds a switch on and does
 * nothing. Each blocked attempt is counted; the second shows a snackbar and schedules
 * ResetCounterRunnable two seconds later.
 */
package net.telmeza.wallhaven.base;

import android.os.Handler;
import android.widget.CompoundButton;

import com.google.android.material.snackbar.Snackbar;

import net.telmeza.wallhaven.R;

class CategoryCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BaseNavigationActivity owner;

    CategoryCheckedListener(BaseNavigationActivity baseNavigationActivity) {
        this.owner = baseNavigationActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Not allowing all categories to be unchecked.
        if (owner.generalSwitch != null
                && owner.animeSwitch != null
                && owner.peopleSwitch != null) {
            if (!owner.generalSwitch.isChecked()
                    && !owner.animeSwitch.isChecked()
                    && !owner.peopleSwitch.isChecked()) {
                // Re-check the switch the user just turned off
                buttonView.setChecked(true);
                owner.checkedWarningCount++;
                // Equality, not at-least: attempts three and up before the delayed reset are
                // blocked silently, and after the reset the next warning again needs two attempts.
                if (owner.checkedWarningCount == 2) {
                    // Warn user.
                    Snackbar
                            .make(buttonView.getRootView(),
                                    R.string.you_must_have_at_least_one_category_checked,
                                    Snackbar.LENGTH_SHORT)
                            .show();
                    // Reset the counter, after a 2 second delay.
                    new Handler().postDelayed(new ResetCounterRunnable(this), 2000L);
                }
            }
        }
    }
}
