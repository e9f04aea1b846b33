/*
 * Picks the Voodoo model. onChoice compares the pick with the model the dialog was opened with and
 * writes a different one as the "model" option.
 */
package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.ChoiceDialog;
import lb.myapp.lbochs.Lbochs;

public class VoodooModelDialog extends ChoiceDialog {

	public final Lbochs emulator;
	public final String originalModel;

	public VoodooModelDialog(final Lbochs emulator, final Context context, final String value) {
		super(context);
		this.emulator = emulator;
		this.originalModel = value;
	}

	@Override
	public void onChoice(final String value) {

		// An unchanged name does nothing, so configChanged stays unset after an edit that changes
		// nothing.
		if (value.equals(originalModel)) {
			return;
		}
		// originalModel is never updated, so picking the same new model twice writes it twice.
		emulator.configFile.setVoodooOption("model", value);
		emulator.configChanged = true;
	}

}
