/*
 * Reads the name field when Ok is clicked and passes its text to the builder's onNameEntered,
 * substituting an empty string for null so the callback receives a string.
 */
package app.lanmetec;

import android.content.DialogInterface;

public class NameOkClickListener implements DialogInterface.OnClickListener {
    public final FileDialog.NameInputDialog builder;

    public NameOkClickListener(FileDialog.NameInputDialog nameInputDialog, FileDialog fileDialog) {
        this.builder = nameInputDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String name = this.builder.input.getText().toString();
        if (name == null) {
            name = "";
        }
        this.builder.onNameEntered(name);
    }
}
