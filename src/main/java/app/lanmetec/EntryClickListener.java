/*
 * Handles a click on one row of the file picker's list. The row's position is looked up in
 * fileDialog.entries, and the entry's name is resolved against the dialog's current directory.
 * After that, the shared FileDialog state is either relisted and shown again, or its selectedName
 * is set.
 */
package app.lanmetec;

import android.content.DialogInterface;

import java.io.File;

/**
 * A directory (or "..") is opened in a fresh listing; a file is handed to fileSelectListener and
 * the picker, closed by the click, stays closed.
 */
public class EntryClickListener implements DialogInterface.OnClickListener {
    public final FileDialog fileDialog;

    public EntryClickListener(FileDialog fileDialog) {
        this.fileDialog = fileDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked row's position, so entries must be in the same order as the rows
        // the dialog shows.
        FileDialog.FileEntry entry = fileDialog.entries[which];
        File file = fileDialog.resolveFile(entry.name);
        if (entry.isDirectory) {
            fileDialog.listDirectory(file);
            // The click has already closed the picker, so it has to be shown again to display the
            // new listing.
            fileDialog.show();
            return;
        }
        // The name is recorded before the listener runs, so a listener that reads selectedName
        // sees the file just picked.
        fileDialog.selectedName = entry.name;
        if (fileDialog.fileSelectListener != null) {
            fileDialog.fileSelectListener.onFileSelected(file);
        }
    }
}
