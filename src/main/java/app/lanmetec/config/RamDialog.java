package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.TextInputDialog;
import lb.myapp.lbochs.Lbochs;

public class RamDialog extends TextInputDialog {
    public final String initialName;
    public final Lbochs app;

    public RamDialog(Lbochs lbochs, Context context, String str) {
        super(context, str);
        this.app = lbochs;
        this.initialName = str;
    }

    /**
     * An unchanged name is ignored, leaving configChanged as it was. Any other text, empty
     * included, is stored.
     */
    @Override
    public void onInput(String str) {
        if (str.equals(this.initialName)) {
            return;
        }
        this.app.configFile.setGuestMemory(str);
        this.app.configChanged = true;
    }
}
