/*
 * Offers a choice of clock sync methods and writes a new one to the config. Picking the current
 * value leaves the config untouched and unmarked.
 */
package app.sdl.lanmetec;

import android.content.Context;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ChoiceDialog;

/**
 * Sends a changed clock sync method to setClockSync and marks the config changed. The current
 * value is ignored.
 */
public class ClockSyncDialog extends ChoiceDialog {
    public final Lbochs emu;
    public final String value;

    @Override
    public void onChoice(String choice) {
        // An equal choice returns early, so configChanged is set only by a real change.
        if (choice.equals(value)) {
            return;
        }
        this.emu.configFile.setClockSync(choice);
        this.emu.configChanged = true;
    }

    public ClockSyncDialog(
            Lbochs emu, Context context, String value
    ) {
        super(context);
        this.emu = emu;
        this.value = value;
    }
}
