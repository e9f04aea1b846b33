/*
 * Works on the plugin_ctrl line: matches picks it by device type, and transform adds or removes
 * the sb16 and es1370 entries by card name.
 */
package app.lanmetec.config;

/**
 * Edits plugin_ctrl so that at most the chosen card's plugin is listed.
 */
public class SoundPluginJob extends LanmetecConfig.PciSlots {
    public final String soundName;
    
    @Override
    public boolean matches(String line) {
        String type = this.getDeviceType(line);
        // The null check keeps a line with no device type from reaching the equals call.
        return type != null && type.equals("plugin_ctrl");
    }
    
    @Override
    public String transform(String line) {
        // Sound Blaster 16 adds sb16 and removes es1370. AudioPCI ES1370 adds es1370 and removes
        // sb16. Any other name removes both.
        if (this.soundName.equals("Sound Blaster 16")) {
            line = this.addValue(line, "sb16", "1", null);
            return this.removeOption(line, "es1370");
        }
        if (this.soundName.equals("AudioPCI ES1370")) {
            line = this.addValue(line, "es1370", "1", null);
        } else {
            line = this.removeOption(line, "es1370");
        }
        // Every name except Sound Blaster 16 reaches this line. For example, "NONE" removes es1370
        // in the else branch and sb16 here.
        return this.removeOption(line, "sb16");
    }

    public SoundPluginJob(
            LanmetecConfig owner, String soundName
    ) {
        owner.super();
        this.soundName = soundName;
    }
}
