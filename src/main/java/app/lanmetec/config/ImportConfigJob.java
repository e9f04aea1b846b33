package app.lanmetec.config;

import java.util.Map;

/**
 * Reads the secondary hard disk line (ata0-slave) as ExportConfigJob reads the primary one.
 */
public class ImportConfigJob extends ExportConfigJob {
    public ImportConfigJob(
        LanmetecConfig owner, StringBuffer path, StringBuffer mode, Map<String, String> geometry
    ) {
        super(owner, "ata0-slave", path, mode, geometry);
    }
}
