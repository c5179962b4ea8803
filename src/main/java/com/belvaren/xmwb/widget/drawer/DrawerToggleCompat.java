/*
 * Follows the start drawer through the DrawerListener callbacks and keeps its position in a single
 * field. Only the settled opened and closed callbacks, and syncState, write the matching
 * description to the action bar. The constructor only stores its arguments; nothing here registers
 * the listener with the layout.
 */
package com.belvaren.xmwb.widget.drawer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Ties a DrawerLayout's start drawer to the screen's action bar: as a DrawerListener it follows the drawer's
 * position, and, when its {@link DrawerOptions} are enabled, gives the home button the description of what a tap
 * does next (open or close). Screens override onDrawerOpened/onDrawerClosed and call syncState after a restore.
 */
public abstract class DrawerToggleCompat implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final DrawerOptions options;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;
    /** 0: closed … 1: open. */
    private float position;

    public DrawerToggleCompat(Activity activity, DrawerLayout drawerLayout, DrawerOptions options,
                              int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.options = options;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    /** Takes the drawer's state as it is now (e.g. after the screen was restored) and shows it. */
    public void syncState() {
        // Only the START drawer is checked, so the state of an end drawer is never reflected.
        position = drawerLayout.isDrawerOpen(GravityCompat.START) ? 1f : 0f;
        show();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    /** The drawer's position last seen: 0 closed … 1 open. */
    public float getPosition() {
        return position;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Clamped to the range 0..1 but not shown. The description changes only once the drawer
        // settles, so mid-slide values are just kept for getPosition.
        position = Math.min(1f, Math.max(0f, slideOffset));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        position = 1f;
        show();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        position = 0f;
        show();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    private void show() {
        ActionBar bar = activity.getActionBar();
        // Does nothing when there are no options, when the options are disabled, or when the
        // activity has no action bar.
        if (options == null || !options.isEnabled() || bar == null) {
            return;
        }
        // The home button describes the next action: a fully open drawer (position 1) gets the
        // close text, and any value below 1 gets the open text.
        bar.setHomeActionContentDescription(position >= 1f ? closeDrawerContentDescRes : openDrawerContentDescRes);
    }
}
