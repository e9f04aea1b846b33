/*
 * Compares each pick with the value the dialog was opened with. A change then runs the config
 * edit, applyChanges and the menu refresh in that order, with menuVideo set just before the
 * refresh.
 */
package app.lanmetec.config;

import android.content.Context;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ChoiceDialog;
import app.lanmetec.DialogRefresher;

/**
 * The Video Card choice: passes a changed choice and usePci (whether the card is on PCI) to
 * applyVideoCard and applies it, then reopens the video menu.
 */
public class VideoCardDialog extends ChoiceDialog {
    public final Lbochs emu;
    public final DialogRefresher listener;
    public final String value;
    /**
     * Fixed when the dialog is built, so every choice made here uses the same PCI setting.
     */
    public final boolean usePci;

    @Override
    public void onChoice(final String choice) {
        // Choosing the current value returns before anything is applied.
        if (choice.equals(value)) {
            return;
        }
        this.emu.configFile.applyVideoCard(choice, this.usePci);
        this.emu.configChanged = true;
        this.emu.applyChanges();
        // Set before listener.refresh, so the flag is in place when the refresher acts.
        emu.menuVideo = true;
        listener.refresh(true);
    }

    public VideoCardDialog(
        Lbochs emu, Context context, String value, boolean usePci,
        DialogRefresher listener
    ) {
        super(context);
        this.emu = emu;
        this.value = value;
        this.usePci = usePci;
        this.listener = listener;
    }
}
