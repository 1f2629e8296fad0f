/*
 * Base for the app's activities. It wraps the context for Calligraphy fonts and, on API 21+, sets
 * the recents-screen label, icon and color. While resumed it listens for download-complete
 * broadcasts and hands them to the subclass's onDownloadComplete. animateStatusBarColor fades the
 * toolbar, tab layout and status bar from the toolbar's current color to a new one through
 * StatusBarColorListener, so setToolbar and setTabLayout must have run first.
 * showDownloadAnimation lays a tinted download icon over a given view, then grows it and fades it
 * out.
 */
package net.telmeza.wallhaven.base;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import net.telmeza.wallhaven.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private Toolbar toolbar;
    private String downloadAction = android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE;
    private IntentFilter downloadFilter = new IntentFilter(downloadAction);
    /**
     * One receiver per activity, registered in onResume and unregistered in onPause; the pairing
     * matters because unregistering a receiver that is not registered throws.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastForwarder(this);

    /**
     * Darkens a color by scaling its HSV value (brightness) to 80% and keeping hue and saturation;
     * e.g. opaque red FF0000 has value 1.0, which becomes 0.8 and comes back as CC0000. The result
     * is always fully opaque, since HSVToColor without an alpha argument uses 0xFF.
     */
    int darkenColor(int color) {
        float[] values = new float[3];
        float alpha = 0.8f;
        Color.colorToHSV(color, values);
        values[2] = values[2] * alpha;
        color = Color.HSVToColor(values);
        return color;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font configured in
        // WallhavenApplication to views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setSupportActionBar(this.toolbar);
    }

    public void animateStatusBarColor(int color) {
        // Fallback start color, used when no toolbar is set or its background is not a plain
        // ColorDrawable (e.g. null or a gradient).
        int defaultColor = ContextCompat.getColor(this, R.color.AppBar_Primary);

        if (getToolbar() != null) {
            Drawable toolbarBackground = getToolbar().getBackground();
            if (toolbarBackground != null && toolbarBackground instanceof ColorDrawable) {
                defaultColor = ((ColorDrawable) toolbarBackground).getColor();
            }
        }

        // ArgbEvaluator interpolates each ARGB channel separately, so the 300 ms fade passes
        // through in-between colors rather than unrelated integers.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                defaultColor, color);

        colorAnimation.addUpdateListener(new StatusBarColorListener(this));
        colorAnimation.setDuration(300L);
        colorAnimation.start();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override // AppCompatActivity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the app image into the ActivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String label = getResources().getString(R.string.app_name);
            Bitmap icon = BitmapFactory.decodeResource(
                    getResources(),
                    R.mipmap.ic_launcher
            );
            int color = ContextCompat.getColor(this, R.color.AppBar_Primary_Dark);

            // Label, launcher icon and dark app-bar color are what the recents screen shows for
            // this task.
            setTaskDescription(new ActivityManager.TaskDescription(label, icon, color));
        }
    }

    protected abstract void onDownloadComplete(Context context, Intent intent);

    @Override // AppCompatActivity
    protected void onPause() {
        unregisterReceiver(downloadReceiver);
        super.onPause();
    }

    @Override // AppCompatActivity
    protected void onResume() {
        super.onResume();
        registerReceiver(downloadReceiver, downloadFilter);
    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @SuppressLint("RtlHardcoded")
    public void showDownloadAnimation(View sourceView, int accentColor) {
        int[] screenLocation = new int[2];
        sourceView.getLocationInWindow(screenLocation);

        // Create download icon ImageView
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Drawable downloadIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_download_empty);

        if (downloadIcon != null) {
            // Setting the colorFilter sets the icon to the theme accentColor
            downloadIcon.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);

            // Put download icon in the ImageView
            imageView.setImageDrawable(downloadIcon);
        }

        // The decor view is a FrameLayout, which is why the icon's layout params can be cast to
        // FrameLayout.LayoutParams below; adding the icon there draws it above all content.
        ViewGroup contentView = (ViewGroup)getWindow().getDecorView();
        contentView.addView(imageView);

        FrameLayout.LayoutParams viewParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // Top and left margins from the window location, plus sourceView's own size, put the icon
        // exactly over sourceView; LEFT gravity keeps leftMargin measured from the left edge even
        // in right-to-left layouts, hence the lint suppression.
        viewParams.topMargin = screenLocation[1];
        viewParams.height = sourceView.getHeight();
        viewParams.width = sourceView.getWidth();
        viewParams.gravity = Gravity.LEFT;
        viewParams.leftMargin = screenLocation[0];
        imageView.setLayoutParams(viewParams);

        float scale = 3.0f; // <---- Make 3x size
        // Animate the download cloud to grow from target size and fade out.
        imageView.animate()
                .scaleX(scale)
                .scaleY(scale)
                .alpha(0.0f)
                .setDuration(500L)
                .setInterpolator(new DecelerateInterpolator(0.75f))
                .setListener(
                        new DownloadAnimationListener(this, contentView, imageView))
                .start();
    }

}
