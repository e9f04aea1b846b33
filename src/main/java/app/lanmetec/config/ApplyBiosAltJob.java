package app.lanmetec.config;

import java.util.Map;

/**
 * Writes the secondary hard disk line (ata0-slave) as ApplyBiosJob writes the primary one.
 */
public class ApplyBiosAltJob extends ApplyBiosJob {
    public ApplyBiosAltJob(
        LanmetecConfig owner, String path, String mode, Map<String, String> geometry,
        boolean enabled
    ) {
        super(owner, "ata0-slave", path, mode, geometry, enabled);
    }
}
