/*
 * Checks the create-floppy form on OK and asks FloppyCreator to build the image. Every path
 * returns false, including after a create.
 */
package app.lanmetec.config;

import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import app.lanmetec.ActionDialog;
import lb.myapp.lbocht.R;

public class FloppyCreateClickListener implements ActionDialog.ActionListener {

	public final FloppyCreator creator;
	public final ActionDialog dialog;

	@Override
	public boolean onButtonClick(final int id) {

		if (id == R.id.dialogOk) {

			// get filename
			final EditText fileField = dialog.findViewById(R.id.floppyPath);
			String filename = fileField.getText().toString();
			// An empty field is rejected before resolving, so resolveAppPath only ever sees a
			// non-empty name.
			if (filename.length() == 0) {
				creator.emulator.toaster.showError("Path name is empty");
				return false;
			} else {
				filename = creator.emulator.resolveAppPath(filename);
			}
			// check file
			final File file = new File(filename);
			// A directory is refused silently, unlike an existing file, which gets an error
			// message.
			if (file.isDirectory()) {
				return false;
			} else if (file.exists()) {
				creator.emulator.toaster.showError("File already exists:\n" + filename);
				return false;
			}
			// get floppy type
			final RadioGroup types = dialog.findViewById(R.id.floppyType);
			// The checked radio id is passed on unchanged, and FloppyCreator maps it to a size.
			final int typeId = types.getCheckedRadioButtonId();
			// create
			creator.createFloppy(filename, typeId);
		}
		return false;
	}

	public FloppyCreateClickListener(
			final FloppyCreator creator,
			final ActionDialog dialog) {
		this.creator = creator;
		this.dialog = dialog;
	}

}
