/*
 * Handles the choice dialog for the BIOS image. A choice starting with "CUSTOM" opens a file
 * picker. Otherwise a new choice is looked up in map and written to the config, and configChanged
 * is set.
 */
package app.lanmetec.config;

import android.content.Context;

import java.io.File;
import java.util.Map;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ChoiceDialog;
import app.lanmetec.FileDialog;

/**
 * Turns a named choice into an image path through map and passes it to setRomImage.
 */
public class BiosDialog extends ChoiceDialog {
    public final Lbochs emu;
    public final Map map;
    public final String value;

    @Override
    public void onChoice(String choice) {
        // Checked before the same-value test, so a custom file can be picked again. The browser
        // starts in workingDir.
        if (choice.startsWith("CUSTOM")) {
            // emu is passed as the picker's activity argument.
            FileDialog dialog = new FileDialog(this.emu, new File(this.emu.workingDir));
            // The listener gets the picker as well, because it needs relativePath from it.
            dialog.fileSelectListener = new BiosFileListener(this, dialog);
            dialog.show();
            return;
        }
        // Choosing the current image again leaves the config and configChanged untouched.
        if (choice.equals(this.value)) {
            return;
        }
        // A choice missing from map is passed on as null.
        this.emu.configFile.setRomImage((String) this.map.get(choice));
        this.emu.configChanged = true;
    }

    public BiosDialog(
            Lbochs emu, Context context, String value, Map map
    ) {
        super(context);
        this.emu = emu;
        this.value = value;
        this.map = map;
    }
}
