/*
 * Handles the shared-directory dialog's buttons. Clear empties the path field. Search opens a
 * directory-only FileDialog that reports back through SharedDirFileListener. OK checks the path,
 * saves it to the config file, marks the configuration changed and returns to the hard disk menu.
 * Only a successful OK returns true.
 */
package app.lanmetec.config;

import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import app.lanmetec.ActionDialog;
import app.lanmetec.FileDialog;
import lb.myapp.lbocht.R;

public class SharedDiskClickListener implements ActionDialog.ActionListener {

	public final SharedDiskConfig config;
	public final ActionDialog dialog;

	public SharedDiskClickListener(
			final SharedDiskConfig config,
			final ActionDialog dialog) {
		this.config = config;
		this.dialog = dialog;
	}

	@Override
	public boolean onButtonClick(final int id) {

		switch (id) {

		case R.id.dirDialogClearPath:
			((EditText) dialog.findViewById(R.id.dirPath)).setText("");
			break;

		case R.id.dirDialogSearch:
			final FileDialog fileDialog = new FileDialog(config.emulator, new File(config.emulator.resolveAppPath(config.sharedDirPath)));
			fileDialog.selectDirectory = true;
			fileDialog.fileSelectListener = new SharedDirFileListener(this);
			fileDialog.show();
			break;

		case R.id.dialogOk: {
			// get dir
			String path = ((EditText) dialog.findViewById(R.id.dirPath)).getText().toString();
			// get status
			final RadioGroup status = dialog.findViewById(R.id.dirStatus);
			final int checkedId = status.getCheckedRadioButtonId();
			// read off/on
			final boolean enable = config.isEnabledStatus(checkedId);
			// The checks apply only when the share is enabled; a disabled share is saved with
			// whatever path was typed, even an empty one.
			if (enable) {
				if (path.length() > 0) {
					path = config.emulator.resolveAppPath(path);
					final File file = new File(path);
					if (!file.exists()) {
						config.emulator.toaster.showError("Directory does not exist:\n" + path);
						return false;
					} else if (!file.isDirectory()) {
						config.emulator.toaster.showError("Not a directory:\n" + path);
						return false;
					}
				}
				// Catches an empty field, which skipped the existence checks above.
				if (path.length() == 0) {
					config.emulator.toaster.showError("Directory name is null");
					return false;
				}
			}
			// save
			config.emulator.configFile.setSharedDisk(config.emulator.toRelativePath(path), enable);
			config.emulator.configChanged = true;
			config.emulator.openHardDiskMenu();
			return true;
		}

		}

		return false;

	}

}
