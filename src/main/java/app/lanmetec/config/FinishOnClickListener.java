package app.lanmetec.config;

import android.content.DialogInterface;

/**
 * Dialog button handler that finishes the held activity, whichever button was pressed.
 */
public class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final ActivityHolder activity;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.activity.finish();
    }

    public FinishOnClickListener(ActivityHolder activity) {
        this.activity = activity;
    }
}
