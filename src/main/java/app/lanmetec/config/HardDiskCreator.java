package app.lanmetec.config;

import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;
import app.lanmetec.ActionDialog;

public class HardDiskCreator {

	public Lbochs emulator;

	/**
	 * Constructing this builds the create-hard-disk form, and its listener calls createHardDisk.
	 */
	public HardDiskCreator(final Lbochs emulator) {

		this.emulator = emulator;
		// create and initialize dialog
		final ActionDialog dialog = new CreateHardDiskDialog(this, emulator, R.layout.create_hd, "Create Hard Disk", this.emulator.getResources().getDrawable(R.drawable.disk), new int[] {
				 R.id.hdFlat, R.id.hdGrowing, R.id.hdVmdk, R.id.hdVpc, R.id.dialogOk 
		 });
		// add click listener
		dialog.setActionListener(new HardDiskCreateClickListener(this, dialog));

	}

	// bximage -mode=create -hd=10M -imgmode=flat -q disk1.img
	// bximage -mode=create -hd=10M -imgmode=growing -q disk2.img
	// bximage -mode=create -hd=10M -imgmode=vmware4 -q disk3.vmdk
	// bximage -mode=create -hd=10M -imgmode=vpc -q disk4.vhd
	public final void createHardDisk(final String filename, final String size, final int typeId) {

		// Maps the type button to the bximage -imgmode value, where hdVmdk becomes vmware4.
		String type = null;
		switch (typeId) {
		case R.id.hdFlat:
			type = "flat";
			break;

		case R.id.hdGrowing:
			type = "growing";
			break;

		case R.id.hdVmdk:
			type = "vmware4";
			break;

		case R.id.hdVpc:
			type = "vpc";
			break;
		}

		// size is the typed number of megabytes, so "10" becomes -hd=10M.
		final String[] cmd = new String[] {
				 "bximage", "-mode=create", "-hd=" + size + "M", "-imgmode=" + type, "-q", filename 
		};
		emulator.runCommand(cmd, "Hard Disk created");
	}

}
