/*
 * Runs the Drives menu jobs end to end under Robolectric. Each test walks the menu to a job's
 * form, fills fields or file pickers, and presses OK. It then reads the written config file, the
 * JavaInterfaceLbochs parameters and the files in the app directory. The app, its files directory
 * and the last job form are held in fields, so open must run before any helper that touches form.
 * Every click is followed by idling the main looper, so posted dialogs and menu changes exist
 * before the next assertion. refused and failed snapshot the config, parameters and file list to
 * show that a rejected OK changes none of them.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.lanmetec.ActionDialog;
import app.lanmetec.config.CommandThread;
import lb.myapp.lbocht.R;

/** The Drives menu's jobs, each run from its menu item on the installed default config. */
@RunWith(RobolectricTestRunner.class)
public class DriveJobsTest {
	/**
	 * Launched lazily by open, or directly by a test that must change an engine parameter before
	 * its first form appears.
	 */
	private Lbochs app;
	/**
	 * The app's external files directory; images made by image and folders made by tests go here,
	 * and its listing is compared before and after a rejected OK.
	 */
	private File dir;
	/**
	 * The ActionDialog that open found on top; it keeps its earlier value when the clicked items
	 * show some other dialog, so press, set, get and checked always act on the last job form.
	 */
	private ActionDialog form;

	@Test
	public void floppyTakesPickedImageTypeAndReadOnly() throws Exception {
		open(999107, 999109);
		assertEquals("FREEDOS.FD", get(R.id.floppyPath));
		// 2949120 bytes is 2880 × 1024, and the written floppy line names the 2_88 type for this
		// image.
		image("big.img", 2949120);
		press(R.id.floppyDialogSearch);
		pick("big.img");
		assertEquals("big.img", get(R.id.floppyPath));
		// Ticking read-only adds write_protected=1 to the line and sets floppy.0.readonly.
		press(R.id.floppyReadonly);
		press(R.id.dialogOk);
		assertEquals("floppya: 2_88=\"big.img\", status=inserted, write_protected=1", line("floppya"));
		// The job writes the engine parameters as well as the config line, so both are checked.
		assertEquals("big.img", JavaInterfaceLbochs.getParamString("floppy.0.path"));
		assertEquals(13, JavaInterfaceLbochs.getParamEnum("floppy.0.type"));
		assertTrue(JavaInterfaceLbochs.getParamBool("floppy.0.readonly"));
		assertEquals(1, JavaInterfaceLbochs.getParamEnum("floppy.0.status"));
		// A successful OK closes the form and shows the menu again.
		reopened(999109);
	}

	@Test
	public void floppyRefusesMissingFileEmptyNameAndNoType() throws Exception {
		// Launching here instead of in open lets the drive type be changed before the form reads
		// it; open then skips its own launch because app is already set.
		app = Start.launch(null).get();
		dir = app.getExternalFilesDir(null);
		// a drive type that has no button on the form, such as a 1.2M drive, checks none
		JavaInterfaceLbochs.setParamEnum("floppy.0.type", 11);
		open(999107, 999109);
		// -1 is RadioGroup's value when no button is checked.
		assertEquals(-1, checked(R.id.floppyType));
		set(R.id.floppyPath, "nothere.fd");
		// Relative names are resolved against app.workingDir, which the message prints in full.
		refused("File does not exist:\n" + app.workingDir + "nothere.fd");
		press(R.id.floppyDialogClearPath);
		// The cleared field is reported as a null name.
		refused("File name is null");
		set(R.id.floppyPath, "FREEDOS.FD");
		((RadioGroup) form.findViewById(R.id.floppyType)).clearCheck();
		// With a real file but no checked type, the type check is the one that refuses.
		refused("Floppy type not specified");
	}

	@Test
	public void cdromTakesPickedIso() throws Exception {
		open(999107, 999110);
		image("other.iso", 2048);
		press(R.id.cdromDialogSearch);
		pick("other.iso");
		press(R.id.dialogOk);
		assertEquals("ata1-master: type=cdrom, path=\"other.iso\", status=inserted", line("ata1-master"));
		assertEquals("other.iso", JavaInterfaceLbochs.getParamString("ata1.master.path"));
		assertEquals(1, JavaInterfaceLbochs.getParamEnum("ata1.master.status"));
		reopened(999110);
	}

	@Test
	public void cdromRefusesNoDriveMissingFileAndEmptyName() throws Exception {
		// Only walks into the submenu; no job form opens, so form is not set here.
		open(999107);
		// With no CD-ROM on this ATA channel, the job must show an error instead of its form.
		JavaInterfaceLbochs.setParamEnum("ata1.master.type", JavaInterfaceLbochs.ATA_NONE);
		String config = config();
		// Counting shown dialogs proves the click adds exactly one dialog, the error, and no form.
		int shown = ShadowDialog.getShownDialogs().size();
		app.menu.click(999110);
		idle();
		assertEquals("No CDROM configured", error());
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(config, config());
		// Restores the CD-ROM type so that the second open reaches the form.
		JavaInterfaceLbochs.setParamEnum("ata1.master.type", JavaInterfaceLbochs.ATA_CDROM);
		open(999107, 999110);
		set(R.id.cdromPath, "nothere.iso");
		refused("File does not exist:\n" + app.workingDir + "nothere.iso");
		press(R.id.cdromDialogClearPath);
		refused("File name is null");
	}

	@Test
	public void hardDiskSetsGeometryOfFlatImage() throws Exception {
		open(999107, 999108, 999111);
		assertEquals("LBOCHS.HD", get(R.id.hdPath));
		assertTrue(form.findViewById(R.id.hdGeometry).isEnabled());
		// The geometry button opens a list of fields; the value typed for item 0 ends up as
		// cylinders=4.
		press(R.id.hdGeometry);
		AlertDialog geometry = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(geometry).clickOnItem(0);
		idle();
		// Choosing an item opens a second dialog whose view is an EditText for the value.
		AlertDialog value = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(value).getView()).setText("4");
		button(value, AlertDialog.BUTTON_POSITIVE);
		// The first positive button accepts the value; the second closes the geometry list, which
		// is the latest dialog again.
		button(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		press(R.id.dialogOk);
		assertEquals("ata0-master: type=disk, path=\"LBOCHS.HD\", mode=flat, cylinders=4, heads=16, spt=63",
				line("ata0-master"));
		reopened(999111);
	}

	@Test
	public void secondHardDiskRefusesTheFirstOneAndTakesAnother() throws Exception {
		open(999107, 999108, 999112);
		// In the default config the second disk slot starts empty and disabled.
		assertEquals("", get(R.id.hdPath));
		assertEquals(R.id.hdDisabled, checked(R.id.hdStatus));
		press(R.id.hdEnabled);
		press(R.id.hdFlat);
		press(R.id.hdDialogSearch);
		// Picking the disk already used by the first slot is accepted by the picker and refused
		// only at OK.
		pick("LBOCHS.HD");
		refused("Disk already mounted:\n" + app.workingDir + "LBOCHS.HD");
		image("second.vmdk", 4096);
		press(R.id.hdDialogSearch);
		// Picking a .vmdk file checks the VMDK format button, and the line is then written with
		// mode=vmware4.
		pick("second.vmdk");
		assertEquals(R.id.hdVmdk, checked(R.id.hdType));
		press(R.id.dialogOk);
		assertEquals("ata0-slave: type=disk, path=\"second.vmdk\", mode=vmware4", line("ata0-slave"));
		// The reopened menu is the one that holds the first hard disk item as well.
		reopened(999111);
	}

	@Test
	public void hardDiskRefusesMissingFileEmptyNameAndNoFormatAndDropsGeometryOfOthers() throws Exception {
		open(999107, 999108, 999111);
		set(R.id.hdPath, "nothere.img");
		refused("File does not exist:\n" + app.workingDir + "nothere.img");
		press(R.id.hdDialogClearPath);
		refused("File name is null");
		set(R.id.hdPath, "LBOCHS.HD");
		((RadioGroup) form.findViewById(R.id.hdType)).clearCheck();
		refused("Disk format not specified");
		// Growing mode disables the geometry button, and the written line then has no cylinders,
		// heads or spt.
		press(R.id.hdGrowing);
		assertFalse(form.findViewById(R.id.hdGeometry).isEnabled());
		press(R.id.dialogOk);
		assertEquals("ata0-master: type=disk, path=\"LBOCHS.HD\", mode=growing", line("ata0-master"));
	}

	@Test
	public void sharedDiskEnablesPickedHostFolder() throws Exception {
		open(999107, 999108, 999116);
		assertEquals("DISKFAT", get(R.id.dirPath));
		assertEquals(R.id.dirDisabled, checked(R.id.dirStatus));
		// A folder in dir for the picker to list.
		new File(dir, "share").mkdir();
		press(R.id.dirDialogSearch);
		// The picker is climbed with .. before share is entered; the positive button accepts the
		// folder shown, and the field keeps only its relative name.
		pick("..");
		pick("share");
		button(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("share", get(R.id.dirPath));
		// The shared disk starts disabled, so it is enabled before OK to get the line written.
		press(R.id.dirEnabled);
		press(R.id.dialogOk);
		assertEquals("ata1-slave: type=disk, path=\"share\", mode=vvfat", line("ata1-slave"));
		reopened(999111);
	}

	@Test
	public void sharedDiskRefusesMissingFolderFileAndEmptyName() throws Exception {
		open(999107, 999108, 999116);
		// The checks below run with the disk enabled.
		press(R.id.dirEnabled);
		set(R.id.dirPath, "nothere");
		refused("Directory does not exist:\n" + app.workingDir + "nothere");
		set(R.id.dirPath, "FREEDOS.FD");
		// An existing plain file is refused as not a directory.
		refused("Not a directory:\n" + app.workingDir + "FREEDOS.FD");
		press(R.id.dirDialogClearPath);
		refused("Directory name is null");
	}

	@Test
	public void createFloppyMakesImageAndRefusesBadInput() throws Exception {
		open(999107, 999113);
		assertEquals("floppy.fd", get(R.id.floppyPath));
		// The 737280-byte size checked below is 720 × 1024, matching the 720 button pressed here.
		press(R.id.floppy720);
		press(R.id.dialogOk);
		// Creation runs on a background thread; await waits for the progress dialog to go before
		// the toast and file are checked.
		await();
		assertEquals("Floppy created", toast());
		assertEquals(737280, new File(dir, "floppy.fd").length());
		// The same name is refused now because the file exists.
		refused("File already exists:\n" + app.workingDir + "floppy.fd");
		set(R.id.floppyPath, "");
		refused("Path name is empty");
		set(R.id.floppyPath, "bad.fd");
		((RadioGroup) form.findViewById(R.id.floppyType)).clearCheck();
		// With no size checked, bximage still runs and exits with this error; failed checks that
		// no file appears.
		failed("bximage: unknown floppy size null");
	}

	@Test
	public void createHardDiskMakesImageAndRefusesBadInput() throws Exception {
		open(999107, 999108, 999114);
		assertEquals("disk.hd", get(R.id.hdPath));
		// Choosing the VPC format swaps the suggested name's extension from .hd to .vhd.
		press(R.id.hdVpc);
		assertEquals("disk.vhd", get(R.id.hdPath));
		refused("No size specified");
		set(R.id.hdSize, "99999999999");
		refused("Value format error");
		set(R.id.hdSize, "2");
		press(R.id.dialogOk);
		await();
		assertEquals("Hard Disk created", toast());
		// The size field is in megabytes: 2 becomes 2 << 20 = 2097152 bytes.
		assertEquals(2 << 20, new File(dir, "disk.vhd").length());
		refused("File already exists:\n" + app.workingDir + "disk.vhd");
		set(R.id.hdPath, "");
		refused("Path name is empty");
		set(R.id.hdPath, "bad.img");
		((RadioGroup) form.findViewById(R.id.hdType)).clearCheck();
		failed("bximage: unknown image mode null");
		// a tool that fills the error pipe before it closes its output is still read to its end
		CommandThread tool = new CommandThread(app, new String[] {"sh", "-c", "head -c 100000 /dev/zero | tr '\\0' e >&2; echo done"}, null);
		tool.start();
		// The join is bounded to 20 seconds, so a stalled read fails the isAlive assertion instead
		// of hanging the run.
		tool.join(20000);
		assertFalse(tool.isAlive());
		// The collected output must reach 100001 characters, more than the 100000 stderr bytes, so
		// the whole error stream was read.
		assertEquals(100001, tool.output.length());
	}

	@Test
	public void convertHardDiskCopiesPickedImageAndRefusesBadInput() throws Exception {
		// The shadowed ActivityManager reports 2048 << 20 bytes, 2 GiB, of total memory while this
		// job runs.
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 2048L << 20;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
		open(999107, 999108, 999115);
		// An untouched form is refused before any source is chosen.
		refused("Source path name is empty");
		press(R.id.sourceHdDialogSearch);
		pick("LBOCHS.HD");
		// A mounted disk is rejected at pick time with an error dialog, and the source field stays
		// empty.
		assertEquals("Sorry, disk is mounted:\n" + app.workingDir + "LBOCHS.HD", error());
		assertEquals("", get(R.id.sourceHdPath));
		image("src.img", 4096);
		press(R.id.sourceHdDialogSearch);
		pick("src.img");
		assertEquals("src.img", get(R.id.sourceHdPath));
		// The destination name is derived from the source as new_ plus its name, and the extension
		// follows the checked format.
		assertEquals("new_src.img", get(R.id.destHdName));
		refused("Disk format not specified");
		press(R.id.hdVmdk);
		assertEquals("new_src.vmdk", get(R.id.destHdName));
		set(R.id.destHdName, "");
		refused("Destination name is empty");
		set(R.id.destHdName, "src.img");
		// Naming the existing source file as the destination is refused.
		refused("Destination file is invalid or already exists:\n" + app.workingDir + "src.img");
		set(R.id.sourceHdPath, "nothere.img");
		set(R.id.destHdName, "new_src.vmdk");
		// With a missing source and a fresh destination name, the source check is the one that
		// refuses.
		refused("Source file does not exist:\n" + app.workingDir + "nothere.img");
		set(R.id.sourceHdPath, "src.img");
		press(R.id.dialogOk);
		await();
		assertEquals("Conversion terminated", toast());
		// The converted file has the same 4096 bytes as the source image.
		assertEquals(4096, new File(dir, "new_src.vmdk").length());
	}

	@Test
	public void bootSequenceWritesTheBootLine() throws Exception {
		open(999107, 999131);
		AlertDialog boot = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the boot dialog changes the order that the boot line gets.
		shadowOf(boot).clickOnItem(0);
		button(boot, AlertDialog.BUTTON_POSITIVE);
		assertEquals("boot: cdrom,disk", line("boot"));
	}

	/** Starts once, opens the menu and Settings as a user does, then clicks the items. */
	private void open(int... ids) throws Exception {
		// Launches once per test; later calls reuse the running app and directory.
		if (app == null) {
			app = Start.launch(null).get();
			dir = app.getExternalFilesDir(null);
		}
		app.onBackPressed();
		app.menu.click(999100);
		for (int id : ids) {
			// Each item must be enabled before it is clicked, so a disabled job fails here instead
			// of doing nothing.
			assertTrue(app.menu.findItem(id).enabled);
			app.menu.click(id);
		}
		idle();
		// Only a job form replaces form; pickers and message dialogs leave it as it was.
		if (ShadowDialog.getLatestDialog() instanceof ActionDialog) {
			form = (ActionDialog) ShadowDialog.getLatestDialog();
		}
	}

	/** OK shows the message and changes no config, engine parameter or file. */
	private void refused(String message) throws Exception {
		String config = config();
		// A copy is taken because the live map itself is compared afterwards.
		Map<String, Object> params = new HashMap<String, Object>(JavaInterfaceLbochs.params);
		String[] files = dir.list();
		press(R.id.dialogOk);
		assertEquals(message, error());
		// The form stays open after a refusal so the entry can be corrected.
		assertTrue(form.isShowing());
		assertEquals(config, config());
		assertEquals(params, JavaInterfaceLbochs.params);
		// Equal listings show that no file was made or removed.
		assertEquals(Arrays.asList(files), Arrays.asList(dir.list()));
	}

	/** OK runs bximage, which fails: its stderr shows and no file is made. */
	private void failed(String stderr) throws Exception {
		String[] files = dir.list();
		press(R.id.dialogOk);
		await();
		// The error dialog shows the tool's stderr with a trailing newline.
		assertEquals(stderr + "\n", error());
		assertEquals(Arrays.asList(files), Arrays.asList(dir.list()));
	}

	/** Waits for the CommandThread's result to dismiss the progress dialog. */
	private void await() throws Exception {
		// Polls up to 200 times at 50 ms, about 10 seconds, idling the looper each round so the
		// thread's posted result can run and clear loadingDialog.
		for (int i = 0; i < 200 && app.loadingDialog != null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertNull(app.loadingDialog);
	}

	private void reopened(int id) {
		// After a successful OK the form is closed, the menu is shown again, and it holds the
		// given item.
		assertFalse(form.isShowing());
		assertTrue(app.menu.shown);
		assertNotNull(app.menu.findItem(id));
	}

	/** Clicks the named entry of the file picker showing. */
	private static void pick(String name) {
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = picker.getListView();
		// Rows are built from the adapter and matched on their text1 label.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView entry = list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1);
			if (entry.getText().toString().equals(name)) {
				shadowOf(picker).clickOnItem(i);
				idle();
				return;
			}
		}
		// A name not listed fails the run rather than clicking a wrong row.
		throw new AssertionError(name + " not listed");
	}

	private void image(String name, long size) throws Exception {
		try (RandomAccessFile file = new RandomAccessFile(new File(dir, name), "rw")) {
			// setLength gives the file exactly this size without writing its content.
			file.setLength(size);
		}
	}

	private void press(int id) {
		// performClick runs the view's listener; idle then lets any dialog it posts appear.
		form.findViewById(id).performClick();
		idle();
	}

	private static void button(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	private void set(int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private String get(int id) {
		return ((EditText) form.findViewById(id)).getText().toString();
	}

	private int checked(int group) {
		return ((RadioGroup) form.findViewById(group)).getCheckedRadioButtonId();
	}

	private String config() throws Exception {
		// The file is read whole on each call, so every check sees the latest write.
		return new String(Files.readAllBytes(new File(app.configPath).toPath()));
	}

	private String line(String section) throws Exception {
		for (String line : config().split("\n")) {
			// Only the first line starting with the section and a colon is returned; null when
			// none does.
			if (line.startsWith(section + ":")) {
				return line;
			}
		}
		return null;
	}

	private static String error() {
		// String.valueOf turns a missing message into the text null instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static String toast() {
		// The latest toast's view is a TextView holding its text.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so dialogs and menu changes posted by a click
		// take effect.
		ShadowLooper.idleMainLooper();
	}
}
