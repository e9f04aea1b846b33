/*
 * Shared-directory form whose loadValues shows the stored path relative to the app directory and
 * checks the enabled or disabled button according to the flag from SharedDiskConfig.
 */
package app.lanmetec.config;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.RadioButton;

import app.lanmetec.ActionDialog;
import lb.myapp.lbocht.R;

public class SharedDiskDialog extends ActionDialog {

	public final SharedDiskConfig config;
	public final boolean sharedEnabled;

	/** Constructor */
	public SharedDiskDialog(
			final SharedDiskConfig config,
			final Activity emulator,
			final int layout,
			final String title,
			final Drawable icon,
			final int[] buttons,
			final boolean sharedEnabled) {

		super(emulator, layout, title, icon, buttons);
		this.config = config;
		this.sharedEnabled = sharedEnabled;
	}

	/** Load values into form fields */
	@Override
	public void loadValues() {

		final EditText pathField = findViewById(R.id.dirPath);
		pathField.setText(config.emulator.toRelativePath(config.sharedDirPath));

		// enabled state
		final RadioButton statusButton = findViewById(config.getStatusId(sharedEnabled));
		statusButton.setChecked(true);
	}

}
