package app.lanmetec.config;

/**
 * Matches the secondary hard disk line (ata0-slave), active or commented out with "#".
 */
public class LoadConfigJob extends SaveConfigJob {
    public LoadConfigJob(LanmetecConfig owner) {
        super(owner, "ata0-slave");
    }
}
