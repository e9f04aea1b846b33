/*
 * Gathers the shared disk path while config lines are tested one at a time. matches reads type,
 * mode and path from each line and appends the path to a caller-owned buffer, which may be null.
 */
package app.lanmetec.config;

public class SharedDiskPathCollector extends LanmetecConfig.PciSlots {
    /**
     * Used here only for its stripQuotes.
     */
    public final LanmetecConfig config;
    public final StringBuffer buffer;

    public SharedDiskPathCollector(LanmetecConfig config, StringBuffer buffer) {
        config.super();
        this.config = config;
        this.buffer = buffer;
    }

    /**
     * Appends the unquoted path of each vvfat disk line to buffer, with no separator between
     * paths. Only active "ata" lines return true. Commented "#ata" lines add their path but report
     * false.
     */
    @Override
    public boolean matches(String line) {
        boolean collected = false;
        line = line.trim();
        if (line.startsWith("ata")) {
            String type = getOption(line, "type");
            String mode = getOption(line, "mode");
            // An active ata line that is not a vvfat disk returns false here, before its path is
            // read.
            if (!"disk".equals(type) || !"vvfat".equals(mode)) return collected;
            String path = getOption(line, "path");
            // A missing or empty path is skipped and does not count as a match.
            if (path != null && path.length() > 0) {
                if (this.buffer != null) {
                    this.buffer.append(this.config.stripQuotes(path));
                }
                collected = true;
            }
        } else if (line.startsWith("#ata")) {
            String type = getOption(line, "type");
            String mode = getOption(line, "mode");
            if ("disk".equals(type) && "vvfat".equals(mode)) {
                String path = getOption(line, "path");
                if (path != null && path.length() > 0) {
                    if (this.buffer != null) {
                        this.buffer.append(this.config.stripQuotes(path));
                    }
                }
            }
        }
        return collected;
    }
}
