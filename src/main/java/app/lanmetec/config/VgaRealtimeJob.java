/*
 * Adds no behaviour to PciSlots; it only gives the inherited helpers an owner through
 * owner.super().
 */
package app.lanmetec.config;

/**
 * The job for the vga realtime option; isRealtimeEnabled creates it but reads the option itself.
 */
public class VgaRealtimeJob extends LanmetecConfig.PciSlots {
    public VgaRealtimeJob(LanmetecConfig owner) {
        owner.super();
    }
}
