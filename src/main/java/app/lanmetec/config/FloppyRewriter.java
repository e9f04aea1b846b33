/*
 * Rewrites the floppya line from the four fields set in the constructor. Old media options are
 * removed before the new one is added, status is always set, and write protection is written
 * either way.
 */
package app.lanmetec.config;

/**
 * Rewrites the floppya line's image, status and write protection.
 */
public class FloppyRewriter extends LanmetecConfig.PciSlots {
        public final String mediaKey;
        public final String path;
        public final boolean inserted;
        public final boolean writeProtected;

        @Override
        public boolean matches(String line) {
            String type = this.getDeviceType(line);
            return type != null && type.equals("floppya");
        }
        
        @Override
        public String transform(String line) {
            // The image is replaced only when both mediaKey and path are given. Removing all three
            // media keys first leaves just the new one.
            if (this.mediaKey != null && this.path != null) {
                line = this.removeOption(line, "720k");
                line = this.removeOption(line, "1_44");
                line = this.removeOption(line, "2_88");
                // The media option is added under the key for its size, so "1_44" with path
                // "a.img" gives a 1_44 option holding a.img. The "status" argument is passed
                // through to addValue.
                line = this.addValue(
                    line, mediaKey, path, "status"
                );
            }
            // Status is always written, so with a null mediaKey this only inserts or ejects.
            line = this.setValue(
                    line, "status", this.inserted ? "inserted" : "ejected"
            );
            // Write protection is written in both cases, so the line always states it, either as 1
            // or as 0.
            if (this.writeProtected) {
                line = this.addValue(
                    line, "write_protected", "1", null
                );
            } else {
                line = this.setValue(
                        line, "write_protected", "0"
                );
            }
            return line;
        }

        public FloppyRewriter(
            LanmetecConfig owner, String mediaKey, String path, boolean inserted,
            boolean writeProtected
        ) {
            owner.super();
            this.mediaKey = mediaKey;
            this.path = path;
            this.inserted = inserted;
            this.writeProtected = writeProtected;
        }
    }
