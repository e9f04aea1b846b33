/*
 * Dialog click handler that finishes the activity in the ActivityHolder, whichever button was
 * pressed.
 */
package app.lanmetec.config;

import android.content.DialogInterface;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final ActivityHolder holder;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.holder.activity.finish();
    }

    public FinishOnClickListener(ActivityHolder holder) {
        this.holder = holder;
    }
}
