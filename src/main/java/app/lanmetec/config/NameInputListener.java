package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.PromptDialog;
import lb.myapp.lbochs.Lbochs;

public class NameInputListener extends PromptDialog {
    public final String initialName;
    public final Lbochs app;

    public NameInputListener(Lbochs lbochs, Context context, String str) {
        super(context);
        this.app = lbochs;
        this.initialName = str;
    }

    /**
     * An unchanged name is ignored, leaving configChanged as it was. Any other text, empty
     * included, is stored.
     */
    @Override
    public void onResult(String str) {
        if (str.equals(this.initialName)) {
            return;
        }
        this.app.configFile.setName(str);
        this.app.configChanged = true;
    }
}
