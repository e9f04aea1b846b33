/*
 * Dialog button listener that finishes the held EditConfig activity for any button, because the
 * which argument is ignored.
 */
package app.lanmetec.config;

import android.content.DialogInterface;

import lb.myapp.lbochs.EditConfig;

public class FinishDialogListener implements DialogInterface.OnClickListener {

	public final EditConfig editConfig;

	public FinishDialogListener(final EditConfig editConfig) {
		this.editConfig = editConfig;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		editConfig.finish();
	}

}
