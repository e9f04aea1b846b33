/*
 * Applies a file chosen in the floppy browser. It records the absolute path in FloppyConfig, shows
 * the path relative in the dialog, and checks a type radio button picked from the file size.
 */
package app.lanmetec.config;

import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;

import app.lanmetec.FileDialog;
import lb.myapp.lbocht.R;

public class FloppyFileListener implements FileDialog.FileSelectListener {

	public final FloppyClickListener listener;

	public FloppyFileListener(final FloppyClickListener handler) {
		this.listener = handler;
	}

	@Override
	public void onFileSelected(final File file) {

		listener.config.path = file.getAbsolutePath();
		final EditText text = listener.dialog.findViewById(R.id.floppyPath);
		text.setText(listener.config.emulator.toRelativePath(listener.config.path));

		int floppyType;

		final long size = file.length();

		// pick the floppy type from the image size
		if (size > 1572864) {
			floppyType = 13;

		} else if (size > 819200) {
			floppyType = 12;

		} else {
			floppyType = 14;
		}

		final RadioButton button = listener.dialog.findViewById(listener.config.toViewId(floppyType));
		button.setChecked(true);
	}

}
