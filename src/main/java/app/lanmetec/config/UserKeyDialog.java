/*
 * Prompts for the user shortcut. onInput stores whatever comes back without comparing it to the
 * starting text, so even an unchanged entry sets configChanged.
 */
package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.TextInputDialog;
import lb.myapp.lbochs.Lbochs;

public class UserKeyDialog extends TextInputDialog {
    public final Lbochs app;

    public UserKeyDialog(Lbochs app, Context context, String shortcut ) {
        super(context, shortcut);
        this.app = app;
    }

    /**
     * Stores the entered text as-is, empty included, and marks the config as changed.
     */
    @Override
    public void onInput(String shortcut) {
        this.app.configFile.setUserShortcut(shortcut);
        this.app.configChanged = true;
    }
}
