/*
 * Edits keyboard timing on top of BaseDialog. BaseDialog's entries hold the edited text, and
 * showValueInput opens a numeric prompt for one entry. saveValues sends both values to the running
 * emulator through setParamNum, then stores the same text in configFile.
 */
package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.BaseDialog;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;

/**
 * Edits the keyboard's "Serial Delay" and "Paste Delay" (microseconds). OK applies them to the
 * running emulator and writes them to the config's keyboard line.
 */
public class KeyParamsDialog extends BaseDialog {

    public final Lbochs emu;

    public KeyParamsDialog(final Lbochs emu, final Context context) {
        super(context);
        this.emu = emu;
    }

    @Override
    public void saveValues() {
        // A value that is not a whole number makes parseInt throw before anything is written.
        String serialDelay = entries.get("Serial Delay").toString().trim();
        String pasteDelay = entries.get("Paste Delay").toString().trim();
        int serial = Integer.parseInt(serialDelay);
        int paste = Integer.parseInt(pasteDelay);
        // The emulator gets the parsed int while the config gets the trimmed text, so "0250" is
        // stored as typed but applied as 250.
        JavaInterfaceLbochs.setParamNum("keyboard_mouse.keyboard.serial_delay", serial);
        JavaInterfaceLbochs.setParamNum("keyboard_mouse.keyboard.paste_delay", paste);
        emu.configFile.setSerialDelay(serialDelay);
        emu.configFile.setPasteDelay(pasteDelay);
    }

    @Override
    public void showValueInput(final String key, final String initValue) {
        // The list is shown again before the value prompt opens over it.
        show();
        GeometryValueDialog input = new GeometryValueDialog(this, emu, initValue, key);
        // The lower bound of 0 puts negative numbers outside the range, even though parseInt would
        // accept them.
        input.setRange(0, Integer.MAX_VALUE);
        input.setTitle("Keyboard Params");
        input.setMessage(key);
        input.setIcon(R.drawable.keyboard);
        input.show();
    }
}
