/*
 * Works on the vga line: matches selects it by device type, and transform writes its extension
 * option from the chosen card name.
 */
package app.lanmetec.config;

/**
 * Sets the vga line's extension from the device name: VGA Simple gives none, Cirrus gives cirrus,
 * VESA VBE gives vbe, Voodoo Banshee gives voodoo.
 */
public class VgaExtensionJob extends LanmetecConfig.PciSlots {
    public final String device;

    @Override
    public boolean matches(String line) {
        String type = this.getDeviceType(line);
        // The null check keeps a line with no device type from reaching equals.
        return type != null && type.equals("vga");
    }
    
    @Override
    public String transform(String line) {
        // The four tests are separate ifs, not else-ifs, but the names are distinct, so at most
        // one applies. For example, "Cirrus" sets extension to cirrus.
        if (this.device.equals(
                "VGA Simple")) {
            line = this.setValue(line, "extension", "none");
        }
        if (this.device.equals(
                "Cirrus")) {
            line = this.setValue(line, "extension", "cirrus");
        }
        if (this.device.equals(
                "VESA VBE")) {
            line = this.setValue(line, "extension", "vbe");
        }
        if (this.device.equals(
                "Voodoo Banshee")) {
            line = this.setValue(line, "extension", "voodoo");
        }
        // Any other name returns the line unchanged.
        return line;
    }

    public VgaExtensionJob(
            LanmetecConfig owner, String device
    ) {
        owner.super();
        this.device = device;
    }
}
