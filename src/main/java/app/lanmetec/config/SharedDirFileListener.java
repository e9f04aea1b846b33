/*
 * Applies a directory chosen in the shared-dir browser. It saves the absolute path in
 * SharedDiskConfig and shows it relative to the app directory in the dialog field.
 */
package app.lanmetec.config;

import android.widget.EditText;

import java.io.File;

import app.lanmetec.FileDialog;
import lb.myapp.lbocht.R;

public class SharedDirFileListener implements FileDialog.FileSelectListener {

	public final SharedDiskClickListener handler;

	public SharedDirFileListener(final SharedDiskClickListener handler) {
		this.handler = handler;
	}

	@Override
	public void onFileSelected(final File file) {
		handler.config.sharedDirPath = file.getAbsolutePath();
		final EditText pathField = handler.dialog.findViewById(R.id.dirPath);
		pathField.setText(handler.config.emulator.toRelativePath(handler.config.sharedDirPath));
	}

}
