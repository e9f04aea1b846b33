/*
 * Handles the floppy dialog's buttons. Clear empties the path field. Search opens a FileDialog
 * whose selection comes back through FloppyFileListener. OK checks the form, sets the floppy.0
 * emulator parameters, saves the drive to the config file and returns to the drives menu. Only a
 * successful OK returns true; every other button and every failed check returns false.
 */
package app.lanmetec.config;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import app.lanmetec.ActionDialog;
import app.lanmetec.FileDialog;
import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbocht.R;

public class FloppyClickListener implements ActionDialog.ActionListener {

	public final FloppyConfig config;
	public final ActionDialog dialog;

	public FloppyClickListener(
			final FloppyConfig config,
			final ActionDialog dialog) {
		this.config = config;
		this.dialog = dialog;
	}

	@Override
	public boolean onButtonClick(final int id) {

		switch (id) {

		case R.id.floppyDialogClearPath:
			((EditText) dialog.findViewById(R.id.floppyPath)).setText("");
			break;

		case R.id.floppyDialogSearch:
			// The browser starts at config.path resolved against the app directory, and
			// FloppyFileListener overwrites config.path, so a later search reopens at the last
			// pick.
			final FileDialog fileDialog = new FileDialog(config.emulator, new File(config.emulator.resolveAppPath(config.path)));
			fileDialog.fileIcon = config.emulator.getResources().getDrawable(R.drawable.floppy);
			fileDialog.setExtensionFilter(new String[] {".ima", ".vfd", ".img", ".fd"});
			fileDialog.fileSelectListener = new FloppyFileListener(this);
			fileDialog.show();
			break;

		case R.id.dialogOk: {
			// get filename
			String path = ((EditText) dialog.findViewById(R.id.floppyPath)).getText().toString();
			// get status
			final RadioGroup status = dialog.findViewById(R.id.floppyStatus);
			final int checkedId = status.getCheckedRadioButtonId();
			// read status eject|insert
			final int statusEnum = config.toCode(checkedId);

			// Code 1 is the inserted status from toCode. Only then must the path be non-empty and
			// name an existing file. An ejected drive keeps the typed path unresolved, even an
			// empty one.
			if (statusEnum == 1) {
				if (path.length() > 0) {
					path = config.emulator.resolveAppPath(path);
					if (!new File(path).exists()) {
						config.emulator.toaster.showError("File does not exist:\n" + path);
						return false;
					}
				}
				if (path.length() == 0) {
					config.emulator.toaster.showError("File name is null");
					return false;
				}
			}
			// check configuration
			// get floppy type
			final RadioGroup floppyRadioGroup = dialog.findViewById(R.id.floppyType);
			final int typeId = floppyRadioGroup.getCheckedRadioButtonId();
			// RadioGroup reports -1 when no type button is checked.
			if (typeId == -1) {
				config.emulator.toaster.showError("Floppy type not specified");
				return false;
			}
			final int floppyType = config.toCode(typeId);
			// set config
			JavaInterfaceLbochs.setParamString("floppy.0.path", config.emulator.toRelativePath(path));
			JavaInterfaceLbochs.setParamEnum("floppy.0.type", floppyType);
			final CheckBox readonly = dialog.findViewById(R.id.floppyReadonly);
			final boolean readonlyFlag = readonly.isChecked();
			JavaInterfaceLbochs.setParamBool("floppy.0.readonly", readonlyFlag);
			JavaInterfaceLbochs.setParamEnum("floppy.0.status", statusEnum);
			JavaInterfaceLbochs.updateRuntimeOptions();
			// compute floppy type
			String fd_type;
			// Example: code 13 gives "2_88" and 14 gives "720k". Code 12, or any other code, falls
			// through to "1_44".
			switch (floppyType) {
			case 13:
				fd_type = "2_88";
				break;

			case 14:
				fd_type = "720k";
				break;

			case 12:
			default:
				fd_type = "1_44";
				break;
			}
			// save
			config.emulator.configFile.setFloppy(fd_type, config.emulator.toRelativePath(path), statusEnum==1, readonlyFlag);
			config.emulator.openDrivesMenu();
			return true;
		}

		}

		// Clear, search and unknown ids all end here with false.
		return false;
	}

}
