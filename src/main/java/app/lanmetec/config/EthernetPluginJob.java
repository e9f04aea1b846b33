/*
 * Rewrites the plugin_ctrl line so that its ne2k and e1000 entries match the chosen card.
 */
package app.lanmetec.config;

/**
 * Edits plugin_ctrl so that at most the chosen ethernet card's plugin is listed.
 */
public class EthernetPluginJob extends LanmetecConfig.PciSlots {
    public final String ethName;

    @Override
    public boolean matches(String line) {
        return "plugin_ctrl".equals(this.getDeviceType(line));
    }

    @Override
    public String transform(String line) {
        // Both NE2000 add ne2k and remove e1000. E1000 adds e1000 and removes ne2k. Any other name
        // removes both.
        if (this.ethName.equals(LanmetecConfig.ETHERNET_NE2000ISA)
                || this.ethName.equals(LanmetecConfig.ETHERNET_NE2000PCI)) {
            // Both ISA and PCI NE2000 use the same ne2k plugin, so they share this branch.
            line = this.addValue(line, "ne2k", "1", null);
            return this.removeOption(line, "e1000");
        }
        if (this.ethName.equals(LanmetecConfig.ETHERNET_E1000)) {
            line = this.addValue(line, "e1000", "1", null);
        } else {
            line = this.removeOption(line, "e1000");
        }
        return this.removeOption(line, "ne2k");
    }

    public EthernetPluginJob(LanmetecConfig owner, String ethName) {
        owner.super();
        this.ethName = ethName;
    }
}
