/*
 * Each case launches the Lbochs activity through Start.launch and drives it as a user would. It
 * opens the menu with Back, clicks items by id, taps views and picks entries in file pickers. It
 * then checks what shows outside the activity: files on disk, toasts, dialogs, and the engine
 * arguments and parameters recorded by JavaInterfaceLbochs. Launches within one case share files
 * and static fields, so a later launch shows what an earlier one saved. For the same reason, some
 * cases clear statics or shown dialogs first. The helpers idle the main looper after each action,
 * so posted work is done before the asserts run.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import app.sdl.lanmetec.ShortcutDialog;
import lb.myapp.JavaInterface;
import lb.myapp.SDLActivityExtItf;
import lb.myapp.ValidityItf;
import lb.myapp.lbocht.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app jobs, each run from the start: menu or launching intent, then its result. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	@Test
	public void changeConfigIsUsedAtNextStart() throws Exception {
		Lbochs app = Start.launch(null).get();
		File other = new File(app.configDir, "other.bxrc");
		// A byte copy of the current config gives the picker a second, valid file to switch to.
		write(other, read(new File(app.configPath)));
		menu(app, 999100, 999117, 999118, 999119, 999155);
		// The menu path ends in a file picker on the config folder, and picking stores the choice
		// for the next start.
		pick(latest(), "other.bxrc");
		assertTrue(toasted("Config. file changed. Please restart app"));
		Lbochs next = Start.launch(null).get();
		assertEquals(other.getPath(), next.configPath);
		// The engine arguments run "-q", "-f", then the config path, so index 2 holds the path.
		assertEquals(other.getPath(), JavaInterfaceLbochs.arguments[2]);
	}

	@Test
	public void editConfigSavesTheFileTheNextStartReads() throws Exception {
		Lbochs app = Start.launch(null).get();
		menu(app, 999100, 999117, 999118, 999119, 999154);
		// Robolectric records the started intent but does not run it, so the editor is built from
		// getNextStartedActivity.
		EditConfig editor = Robolectric.buildActivity(EditConfig.class, shadowOf(app).getNextStartedActivity()).setup().get();
		File config = new File(app.configPath);
		// An exact match requires the config to end with a newline, since the editor adds '\n'
		// after every line.
		assertEquals(read(config), editor.editText.getText().toString());
		// The appended line is what the next start parses into memory.standard.ram.size, giving
		// 77.
		editor.editText.setText(read(config) + "memory: guest=77, host=77\n");
		tap(firstView(editor));
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Config. file saved. Please restart app", shadowOf(saved).getMessage());
		tap(saved.getButton(AlertDialog.BUTTON_POSITIVE));
		// OK after a successful save finishes the editor through its FinishDialogListener.
		assertTrue(editor.isFinishing());
		assertTrue(read(config).endsWith("memory: guest=77, host=77\n"));
		Start.launch(null);
		assertEquals(77, JavaInterfaceLbochs.getParamNum("memory.standard.ram.size"));
	}

	@Test
	public void helpConfigShowsTheHelpReadOnly() throws Exception {
		Lbochs app = Start.launch(null).get();
		menu(app, 999100, 999117, 999118, 999119, 999156);
		EditConfig help = Robolectric.buildActivity(EditConfig.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The help view shows bxrc.txt from the app's files folder.
		assertEquals(read(new File(app.getFilesDir(), "bxrc.txt")), help.editText.getText().toString());
		assertNull(help.editText.getKeyListener());
		// The read-only view has no Save button, so its first child is the scroll view.
		assertFalse(firstView(help) instanceof Button);
	}

	@Test
	public void editorReportsFilesItCannotReadOrSave() throws Exception {
		Lbochs app = Start.launch(null).get();
		// unreadable: the message's OK leaves the editor
		new File(app.getFilesDir(), "bxrc.txt").delete();
		menu(app, 999100, 999117, 999118, 999119, 999156);
		EditConfig help = Robolectric.buildActivity(EditConfig.class, shadowOf(app).getNextStartedActivity()).setup().get();
		AlertDialog unread = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(unread).getMessage().toString().startsWith("Can't read file:"));
		tap(unread.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(help.isFinishing());
		// unsavable (a folder now stands where the file was): the editor stays with its text
		menu(app, 999100, 999117, 999118, 999119, 999154);
		EditConfig editor = Robolectric.buildActivity(EditConfig.class, shadowOf(app).getNextStartedActivity()).setup().get();
		File config = new File(app.configPath);
		// A folder at the config path makes opening the FileWriter throw, so the save fails.
		config.delete();
		config.mkdir();
		tap(firstView(editor));
		AlertDialog unsaved = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(unsaved).getMessage().toString().startsWith("Can't save file:"));
		tap(unsaved.getButton(AlertDialog.BUTTON_POSITIVE));
		// After a failed save, OK only dismisses the message and the editor stays open.
		assertFalse(editor.isFinishing());
	}

	@Test
	public void setWorkingDirectoryIsUsedAtNextConfigLaunch() throws Exception {
		// The same extras are used for the second launch, so both launches use the settings kept
		// under appName "Work".
		Intent extras = new Intent().putExtra("launched", true).putExtra("appName", "Work");
		Lbochs app = Start.launch(extras).get();
		File dir = new File(app.workingDir, "wd");
		dir.mkdirs();
		menu(app, 999100, 999117, 999118);
		// a config launch has no guide and no manual config here
		assertNull(app.menu.findItem(999157));
		assertNull(app.menu.findItem(999119));
		click(app, 999160);
		pick(latest(), "wd");
		// The positive button confirms the folder opened in the picker, and the stored path gets a
		// trailing "/".
		tap(latest().getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(toasted("Working directory changed. Please restart app"));
		Lbochs next = Start.launch(extras).get();
		assertEquals(dir.getPath() + "/", next.workingDir);
		// The saved directory reaches both the activity and JavaInterface.appWorkDir at the next
		// launch.
		assertEquals(dir.getPath() + "/", JavaInterface.appWorkDir);
	}

	@Test
	public void userGuideOpensInAWebView() {
		Lbochs app = Start.launch(null).get();
		menu(app, 999100, 999117, 999118, 999157);
		AlertDialog guide = latest();
		// The guide dialog's view is a WebView, and the check reads the address it last loaded.
		assertEquals("Lanmetec User Guide", shadowOf(guide).getTitle());
		WebView view = (WebView) shadowOf(guide).getView();
		assertEquals("http://lanmetec.sourceforge.net/doc/docbook/user/index.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void aboutNamesVersionHostAndTheLaunchersText() {
		// The launcher's "about" extra is appended to the About text, and appName follows the
		// version in the title.
		Lbochs app = Start.launch(new Intent().putExtra("launched", true).putExtra("appName", "Win")
				.putExtra("about", "Made for Win")).get();
		menu(app, 999100, 999120);
		AlertDialog about = latest();
		assertEquals("Lbochs 1.0 - Win", shadowOf(about).getTitle());
		String text = shadowOf(about).getMessage().toString();
		// The message opens with the host CPU line and ends with the launcher's text followed by a
		// fixed closing line.
		assertTrue(text.startsWith("Host CPU type: " + ValidityItf.getCurrentABI() + "\n"));
		assertTrue(text.endsWith("\nMade for Win\n\nPorting by Alex K."));
	}

	@Test
	public void createShortcutPinsALauncherOfItsForm() throws Exception {
		Lbochs app = Start.launch(null).get();
		// The picture goes in the public Pictures folder, where the form's image search finds it.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(pictures, "pc.png"))) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
		}
		// my.bxrc does not exist yet, so with the copy box checked, creating the shortcut writes
		// the current config there.
		File copy = new File(app.configDir, "my.bxrc");
		String config = read(new File(app.configPath));
		menu(app, 999100, 999159);
		ShortcutDialog form = (ShortcutDialog) ShadowDialog.getLatestDialog();
		assertEquals("Lbochs", text(form, R.id.diagScName));
		assertEquals(app.configPath, text(form, R.id.diagScConfigPath));
		((EditText) form.findViewById(R.id.diagScName)).setText("My PC");
		((EditText) form.findViewById(R.id.diagScConfigPath)).setText(copy.getPath());
		((CheckBox) form.findViewById(R.id.diagScCopyConfig)).setChecked(true);
		tap(form.findViewById(R.id.rb486));
		tap(form.findViewById(R.id.diagScImageSearch));
		pick(latest(), "pc.png");
		// The ShortcutInstaller has written the png by the time the pinned shortcut is inspected,
		// so the icon path names an existing file.
		tap(form.findViewById(R.id.diagScButCreateSC));
		assertFalse(form.isShowing());
		List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
		assertEquals(1, pinned.size());
		assertEquals("My PC", pinned.get(0).getShortLabel());
		Intent launch = pinned.get(0).getIntent();
		assertEquals(Lbochs.class.getName(), launch.getComponent().getClassName());
		assertTrue(launch.getBooleanExtra("shortcut", false));
		assertEquals(copy.getPath(), launch.getStringExtra("cfgFilePath"));
		assertEquals("My PC", launch.getStringExtra("appName"));
		assertEquals("486", launch.getStringExtra("CPU"));
		assertTrue(new File(launch.getStringExtra("shortcutIconPath")).isFile());
		// the copy is the current config, made fit for a 486 (legacy BIOS, no Pentium model, no PCI)
		assertEquals(config, read(new File(app.configPath)));
		assertFalse(read(copy).contains("model=pentium"));
		assertTrue(read(copy).contains("BIOS-lanmetec-legacy"));
		assertTrue(read(copy).contains("\npci: enabled=0,"));
		// the shortcut's launch
		ActivityController<Lbochs> controller = Start.launch(new Intent().putExtras(launch));
		Lbochs pc = controller.get();
		// The engine library is chosen from the "CPU" extra, so "486" loads lbochs486 after SDL2.
		assertArrayEquals(new String[]{"SDL2", "lbochs486"}, JavaInterfaceLbochs.libraries);
		assertArrayEquals(new String[]{"-q", "-f", copy.getPath()}, JavaInterfaceLbochs.arguments);
		assertEquals("My PC", pc.appName);
		// a shortcut launch offers no new shortcut and no other config
		menu(pc, 999100);
		assertNull(pc.menu.findItem(999159));
		click(pc, 999117);
		click(pc, 999118);
		click(pc, 999119);
		assertNull(pc.menu.findItem(999155));
		// Pausing and stopping sets the notification, and the 40-pixel picture comes back scaled
		// to the platform's large icon width.
		controller.pause().stop();
		assertEquals(app.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
				ActivityKeepAlive.icon.getWidth());
		// with its icon file gone the shortcut's notification shows without it
		new File(launch.getStringExtra("shortcutIconPath")).delete();
		// From here, Robolectric's BitmapFactory returns null for data it cannot decode instead of
		// a made-up bitmap, so the deleted file really gives no icon.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Start.launch(new Intent().putExtras(launch)).pause().stop();
		assertNull(ActivityKeepAlive.icon);
	}

	@Test
	public void shortcutFormRefusesNoNameAndAnExistingCopyAndTiesX64To686() throws Exception {
		Lbochs app = Start.launch(null).get();
		menu(app, 999100, 999159);
		ShortcutDialog form = (ShortcutDialog) ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.diagScName)).setText("  ");
		tap(form.findViewById(R.id.diagScButCreateSC));
		assertTrue(toasted("Please enter a shortcut name"));
		String config = read(new File(app.configPath));
		((EditText) form.findViewById(R.id.diagScName)).setText("Dup");
		((CheckBox) form.findViewById(R.id.diagScCopyConfig)).setChecked(true);
		// The config path still names the current config, which exists, so the copy is refused.
		// The form stays open, the file is unchanged and nothing is pinned.
		tap(form.findViewById(R.id.diagScButCreateSC));
		assertTrue(toasted("File already exists!\nCopy Aborted"));
		assertTrue(form.isShowing());
		assertEquals(config, read(new File(app.configPath)));
		assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
		tap(form.findViewById(R.id.rb386));
		// Ticking X64 while 386 is selected moves the selection to 686.
		tap(form.findViewById(R.id.diagScX64));
		assertTrue(((RadioButton) form.findViewById(R.id.rb686)).isChecked());
		// Choosing a family other than 686 clears X64 again.
		tap(form.findViewById(R.id.rb586));
		assertFalse(((CheckBox) form.findViewById(R.id.diagScX64)).isChecked());
	}

	@Test
	public void configLaunchFollowsItsExtras() throws Exception {
		File ext = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		File config = new File(ext, "win/win.bxrc");
		config.getParentFile().mkdirs();
		Files.copy(RuntimeEnvironment.getApplication().getAssets().open("lbochs.bxrc"), config.toPath());
		// Settings are kept per appName in "settings_<appName>.dat" in the files folder.
		File settings = new File(files, "settings_Win PC.dat");
		// With "resetConfig" in the extras, the stored useQwerty=false does not take effect, as
		// the later assert shows.
		write(settings, "useQwerty=false\n");
		ByteArrayOutputStream icon = new ByteArrayOutputStream();
		// The 7x5 icon is passed as PNG bytes and, unlike the shortcut's picture, is kept at its
		// own width of 7.
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, icon);
		ActivityController<Lbochs> controller = Start.launch(new Intent().putExtra("launched", true)
				.putExtra("cfgFilePath", config.getPath()).putExtra("appName", "Win PC").putExtra("CPU", "586")
				.putExtra("workingDirPath", ext + "/").putExtra("resetConfig", true)
				.putExtra("notificationIcon", icon.toByteArray()));
		Lbochs app = controller.get();
		assertEquals(config.getPath(), app.configPath);
		assertArrayEquals(new String[]{"-q", "-f", config.getPath()}, JavaInterfaceLbochs.arguments);
		assertArrayEquals(new String[]{"SDL2", "lbochs586"}, JavaInterfaceLbochs.libraries);
		assertEquals("Win PC", app.appName);
		assertEquals(settings, app.settings.file);
		assertTrue(app.useQwerty);
		assertEquals(ext + "/", app.workingDir);
		// the images relative to the working directory were found
		assertEquals("LBOCHS.HD", JavaInterfaceLbochs.getParamString("ata0.master.path"));
		controller.pause().stop();
		assertEquals(7, ActivityKeepAlive.icon.getWidth());
	}

	@Test
	public void missingLaunchMediumIsPickedAndTheMediaCheckStaysInForce() throws Exception {
		// "vMediaChecks" is split at commas into ids 1, signatures 2 and versions "v1", as the
		// later asserts show.
		Intent extras = new Intent().putExtra("launched", true).putExtra("vMedia", "GAME.IMG")
				.putExtra("vMediaChecks", "1,2,v1");
		// Clearing the static makes the null check below show that the missing medium was not
		// passed on.
		ValidityItf.mediaPath = null;
		Lbochs app = Start.launch(extras).get();
		File game = new File(app.workingDir, "GAME.IMG");
		AlertDialog picker = titled("Please select file: GAME.IMG");
		assertNull(ValidityItf.mediaPath);
		// The engine starts even while the picker for the missing medium is open.
		assertEquals("engine starts", app.configPath, JavaInterfaceLbochs.arguments[2]);
		// Cancelling the picker copies nothing.
		picker.cancel();
		ShadowLooper.idleMainLooper();
		assertFalse(game.exists());
		File source = new File(app.workingDir, "src/game.img");
		source.getParentFile().mkdirs();
		write(source, "GAME");
		// Clearing the shown dialogs lets titled find the new launch's picker instead of the old
		// one.
		ShadowDialog.reset();
		Start.launch(extras);
		picker = titled("Please select file: GAME.IMG");
		pick(picker, "src");
		pick(latest(), "game.img");
		// The picked file is copied into the working directory under the requested name, GAME.IMG,
		// with its content unchanged.
		assertEquals("GAME", read(game));
		assertEquals("GAME.IMG copied to the working directory.\nPlease restart app", shadowOf(latest()).getMessage());
		// with the medium there, the CD takes it and the media check (which refuses) runs
		ShadowDialog.reset();
		// With the medium present, no picker opens, the CD drive gets the file and the check runs
		// with the split values.
		app = Start.launch(extras).get();
		assertEquals("GAME.IMG", ValidityItf.mediaPath);
		assertEquals(1, ValidityItf.mediaIds);
		assertEquals(2, ValidityItf.mediaSignatures);
		assertEquals("v1", ValidityItf.mediaVersions);
		assertEquals("GAME.IMG", JavaInterfaceLbochs.getParamString("ata1.master.path"));
		AlertDialog refused = null;
		// Several dialogs can be shown at once, so the refusal is found by its message among all
		// of them.
		for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
			if ("Application Internal Error\nApplication can't start".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				refused = (AlertDialog) dialog;
			}
		}
		assertNotNull(refused);
		tap(refused.getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(app.isFinishing());
	}

	@Test
	public void suspendWritesTheCheckpointThatTheNextStartRestores() throws Exception {
		Lbochs app = Start.launch(null).get();
		// the running machine's state
		JavaInterfaceLbochs.setParamNum("memory.standard.ram.size", 99);
		menu(app, 999121, 999122);
		// The checkpoint folder is the working directory followed by the app name.
		assertEquals(app.workingDir + "Lbochs", app.checkpointPath);
		File checkpoint = new File(app.checkpointPath);
		assertTrue(new File(checkpoint, JavaInterfaceLbochs.STATE_FILE).isFile());
		assertNull("110 ended the progress", app.progressDialog);
		assertFalse(app.menu.shown);
		Lbochs next = Start.launch(null).get();
		// The next start adds "-r" and the checkpoint folder after the config arguments, and the
		// engine value 99 comes back.
		assertArrayEquals(new String[]{"-q", "-f", next.configPath, "-r", checkpoint.getPath()}, JavaInterfaceLbochs.arguments);
		assertEquals(99, JavaInterfaceLbochs.getParamNum("memory.standard.ram.size"));
		assertNull("111 ended the progress", next.progressDialog);
	}

	@Test
	public void resetsReachTheEngine() {
		Lbochs app = Start.launch(null).get();
		// The counter is static, so it is cleared before the two resets are counted.
		JavaInterfaceLbochs.resetCount = 0;
		menu(app, 999121, 999124);
		assertEquals(1, JavaInterfaceLbochs.resetCount);
		// Each menu click reaches the engine exactly once, and the asserts tell the hard reset
		// from the other.
		assertFalse(JavaInterfaceLbochs.lastResetHard);
		assertFalse(app.menu.shown);
		menu(app, 999121, 999123);
		assertEquals(2, JavaInterfaceLbochs.resetCount);
		assertTrue(JavaInterfaceLbochs.lastResetHard);
	}

	@Test
	public void screenshotLeavesAPngBesideWhereTheBmpWas() throws Exception {
		Lbochs app = Start.launch(null).get();
		// Clearing the last screenshot ensures that the path read below belongs to this click.
		SDLActivityExtItf.lastScreenshot = null;
		menu(app, 999121, 999125);
		File bmp = new File(SDLActivityExtItf.getLastScreenshot());
		assertEquals(app.workingDir, bmp.getParent() + "/");
		// The bmp is removed and a png with the same base name is left in the working directory.
		assertFalse(bmp.exists());
		byte[] png = Files.readAllBytes(new File(bmp.getParent(), bmp.getName().replace(".bmp", ".png")).toPath());
		// Bytes 1 to 3 of every PNG file are the letters "PNG", which proves the conversion
		// happened.
		assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
		assertTrue(toasted("Screenshot saved"));
	}

	@Test
	public void newVersionAndAppUpdateInstallAsCheckInstallReads() throws Exception {
		Lbochs app = Start.launch(null).get();
		// The version file holds the version on its first line and a package update time on its
		// second.
		File versionFile = new File(app.getFilesDir(), "installed_version");
		File ext = app.getExternalFilesDir(null);
		File config = new File(ext, "lbochs.bxrc");
		// new version: an older major.minor is recorded
		write(versionFile, "0.9\n0\n");
		// These files are placed to see which ones an install replaces: the config is renamed and
		// written anew, LBOCHS.HD is kept, and FREEDOS.FD is overwritten.
		write(config, "# mine\n");
		write(new File(ext, "LBOCHS.HD"), "mine");
		write(new File(ext, "FREEDOS.FD"), "mine");
		// A stored config path pointing to a missing file is reset to the new default config.
		app.writeConfigPath(new File(ext, "gone.bxrc").getPath());
		app.settings.put("useQwerty", "false");
		int resets = ValidityItf.dateResets;
		Lbochs newer = Start.launch(null).get();
		assertEquals("# mine\n", read(new File(ext, "lbochs_old.bxrc")));
		assertTrue(read(config).contains("\nfloppya: "));
		assertEquals("mine", read(new File(ext, "LBOCHS.HD")));
		assertNotEquals("mine", read(new File(ext, "FREEDOS.FD")));
		assertEquals(config.getPath(), newer.configPath);
		assertTrue(toasted("Old config file renamed"));
		assertNull(newer.settings.properties.getProperty("useQwerty"));
		// Both kinds of install clear the date once each, which the static counter shows.
		assertEquals(resets + 1, ValidityItf.dateResets);
		assertTrue(read(versionFile).startsWith("1.0\n"));
		// app update: the same version with another package update time copies only what is missing
		write(versionFile, "1.0\n1\n");
		// The deleted archive is restored, while the existing FREEDOS.FD and config stay as they
		// are.
		new File(ext, "lanmetec_src.tgz").delete();
		write(new File(ext, "FREEDOS.FD"), "mine");
		String current = read(config);
		Lbochs updated = Start.launch(null).get();
		assertTrue(new File(ext, "lanmetec_src.tgz").isFile());
		assertEquals("mine", read(new File(ext, "FREEDOS.FD")));
		assertEquals(current, read(config));
		assertFalse(updated.oldConfigRenamed);
		assertEquals(resets + 2, ValidityItf.dateResets);
		assertFalse(read(versionFile).equals("1.0\n1\n"));
	}

	/** Opens the menu with Back and clicks the given items, each of which must be shown. */
	private static void menu(Lbochs app, int... ids) {
		// Back opens the menu, and the ids are clicked in the order given, so submenus open before
		// their items.
		app.onBackPressed();
		for (int id : ids) {
			click(app, id);
		}
	}

	private static void click(Lbochs app, int id) {
		// A missing item fails the test with its id instead of a silent no-op.
		assertNotNull("menu item " + id, app.menu.findItem(id));
		app.menu.click(id);
		// Idling runs what the click posted, such as dialogs shown through the looper, before the
		// next step.
		ShadowLooper.idleMainLooper();
	}

	/** A tap on a view; what the tap posts runs too. */
	private static void tap(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog titled(String title) {
		for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
			// String.valueOf turns a missing title into "null" instead of throwing.
			if (dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		// fail throws, so the return after it is never reached.
		fail("no dialog " + title);
		return null;
	}

	/** Taps the file picker's entry of that name. */
	private static void pick(AlertDialog picker, String name) {
		ListAdapter adapter = picker.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built to read its label, so the picker is matched by the text the user
			// sees.
			View view = adapter.getView(i, null, picker.getListView());
			if (name.equals(((TextView) view.findViewById(android.R.id.text1)).getText().toString())) {
				// clickOnItem calls the dialog's item listener, as a real tap would.
				shadowOf(picker).clickOnItem(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail(name + " not listed");
	}

	/** A plain or a coloured toast with that text was shown. */
	static boolean toasted(String text) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// A toast whose view is a TextView is matched by that view's text, and any other toast
			// is left to ShadowToast.showedToast.
			if (toast.getView() instanceof TextView && text.equals(((TextView) toast.getView()).getText().toString())) {
				return true;
			}
		}
		return ShadowToast.showedToast(text);
	}

	/** The first view of the editor's layout (its Save button when it edits). */
	private static View firstView(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The first child of the content frame is the LinearLayout that EditConfig set, and its
		// first child is the Save button or the scroll view.
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String read(File file) throws Exception {
		// Reading and writing both use UTF-8, so text written with write reads back unchanged.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
}
