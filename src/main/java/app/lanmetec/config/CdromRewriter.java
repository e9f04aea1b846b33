/*
 * Rewrites the config line of an ata device of type cdrom. It always sets status to inserted or
 * ejected. It replaces the path only when one is given, so a null path keeps the line's existing
 * path.
 */
package app.lanmetec.config;

public class CdromRewriter extends LanmetecConfig.PciSlots {
    public final String path;
    public final boolean inserted;

    @Override
    public boolean matches(String line) {
        line = line.trim();
        if (line.startsWith("ata")) {
            return "cdrom".equals(this.getOption(line, "type"));
        }
        return false;
    }

    @Override
    public String transform(String line) {
        if (this.path != null) {
            line = this.setValue(line, "path", this.path);
        }
        return this.setValue(
                line, "status", this.inserted ? "inserted" : "ejected"
        );
    }

    public CdromRewriter(
        LanmetecConfig owner, String path, boolean inserted
    ) {
        owner.super();
        this.path = path;
        this.inserted = inserted;
    }
}
