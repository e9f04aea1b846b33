/*
 * Matches config lines for an ata device whose type option is cdrom, whatever its status or path.
 */
package app.lanmetec.config;

public class CdromTypeMatcher extends LanmetecConfig.PciSlots {
    @Override
    public boolean matches(String line) {
        line = line.trim();
        if (line.startsWith("ata")) {
            return "cdrom".equals(this.getOption(line, "type"));
        }
        return false;
    }

    public CdromTypeMatcher(LanmetecConfig owner) {
        owner.super();
    }
}
