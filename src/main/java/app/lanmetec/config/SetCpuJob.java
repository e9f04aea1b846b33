/*
 * Works on the pci line: matches selects that line by device type, and transform writes enabled as
 * 1 or 0 from the machine name.
 */
package app.lanmetec.config;

/**
 * Switches the pci line for a machine: the 386 and 486 have no PCI bus, every other machine has.
 */
public class SetCpuJob extends LanmetecConfig.PciSlots {
    public final String machine;

    @Override
    public boolean matches(String line) {
        return "pci".equals(this.getDeviceType(line));
    }

    @Override
    public String transform(String line) {
        // These are exact string tests, so "486" gives "0" and "686" gives "1".
        boolean pci = !this.machine.equals("386") && !this.machine.equals("486");
        return this.addValue(line, "enabled", pci ? "1" : "0", null);
    }

    public SetCpuJob(LanmetecConfig owner, String machine) {
        owner.super();
        this.machine = machine;
    }
}
