/*
 * Asks for a new file name, then either reports the file at once or first asks whether to
 * overwrite it. The prompt is an inner class of FileDialog, so it is built with the picker as its
 * enclosing instance. The picker is reached through createListener, and every outcome either
 * reshows that picker or ends in select.
 */
package app.lanmetec;

import java.io.File;

/**
 * Name prompt of Create New. The named file of the current directory is handed to
 * fileSelectListener; an existing one only after the overwrite is confirmed. An empty name, like
 * a cancel, goes back to the picker.
 */
public class NewNameDialog extends FileDialog.NameInputDialog {
    public final CreateNewListener createListener;

    public NewNameDialog(CreateNewListener createListener) {
        // NameInputDialog is an inner class, so its constructor needs an enclosing FileDialog, and
        // that must be the picker of createListener.
        createListener.fileDialog.super(createListener.fileDialog.activity, null);
        this.createListener = createListener;
    }

    @Override
    public void onNameEntered(String name) {
        final FileDialog fileDialog = createListener.fileDialog;
        if (name.length() == 0) {
            fileDialog.show();
            return;
        }
        // The name is resolved against the picker's directory, so "new.img" becomes a file in the
        // directory currently listed.
        final File file = fileDialog.resolveFile(name);
        if (!file.exists()) {
            select(file);
            return;
        }
        fileDialog.new ConfirmOverwriteDialog(fileDialog.activity) {
            @Override
            public void onYes() {
                select(file);
            }

            @Override
            public void onConfirmResult(boolean yes) {
                if (yes) {
                    select(file);
                } else {
                    fileDialog.show();
                }
            }
        }.show();
    }

    /**
     * Records the bare name on the picker and then notifies the listener. The picker itself is not
     * shown again.
     */
    public void select(File file) {
        FileDialog fileDialog = createListener.fileDialog;
        fileDialog.selectedName = file.getName();
        if (fileDialog.fileSelectListener != null) {
            fileDialog.fileSelectListener.onFileSelected(file);
        }
    }
}
