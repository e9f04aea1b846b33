/*
 * Handles the buttons of the hard disk conversion form: browsing for a source image, rewriting the
 * destination extension when a format is picked, and validating the form before starting the
 * conversion. Errors are shown through the app's toaster, and every branch returns false.
 */
package app.lanmetec.config;

import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import app.lanmetec.ActionDialog;
import app.lanmetec.FileDialog;
import lb.myapp.lbocht.R;

public class ConvertActionListener implements ActionDialog.ActionListener {
    public final ActionDialog dialog;
    public final HardDiskConverter owner;

    public ConvertActionListener(HardDiskConverter hardDiskConverter, ActionDialog actionDialog) {
        this.owner = hardDiskConverter;
        this.dialog = actionDialog;
    }

    @Override
    public boolean onButtonClick(int id) {
        switch (id) {
            case R.id.sourceHdDialogSearch:
                // Opens a browser in the working directory that lists only disk image extensions;
                // the chosen file fills the form through ConvertFileSelectListener.
                FileDialog fileDialog = new FileDialog(owner.app, new File(owner.app.getWorkingDir()));
                fileDialog.fileIcon = owner.app.getResources().getDrawable(R.drawable.disk);
                fileDialog.setExtensionFilter(new String[]{".hd", ".img", ".grw", ".vmdk", ".vdi", ".vhd"});
                fileDialog.fileSelectListener = new ConvertFileSelectListener(this);
                fileDialog.show();
                return false;
            // Picking a format rewrites the destination's extension, so "new_disk.img" with the
            // VMDK button becomes "new_disk.vmdk".
            case R.id.hdVpc:
            case R.id.hdVmdk:
            case R.id.hdGrowing:
            case R.id.hdFlat:
                EditText editText = dialog.findViewById(R.id.destHdName);
                String path = editText.getText().toString();
                editText.setText(owner.withFormatExtension(path, id));
                return false;
            // Checks run in order and stop at the first failure: empty source, empty destination,
            // missing or directory source, existing destination, then no format selected.
            case R.id.dialogOk:
                String srcPath = ((EditText) dialog.findViewById(R.id.sourceHdPath)).getText().toString();
                if (srcPath.length() == 0) {
                    owner.app.toaster.showError("Source path name is empty");
                    return false;
                }
                String dstPath = ((EditText) dialog.findViewById(R.id.destHdName)).getText().toString();
                if (dstPath.length() == 0) {
                    owner.app.toaster.showError("Destination name is empty");
                    return false;
                }
                // Both paths are resolved through the app before the file checks, so relative
                // names are tested at the same paths runConversion receives.
                srcPath = owner.app.resolveAppPath(srcPath);
                File src = new File(srcPath);
                if (src.isDirectory() || !src.exists()) {
                    owner.app.toaster.showError("Source file does not exist:\n" + srcPath);
                    return false;
                }
                dstPath = owner.app.resolveAppPath(dstPath);
                File dst = new File(dstPath);
                if (dst.isDirectory() || dst.exists()) {
                    owner.app.toaster.showError("Destination file is invalid or already exists:\n" + dstPath);
                    return false;
                }
                RadioGroup rgType = dialog.findViewById(R.id.hdType);
                // RadioGroup reports -1 when no button in the group is checked.
                int mode = rgType.getCheckedRadioButtonId();
                if (mode == -1) {
                    owner.app.toaster.showError("Disk format not specified");
                    return false;
                }
                // The checked button id doubles as the mode that runConversion maps to an image
                // type.
                owner.runConversion(srcPath, dstPath, mode);
                return false;
            default:
                return false;

        }

    }
}
