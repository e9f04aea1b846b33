/*
 * Reads the current floppy.0 settings from the emulator, builds the floppy dialog preset with them
 * and attaches FloppyClickListener for its OK, search and clear buttons. toViewId and toCode
 * convert between the numeric status and type codes of the emulator parameters and the dialog's
 * radio button ids. They are inverses for the five codes 0, 1, 12, 13 and 14.
 */
package app.lanmetec.config;

import lb.myapp.lbochs.JavaInterfaceLbochs;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;
import app.lanmetec.ActionDialog;

public class FloppyConfig {

	public Lbochs emulator;
	public String path;

	public FloppyConfig(final Lbochs emulator) {
		this.emulator = emulator;

		this.path = JavaInterfaceLbochs.getParamString("floppy.0.path");
		final int floppyType = JavaInterfaceLbochs.getParamEnum("floppy.0.type");
		final boolean readonly = JavaInterfaceLbochs.getParamBool("floppy.0.readonly");
		final int status = JavaInterfaceLbochs.getParamEnum("floppy.0.status");

		// create and initialize dialog
		final int[] ids = new int[] {
				 R.id.dialogOk, R.id.floppyDialogSearch, R.id.floppyDialogClearPath 
		};
		final ActionDialog dialog = new FloppyDialog(this, emulator, R.layout.floppy, "Floppy", this.emulator.getResources().getDrawable(R.drawable.floppy), ids, floppyType, readonly,
				 status);
		// add click listener
		dialog.setActionListener(new FloppyClickListener(this, dialog));

	}

	public int toViewId(final int code) {
		switch (code) {

		case 0:
			return R.id.floppyEjected;

		case 1:
			return R.id.floppyInserted;

		case 12:
			return R.id.floppy144;

		case 13:
			return R.id.floppy288;

		case 14:
			return R.id.floppy720;
		}

		// Any code other than the five handled above gives -1.
		return -1;
	}

	public int toCode(final int viewId) {
		switch (viewId) {

		case R.id.floppyEjected:
			return 0;

		case R.id.floppyInserted:
			return 1;

		case R.id.floppy144:
			return 12;

		case R.id.floppy288:
			return 13;

		case R.id.floppy720:
			return 14;
		}

		return -1;
	}

}
