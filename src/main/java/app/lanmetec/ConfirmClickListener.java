/*
 * Turns clicks on the overwrite confirmation's buttons into one boolean for the builder's
 * onConfirmResult, so a single listener instance serves both the Yes and the No button.
 */
package app.lanmetec;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final FileDialog.ConfirmOverwriteDialog builder;

    public ConfirmClickListener(FileDialog.ConfirmOverwriteDialog confirmOverwriteDialog, FileDialog fileDialog) {
        this.builder = confirmOverwriteDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        boolean yes = false;
        // Every button other than Yes, including No, reports false.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            yes = true;
        }
        this.builder.onConfirmResult(yes);
    }
}
