/*
 * Button handler that reports the picker's currentDir as the chosen file; nothing happens when no
 * fileSelectListener is set.
 */
package app.lanmetec;

import android.content.DialogInterface;

/**
 * Choose Current: the directory on show is handed to fileSelectListener.
 */
public class ChooseCurrentListener implements DialogInterface.OnClickListener {
    public final FileDialog fileDialog;

    public ChooseCurrentListener(FileDialog fileDialog) {
        this.fileDialog = fileDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fileDialog.fileSelectListener != null) {
            // currentDir is read at click time, so it is the latest directory shown.
            fileDialog.fileSelectListener.onFileSelected(fileDialog.currentDir);
        }
    }
}
