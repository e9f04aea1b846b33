/*
 * Picks the mouse type, writes only a real change to the config and raises configChanged for it.
 */
package app.lanmetec.config;

import android.content.Context;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ChoiceDialog;

/**
 * Sends a changed choice to setMouseType and marks the config changed. Picking the configured
 * type again changes nothing.
 */
public class MouseTypeDialog extends ChoiceDialog {
    public final Lbochs emu;

    @Override
    public void onChoice(String choice) {
        if (choice.equals(emu.configFile.getMouseType())) {
            return;
        }
        this.emu.configFile.setMouseType(choice);
        // This class only ever sets configChanged, never clears it, so an earlier change stays
        // flagged.
        this.emu.configChanged = true;
    }

    public MouseTypeDialog(
            Lbochs emu, Context context
    ) {
        super(context);
        this.emu = emu;
    }
}
