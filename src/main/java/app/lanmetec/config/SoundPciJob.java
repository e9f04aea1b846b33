/*
 * Works on the pci line: matches selects it by device type, and transform clears the slot that
 * holds es1370.
 */
package app.lanmetec.config;

/**
 * Frees the es1370 PCI slot when the choice is NONE or Sound Blaster 16. Other names leave the pci
 * line unchanged.
 */
public class SoundPciJob extends LanmetecConfig.PciSlots {
    public final String soundName;
    
    @Override
    public boolean matches(String line) {
        return "pci".equals(this.getDeviceType(line));
    }
    
    @Override
    public String transform(String line) {
        if (this.soundName.equals("NONE") ||
                this.soundName.equals("Sound Blaster 16")) {
            // findPciSlot gives the name of the slot option, which removeOption then drops; null
            // means es1370 is in no slot, and the line is kept.
            String slot = this.findPciSlot(line, "es1370");
            if (slot != null) {
                line = this.removeOption(line, slot);
            }
        }
        return line;
    }

    public SoundPciJob(
            LanmetecConfig owner, String soundName
    ) {
        owner.super();
        this.soundName = soundName;
    }
}
