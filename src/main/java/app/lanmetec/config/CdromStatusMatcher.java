/*
 * Tests config lines for an ata cdrom entry and reports true only when its status option is
 * inserted.
 */
package app.lanmetec.config;

public class CdromStatusMatcher extends LanmetecConfig.PciSlots {
    public final LanmetecConfig owner;
    public final StringBuffer buffer;

    @Override
    public boolean matches(String line) {
        line = line.trim();
        if (line.startsWith("ata")) {
            String type = this.getOption(line, "type");
            if (type != null && type.equals("cdrom")) {
                String status = this.getOption(line, "status");
                
                String path = this.getOption(line, "path");
                if (path != null) {
                    if (this.buffer != null) {
                        // The unquoted path is appended for every cdrom line tested, inserted or
                        // not; a null buffer skips this.
                        this.buffer.append(this.owner.stripQuotes(path));
                    }
                }
                return "inserted".equals(status);
            }
        }
        return false;
    }

    public CdromStatusMatcher(
        LanmetecConfig owner, StringBuffer buffer
    ) {
        // PciSlots is an inner class, so owner.super() binds owner as its enclosing instance.
        owner.super();
        this.owner = owner;
        this.buffer = buffer;
    }
}
