/*
 * Receives the ISO file chosen for a CD-ROM dialog. The file is stored on the listener's cdrom
 * object, and the dialog's path field is updated to match.
 */
package app.lanmetec.config;

import android.widget.EditText;

import java.io.File;

import app.lanmetec.FileDialog;
import lb.myapp.lbocht.R;

/**
 * Takes the ISO picked in the file dialog and stores its absolute path on the config. The path
 * field shows it relative, and OK resolves it again.
 */
public class CdromFileListener implements FileDialog.FileSelectListener {
    public final CdromDialogListener listener;
    
    @Override
    public void onFileSelected(File file) {
        // The stored path is always absolute, whatever the field shows.
        this.listener.cdrom.path = file.getAbsolutePath();
        // The field is looked up in the listener's dialog, so that dialog must still be holding
        // its views.
        EditText cdPath = this.listener.dialog.findViewById(R.id.cdromPath);
        cdPath.setText(this.listener.cdrom.emu.toRelativePath(this.listener.cdrom.path));
    }

    public CdromFileListener(CdromDialogListener listener) {
        this.listener = listener;
    }
}
