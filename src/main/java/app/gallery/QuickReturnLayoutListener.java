/*
 * Runs after a layout pass to fit the grid around the quick-return bar. It pads the bar when the
 * host is a BaseActivity and takes the bar's measured height. It applies that height and the
 * bottom padding to the grid, records the height for the scroll listener, then unregisters itself.
 */
package app.gallery;

import android.view.ViewTreeObserver;

import net.telmeza.wallhaven.R;
import net.telmeza.wallhaven.base.BaseActivity;
import net.telmeza.wallhaven.base.BaseFragment;

class QuickReturnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchFragment fragment;

    QuickReturnLayoutListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.getActivity() != null && fragment.getActivity() instanceof BaseActivity) {
            int horizontalPadding = fragment.getResources().getDimensionPixelSize(R.dimen.quick_return_view_horizontal_padding);
            int verticalPadding = fragment.getResources().getDimensionPixelSize(R.dimen.quick_return_view_vertical_padding);

            fragment.quickReturnView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }


        int height;
        if (fragment.quickReturnView != null) {
            height = fragment.quickReturnView.getHeight();
        } else {
            // Falls back to the declared bar height dimension when no bar view is set.
            height = (int) fragment.getResources().getDimension(R.dimen.quick_return_view_height);
        }

        BaseFragment.applyGridPadding(fragment.recyclerView, height, fragment.getResources().getDimensionPixelSize(R.dimen.gridview_bottom_padding));

        fragment.quickReturnHeight = height;

        // Removing itself keeps later layout passes from re-padding the grid.
        fragment.quickReturnView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
