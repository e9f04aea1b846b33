/*
 * Reads the primary or secondary hard disk entry from the config file and opens a HardDiskDialog
 * with an HdDialogListener for it. The path, format type and geometry params are stored in this
 * object. The dialog reads that state, and the listener updates it, for example by clearing params
 * when a non-flat format is picked.
 */
package app.lanmetec.config;

import java.util.HashMap;
import java.util.Map;

import app.lanmetec.ActionDialog;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;

public class HdConfig {
    public Lbochs emu;
    /**
     * Geometry options filled by the config file read; the listener reads cylinders, heads and spt
     * from it for the geometry dialog.
     */
    public Map<String, String> params = new HashMap<String, String>();
    public String path;

    /**
     * Maps a format name to its radio button id, and unknown names give -1; type must be non-null,
     * since equals is called on it.
     */
    public int typeToId(String type) {
        if (type.equals("flat")) {
            return R.id.hdFlat;
        }
        if (type.equals("growing")) {
            return R.id.hdGrowing;
        }
        if (type.equals("vmware4")) {
            return R.id.hdVmdk;
        }
        if (type.equals("vbox")) {
            return R.id.hdVdi;
        }
        if (type.equals("vpc")) {
            return R.id.hdVpc;
        }
        return -1;
    }

    /**
     * Only the hdEnabled button counts as enabled; any other id, including NO_ID, gives false.
     */
    public boolean isEnabled(int id) {
        switch (id) {
        case R.id.hdEnabled:
            return true;
        }
        return false;
    }

    public String idToType(int id) {
        switch (id) {
        case R.id.hdVdi:
            return "vbox";
        case R.id.hdVmdk:
            return "vmware4";
        case R.id.hdVpc:
            return "vpc";
        case R.id.hdGrowing:
            return "growing";
        case R.id.hdFlat:
            return "flat";
        }
        return null;
    }

    public HdConfig(Lbochs emu, final boolean primary) {

        this.emu = emu;
        StringBuffer hdPath = new StringBuffer();
        StringBuffer hdType = new StringBuffer();
        boolean inserted = false;
        // The primary disk is read through getDiskPath, the secondary one through getSecondDiskPath.
        // HdDialogListener reads the other one to find a disk that is mounted already.
        if (primary) {
            inserted = this.emu.configFile.getDiskPath(hdPath, hdType, params);
        } else {
            inserted = this.emu.configFile.getSecondDiskPath(hdPath, hdType, params);
        }
        String type = null;
        // An empty path means no disk entry was found, so path becomes an empty string and type
        // stays null for the dialog.
        if (hdPath.length() > 0) {
            this.path = hdPath.toString();
            type = hdType.toString();
        } else {
            this.path = "";
        }

        ActionDialog hdMountDialog = new HardDiskDialog(
                this,
                this.emu, R.layout.hd, "Hard Disk",
                this.emu.getResources().getDrawable(R.drawable.disk), 
                new int[] {
                    R.id.dialogOk, R.id.hdDialogSearch,
                    R.id.hdDialogClearPath, R.id.hdFlat, R.id.hdGrowing,
                    R.id.hdVmdk, R.id.hdVdi, R.id.hdVpc,
                    R.id.hdGeometry
                },
                inserted, type
        );
        // The listener gets the same primary flag, so OK writes to the same disk.
        hdMountDialog.setActionListener(new HdDialogListener(this, hdMountDialog, primary));
    }
}
