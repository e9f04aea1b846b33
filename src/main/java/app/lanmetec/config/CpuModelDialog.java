/*
 * Handles the choice dialog for the CPU model. It writes only a choice that differs from value.
 */
package app.lanmetec.config;

import android.content.Context;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ChoiceDialog;

/**
 * Sends a changed choice to setCpuModel with null as its first argument and marks the config
 * changed. The current value is ignored.
 */
public class CpuModelDialog extends ChoiceDialog {
    public final Lbochs emu;
    public final String value;

    @Override
    public void onChoice(String choice) {
        // Picking the value the dialog was opened with returns without touching the config or
        // configChanged.
        if (choice.equals(value)) {
            return;
        }
        this.emu.configFile.setCpuModel(null, choice);
        this.emu.configChanged = true;
    }

    public CpuModelDialog(
            Lbochs emu, Context context, String value
    ) {
        super(context);
        this.emu = emu;
        this.value = value;
    }
}
