/*
 * Applies a file picked in the hard disk browser. It stores the absolute path in HdConfig, shows
 * the path relative in the dialog and checks the type radio button that matches the file
 * extension.
 */
package app.lanmetec.config;

import android.widget.EditText;
import android.widget.RadioGroup;

import java.io.File;

import app.lanmetec.FileDialog;
import lb.myapp.lbocht.R;

public class HardDiskFileListener implements FileDialog.FileSelectListener {

	public final HdDialogListener listener;

	public HardDiskFileListener(final HdDialogListener handler) {
		listener = handler;
	}

	@Override
	public void onFileSelected(final File file) {

		listener.config.path = file.getAbsolutePath();
		final EditText text = listener.dialog.findViewById(R.id.hdPath);
		text.setText(listener.config.emu.toRelativePath(listener.config.path));
		// choose disk type
		final String filename = file.getName().toLowerCase();
		RadioGroup radio;
		HdConfig config;
		String hdType;

		if (filename.endsWith(".vmdk")) {
			radio = listener.dialog.findViewById(R.id.hdType);
			config = listener.config;
			hdType = "vmware4";

		} else if (filename.endsWith(".vdi")) {
			radio = listener.dialog.findViewById(R.id.hdType);
			config = listener.config;
			hdType = "vbox";

		} else if (filename.endsWith(".img")) {
			radio = listener.dialog.findViewById(R.id.hdType);
			config = listener.config;
			hdType = "flat";

		} else if (filename.endsWith(".vhd")) {
			radio = listener.dialog.findViewById(R.id.hdType);
			config = listener.config;
			hdType = "vpc";

		} else {
			// Any other extension keeps the new path but leaves the type selection unchanged.
			return;
		}

		// typeToId turns the chosen type name into the radio id to check.
		radio.check(config.typeToId(hdType));
	}

}
