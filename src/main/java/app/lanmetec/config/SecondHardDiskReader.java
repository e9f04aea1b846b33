/*
 * Passes ata0-slave to HardDiskReader's protected constructor. Matching, buffer filling and the
 * active-line result stay the same; only the device name differs.
 */
package app.lanmetec.config;

import java.util.Map;

/**
 * Reads the secondary hard disk line (ata0-slave) as HardDiskReader reads the primary one.
 */
public class SecondHardDiskReader extends HardDiskReader {
    public SecondHardDiskReader(
        LanmetecConfig owner, StringBuffer path, StringBuffer mode, Map<String, String> geometry
    ) {
        super(owner, "ata0-slave", path, mode, geometry);
    }
}
