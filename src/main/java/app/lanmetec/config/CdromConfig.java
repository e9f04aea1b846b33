/*
 * Looks up the first configured CD-ROM device, reads its current path and status from the emulator
 * parameters, and opens a CdromDialog with a CdromDialogListener attached. This object is shared:
 * the dialog reads path and status from it to fill its fields, and the listener uses device, path
 * and the index mappings to write the result back.
 */
package app.lanmetec.config;

import app.lanmetec.ActionDialog;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;

public class CdromConfig {
    public Lbochs emu;
    public String path;
    public String device;

    /**
     * Maps a status index to its radio button id; any index other than 0 or 1 yields -1.
     */
    public int indexToId(int index) {
        switch (index) {
        case 1:
            return R.id.cdromInserted;
        case 0:
            return R.id.cdromEjected;
        }
        return -1;        
    }

    public int idToIndex(int id) {
        switch (id) {
        case R.id.cdromInserted:
            return 1;
        case R.id.cdromEjected:
            return 0;
        }
        return -1;
    }
    
    public CdromConfig(Lbochs emu) {

        this.emu = emu;
        this.device = JavaInterfaceLbochs.getFirstCdrom();
        // With no CD-ROM device an error is shown and the constructor returns before any dialog is
        // built, so path stays null.
        if (this.device == null) {
            this.emu.toaster.showError(
                "No CDROM configured"
            );
            return;
        }
        this.path = JavaInterfaceLbochs.getParamString(device+".path");
        int status = JavaInterfaceLbochs.getParamEnum(device+".status");
        ActionDialog cdMountDialog = new CdromDialog(
                this,
                emu, R.layout.cdrom, "CD ROM",
                this.emu.getResources().getDrawable(R.drawable.cdrom), 
                new int[] {
                    R.id.dialogOk, R.id.cdromDialogSearch, R.id.cdromDialogClearPath
                },
                status
        );
        cdMountDialog.setActionListener(new CdromDialogListener(this, cdMountDialog));
    }
}
