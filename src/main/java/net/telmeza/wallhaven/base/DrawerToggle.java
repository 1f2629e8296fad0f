/*
 * Drawer toggle that, after the drawer closes, saves the filter views through saveFilters. Only if
 * something was written does it send the filters-changed broadcast from the application context,
 * so registered receivers can react to the new filters.
 */
package net.telmeza.wallhaven.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

class DrawerToggle extends ActionBarDrawerToggle {
    final BaseNavigationActivity owner;

    DrawerToggle(BaseNavigationActivity baseNavigationActivity, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        owner = baseNavigationActivity;
    }

    @Override
    public void onDrawerClosed(View view) {
        // Calling super first keeps the toggle icon's state in sync.
        super.onDrawerClosed(view);
        if (owner.saveFilters()) {
            Intent intent = new Intent("net.example.wallhaven.observers.FILTERS_CHANGED");
            WallhavenApplication.getAppContext().sendBroadcast(intent);
        }
    }
}
