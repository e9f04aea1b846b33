/*
 * Handles cancelling the overwrite confirmation, such as by a touch outside it, by running the
 * builder's onYes action rather than reporting a button result.
 */
package app.lanmetec;

import android.content.DialogInterface;

public class ConfirmCancelListener implements DialogInterface.OnCancelListener {
    public final FileDialog.ConfirmOverwriteDialog builder;

    public ConfirmCancelListener(FileDialog.ConfirmOverwriteDialog confirmOverwriteDialog) {
        this.builder = confirmOverwriteDialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.builder.onYes();
    }
}
