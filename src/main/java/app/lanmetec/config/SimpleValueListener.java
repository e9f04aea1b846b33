package app.lanmetec.config;

import android.content.Context;

import lb.myapp.lbochs.Lbochs;
import app.lanmetec.ChoiceListener;

/**
 * Passes every choice to setCpuType, including a repeat of the current one.
 */
public class SimpleValueListener extends ChoiceListener {
    public final Lbochs emu;
    
    @Override
    public void onChoice(String choice) {
        this.emu.setCpuType(choice);
    }

    public SimpleValueListener(
            Lbochs emu, Context context
    ) {
        super(context);
        this.emu = emu;
    }
}
