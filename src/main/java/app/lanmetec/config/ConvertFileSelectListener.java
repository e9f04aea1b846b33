/*
 * Receives the file picked in the conversion browser. A file whose absolute path equals either
 * configured disk is refused with an error; otherwise the source field gets the app-relative path
 * and the destination a name prefixed with new_, so disk.img proposes new_disk.img.
 */
package app.lanmetec.config;

import android.widget.EditText;

import java.io.File;

import app.lanmetec.FileDialog;
import lb.myapp.lbocht.R;

public class ConvertFileSelectListener implements FileDialog.FileSelectListener {
    public final ConvertActionListener listener;

    public ConvertFileSelectListener(ConvertActionListener convertActionListener) {
        this.listener = convertActionListener;
    }

    @Override
    public void onFileSelected(File file) {
        String path = file.getAbsolutePath();
        if (path.equals(this.listener.owner.diskPath) || path.equals(this.listener.owner.secondDiskPath)) {
            this.listener.owner.app.toaster.showError("Sorry, disk is mounted:\n" + path);
            return;
        }
        ((EditText) this.listener.dialog.findViewById(R.id.sourceHdPath)).setText(this.listener.owner.app.toRelativePath(path));
        ((EditText) this.listener.dialog.findViewById(R.id.destHdName)).setText("new_" + file.getName());
    }
}
