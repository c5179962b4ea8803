/*
 * Lets each screen decide, through isEnabled, whether DrawerToggleCompat updates the action bar's
 * home button. The activity is kept for subclasses to consult.
 */
package com.belvaren.xmwb.widget.drawer;

import android.app.Activity;

/**
 * The options of a {@link DrawerToggleCompat}: a screen subclasses it to say whether the toggle shows its state on
 * the action bar's home button.
 */
public abstract class DrawerOptions {
    protected final Activity activity;

    public DrawerOptions(Activity activity) {
        this.activity = activity;
    }

    /** True: the toggle shows the drawer's state (open/close description) on the action bar's home button. */
    public abstract boolean isEnabled();
}
