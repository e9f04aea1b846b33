/*
 * Disables the CD-ROM line of one ATA channel in the config. matches selects the line, and
 * transform comments it out.
 */
package app.lanmetec.config;

/**
 * Comments out, with "#", the cdrom line of one ata device (for example "ata1-master").
 */
public class CdromRemover extends LanmetecConfig.PciSlots {
    public final String device;

    @Override
    public boolean matches(String line) {
        String type = this.getDeviceType(line);
        // Both tests must pass, so a disk on the same channel, or a cdrom on another channel, is
        // left alone.
        return type != null && type.equals(this.device) && "cdrom".equals(this.getOption(line, "type"));
    }

    @Override
    public String transform(String line) {
        // Leading spaces are trimmed before "#" is added, so the "#" lands at column 0.
        return "#" + line.trim();
    }

    public CdromRemover(LanmetecConfig owner, String device) {
        owner.super();
        this.device = device;
    }
}
