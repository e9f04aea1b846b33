/*
 * Turns the slider position into an overlay alpha, hands it to the native side and saves it, so
 * the option survives a restart.
 */
package app.sdl;

import android.content.Context;

import app.lanmetec.SliderDialog;
import lb.myapp.SDLActivityExtItf;

/**
 * Slider for the alpha level of the controls overlay, in steps of 32 (8 is fully opaque).
 */
public class AlphaSliderDialog extends SliderDialog {

	public final ExtSDLActivity activity;

	public AlphaSliderDialog(ExtSDLActivity activity, Context context, int min, int max, int value) {
		super(context, min, max, value);
		this.activity = activity;
	}

	@Override
	public void onValueSelected(int value) {
		// Each step is worth 32, so slider value 4 gives 128 and 8 gives 256; the field and the
		// saved option always hold the scaled value, not the slider step.
		activity.overlayAlpha = value * 32;
		SDLActivityExtItf.setOverlayAlpha(activity.overlayAlpha);
		activity.settings.put("overlayAlpha", Integer.toString(activity.overlayAlpha));
	}
}
