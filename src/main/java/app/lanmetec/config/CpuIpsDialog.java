package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.TextInputDialog;
import lb.myapp.lbochs.Lbochs;

public class CpuIpsDialog extends TextInputDialog {
    public final Lbochs app;

    public CpuIpsDialog(Lbochs lbochs, Context context, String str) {
        super(context, str);
        this.app = lbochs;
    }

    /**
     * Empty or non-numeric text is ignored. configChanged is set only after a successful parse.
     */
    @Override
    public void onInput(String str) {
        try {
            this.app.configFile.setCpuIps(Integer.parseInt(str));
        } catch (NumberFormatException e) {
            return;
        }
        this.app.configChanged = true;
    }
}
