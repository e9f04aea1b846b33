/*
 * Handles the CPU level choice by forwarding it to the emulator.
 */
package app.lanmetec.config;

import android.content.Context;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ChoiceDialog;

/**
 * Passes every choice to setCpuType, including a repeat of the current one.
 */
public class CpuLevelDialog extends ChoiceDialog {
    public final Lbochs emu;
    
    @Override
    public void onChoice(String choice) {
        // The call goes to emu itself rather than configFile, and configChanged is not set here.
        this.emu.setCpuType(choice);
    }

    public CpuLevelDialog(
            Lbochs emu, Context context
    ) {
        super(context);
        this.emu = emu;
    }
}
