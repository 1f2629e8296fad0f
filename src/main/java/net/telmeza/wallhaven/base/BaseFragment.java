package net.telmeza.wallhaven.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.telmeza.wallhaven.R;

public abstract class BaseFragment extends Fragment {

    // Color applied to the app bar when this fragment becomes visible (0 means none)
    protected int appBarColor;

    public static void applyGridPadding(View fragmentView, int headerHeight, int footerHeight) {
        // Pad the view by the header and footer heights plus the default grid padding
        int defaultPadding = fragmentView.getResources()
                .getDimensionPixelSize(R.dimen.gridview_other_padding);
        fragmentView.setPadding(
                defaultPadding,
                defaultPadding + headerHeight,
                defaultPadding,
                defaultPadding + footerHeight
        );
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    protected void setAppBarColor(int appBarColor) {
        this.appBarColor = appBarColor;
    }

    public int getAppBarColor() {
        return appBarColor;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && appBarColor != 0) {
            ((BaseActivity) getActivity()).animateStatusBarColor(appBarColor);
        }
    }

}
