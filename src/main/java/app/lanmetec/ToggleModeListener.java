/*
 * Handles the picker's mode button. It flips selectDirectory, which EntryFilter reads, so the
 * directory is listed again to apply the new filter. The click closed the picker, so it is then
 * shown again in the same directory.
 */
package app.lanmetec;

import android.content.DialogInterface;

/**
 * Switches between choosing files and choosing directories, and lists the directory again.
 */
public class ToggleModeListener implements DialogInterface.OnClickListener {
    public final FileDialog fileDialog;

    public ToggleModeListener(FileDialog fileDialog) {
        this.fileDialog = fileDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fileDialog.selectDirectory = !fileDialog.selectDirectory;
        fileDialog.listDirectory(fileDialog.currentDir);
        fileDialog.show();
    }
}
