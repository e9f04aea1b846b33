/*
 * All inputs arrive once through the constructor as final fields, and run does the whole job. It
 * builds an icon and a launch intent, wraps them in a ShortcutInfo and hands that to
 * ShortcutManager.requestPinShortcut. A false return is reported with a toast. When no bitmap was
 * picked, or writing the png throws, both the icon and the "shortcutIconPath" extra stay on the
 * app's small icon resource, the extra holding its id in decimal.
 */
package app.sdl.lanmetec;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;

/**
 * Asks the launcher to pin a shortcut that starts the launcher class with the shortcut's config
 * file, name and CPU type. A picked icon is saved as a png in the files directory, so that the
 * started activity can read it back through "shortcutIconPath"; without one the app icon's
 * resource id is passed.
 */
@TargetApi(26)
public class ShortcutInstaller implements Runnable {
	public final Lbochs emu;
	public final String cpuType;
	public final String configFilePath;
	public final String launcherClass;
	public final Bitmap shortcutIcon;
	public final String shortcutName;

	public ShortcutInstaller(Lbochs emu, String cpuType, String configFilePath, String launcherClass,
			Bitmap shortcutIcon, String shortcutName) {
		this.emu = emu;
		this.cpuType = cpuType;
		this.configFilePath = configFilePath;
		this.launcherClass = launcherClass;
		this.shortcutIcon = shortcutIcon;
		this.shortcutName = shortcutName;
	}

	@Override
	public void run() {
		// These defaults are replaced only after compress has returned, so a failed write leaves
		// the resource id string and the resource icon matching each other.
		String iconPath = Integer.toString(R.drawable.iconsmall);
		Icon icon = Icon.createWithResource(emu, R.drawable.iconsmall);
		if (shortcutIcon != null) {
			// "My PC" gives "<files dir>/shortcut_My_PC.png"
			File iconFile = new File(emu.getFilesDir(), "shortcut_" + shortcutName.replaceAll("\\W+", "_") + ".png");
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(iconFile);
				// PNG is lossless, so the quality argument 0 has no effect on the saved image.
				shortcutIcon.compress(Bitmap.CompressFormat.PNG, 0, out);
				iconPath = iconFile.getAbsolutePath();
				icon = Icon.createWithBitmap(shortcutIcon);
			} catch (IOException e) {
				// Only the message is shown, and the shortcut is still requested with the resource
				// icon.
				emu.toaster.show(e.getMessage());
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					// ignore
				}
			}
		}
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(emu, launcherClass);
		// These extra keys are the names the started activity reads. "shortcut" set to true marks
		// the start as coming from a pinned shortcut.
		intent.putExtra("shortcut", true);
		intent.putExtra("cfgFilePath", configFilePath);
		intent.putExtra("appName", shortcutName);
		intent.putExtra("CPU", cpuType);
		intent.putExtra("shortcutIconPath", iconPath);
		// The shortcut name also serves as the ShortcutInfo id, so a second shortcut with the same
		// name reuses that id.
		ShortcutInfo info = new ShortcutInfo.Builder(emu, shortcutName)
				.setShortLabel(shortcutName)
				.setIcon(icon)
				.setIntent(intent)
				.build();
		ShortcutManager shortcutManager = emu.getSystemService(ShortcutManager.class);
		// The null callback means no notice comes back when the user confirms. A false return
		// means the launcher refused the request.
		if (!shortcutManager.requestPinShortcut(info, null)) {
			emu.toaster.show("Shortcut not created");
		}
	}
}
