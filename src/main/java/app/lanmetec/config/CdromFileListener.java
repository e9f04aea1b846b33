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
    public final CdromDialogListener config;
    
    @Override
    public void onFileSelected(File file) {
        this.config.cdrom.path = file.getAbsolutePath();
        EditText cdPath = this.config.dialog.findViewById(R.id.cdromPath);
        cdPath.setText(this.config.cdrom.emu.toRelativePath(this.config.cdrom.path));
    }

    public CdromFileListener(CdromDialogListener config) {
        this.config = config;
    }
}
