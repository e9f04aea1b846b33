/*
 * Opens the create-floppy dialog prefilled with floppy.fd and turns a confirmed form into a
 * bximage create command run through the emulator.
 */
package app.lanmetec.config;

import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;
import app.lanmetec.ActionDialog;

public class FloppyCreator {

	public Lbochs emulator;

	public FloppyCreator(Lbochs emulator) {
		this.emulator = emulator;
		final int[] ids = new int[] {
			R.id.dialogOk 
		};
		final ActionDialog dialog = new CreateFloppyDialog(this, emulator, R.layout.create_floppy, "Create Floppy", this.emulator.getResources().getDrawable(R.drawable.floppy), ids, "floppy.fd");
		dialog.setActionListener(new FloppyCreateClickListener(this, dialog));
	}

	public final void createFloppy(final String filename, final int typeId) {

		String fdSize = null;
		// Example: R.id.floppy720 yields the argument -fd=720k. Any id not listed leaves fdSize
		// null.
		switch (typeId) {
			case R.id.floppy144:
				fdSize = "1.44M";
				break;

			case R.id.floppy288:
				fdSize = "2.88M";
				break;

			case R.id.floppy720:
				fdSize = "720k";
				break;
		}

		// bximage -mode=create -fd=1.44M -q disk1.fd
		final String[] cmd = new String[] {
				"bximage", "-mode=create", "-fd=" + fdSize, "-q", filename 
		};
		emulator.runCommand(cmd, "Floppy created");
	}

}
