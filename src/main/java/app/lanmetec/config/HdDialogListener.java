/*
 * Responds to the hard disk dialog built by HdConfig, reading and updating that config's path and
 * params. Format buttons toggle the geometry button, which is enabled only for flat images; the
 * geometry button opens a GeometryDialog seeded from params. OK checks the enable state, the file,
 * the format and a clash with the other disk, in that order. It then writes the entry, marks the
 * configuration changed and reopens the hard disk menu.
 */
package app.lanmetec.config;

import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import app.lanmetec.ActionDialog;
import app.lanmetec.FileDialog;
import lb.myapp.lbocht.R;

/**
 * Handles the hard disk dialog's buttons. The primary flag tells which disk the dialog edits: OK
 * refuses the image of the other disk and writes with setDisk when set, or setSecondDisk when
 * clear.
 */
public class HdDialogListener implements ActionDialog.ActionListener {
    public final ActionDialog dialog;
    public final HdConfig config;
    public final boolean primary;
                
    @Override
    public boolean onButtonClick(int id) {

        switch (id) {
        case R.id.hdDialogSearch:
            FileDialog dialog = new FileDialog(
                        config.emu,
                        new File(config.emu.resolveAppPath(config.path))
            );
            dialog.fileIcon = config.emu.getResources().getDrawable(R.drawable.disk);
            dialog.setExtensionFilter(new String[] { ".hd", ".img", ".grw", ".vmdk", ".vdi", ".vhd" });
            dialog.fileSelectListener = new HardDiskFileListener(this);
            dialog.show();
            break;
        case R.id.hdDialogClearPath:
            EditText pathField = this.dialog.findViewById(R.id.hdPath);
            pathField.setText("");
            break;
        case R.id.hdFlat:
            this.dialog.findViewById(R.id.hdGeometry).setEnabled(true);
            break;
        case R.id.hdVdi:
        case R.id.hdVmdk:
        case R.id.hdVpc:
        case R.id.hdGrowing:
            // Non-flat formats take no geometry, so stored cylinders, heads and spt are dropped
            // and the geometry button is disabled.
            this.config.params.clear();
            this.dialog.findViewById(R.id.hdGeometry).setEnabled(false);
            break;
        case R.id.hdGeometry:
            // The LinkedHashMap keeps the fields in cylinders, heads, spt order; a value is null
            // when params lacks that key.
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("cylinders", this.config.params.get("cylinders"));
            params.put("heads", this.config.params.get("heads"));
            params.put("spt", this.config.params.get("spt"));
            GeometryDialog geo = new GeometryDialog(this, this.config.emu, params);
            geo.setValues(params);
            geo.setTitle("Hard Disk Geometry");
            geo.setIcon(R.drawable.disk);
            geo.show();
            break;
        case R.id.dialogOk:
            EditText hdPath = this.dialog.findViewById(R.id.hdPath);
            String path = hdPath.getText().toString();
            RadioGroup status = this.dialog.findViewById(R.id.hdStatus);
            // index first holds the checked status button id and is reused below for the format
            // button id.
            int index = status.getCheckedRadioButtonId();
            boolean enabled = this.config.isEnabled(index);
            // The path is checked only when the disk is enabled: a non-empty one is resolved and
            // must exist, and an empty one is refused.
            if (enabled) {
                if (path.length() > 0) {
                    path = this.config.emu.resolveAppPath(path);
                    if (!new File(path).exists()) {
                        this.config.emu.toaster.showError(
                                "File does not exist:\n"+path
                        );
                        return false;
                    }
                }
                if (path.length() == 0) {
                    this.config.emu.toaster.showError(
                            "File name is null"
                    );
                    return false;
                }
            }
            RadioGroup type = this.dialog.findViewById(R.id.hdType);
            index = type.getCheckedRadioButtonId();
            // NO_ID means no format button is checked, for which idToType would give null.
            if (index == RadioGroup.NO_ID) {
                this.config.emu.toaster.showError(
                        "Disk format not specified"
                );
                return false;
            }
            // curPath is the image of the other disk: the secondary one for the primary dialog and
            // the primary one otherwise. It stays empty when that disk is disabled.
            StringBuffer curPath = new StringBuffer();
            if (primary && this.config.emu.configFile.isSecondDiskEnabled()) {
                this.config.emu.configFile.getSecondDiskPath(curPath, null, null);
            } else if (!primary && this.config.emu.configFile.isDiskEnabled()) {
                this.config.emu.configFile.getDiskPath(curPath, null, null);
            }
            // The other disk's stored path is resolved the same way before the File comparison, so
            // if the secondary disk already uses a.img, the primary dialog refuses a.img.
            if (curPath.length() > 0 && new File(path).equals(
                    new File(this.config.emu.resolveAppPath(curPath.toString())))) {
                this.config.emu.toaster.showError(
                        "Disk already mounted:\n"+path
                );
                return false;
            }
            String diskType = config.idToType(index);
            if (this.primary) {
                // The path is saved in relative form together with the format name and the
                // geometry params.
                this.config.emu.configFile.setDisk(
                        this.config.emu.toRelativePath(path), 
                        diskType, config.params, enabled
                );
            } else {
                this.config.emu.configFile.setSecondDisk(
                        this.config.emu.toRelativePath(path), 
                        diskType, config.params, enabled
                );
            }
            // The change is flagged through configChanged here, while the CD-ROM dialog applies
            // its own with updateRuntimeOptions.
            this.config.emu.configChanged = true;
            this.config.emu.openHardDiskMenu();
            return true;
        }
        return false;
    }

    public HdDialogListener(
            HdConfig config, ActionDialog dialog, boolean primary
    ) {
        this.config = config;
        this.dialog = dialog;
        this.primary = primary;
    }
}
