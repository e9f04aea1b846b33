/*
 * Button handler that opens a NewNameDialog, built around this listener, to ask for the new file's
 * name.
 */
package app.lanmetec;

import android.content.DialogInterface;

/**
 * Create New: asks for the new file's name in the current directory.
 */
public class CreateNewListener implements DialogInterface.OnClickListener {
    public final FileDialog fileDialog;

    public CreateNewListener(FileDialog fileDialog) {
        this.fileDialog = fileDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A fresh dialog on each click, so nothing carries over between clicks.
        new NewNameDialog(this).show();
    }
}
