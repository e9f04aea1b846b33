/*
 * Slider dialog that turns the chosen step into a DMA timer value, applying it to the running
 * emulator parameter and saving it to the config file.
 */
package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.SliderDialog;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbochs.Lbochs;

public class DmaTimerSlider extends SliderDialog {

	public final Lbochs emulator;

	public DmaTimerSlider(
			final Lbochs emulator,
			final Context context, final int maxValue, final int initValue,
			final int stepValue) {
		super(context, maxValue, initValue, stepValue);
		this.emulator = emulator;
	}

	@Override
	public void onValueSelected(final int value) {

		// Example: a slider value of 5 gives timer 500, so the parameter is set to 500000 and the
		// file gets "500K".
		final int timer = value*100;
		JavaInterfaceLbochs.setParamNum("sound.sb16.dmatimer", timer*1000);
		final String dmaTimer = timer+"K";
		emulator.configFile.setDmaTimer(dmaTimer);
	}

}
