/*
 * Handles the buttons of the hard disk creation dialog. The OK checks run in a fixed order: the
 * path must be non-empty, must not be a directory and must not already exist, and then the size
 * must be non-empty and parse as a whole number. The first failure shows an error and stops. All
 * creation work is passed to creator.createHardDisk.
 */
package app.lanmetec.config;

import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import app.lanmetec.ActionDialog;
import lb.myapp.lbocht.R;

/**
 * Type buttons only rewrite the file name. OK validates the input and creates the image. Every
 * path returns false.
 */
public class HardDiskCreateClickListener implements ActionDialog.ActionListener {

	public final HardDiskCreator creator;
	public final ActionDialog dialog;

	@Override
	public boolean onButtonClick(final int id) {

		switch (id) {

		case R.id.dialogOk:
			// get filename
			final EditText fileField = dialog.findViewById(R.id.hdPath);
			// The field is read as typed. Only emptiness is checked before the path is resolved.
			String filename = fileField.getText().toString();
			if (filename.length() == 0) {
				creator.emulator.toaster.showError("Path name is empty");
				return false;
			} else {
				// The typed name is resolved through the emulator's app path, so "disk.img"
				// becomes a path below it.
				filename = creator.emulator.resolveAppPath(filename);
			}
			// check file
			final File file = new File(filename);
			// A directory is rejected without any message.
			if (file.isDirectory()) {
				return false;
			} else if (file.exists()) {
				// An existing file is never overwritten, because the check happens before
				// createHardDisk.
				creator.emulator.toaster.showError("File already exists:\n" + filename);
				return false;
			}
			// get size
			final String size = ((EditText) dialog.findViewById(R.id.hdSize)).getText().toString();
			// get HD type
			final RadioGroup types = dialog.findViewById(R.id.hdType);
			// When no radio button is checked, RadioGroup returns -1, and that value is passed on
			// as it is.
			final int typeId = types.getCheckedRadioButtonId();
			// check size
			if (size.length() == 0) {
				creator.emulator.toaster.showError("No size specified");
				return false;
			}
			// The size must parse as an int, but it is passed on as the typed string and suffixed
			// with M later.
			try {
				// The parsed result is thrown away. The text goes on as typed, so "0100" stays
				// "0100".
				Integer.parseInt(size);
			} catch (final NumberFormatException e) {
				creator.emulator.toaster.showError("Value format error");
				return false;
			}
			// create
			creator.createHardDisk(filename, size, typeId);
			return false;

		// Each type button replaces the path with a default name whose extension matches that
		// format, overwriting any typed name.
		case R.id.hdFlat:
			((EditText) dialog.findViewById(R.id.hdPath)).setText("disk.img");
			return false;

		case R.id.hdGrowing:
			((EditText) dialog.findViewById(R.id.hdPath)).setText("disk.hd");
			return false;

		case R.id.hdVpc:
			((EditText) dialog.findViewById(R.id.hdPath)).setText("disk.vhd");
			return false;

		case R.id.hdVmdk:
			((EditText) dialog.findViewById(R.id.hdPath)).setText("disk.vmdk");
			return false;
		}

		// Any other button id does nothing.
		return false;

	}

	public HardDiskCreateClickListener(
			final HardDiskCreator creator,
			final ActionDialog dialog) {
		this.creator = creator;
		this.dialog = dialog;
	}

}
