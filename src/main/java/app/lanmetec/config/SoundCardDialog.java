/*
 * Compares each pick with the card name the dialog was opened with, not with the config, so a
 * config changed since opening is not consulted.
 */
package app.lanmetec.config;

import android.content.Context;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ChoiceDialog;
import app.lanmetec.DialogRefresher;

/**
 * The Sound Card choice: sends a new choice to setSoundCard and applies it, then reopens the sound
 * menu. The current value is ignored.
 */
public class SoundCardDialog extends ChoiceDialog {
    public final Lbochs emu;
    public final DialogRefresher listener;
    public final String value;

    @Override
    public void onChoice(String choice) {
        // A repeated pick returns here, so nothing is applied and the menu is not reopened.
        if (choice.equals(value)) {
            return;
        }
        this.emu.configFile.setSoundCard(choice);
        emu.configChanged = true;
        emu.applyChanges();
        // Set before listener.refresh, so the flag is already in place when the refresher acts.
        emu.menuSound = true;
        listener.refresh(true);
    }

    public SoundCardDialog(
        Lbochs emu, Context context, String value, DialogRefresher listener
    ) {
    super(context);
    this.emu = emu;
    this.value = value;
    this.listener = listener;
}
}
