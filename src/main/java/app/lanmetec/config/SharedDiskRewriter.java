/*
 * Rewrites the vvfat shared disk line. matches finds it among ata lines, active or commented, and
 * transform sets its path and comment state.
 */
package app.lanmetec.config;

public class SharedDiskRewriter extends LanmetecConfig.PciSlots {
    /**
     * Passed unchanged to setValue, so any quoting is up to the caller.
     */
    public final String quotedPath;

    public final boolean active;

    public SharedDiskRewriter(LanmetecConfig config, String path, boolean active) {
        config.super();
        this.quotedPath = path;
        this.active = active;
    }

    @Override
    public boolean matches(String line) {
        String type;
        boolean back = false;
        line = line.trim();
        if (line.startsWith("ata") || line.startsWith("#ata")) {
            type = getOption(line, "type");
            String mode = getOption(line, "mode");
            back = "disk".equals(type) && "vvfat".equals(mode);
        }
        return back;
    }

    /**
     * Puts quotedPath in as the path and sets the comment state; a null quotedPath keeps the
     * path, so a disabled shared disk can be enabled again. Active strips one leading "#".
     * Inactive prefixes "#" unless present, so "ata..." becomes "#ata..." and "#ata..." stays.
     */
    @Override
    public String transform(String line) {
        // Trimmed after setValue, so the "#" checks see the first non-blank character; active with
        // "#ata0-slave: ..." returns "ata0-slave: ...".
        String path = (this.quotedPath == null ? line : setValue(line, "path", this.quotedPath)).trim();
        if (active && path.startsWith("#")) {
            path = path.substring(1);
        }
        if (active || path.startsWith("#")) {
            return path;
        }
        return "#" + path;
    }
}
