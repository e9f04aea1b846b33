/*
 * Applies a slider pick as the SDL mixer volume scaled by 16, so 8 becomes 128, storing it on the
 * app, passing it to the native side and saving it under sdlMixerVolume.
 */
package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.SliderDialog;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbochs.Lbochs;

public class MixerVolumeSeekListener extends SliderDialog {
    public final Lbochs app;

    public MixerVolumeSeekListener(Lbochs app, Context context, int min, int max, int value) {

        super(context, min, max, value);
        this.app = app;
    }

    @Override
    public void onValueSelected(int value) {
        this.app.mixerVolume = value * 16;
        JavaInterfaceLbochs.setSdlMixerVolume(this.app.mixerVolume);
        this.app.settings.put("sdlMixerVolume", "" + app.mixerVolume);
    }
}
