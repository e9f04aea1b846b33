/*
 * Positive button of the Quit dialog: closes the dialog and then finishes the activity.
 */
package app.sdl;

import android.content.DialogInterface;

/**
 * "Yes" of the Quit dialog: ends the activity, and with it the engine.
 */
public class QuitConfirmListener implements DialogInterface.OnClickListener {

	public final ExtSDLActivity activity;

	public QuitConfirmListener(ExtSDLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before finish, so it is not left attached to a finishing
		// activity.
		dialog.dismiss();
		activity.finish();
	}
}
