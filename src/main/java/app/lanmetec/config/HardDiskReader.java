/*
 * Collects the settings of one disk line into caller-owned buffers and a map while lines are
 * tested. matches both reads the line and decides the result. Values are appended, not replaced,
 * so a buffer reused over several matching lines accumulates their text.
 */
package app.lanmetec.config;

import java.util.Map;

/**
 * Reads the primary hard disk line, active or commented out: its unquoted path is appended to
 * path, its mode to mode, and its cylinders, heads and spt are put in geometry. Each of the three
 * may be null. Only an active line matches.
 */
public class HardDiskReader extends HardDiskMatcher {
    public final LanmetecConfig owner;
    public final StringBuffer path;
    public final StringBuffer mode;
    public final Map<String, String> geometry;

    @Override
    public boolean matches(String line) {
        if (!super.matches(line)) {
            return false;
        }
        String value = getOption(line, "path");
        if (value != null && this.path != null) {
            this.path.append(this.owner.stripQuotes(value));
        }
        value = getOption(line, "mode");
        if (value != null && this.mode != null) {
            this.mode.append(value);
        }
        // Each key found is put on its own, so a key missing from the line leaves any earlier map
        // entry for it untouched.
        for (String key : new String[] { "cylinders", "heads", "spt" }) {
            value = getOption(line, key);
            if (value != null && this.geometry != null) {
                this.geometry.put(key, value);
            }
        }
        // The values above are already captured even for a commented line; only this return value
        // tells the caller whether the line was active.
        return !line.trim().startsWith("#");
    }

    public HardDiskReader(
        LanmetecConfig owner, StringBuffer path, StringBuffer mode, Map<String, String> geometry
    ) {
        this(owner, "ata0-master", path, mode, geometry);
    }

    protected HardDiskReader(
        LanmetecConfig owner, String device, StringBuffer path, StringBuffer mode,
        Map<String, String> geometry
    ) {
        super(owner, device);
        this.owner = owner;
        this.path = path;
        this.mode = mode;
        this.geometry = geometry;
    }
}
