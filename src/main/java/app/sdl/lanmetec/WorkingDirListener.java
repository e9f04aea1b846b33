/*
 * Turns a file picker selection into the directory to work in, saves it in emu.settings under
 * "workingDir" and shows a yellow toast asking for a restart.
 */
package app.sdl.lanmetec;

import android.graphics.Color;

import java.io.File;

import app.lanmetec.FileDialog;
import lb.myapp.lbochs.Lbochs;

/**
 * Stores the picked directory as the working directory, with a trailing "/" as getWorkingDir
 * expects. It is used from the next start.
 */
public class WorkingDirListener implements FileDialog.FileSelectListener {
	public final Lbochs emu;

	public WorkingDirListener(Lbochs emu) {
		this.emu = emu;
	}

	@Override
	public void onFileSelected(File file) {
		// a picked file stands for its directory
		File dir = file.isDirectory() ? file : file.getParentFile();
		// The absolute path gets a single "/" appended, so "/sdcard/wd" is stored as
		// "/sdcard/wd/".
		emu.settings.put("workingDir", dir.getAbsolutePath() + "/");
		emu.toaster.showColored("Working directory changed. Please restart app", false, Color.YELLOW, Color.BLACK);
	}
}
