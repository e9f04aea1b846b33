/*
 * Reuses HardDiskRewriter's transform unchanged by passing ata0-slave to its protected
 * constructor. Path, mode, geometry and enabled follow the same rule that null keeps what the line
 * has.
 */
package app.lanmetec.config;

import java.util.Map;

/**
 * Writes the secondary hard disk line (ata0-slave) as HardDiskRewriter writes the primary one.
 */
public class SecondHardDiskRewriter extends HardDiskRewriter {
    public SecondHardDiskRewriter(
        LanmetecConfig owner, String path, String mode, Map<String, String> geometry,
        boolean enabled
    ) {
        super(owner, "ata0-slave", path, mode, geometry, enabled);
    }
}
