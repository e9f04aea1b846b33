/*
 * Handles the CD-ROM dialog's buttons. Search opens a file picker for .iso images, and Clear
 * empties the path field. OK validates the fields, then writes path and status to the emulator
 * parameters and the config file. Each failure shows an error and returns false; a successful OK
 * returns true.
 */
package app.lanmetec.config;

import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import app.lanmetec.ActionDialog;
import app.lanmetec.FileDialog;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbocht.R;

public class CdromDialogListener implements ActionDialog.ActionListener {
    public final ActionDialog dialog;
    public final CdromConfig cdrom;
                
    @Override
    public boolean onButtonClick(int id) {

        switch (id) {
        case R.id.cdromDialogSearch:
            FileDialog dialog = new FileDialog(
                        this.cdrom.emu,
                        new File(this.cdrom.emu.resolveAppPath(this.cdrom.path))
                    );
            dialog.fileIcon = this.cdrom.emu.getResources().getDrawable(R.drawable.cdrom);
            dialog.setExtensionFilter(new String[] { ".iso" });
            // CdromFileListener is handed this listener, which gives it access to the dialog and
            // the config.
            dialog.fileSelectListener = new CdromFileListener(this);
            dialog.show();
            break;
        case R.id.cdromDialogClearPath:
            EditText cdPath = this.dialog.findViewById(R.id.cdromPath);
            cdPath.setText("");
            break;
        case R.id.dialogOk:
            EditText cdromPath = this.dialog.findViewById(R.id.cdromPath);
            String path = cdromPath.getText().toString();
            RadioGroup status = this.dialog.findViewById(R.id.cdromStatus);
            // The checked button id becomes 1 for inserted, 0 for ejected, or -1 when neither
            // maps.
            int index = this.cdrom.idToIndex(status.getCheckedRadioButtonId());
            // Only an inserted disc needs an existing file; an ejected status saves whatever path
            // is in the field, including an empty one.
            if (index == 1) {
                if (path.length() > 0) {
                    path = this.cdrom.emu.resolveAppPath(path);
                    if (!new File(path).exists()) {
                        this.cdrom.emu.toaster.showError(
                                "File does not exist:\n"+path
                        );
                        return false;
                    }
                }
                if (path.length() == 0) {
                    this.cdrom.emu.toaster.showError(
                            "File name is null"
                    );
                    return false;
                }
            }
            // The parameters are set, applied with updateRuntimeOptions, and also written to the
            // config file through setCdrom.
            JavaInterfaceLbochs.setParamString(
                    cdrom.device+".path",
                    this.cdrom.emu.toRelativePath(path)
            );
            JavaInterfaceLbochs.setParamEnum(cdrom.device+".status", index);
            JavaInterfaceLbochs.updateRuntimeOptions();
            this.cdrom.emu.configFile.setCdrom(
                    this.cdrom.emu.toRelativePath(path),
                    index == 1
            );
            this.cdrom.emu.openDrivesMenu();
            return true;
        }
        return false;
    }

    public CdromDialogListener(
            CdromConfig cdrom, ActionDialog dialog
    ) {
        this.cdrom = cdrom;
        this.dialog = dialog;
    }
}
