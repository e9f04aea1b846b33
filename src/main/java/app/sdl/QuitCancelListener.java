/*
 * Negative button of the Quit dialog: it only closes the dialog and leaves the activity running.
 */
package app.sdl;

import android.content.DialogInterface;

/**
 * "No" of the Quit dialog: closes it and the emulation goes on.
 */
public class QuitCancelListener implements DialogInterface.OnClickListener {

	public final ExtSDLActivity activity;

	public QuitCancelListener(ExtSDLActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the dialog is dismissed; the activity is not touched.
		dialog.dismiss();
	}
}
