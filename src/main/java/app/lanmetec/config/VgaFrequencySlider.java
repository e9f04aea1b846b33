/*
 * Slider dialog that applies the chosen value directly as display.vga_update_frequency in the
 * emulator and saves the same number, as a string, to the config file.
 */
package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.SliderDialog;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbochs.Lbochs;

public class VgaFrequencySlider extends SliderDialog {

	public final Lbochs emulator;

	public VgaFrequencySlider(
			final Lbochs emulator,
			final Context context, final int min, final int max,
			final int value) {
		super(context, min, max, value);
		this.emulator = emulator;
	}

	@Override
	public void onValueSelected(final int value) {

		JavaInterfaceLbochs.setParamNum("display.vga_update_frequency", value);
		emulator.configFile.setVgaUpdateFrequency("" + value);
	}

}
