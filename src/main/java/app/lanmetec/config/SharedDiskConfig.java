/*
 * Reads the shared directory setting from the config file, opens SharedDiskDialog preset with it
 * and attaches SharedDiskClickListener. getStatusId and isEnabledStatus convert between the
 * enabled flag and the dirEnabled and dirDisabled radio ids.
 */
package app.lanmetec.config;

import app.lanmetec.ActionDialog;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;

public class SharedDiskConfig {

	public Lbochs emulator;
	public String sharedDirPath;

	public SharedDiskConfig(final Lbochs emulator) {
		this.emulator = emulator;

		// A mutable buffer lets getSharedDiskPath hand back the path through its argument as well
		// as its boolean result.
		StringBuffer path = new StringBuffer();
		// getSharedDiskPath fills path and returns the enabled flag. An empty buffer leaves
		// sharedDirPath as "", never null.
		final boolean sharedDirEnabled = this.emulator.configFile.getSharedDiskPath(path);
		if (path.length() > 0) {
			this.sharedDirPath = path.toString();
		} else {
			this.sharedDirPath = "";
		}
		// create and initialize dialog
		final int[] ids = new int[] {
			R.id.dialogOk, R.id.dirDialogSearch, R.id.dirDialogClearPath 
		};
		final ActionDialog dialog = new SharedDiskDialog(this, emulator, R.layout.shared_disk, "SHARED DISK (Host Dir.)", this.emulator.getResources().getDrawable(R.drawable.shared_disk), ids, sharedDirEnabled);
		// add click listener
		dialog.setActionListener(new SharedDiskClickListener(this, dialog));

	}

	public int getStatusId(final boolean checked) {

		if (checked) {
			return R.id.dirEnabled;
		} else {
			return R.id.dirDisabled;
		}
	}

	public boolean isEnabledStatus(final int status) {

		switch (status) {
		case R.id.dirEnabled:
			return true;

		case R.id.dirDisabled:
			return false;
		}
		// Any id other than dirEnabled counts as disabled, including -1 when nothing is checked.
		return false;
	}

}
