package app.lanmetec.config;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import app.lanmetec.ActionDialog;
import lb.myapp.lbocht.R;

/**
 * Create-hard-disk form. loadValues prefills disk.hd, the same name HardDiskCreateClickListener sets for
 * the growing type.
 */
public class CreateHardDiskDialog extends ActionDialog {

	/** Constructor */
	public CreateHardDiskDialog(
			final HardDiskCreator disks,
			final Activity emulator,
			final int layout,
			final String title,
			final Drawable icon,
			final int[] buttons) {

		super(emulator, layout, title, icon, buttons);
	}

	/** Load values into form fields */
	@Override
	public void loadValues() {

		((EditText) findViewById(R.id.hdPath)).setText("disk.hd");
	}

}
