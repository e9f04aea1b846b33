package app.lanmetec.config;

import android.widget.EditText;

import java.io.File;

import app.lanmetec.FileDialog;
import lb.myapp.lbocht.R;

public class ConvertFileSelectListener implements FileDialog.FileSelectListener {
    public final ConvertActionListener dialog;

    public ConvertFileSelectListener(ConvertActionListener convertActionListener) {
        this.dialog = convertActionListener;
    }

    /**
     * Rejects the disks recorded by HardDiskConverter by exact absolute-path match. Otherwise
     * fills the source relative to the app and suggests "new_" plus the name, e.g. "win.img" →
     * "new_win.img".
     */
    @Override
    public void onFileSelected(File file) {
        String path = file.getAbsolutePath();
        if (path.equals(this.dialog.owner.sourcePath) || path.equals(this.dialog.owner.outputPath)) {
            this.dialog.owner.app.toaster.showError("Sorry, disk is mounted:\n" + path);
            return;
        }
        ((EditText) this.dialog.dialog.findViewById(R.id.sourceHdPath)).setText(this.dialog.owner.app.toRelativePath(path));
        String str = "new_" + file.getName();
        ((EditText) this.dialog.dialog.findViewById(R.id.destHdName)).setText(str);
    }
}
