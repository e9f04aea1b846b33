/*
 * Finds the vvfat shared disk line among all ata device lines, whichever ata device name it uses.
 */
package app.lanmetec.config;

public class SharedDiskMatcher extends LanmetecConfig.PciSlots {
    public SharedDiskMatcher(LanmetecConfig config) {
        config.super();
    }

    /**
     * Matches ata lines, active or commented out with "#", that describe a disk in vvfat mode.
     */
    @Override
    public boolean matches(String line) {
        boolean matches = false;
        line = line.trim();
        // Trimming first lets indented lines match, but "# ata", with a space after "#", fails
        // this prefix test.
        if (line.startsWith("ata") || line.startsWith("#ata")) {
            String type = getOption(line, "type");
            String mode = getOption(line, "mode");
            matches = "disk".equals(type) && "vvfat".equals(mode);
        }
        return matches;
    }
}
