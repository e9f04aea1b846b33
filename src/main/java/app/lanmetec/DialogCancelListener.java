/*
 * Bridges the picker's cancel event to fileDialog.cancelListener, which is looked up at cancel
 * time rather than stored here.
 */
package app.lanmetec;

import android.content.DialogInterface;

/**
 * Set on the picker only when it has a cancelListener. CancelListener itself has no method, so the
 * cancel is handed on when that listener is also a DialogInterface.OnCancelListener.
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final FileDialog fileDialog;

    public DialogCancelListener(FileDialog fileDialog) {
        this.fileDialog = fileDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // instanceof is false for null, so a cleared listener makes the cancel a no-op; a listener
        // that is not an OnCancelListener is ignored.
        if (fileDialog.cancelListener instanceof DialogInterface.OnCancelListener) {
            ((DialogInterface.OnCancelListener) fileDialog.cancelListener).onCancel(dialog);
        }
    }
}
