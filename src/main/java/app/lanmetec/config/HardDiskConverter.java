/*
 * Sets up the hard disk conversion dialog and turns its choices into a bximage command. The
 * constructor records the resolved paths of the configured first and second disks, which the file
 * picker compares against, then builds the dialog and attaches its listener. withFormatExtension
 * and runConversion map the same four format button ids, to file extensions and to bximage image
 * modes.
 */
package app.lanmetec.config;

import app.lanmetec.ActionDialog;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;

public class HardDiskConverter {
    public Lbochs app;
    public String diskPath;
    public String secondDiskPath;

    public HardDiskConverter(Lbochs app) {
        this.app = app;
        StringBuffer buffer = new StringBuffer();
        // A path is stored only when the config lookup succeeds and yields non-empty text;
        // otherwise the field stays null.
        if (app.configFile.getDiskPath(buffer, null, null) && buffer.length() > 0) {
            diskPath = app.resolveAppPath(buffer.toString());
        }
        StringBuffer secondBuffer = new StringBuffer();
        if (app.configFile.getSecondDiskPath(secondBuffer, null, null) && secondBuffer.length() > 0) {
            secondDiskPath = app.resolveAppPath(secondBuffer.toString());
        }
        ActionDialog dialog = new ConvertDialog(this, app, R.layout.hd_conv, "Convert Hard Disk", app.getResources().getDrawable(R.drawable.disk),
                new int[]{R.id.hdFlat,R.id.hdGrowing,R.id.hdVmdk,R.id.hdVpc, R.id.sourceHdDialogSearch,R.id.dialogOk});
        dialog.setActionListener(new ConvertActionListener(this, dialog));
    }

    public final String withFormatExtension(String name, int id) {
        String ext = null;
        switch (id) {
            case R.id.hdFlat:
                ext = "img";
                break;
            case R.id.hdGrowing:
                ext = "hd";
                break;
            case R.id.hdVmdk:
                ext = "vmdk";
                break;
            case R.id.hdVpc:
                ext = "vhd";
                break;
            default:
                return name;
        }
        // Example: "disk" with the growing button gives "disk.hd", and "a.b.img" with the VPC
        // button gives "a.b.vhd", since only the last dot is replaced; an empty name stays empty.
        if (name == null || name.length() == 0) return name;
        int pos = name.lastIndexOf(".");
        if (pos == -1) return name + "." + ext;
        name = name.substring(0, pos) + "." + ext;
        return name;
    }

    public final void runConversion(String srcPath, String dstPath, int mode) {
        String imageMode = null;
        switch (mode) {
            case R.id.hdFlat:
                imageMode = "flat";
                break;
            case R.id.hdGrowing:
                imageMode = "growing";
                break;
            case R.id.hdVmdk:
                imageMode = "vmware4";
                break;
            case R.id.hdVpc:
                imageMode = "vpc";
                break;
        }
        // Source and destination paths go last, after the option flags.
        String[] cmd = new String[]{
                "bximage",
                "-mode=convert",
                "-imgmode=" + imageMode,
                "-q",
                srcPath,
                dstPath
        };

        app.runCommandWithProgress(cmd, "Conversion terminated", "Conversion is progress...\n(may be long)");
    }
}
