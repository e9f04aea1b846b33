/*
 * A shared button handler that only dismisses its dialog.
 */
package app.sdl;

import android.content.DialogInterface;

/**
 * Closes the dialog, whichever button was pressed.
 */
public class DismissOnClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
