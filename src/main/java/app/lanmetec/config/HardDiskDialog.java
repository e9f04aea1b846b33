/*
 * Hard disk form whose loadValues fills the path, status, type and geometry button from the state
 * HdConfig passes in.
 */
package app.lanmetec.config;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.lanmetec.ActionDialog;
import lb.myapp.lbocht.R;

public class HardDiskDialog extends ActionDialog {

	public final HdConfig config;
	public final boolean enabled;
	public final String hdType;

	/** Constructor */
	public HardDiskDialog(
			final HdConfig config,
			final Activity emulator,
			final int layout,
			final String title,
			final Drawable icon,
			final int[] buttons,
			final boolean enabled,
			final String hdType) {

		super(emulator, layout, title, icon, buttons);
		this.config = config;
		this.enabled = enabled;
		this.hdType = hdType;
	}

	/** Load values into form fields */
	@Override
	public void loadValues() {

		final EditText pathField = findViewById(R.id.hdPath);
		// config.path is shown relative to the app directory, the same way HardDiskFileListener
		// shows a picked file.
		pathField.setText(config.emu.toRelativePath(config.path));

		// status disabled
		if (!enabled) {
			final RadioGroup status = findViewById(R.id.hdStatus);
			status.check(R.id.hdDisabled);
		}

		// type
		if (hdType != null) {
			final RadioGroup types = findViewById(R.id.hdType);
			types.check(config.typeToId(hdType));
		}

		// geometry button is enabled only for flat images
		if ("flat".equals(hdType)) {
			findViewById(R.id.hdGeometry).setEnabled(true);
		} else {
			findViewById(R.id.hdGeometry).setEnabled(false);
		}

		// While configLaunch is set, the OK button is disabled, so the form can be viewed but not
		// confirmed.
		if (config.emu.configLaunch) {
			findViewById(R.id.dialogOk).setEnabled(false);
		}
	}

}
