/*
 * Handles the choice of network card. A new choice is written, marked changed and applied at once.
 * Then the network menu flag is set and the listener is asked to refresh.
 */
package app.lanmetec.config;

import android.content.Context;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ChoiceDialog;
import app.lanmetec.DialogRefresher;

/**
 * Sends a new choice to setEthernetCard and applies it, then reopens the network menu and the
 * dialog.
 */
public class EthernetCardDialog extends ChoiceDialog {
    public final Lbochs emu;
    public final DialogRefresher listener;
    public final String value;

    @Override
    public void onChoice(String choice) {
        // value is the current setting. Picking it again returns before any apply or refresh.
        if (choice.equals(value)) {
            return;
        }
        this.emu.configFile.setEthernetCard(choice);
        this.emu.configChanged = true;
        // Changes are applied after both the config write and the flag, so the write is included.
        this.emu.applyChanges();
        // The flag is set before refresh, so the refreshed dialog sees it.
        emu.menuNetwork = true;
        listener.refresh(true);
    }

    public EthernetCardDialog(
            Lbochs emu, Context context, String value, DialogRefresher listener
    ) {
        super(context);
        this.emu = emu;
        this.value = value;
        this.listener = listener;
    }
}
