/*
 * Fills the CD-ROM dialog from the CdromConfig it was built with: the path field gets the stored
 * path in relative form, and the button for the stored status is checked.
 */
package app.lanmetec.config;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.RadioButton;

import app.lanmetec.ActionDialog;
import lb.myapp.lbocht.R;

public class CdromDialog extends ActionDialog {
    public final CdromConfig cdrom;
    /**
     * Status index read once by CdromConfig; loadValues turns it into a button id with indexToId.
     */
    public final int status;
            
    @Override
    public void loadValues() {
        EditText cdPath = this.findViewById(R.id.cdromPath);
        cdPath.setText(cdrom.emu.toRelativePath(cdrom.path));
        // status is a status index. Only 1 (inserted) and 0 (ejected) map to a button.
        RadioButton button = this.findViewById(
                cdrom.indexToId(status)
        );
        button.setChecked(true);
    }

    public CdromDialog(CdromConfig cdrom, Activity activity, int layout, String title, 
            Drawable icon, int[] buttonIds, int status
    ) {
        super(activity, layout, title, icon, buttonIds);
        this.cdrom = cdrom;
        this.status = status;
    }
}
