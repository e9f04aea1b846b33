/*
 * Runs the Configuration and PC Hardware jobs through the live menu. It checks the config lines
 * and engine parameters they write, and whether the restart notice toast appears. A fresh app is
 * launched before every test. tap walks a menu path from Back; pick, enter and slide answer the
 * dialog shown last; notice closes the menu and reports whether the notice showed since its
 * previous call. Most tests run a job twice with the same answer, to show that a repeated choice
 * writes nothing new and raises no notice.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Configuration and PC Hardware menus' jobs, each from its menu item after start. */
@RunWith(RobolectricTestRunner.class)
public class HardwareJobsTest {
	/**
	 * The toast text that notice looks for.
	 */
	static final String NOTICE = "Config. param changed. Please restart app";
	// Settings > Configuration, its "..." and PC Hardware with its submenus
	static final int[] CONFIG = {999100, 999117}, MORE = {999100, 999117, 999118};
	/**
	 * Each path is clicked in order before the job's own item.
	 */
	static final int[] CPU = {999100, 999117, 999134, 999136}, BIOS = {999100, 999117, 999134, 999137},
			VIDEO = {999100, 999117, 999134, 999145}, SOUND = {999100, 999117, 999134, 999150},
			NET = {999100, 999117, 999134, 999161}, INPUT = {999100, 999117, 999134, 999135};

	/**
	 * Replaced in cpuLevelLoadsItsLibraryOnNextStartWithItsModel when the app is launched a second
	 * time.
	 */
	Lbochs app;

	@Before
	public void start() {
		app = Start.launch(null).get();
	}

	@Test
	public void cpuIpsSetsIps() throws Exception {
		String before = config();
		tap(CONFIG, 999127);
		enter("");
		assertEquals(before, config());
		assertFalse(notice());
		tap(CONFIG, 999127);
		// 80 is written as ips=80M on the cpu line.
		enter("80");
		assertTrue(line("cpu"), line("cpu").contains("ips=80M"));
		assertTrue(notice());
	}

	@Test
	public void ramSetsGuestMemoryWithinItsRange() throws Exception {
		tap(CONFIG, 999130);
		enter("128");
		// Only guest changes; host stays at 64.
		assertEquals("memory: guest=128, host=64", line("memory"));
		assertTrue(notice());
		tap(CONFIG, 999130);
		enter("128");
		// Entering the current value again raises no notice.
		assertFalse(notice());
		tap(CONFIG, 999130);
		// 0 is below the allowed range, so a toast names the bounds and the config is left as it
		// was.
		enter("0");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Value must be between 1 and "));
		assertEquals("memory: guest=128, host=64", line("memory"));
		assertFalse(notice());
	}

	@Test
	public void clockSyncSetsSyncMethod() throws Exception {
		tap(CONFIG, 999128);
		// This row label writes sync=both together with rtc_sync=1.
		pick("both & rtcsync");
		assertEquals("clock: sync=both, time0=local, rtc_sync=1", line("clock"));
		assertTrue(notice());
		tap(CONFIG, 999128);
		pick("both & rtcsync");
		assertEquals("clock: sync=both, time0=local, rtc_sync=1", line("clock"));
		assertFalse(notice());
	}

	@Test
	public void bootDateTimeSetsTime0FromChoiceOrPickers() throws Exception {
		tap(MORE, 999129);
		pick("utc");
		// A named choice is written quoted as time0.
		assertEquals("clock: sync=realtime, time0=\"utc\"", line("clock"));
		tap(MORE, 999129);
		pick("CUSTOM (...)");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 0 is January; 2 January 2001 at 00:04 gives the quoted time0
		// below.
		date.updateDate(2001, 0, 2);
		ok(date);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(0, 4);
		ok(time);
		assertEquals("clock: sync=realtime, time0=\"Tue Jan 02 00:04:00 2001\"", line("clock"));
		// The time0 change raises no restart notice.
		assertFalse(notice());
	}

	@Test
	public void cpuLevelLoadsItsLibraryOnNextStartWithItsModel() throws Exception {
		tap(CPU, 999138);
		pick("486");
		// The level change is announced in a dialog and also rewrites the cpu, romimage and pci
		// lines.
		assertTrue(Start.dialogMessages().contains("CPU will be a 486 on next app start."));
		assertEquals("cpu: ips=50M, reset_on_triple_fault=1, cpuid_limit_winnt=0", line("cpu"));
		assertEquals("romimage: file=$BXSHARE/bios/BIOS-lanmetec-legacy", line("romimage"));
		assertEquals("pci: enabled=0, chipset=i440fx", line("pci"));
		assertTrue(notice());
		// A second launch reads the new config and loads the 486 library after SDL2.
		app = Start.launch(null).get();
		assertArrayEquals(new String[]{"SDL2", "lbochs486"}, JavaInterfaceLbochs.libraries);
		tap(CPU, 999138);
		pick("586");
		// Back at 586, model=pentium returns and PCI is enabled with the VGA in slot1.
		assertEquals("cpu: ips=50M, reset_on_triple_fault=1, cpuid_limit_winnt=0, model=pentium", line("cpu"));
		assertEquals("pci: enabled=1, chipset=i440fx, slot1=pcivga", line("pci"));
		assertTrue(notice());
		String before = config();
		tap(CPU, 999138);
		pick("586");
		// Choosing the current level again leaves the file unchanged.
		assertEquals(before, config());
		assertFalse(notice());
	}

	@Test
	public void cpuModelSetsModel() throws Exception {
		tap(CPU, 999139);
		pick("Pentium III");
		assertEquals("cpu: model=p3_katmai, ips=50M, reset_on_triple_fault=1, cpuid_limit_winnt=0", line("cpu"));
		assertTrue(notice());
		tap(CPU, 999139);
		pick("Pentium III");
		assertFalse(notice());
		assertEquals("cpu: model=p3_katmai, ips=50M, reset_on_triple_fault=1, cpuid_limit_winnt=0", line("cpu"));
	}

	@Test
	public void biosSetsRomImageOrCustomFile() throws Exception {
		biosJob(999141, "romimage", "LANMETEC LEGACY", "$BXSHARE/bios/BIOS-lanmetec-legacy");
	}

	@Test
	public void vgaBiosSetsVgaRomImageOrCustomFile() throws Exception {
		biosJob(999142, "vgaromimage", "SVGA CIRRUS", "$BXSHARE/bios/VGABIOS-lgpl-latest-cirrus");
	}

	/** A named BIOS, its repeat, then a CUSTOM file picked in the working directory. */
	void biosJob(int id, String section, String name, String path) throws Exception {
		tap(BIOS, id);
		pick(name);
		assertEquals(section + ": file=" + path, line(section));
		assertTrue(notice());
		tap(BIOS, id);
		pick(name);
		assertFalse(notice());
		// A file in the working directory for the CUSTOM picker to list; only its bare name is
		// written.
		new File(app.workingDir, "my.rom").createNewFile();
		tap(BIOS, id);
		pick("CUSTOM (...)");
		pick("my.rom");
		assertEquals(section + ": file=my.rom", line(section));
		assertTrue(notice());
	}

	@Test
	public void videoCardChangesCardAndReopensVideoMenu() throws Exception {
		tap(VIDEO, 999146);
		pick("Cirrus CL5446");
		// Changing the card rewrites vga, vgaromimage and pci together.
		assertEquals("vga: extension=cirrus, update_freq=10, realtime=1", line("vga"));
		assertEquals("vgaromimage: file=$BXSHARE/bios/VGABIOS-lgpl-latest-cirrus", line("vgaromimage"));
		assertEquals("pci: enabled=1, chipset=i440fx, slot1=cirrus", line("pci"));
		// The job reopens the video menu, where the PCI Connected item is now checked.
		assertTrue(app.menu.shown);
		assertTrue(app.menu.findItem(999149).checked);
		assertTrue(notice());
		tap(VIDEO, 999146);
		pick("Voodoo Banshee");
		assertEquals("voodoo: enabled=1,model=banshee", line("voodoo"));
		// After the Banshee, item 999168 is gone from the menu and the Voodoo 3D toggle is
		// disabled.
		assertNull(app.menu.findItem(999168));
		assertFalse(app.menu.findItem(999167).enabled);
		assertTrue(notice());
		String before = config();
		tap(VIDEO, 999146);
		pick("Voodoo Banshee");
		assertEquals(before, config());
		assertFalse(notice());
		// a vga line that names no card still opens the menu, which offers the ISA cards
		Files.write(new File(app.configPath).toPath(), config().replaceAll("vga: extension=[^,]*, ", "vga: ").getBytes());
		tap(VIDEO, 999146);
		pick("Cirrus CL5430");
	}

	@Test
	public void vgaUpdateFreqSetsEngineAndConfig() throws Exception {
		tap(VIDEO, 999147);
		// The slider starts at 5, so progress 20 gives 25, which reaches both the engine and the
		// config.
		slide(5, 25);
		assertEquals(25, JavaInterfaceLbochs.getParamNum("display.vga_update_frequency"));
		assertEquals("vga: extension=vbe, update_freq=25, realtime=1", line("vga"));
		// Slider jobs change the engine parameter too and raise no notice.
		assertFalse(notice());
	}

	@Test
	public void voodooModelSetsModel() throws Exception {
		tap(VIDEO, 999167);
		// The menu stays shown after the toggle, so the model item is clicked directly.
		click(999168);
		pick("voodoo2");
		assertEquals("voodoo: enabled=1, model=voodoo2", line("voodoo"));
		assertTrue(notice());
		tap(VIDEO, 999168);
		pick("voodoo2");
		assertFalse(notice());
	}

	@Test
	public void soundCardChangesCardAndReopensSoundMenu() throws Exception {
		tap(SOUND, 999151);
		pick("AudioPCI ES1370");
		// ES1370 replaces sb16: plugin_ctrl gains es1370=1, an es1370 line is added and the sb16
		// line goes.
		assertEquals("plugin_ctrl: serial=1, speaker=1, ne2k=1, voodoo=0, es1370=1", line("plugin_ctrl"));
		assertEquals("es1370: enabled=1,wavemode=1,dmatimer=1000K", line("es1370"));
		assertNull(line("sb16"));
		assertTrue(app.menu.shown);
		// The reopened sound menu lacks the DMA timer item but keeps the Speaker toggle.
		assertNull(app.menu.findItem(999152));
		assertNotNull(app.menu.findItem(999153));
		assertTrue(notice());
		tap(SOUND, 999151);
		pick("AudioPCI ES1370");
		assertFalse(notice());
	}

	@Test
	public void dmaTimerSetsEngineAndConfig() throws Exception {
		tap(SOUND, 999152);
		// Progress 4 above a minimum of 1 picks 5, which the engine holds as 500000 and the config
		// writes as 500K.
		slide(1, 5);
		assertEquals(500000, JavaInterfaceLbochs.getParamNum("sound.sb16.dmatimer"));
		assertEquals("sb16: enabled=1, wavemode=1, dmatimer=500K", line("sb16"));
		assertFalse(notice());
	}

	@Test
	public void networkCardChangesCardAndReopensNetworkMenu() throws Exception {
		tap(NET, 999162);
		pick("E1000 (PCI)");
		// E1000 takes the ne2k's place: plugin_ctrl, pci slot2 and an e1000 line change, and the
		// ne2k line goes.
		assertEquals("plugin_ctrl: serial=1, speaker=1, sb16=1, voodoo=0, e1000=1", line("plugin_ctrl"));
		assertEquals("pci: enabled=1, chipset=i440fx, slot1=pcivga, slot2=e1000", line("pci"));
		assertEquals("e1000: enabled=1,mac=b0:c5:28:00:00:00,ethmod=vnet", line("e1000"));
		assertNull(line("ne2k"));
		assertTrue(app.menu.shown);
		// In the reopened network menu the Host Network toggle is unchecked.
		assertFalse(app.menu.findItem(999163).checked);
		assertTrue(notice());
		tap(NET, 999162);
		pick("E1000 (PCI)");
		assertFalse(notice());
	}

	@Test
	public void mouseTypeSetsType() throws Exception {
		tap(INPUT, 999143);
		pick("Serial Wheel");
		// A serial mouse also turns com1 on in mouse mode.
		assertEquals("mouse: enabled=0,type=serial_wheel", line("mouse"));
		assertEquals("com1: enabled=1, mode=mouse", line("com1"));
		assertTrue(notice());
		tap(INPUT, 999143);
		pick("Serial Wheel");
		assertFalse(notice());
	}

	@Test
	public void keyboardParamsSetEngineAndConfig() throws Exception {
		tap(INPUT, 999144);
		// Choosing a row opens a value prompt; after it, the list dialog's own OK is pressed to
		// apply.
		pick("Serial Delay: 250");
		enter("300");
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(300, JavaInterfaceLbochs.getParamNum("keyboard_mouse.keyboard.serial_delay"));
		assertEquals("keyboard: type=mf, serial_delay=300, paste_delay=100K, user_shortcut=ctrl-alt-del", line("keyboard"));
		assertFalse(notice());
	}

	@Test
	public void sendUserKeySetsShortcut() throws Exception {
		// This job is reached by a different path from the PC Hardware menus.
		tap(new int[]{999100, 999164, 999165}, 999158);
		enter("alt-f4");
		assertEquals("keyboard: type=mf, serial_delay=250, paste_delay=100K, user_shortcut=alt-f4", line("keyboard"));
		assertTrue(notice());
	}

	@Test
	public void togglesWriteConfigAndRaiseNotice() throws Exception {
		// Each toggle flips one default and is checked against the whole resulting line.
		toggle("GUI Thread", CONFIG, 999132, "display_library", "display_library: sdl2, options=\"mt\"", true);
		toggle("Limit CPUID", CPU, 999140, "cpu", "cpu: model=pentium, count=1, ips=50M, reset_on_triple_fault=1, cpuid_limit_winnt=1", true);
		toggle("VGA realtime", VIDEO, 999148, "vga", "vga: extension=vbe, update_freq=10, realtime=0", true);
		toggle("Voodoo 3D", VIDEO, 999167, "voodoo", "voodoo: enabled=1,model=voodoo1", true);
		assertTrue("Voodoo 3D", line("plugin_ctrl").contains("voodoo=1"));
		toggle("PCI Connected", VIDEO, 999149, "pci", "pci: enabled=1, chipset=i440fx", true);
		// Dynamic Timer writes dmadyn=1 and the engine parameter without a notice.
		toggle("Dynamic Timer", SOUND, 999166, "sb16", "sb16: enabled=1, wavemode=1, dmatimer=1000K, dmadyn=1", false);
		assertTrue("Dynamic Timer", JavaInterfaceLbochs.getParamBool("sound.sb16.dmadyn"));
		// Speaker leaves no speaker line, hence null, and writes speaker=0 in plugin_ctrl instead.
		toggle("Speaker", SOUND, 999153, "speaker", null, true);
		assertTrue("Speaker", line("plugin_ctrl").contains("speaker=0"));
		toggle("Host Network", NET, 999163, "ne2k", "ne2k: enabled=1, ioaddr=0x320, irq=3, mac=b0:c4:28:00:00:00, ethmod=vnet", true);
	}

	/** Flips the item; the section's line is then the expected one and the notice shows or not. */
	void toggle(String job, int[] menu, int id, String section, String expected, boolean notice) throws Exception {
		tap(menu, id);
		assertEquals(job, expected, line(section));
		assertEquals(job + " notice", notice, notice());
	}

	// ---- helpers

	/** Opens the menu with Back and taps the items in turn, then the last one. */
	void tap(int[] path, int id) {
		// Back is pressed only while the menu is closed.
		if (!app.menu.shown) {
			app.onBackPressed();
		}
		for (int step : path) {
			click(step);
		}
		click(id);
	}

	void click(int id) {
		// Fails with the item id when the current menu lacks it, instead of clicking nothing.
		assertNotNull("menu item " + id, app.menu.findItem(id));
		app.menu.click(id);
		ShadowLooper.idleMainLooper();
	}

	/** Picks the row with this text in the dialog shown last. */
	void pick(String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = dialog.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row view is built from the adapter and is itself the TextView compared.
			if (((TextView) rows.getView(i, null, dialog.getListView())).getText().toString().equals(label)) {
				shadowOf(dialog).clickOnItem(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** Types into the text prompt shown last and presses OK. */
	void enter(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		ok(dialog);
	}

	/** Moves the slider shown last to the value and presses OK. */
	void slide(int min, int value) {
		// The SeekBar is the layout's second child; its progress counts from min, so slide(5, 25)
		// sets 20.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1)).setProgress(value - min);
		ok(dialog);
	}

	void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Closes the menu (opened with Back if closed) and tells whether the restart notice showed. */
	boolean notice() {
		if (!app.menu.shown) {
			app.onBackPressed();
		}
		// The menu is closed so that the next tap opens it afresh with Back.
		app.menu.close(false);
		boolean shown = false;
		// Every toast since the last reset is scanned, not only the latest, so a later toast
		// cannot hide the notice.
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			shown |= toast.getView() instanceof TextView && NOTICE.equals(((TextView) toast.getView()).getText().toString());
		}
		// Resetting makes the next call see only toasts shown after this one.
		ShadowToast.reset();
		return shown;
	}

	String config() throws Exception {
		// Read whole on each call, so the result reflects the latest write.
		return new String(Files.readAllBytes(new File(app.configPath).toPath()));
	}

	/** The config line of the section, or null. */
	String line(String section) throws Exception {
		for (String line : config().split("\n")) {
			// Only the first line that begins with the section and a colon counts.
			if (line.startsWith(section + ":")) {
				return line;
			}
		}
		return null;
	}
}
