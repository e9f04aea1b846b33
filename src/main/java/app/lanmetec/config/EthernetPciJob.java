/*
 * Rewrites the pci line so that the ne2k and e1000 slot assignments match ethName. Each module
 * goes through setSlot, which adds or removes at most one slotN option.
 */
package app.lanmetec.config;

/**
 * Edits the pci line so that ne2k holds a slot only for the NE2000 PCI, and e1000 only for the
 * E1000. A card already in a slot keeps it; a new one takes the first free slot.
 */
public class EthernetPciJob extends LanmetecConfig.PciSlots {
    public final String ethName;

    @Override
    public boolean matches(String line) {
        return "pci".equals(this.getDeviceType(line));
    }

    @Override
    public String transform(String line) {
        // ne2k is updated first, so e1000 searches a line that already has any ne2k slot removed.
        line = this.setSlot(line, "ne2k", this.ethName.equals(LanmetecConfig.ETHERNET_NE2000PCI));
        return this.setSlot(line, "e1000", this.ethName.equals(LanmetecConfig.ETHERNET_E1000));
    }

    private String setSlot(String line, String module, boolean used) {
        String slot = this.findPciSlot(line, module);
        // When no free slot is found, the line is returned unchanged and the card stays without a
        // slot.
        if (used && slot == null) {
            slot = this.findFreeSlot(line);
            if (slot != null) {
                line = this.addValue(line, slot, module, null);
            }
        } else if (!used && slot != null) {
            // The whole slot option is dropped, which leaves that slot unassigned.
            line = this.removeOption(line, slot);
        }
        return line;
    }

    public EthernetPciJob(LanmetecConfig owner, String ethName) {
        owner.super();
        this.ethName = ethName;
    }
}
