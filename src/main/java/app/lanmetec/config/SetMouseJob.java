/*
 * Keeps the com1 line in step with the chosen mouse: matches picks the com1 line, and transform
 * rewrites its enabled and mode options.
 */
package app.lanmetec.config;

/**
 * Edits the com1 line: a serial mouse type gets com1 enabled in mouse mode, any other type frees
 * a com1 that was serving the mouse.
 */
public class SetMouseJob extends LanmetecConfig.PciSlots {
    public final String mouseName;

    @Override
    public boolean matches(String line) {
        return "com1".equals(this.getDeviceType(line));
    }

    @Override
    public String transform(String line) {
        // Any of the three serial mouse constants takes com1 over, whatever mode it had before.
        if (this.mouseName.equals(LanmetecConfig.MOUSE_SERIAL)
                || this.mouseName.equals(LanmetecConfig.MOUSE_SERIALWHEEL)
                || this.mouseName.equals(LanmetecConfig.MOUSE_SERIALMSYS)) {
            line = this.addValue(line, "enabled", "1", null);
            return this.addValue(line, "mode", "mouse", null);
        }
        // Only a port left in mouse mode is reset; a com1 set to another mode is returned as it
        // was.
        if ("mouse".equals(this.getOption(line, "mode"))) {
            line = this.setValue(line, "enabled", "0");
            return this.setValue(line, "mode", "null");
        }
        return line;
    }

    public SetMouseJob(LanmetecConfig owner, String mouseName) {
        owner.super();
        this.mouseName = mouseName;
    }
}
