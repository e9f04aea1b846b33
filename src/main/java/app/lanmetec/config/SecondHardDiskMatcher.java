/*
 * Reuses HardDiskMatcher's disk and vvfat tests and only switches the device name to ata0-slave.
 */
package app.lanmetec.config;

/**
 * Matches the secondary hard disk line (ata0-slave), active or commented out with "#".
 */
public class SecondHardDiskMatcher extends HardDiskMatcher {
    public SecondHardDiskMatcher(LanmetecConfig owner) {
        super(owner, "ata0-slave");
    }
}
