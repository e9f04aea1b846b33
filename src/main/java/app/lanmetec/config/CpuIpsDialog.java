/*
 * Asks for the CPU speed as free text and writes it through setCpuIps.
 */
package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.TextInputDialog;
import lb.myapp.lbochs.Lbochs;

public class CpuIpsDialog extends TextInputDialog {
    public final Lbochs app;

    public CpuIpsDialog(Lbochs app, Context context, String value) {
        super(context, value);
        this.app = app;
    }

    /**
     * Empty or non-numeric text is ignored. configChanged is set only after a successful parse.
     */
    @Override
    public void onInput(String value) {
        try {
            // parseInt throws before setCpuIps is called, so bad input leaves the config as it
            // was. Text like "+10" or "-5" still parses.
            this.app.configFile.setCpuIps(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return;
        }
        this.app.configChanged = true;
    }
}
