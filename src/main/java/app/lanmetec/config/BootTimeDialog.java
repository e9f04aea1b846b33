/*
 * Handles the start-time choice. The two fixed choices are stored as the literal string, and any
 * other choice hands off to the emulator.
 */
package app.lanmetec.config;

import android.content.Context;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ChoiceDialog;

/**
 * "local" and "utc" go straight to setClockTime0. Any other choice opens the time zone dialog
 * instead.
 */
public class BootTimeDialog extends ChoiceDialog {
    public final Lbochs emu;
    
    @Override
    public void onChoice(String choice) {
        if (choice.equals("local") || choice.equals("utc")) {
            // configChanged is not set on this path.
            this.emu.configFile.setClockTime0(choice);
            return;
        }
        this.emu.showBootDatePicker();
    }

    public BootTimeDialog(
            Lbochs emu, Context context
    ) {
        super(context);
        this.emu = emu;
    }
}
