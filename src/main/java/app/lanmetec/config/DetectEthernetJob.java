/*
 * Looks for a pci line on which ne2k holds a slot. There is no transform override, so the job only
 * detects the line.
 */
package app.lanmetec.config;

/**
 * Matches the pci line when ne2k holds one of its slots, which makes the NE2000 a PCI card.
 */
public class DetectEthernetJob extends LanmetecConfig.PciSlots {
    @Override
    public boolean matches(String line) {
        return "pci".equals(this.getDeviceType(line)) && this.findPciSlot(line, "ne2k") != null;
    }

    public DetectEthernetJob(LanmetecConfig owner) {
        owner.super();
    }
}
