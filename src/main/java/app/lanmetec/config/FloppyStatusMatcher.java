/*
 * Checks whether floppy A has media inserted and can also report the image path. Because the job
 * reports through matches, the buffer collects text as lines are tested.
 */
package app.lanmetec.config;

/**
 * Matches the floppya line when its status is inserted. Also appends the unquoted image path to
 * buffer, when buffer is not null.
 */
public class FloppyStatusMatcher extends LanmetecConfig.PciSlots {
    public final LanmetecConfig owner;
    public final StringBuffer buffer;

    @Override
    public boolean matches(String line) {
        // Every line that is not floppya returns false with no side effects.
        boolean isInserted = false;
        String type = this.getDeviceType(line);
        if (type != null && type.equals("floppya")) {
            // The image sits under one media key. They are tried in the order 720k, 1_44, 2_88,
            // and the first found wins.
            String value = this.getOption(line, "720k");
            if (value == null) {
                value = this.getOption(line, "1_44");
            }
            if (value == null) {
                value = this.getOption(line, "2_88");
            }
            if (value != null) {
                // The path is appended even when the status is not inserted.
                if (this.buffer != null) {
                    // The buffer is never cleared here, so each floppya line tested appends again.
                    // For a line with 1_44="dos.img" and status ejected, dos.img is appended and
                    // false is returned.
                    this.buffer.append(this.owner.stripQuotes(value));
                }
            }
            value = this.getOption(line, "status");
            // Only the exact value "inserted" counts, so an absent status or "ejected" gives
            // false.
            if (value != null && value.equals("inserted")) {
                isInserted = true;
            }
        }
        return isInserted;
    }

    public FloppyStatusMatcher(
        LanmetecConfig owner, StringBuffer buffer
    ) {
        owner.super();
        this.owner = owner;
        this.buffer = buffer;
    }
}
