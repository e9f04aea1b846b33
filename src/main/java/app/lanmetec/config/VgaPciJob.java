/*
 * Works on the pci line: matches selects it by device type, and transform removes unwanted VGA
 * adapters from their slots and places the wanted one. findPciSlot and findFreeSlot name the
 * slots, removeOption clears them and addValue fills them.
 */
package app.lanmetec.config;

/**
 * Edits the pci line so its slots hold the adapter that goes with the chosen VGA.
 */
public class VgaPciJob extends LanmetecConfig.PciSlots {
    /**
     * False skips the name tests and only clears adapters.
     */
    public final boolean vgaEnabled;
    public final String vgaName;

    @Override
    public boolean matches(String line) {
        String type = this.getDeviceType(line);
        return type != null && type.equals("pci");
    }

    @Override
    public String transform(String line) {
        // By default both cirrus and pcivga are removed. This default is used as-is when VGA is
        // disabled.
        String vgaToRemove = "cirrus";
        String toRemove2 = "pcivga";
        // Null means no adapter is added.
        String vgaToAdd = null;

        if (this.vgaEnabled) {
            String slot;

            // Cirrus drops pcivga and adds cirrus. Voodoo Banshee drops both and adds nothing. Any
            // other name drops cirrus and adds pcivga.
            if (this.vgaName.equals("Cirrus")) {
                vgaToRemove = "pcivga";
                toRemove2 = null;
                vgaToAdd = "cirrus";
            } else if (this.vgaName.equals("Voodoo Banshee")) {
                // vgaToAdd is already null and toRemove2 keeps pcivga, so both adapters are
                // removed and none is added.
                vgaToAdd = null;
            } else {
                vgaToAdd = "pcivga";
                toRemove2 = null;
            }
            
            // Removal runs before adding, so a slot freed here can be the one findFreeSlot returns
            // below. For example, switching to Cirrus with pcivga in a slot frees that slot first.
            slot = this.findPciSlot(line, vgaToRemove);
            if (slot != null) {
                line = this.removeOption(line, slot);
            }
            if (toRemove2 != null) {
                slot = this.findPciSlot(line, toRemove2);
                if (slot != null) {
                    line = this.removeOption(line, slot);
                }
            }
            if (vgaToAdd != null) {
                // An adapter already in a slot keeps that slot and is not added twice. Otherwise
                // the first free slot is used.
                slot = this.findPciSlot(line, vgaToAdd);
                if (slot == null) {
                    slot = this.findFreeSlot(line);
                }
                line = this.addValue(line, slot, vgaToAdd, null);
            }
        } else {
            // Disabled VGA removes both adapters from their slots.
            String slot;

            // vgaToRemove still holds its default cirrus here, so together with the pcivga search
            // both adapters are removed.
            slot = this.findPciSlot(line, vgaToRemove);
            if (slot != null) {
                line = this.removeOption(line, slot);
            }
            slot = this.findPciSlot(line, "pcivga");
            if (slot != null) {
                line = this.removeOption(line, slot);
            }
        }
        return line;

    }
    
    public VgaPciJob(LanmetecConfig owner, boolean vgaEnabled, String vgaName) {
        owner.super();
        this.vgaEnabled = vgaEnabled;
        this.vgaName = vgaName;
    }
    }
