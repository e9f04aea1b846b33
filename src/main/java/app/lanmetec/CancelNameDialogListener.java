/*
 * When a name-entry dialog is cancelled, shows again the file dialog held by its create listener;
 * the builder must be a NewNameDialog, or the cast throws.
 */
package app.lanmetec;

import android.content.DialogInterface;

public class CancelNameDialogListener implements DialogInterface.OnCancelListener {
    public final FileDialog.NameInputDialog builder;

    public CancelNameDialogListener(FileDialog.NameInputDialog nameInputDialog) {
        this.builder = nameInputDialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        ((NewNameDialog) this.builder).createListener.fileDialog.show();
    }
}
