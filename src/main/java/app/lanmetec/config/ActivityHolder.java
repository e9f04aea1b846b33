/*
 * Keeps one activity reference, set once in the constructor, for other code to use.
 */
package app.lanmetec.config;

import android.app.Activity;

/**
 * Holds the activity that FinishOnClickListener finishes.
 */
public class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
