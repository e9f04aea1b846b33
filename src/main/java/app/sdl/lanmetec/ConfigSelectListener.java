/*
 * Remembers a picked config file's path for the next start and tells the user to restart.
 */
package app.sdl.lanmetec;

import android.graphics.Color;

import java.io.File;

import app.lanmetec.FileDialog;
import lb.myapp.lbochs.Lbochs;

/**
 * Saves the picked config file as the one to use. The running emulator keeps its config, so the
 * new one is used from the next start.
 */
public class ConfigSelectListener implements FileDialog.FileSelectListener {
	public final Lbochs emu;

	public ConfigSelectListener(Lbochs emu) {
		this.emu = emu;
	}

	@Override
	public void onFileSelected(File file) {
		// The absolute path is stored, so it stays valid whatever the working directory is.
		emu.writeConfigPath(file.getAbsolutePath());
		emu.toaster.showColored("Config. file changed. Please restart app", false, Color.YELLOW, Color.BLACK);
	}
}
