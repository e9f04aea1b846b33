package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.TextInputDialog;
import lb.myapp.lbochs.Lbochs;

public class MixerVolumeInputDialog extends TextInputDialog {
    public final Lbochs app;

    public MixerVolumeInputDialog(Lbochs lbochs, Context context, String str) {
        super(context, str);
        this.app = lbochs;
    }

    /**
     * parseInt throws on non-numeric text. configChanged is set only after a successful parse.
     */
    @Override
    public void onInput(String str) {
        this.app.configFile.setCpuIps(Integer.parseInt(str));
        this.app.configChanged = true;
    }
}
