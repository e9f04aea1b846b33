/*
 * Handles the picker's storage button. It advances labelIndex through roots, then relists and
 * shows the picker.
 */
package app.lanmetec;

import android.content.DialogInterface;

/**
 * Goes to the next storage root (the one the button names) and lists it.
 */
public class StorageSwitchListener implements DialogInterface.OnClickListener {
    public final FileDialog fileDialog;

    public StorageSwitchListener(FileDialog fileDialog) {
        this.fileDialog = fileDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index wraps around. With two roots, index 1 goes back to 0. roots must not be empty,
        // because a remainder by zero throws.
        fileDialog.labelIndex = (fileDialog.labelIndex + 1) % fileDialog.roots.length;
        fileDialog.listDirectory(fileDialog.roots[fileDialog.labelIndex]);
        // The button click closes the picker, so it is shown again.
        fileDialog.show();
    }
}
