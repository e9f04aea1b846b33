/*
 * Copies a picked file into the working directory under the name a launch medium is expected to
 * have. On failure the partial target is removed and the error shown; on success the user is told
 * to restart.
 */
package app.sdl.lanmetec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.lanmetec.FileDialog;
import lb.myapp.lbochs.Lbochs;

/**
 * Handles the file picked for a launch medium missing from the working directory: the file is
 * copied there under the expected name, and the medium is found at the next start.
 */
public class DiskSelectListener implements FileDialog.FileSelectListener {
	public final Lbochs emu;
	/** name of the medium, relative to the working directory */
	public final String path;

	public DiskSelectListener(Lbochs emu, String path) {
		this.emu = emu;
		this.path = path;
	}

	@Override
	public void onFileSelected(File file) {
		// path is appended to workingDir as text with no separator added between them.
		File target = new File(emu.workingDir + path);
		InputStream in = null;
		OutputStream out = null;
		try {
			// Creates any missing folders of the target path before the copy opens it.
			target.getParentFile().mkdirs();
			in = new FileInputStream(file);
			out = new FileOutputStream(target);
			// Copies in 64 KiB chunks until read returns -1 at the end of the source.
			byte[] buf = new byte[65536];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// a partial copy would pass for the medium at the next start
			target.delete();
			emu.toaster.showError(e.getMessage());
			// Returning here skips the success dialog; the finally block still closes both
			// streams.
			return;
		} finally {
			try {
				if (in != null) {
					// Both streams share one try, so a failing close on the input skips the close
					// of the output.
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
		emu.toaster.showDialog(path + " copied to the working directory.\nPlease restart app", null);
	}
}
