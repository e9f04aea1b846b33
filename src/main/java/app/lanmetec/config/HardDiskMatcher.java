/*
 * Picks out one ATA device's disk line for the reader and rewriter subclasses. The device name is
 * fixed by the constructor, and one leading "#" is dropped before the options are read, so
 * commented lines are tested the same way as active ones.
 */
package app.lanmetec.config;

/**
 * Matches the primary hard disk line (ata0-master, type disk), active or commented out with "#".
 * A vvfat line is the shared disk and does not match.
 */
public class HardDiskMatcher extends LanmetecConfig.PciSlots {
    public final String device;

    @Override
    public boolean matches(String line) {
        line = line.trim();
        if (line.startsWith("#")) {
            line = line.substring(1);
        }
        // The vvfat test is negated, so any other mode value, or a null from getOption, still
        // matches.
        return device.equals(getDeviceType(line)) && "disk".equals(getOption(line, "type"))
                && !"vvfat".equals(getOption(line, "mode"));
    }

    public HardDiskMatcher(LanmetecConfig owner) {
        this(owner, "ata0-master");
    }

    protected HardDiskMatcher(LanmetecConfig owner, String device) {
        owner.super();
        this.device = device;
    }
}
