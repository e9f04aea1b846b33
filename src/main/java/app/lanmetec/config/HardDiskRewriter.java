/*
 * Rebuilds one disk line from the chosen settings and sets its comment marker from enabled.
 * transform edits the option values first, then decides the comment state on the trimmed result.
 */
package app.lanmetec.config;

import java.util.Map;

/**
 * Writes path, mode and geometry into the primary hard disk line, and comments the line out with
 * "#" when the disk is disabled. A null path, mode or geometry keeps what the line has.
 */
public class HardDiskRewriter extends HardDiskMatcher {
    public final String path;
    public final String mode;
    public final Map<String, String> geometry;
    public final boolean enabled;

    @Override
    public String transform(String line) {
        if (this.path != null) {
            line = addValue(line, "path", this.path, "mode");
        }
        if (this.mode != null) {
            line = addValue(line, "mode", this.mode, null);
        }
        if (this.geometry != null) {
            // A key missing from geometry is removed, so a disk that is not flat loses it.
            for (String key : new String[] { "cylinders", "heads", "spt" }) {
                line = addValue(line, key, this.geometry.get(key), null);
            }
        }
        // Trimming comes after the edits, so the "#" tests see the first non-blank character.
        line = line.trim();
        // There are three outcomes. Enabled and commented drops one "#". Enabled and active, or
        // disabled and already commented, come back unchanged. Disabled and active gets a "#"
        // prefix, so "ata0-master: ..." becomes "#ata0-master: ...".
        if (this.enabled && line.startsWith("#")) {
            return line.substring(1);
        }
        if (this.enabled || line.startsWith("#")) {
            return line;
        }
        return "#" + line;
    }

    public HardDiskRewriter(
        LanmetecConfig owner, String path, String mode, Map<String, String> geometry,
        boolean enabled
    ) {
        this(owner, "ata0-master", path, mode, geometry, enabled);
    }

    protected HardDiskRewriter(
        LanmetecConfig owner, String device, String path, String mode,
        Map<String, String> geometry, boolean enabled
    ) {
        super(owner, device);
        this.path = path;
        this.mode = mode;
        this.geometry = geometry;
        this.enabled = enabled;
    }
}
