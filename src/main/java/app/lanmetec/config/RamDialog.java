/*
 * Prompts for the memory size. TextInputDialog presents the text, and onInput compares it with the
 * size the dialog was opened with before storing it through setGuestMemory.
 */
package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.TextInputDialog;
import lb.myapp.lbochs.Lbochs;

public class RamDialog extends TextInputDialog {
    public final String initialSize;
    public final Lbochs app;

    public RamDialog(Lbochs app, Context context, String size) {
        super(context, size);
        this.app = app;
        // Kept as given, so onInput can tell an untouched entry from an edit.
        this.initialSize = size;
    }

    /**
     * An unchanged size is ignored, leaving configChanged as it was. Any other text, empty
     * included, is stored.
     */
    @Override
    public void onInput(String size) {
        if (size.equals(this.initialSize)) {
            return;
        }
        this.app.configFile.setGuestMemory(size);
        this.app.configChanged = true;
    }
}
