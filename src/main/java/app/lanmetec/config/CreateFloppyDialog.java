/*
 * Builds the dialog for creating a floppy image on top of ActionDialog. It passes layout, title,
 * icon and button ids up unchanged and keeps only the default path.
 */
package app.lanmetec.config;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.RadioButton;

import app.lanmetec.ActionDialog;
import lb.myapp.lbocht.R;

public class CreateFloppyDialog extends ActionDialog {
    public final String floppyPath;

    /**
     * The floppyCreator argument is not kept.
     */
    public CreateFloppyDialog(FloppyCreator floppyCreator, Activity activity, int layout, String title, Drawable icon, int[] ids, String floppyPath) {

        // Everything except floppyPath goes to ActionDialog.
        super(activity, layout, title, icon, ids);
        this.floppyPath = floppyPath;
    }

    /**
     * Each time the views are set up, the path is prefilled and floppy144 is selected.
     */
    @Override
    public void loadValues() {
        ((EditText) findViewById(R.id.floppyPath)).setText(this.floppyPath);
        ((RadioButton) findViewById(R.id.floppy144)).setChecked(true);
    }
}
