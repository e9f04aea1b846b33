/*
 * Answers the buttons of the Create Shortcut form. The search buttons open file dialogs whose
 * listeners write back into the form and into iconBitmap. The CPU radio buttons and the x86-64 box
 * keep each other consistent, and Create reads the form into a CPU string and the other fields for
 * emu.createShortcut.
 */
package app.sdl.lanmetec;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.io.File;

import app.lanmetec.ActionDialog;
import app.lanmetec.FileDialog;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;

/**
 * Handles the Create Shortcut dialog: "..." buttons pick the config file and the icon, x86-64
 * goes only with 686, and Create hands the form to Lbochs.createShortcut.
 */
public class ShortcutCreateListener implements ActionDialog.ActionListener {
	public final Lbochs emu;
	public final ShortcutDialog dialog;
	/** the picked icon, scaled to the launcher icon size; null keeps the app icon */
	public Bitmap iconBitmap;

	public ShortcutCreateListener(Lbochs emu, ShortcutDialog dialog) {
		this.emu = emu;
		this.dialog = dialog;
	}

	@Override
	public boolean onButtonClick(int id) {
		// Looked up on every click, so the current state of the form is read.
		CheckBox x64 = dialog.findViewById(R.id.diagScX64);
		RadioGroup cpuGroup = dialog.findViewById(R.id.diagScCpu);
		switch (id) {
		case R.id.diagScSearch: {
			EditText configPath = dialog.findViewById(R.id.diagScConfigPath);
			// The current text of the path field is passed as the file the dialog starts from.
			FileDialog fileDialog = new FileDialog(emu, new File(configPath.getText().toString()));
			fileDialog.setExtensionFilter(new String[]{".bxrc"});
			fileDialog.icon = emu.getResources().getDrawable(R.drawable.config_new);
			fileDialog.fileSelectListener = new ConfigPathListener(this);
			fileDialog.show();
			// Every branch but Create returns false; Create returns the result of createShortcut.
			return false;
		}
		case R.id.diagScImageSearch: {
			FileDialog fileDialog = new FileDialog(emu, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
			fileDialog.setExtensionFilter(new String[]{".png", ".jpg", ".jpeg", ".bmp"});
			fileDialog.fileSelectListener = new IconFileListener(this);
			fileDialog.show();
			return false;
		}
		case R.id.rb386:
		case R.id.rb486:
		case R.id.rb586:
			// x86-64 exists only as a 686
			x64.setChecked(false);
			return false;
		case R.id.diagScX64:
			// Checking x86-64 moves the CPU to 686; unchecking leaves the CPU as it is.
			if (x64.isChecked()) {
				cpuGroup.check(R.id.rb686);
			}
			return false;
		case R.id.diagScButCreateSC: {
			String name = ((EditText) dialog.findViewById(R.id.diagScName)).getText().toString().trim();
			// A name that is empty after trimming shows a hint and creates nothing.
			if (name.length() == 0) {
				emu.toaster.show("Please enter a shortcut name");
				return false;
			}
			String configPath = ((EditText) dialog.findViewById(R.id.diagScConfigPath)).getText().toString().trim();
			boolean copy = ((CheckBox) dialog.findViewById(R.id.diagScCopyConfig)).isChecked();
			String cpu;
			// The default covers 686 and no selection; with x86-64 checked it gives "686X64",
			// otherwise "686".
			switch (cpuGroup.getCheckedRadioButtonId()) {
			case R.id.rb386:
				cpu = "386";
				break;
			case R.id.rb486:
				cpu = "486";
				break;
			case R.id.rb586:
				cpu = "586";
				break;
			default:
				cpu = x64.isChecked() ? "686X64" : "686";
				break;
			}
			// Lbochs's class name is passed, presumably as the activity the shortcut opens, with
			// iconBitmap null when no icon was picked.
			return emu.createShortcut(Lbochs.class.getName(), cpu, configPath, copy, name, iconBitmap);
		}
		}
		return false;
	}

	/** Puts the picked config file's path in the form. */
	public static class ConfigPathListener implements FileDialog.FileSelectListener {
		/**
		 * Gives access to the form dialog through parent.
		 */
		public final ShortcutCreateListener parent;

		public ConfigPathListener(ShortcutCreateListener parent) {
			this.parent = parent;
		}

		/**
		 * The absolute path replaces whatever the field held.
		 */
		@Override
		public void onFileSelected(File file) {
			((EditText) parent.dialog.findViewById(R.id.diagScConfigPath)).setText(file.getAbsolutePath());
		}
	}

	/** Loads the picked image as the shortcut icon and shows it in the form. */
	public static class IconFileListener implements FileDialog.FileSelectListener {
		public final ShortcutCreateListener parent;

		public IconFileListener(ShortcutCreateListener parent) {
			this.parent = parent;
		}

		@Override
		public void onFileSelected(File file) {
			// decodeFile returns null for a file it cannot decode, which ends here with a message.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap == null) {
				parent.emu.toaster.show("Not an image: " + file.getName());
				return;
			}
			// The launcher's large icon size is used for both sides, so any image is scaled to a
			// square.
			int size = ((ActivityManager) parent.emu.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize();
			// Stored on the parent for the Create button, and also shown in the form as a preview.
			parent.iconBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
			((ImageView) parent.dialog.findViewById(R.id.diagScImage)).setImageBitmap(parent.iconBitmap);
		}
	}
}
