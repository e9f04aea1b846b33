package app.lanmetec.config;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import app.lanmetec.ActionDialog;
import lb.myapp.lbocht.R;

/**
 * Floppy settings form. Type, readonly and status arrive from floppy 0's emulator parameters.
 */
public class FloppyDialog extends ActionDialog {

	public final FloppyConfig config;
	public final int floppyType;
	public final boolean readonly;
	public final int status;

	/** Constructor */
	public FloppyDialog(
			final FloppyConfig config,
			final Activity emulator,
			final int layout,
			final String title,
			final Drawable icon,
			final int[] buttons,
			final int floppyType,
			final boolean readonly,
			final int status) {

		super(emulator, layout, title, icon, buttons);
		this.config = config;
		this.floppyType = floppyType;
		this.readonly = readonly;
		this.status = status;
	}

	/** Load values into form fields */
	@Override
	public void loadValues() {

		final EditText pathField = findViewById(R.id.floppyPath);
		pathField.setText(config.emulator.toRelativePath(config.path));

		// set floppy type
		if (config.toViewId(floppyType) != -1) {
			// Type code 10 (none), and any type without a button, leaves all type buttons
			// unchecked, so OK then reports that no type was specified.
			final RadioButton floppyTypeButton = findViewById(config.toViewId(floppyType));
			floppyTypeButton.setChecked(true);
		}

		// set readonly
		final CheckBox readonlyBox = findViewById(R.id.floppyReadonly);
		readonlyBox.setChecked(readonly);

		// set status
		final RadioButton statusButton = findViewById(config.toViewId(status));
		// status is 0 for ejected or 1 for inserted, and toViewId maps it to the matching button.
		statusButton.setChecked(true);
	}

}
