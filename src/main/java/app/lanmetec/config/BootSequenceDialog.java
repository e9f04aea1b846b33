/*
 * Edits the boot device order. The values map comes from the caller and is updated in place, so
 * the caller sees the latest toggles. onToggle does nothing, so changes take effect only when OK
 * is pressed.
 */
package app.lanmetec.config;

import android.content.Context;

import java.util.Map;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ToggleDialog;

/**
 * Keeps the boot device toggles in values and writes them to setBootOrder as a comma list.
 */
public class BootSequenceDialog extends ToggleDialog {
    public final Lbochs emu;
    public final Map values;

    @Override
    public void onToggle(String id, boolean value) {
    }

    @Override
    public void onValues(Map<String, Boolean> valueList) {
        // New toggles overwrite stored ones, and keys not in valueList keep their old value.
        for (String key : valueList.keySet()) {
            values.put(key, valueList.get(key));
        }
        // The setting starts empty, and a comma is added only before the second and later names.
        String setting = "";
        // The order is always floppy, cdrom, disk. With cdrom and disk on this gives "cdrom,disk",
        // and with none on it gives "". All three keys must be present in values.
        if ((Boolean) values.get("floppy")) {
            setting += "floppy";
        }
        if ((Boolean) values.get("cdrom")) {
            setting += (setting.length() > 0 ? "," : "")+"cdrom";
        }
        if ((Boolean) values.get("disk")) {
            setting += (setting.length() > 0 ? "," : "")+"disk";
        }
        // An empty string is passed as it is when no device is on.
        this.emu.configFile.setBootOrder(setting);
    }

    public BootSequenceDialog(
        Lbochs emu, Context context, Map values
    ) {
        super(context);
        this.emu = emu;
        this.values = values;
    }
}
