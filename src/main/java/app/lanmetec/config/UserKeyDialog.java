package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.TextInputDialog;
import lb.myapp.lbochs.Lbochs;

public class UserKeyDialog extends TextInputDialog {
    public final Lbochs app;

    public UserKeyDialog(Lbochs lbochs, Context context, String str ) {
        super(context, str);
        this.app = lbochs;
    }

    /**
     * Stores the entered text as-is, empty included, and marks the config as changed.
     */
    @Override
    public void onInput(String str) {
        this.app.configFile.setUserShortcut(str);
        this.app.configChanged = true;
    }
}
