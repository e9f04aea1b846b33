/*
 * Robolectric tests that launch Lbochs through Start.launch and check what the first and later
 * starts leave behind. They look at the files installed in the internal and external files
 * folders, at the libraries and arguments the engine stub recorded, and at the alert dialogs and
 * toasts shown. The first test overwrites installed files and relaunches to show that a second
 * start keeps them. The other tests edit the installed config or the saved config path before a
 * second launch, so each depends on a first launch installing the defaults.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric gives every test its own simulated app, so the files folders start empty and each
 * test needs its own first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class LbochsStartTest {

	@Test
	public void firstStartInstallsAssetsStartsEngineAndShowsRefusedChecks() throws Exception {
		// With no extras this is the launcher start; get() returns the activity once its lifecycle
		// and the posted start work have run.
		Lbochs app = Start.launch(null).get();
		File files = app.getFilesDir();
		File ext = app.getExternalFilesDir(null);
		// Assets go to two places: the BIOS, bxrc.txt and an executable bximage in the internal
		// files folder, and the config and media in the external one.
		assertTrue(new File(files, "bios/BIOS-lanmetec-latest").isFile());
		assertTrue(new File(files, "bxrc.txt").isFile());
		assertTrue(new File(files, "bximage").canExecute());
		for (String name : new String[]{"lbochs.bxrc", "FREEDOS.FD", "CDROM.ISO", "LBOCHS.HD", "DISKFAT", "lanmetec_src.tgz"}) {
			assertTrue(name, new File(ext, name).exists());
		}
		// These are the values the app passed to JavaInterfaceLbochs.start; the config is given by
		// its absolute path after -f.
		assertArrayEquals(new String[]{"SDL2", "lbochs686"}, JavaInterfaceLbochs.libraries);
		assertArrayEquals(new String[]{"-q", "-f", ext + "/lbochs.bxrc"}, JavaInterfaceLbochs.arguments);
		// The messages are printed so a failing index assertion can be read against the real
		// dialog order.
		List<String> dialogs = Start.dialogMessages();
		for (String message : dialogs) {
			System.out.println("dialog: " + message.replace('\n', ' '));
		}
		// Dialogs are listed in the order they were shown; ValidityItf refuses every check, so the
		// expiry dialog comes first and the installation error second.
		assertTrue(dialogs.get(0).contains("Application expired on"));
		assertTrue(dialogs.get(1).startsWith("Installation Error"));

		// A second start installs nothing again: a changed image and config stay as they are.
		try (FileWriter writer = new FileWriter(new File(ext, "FREEDOS.FD"))) {
			// The marker content shows whether the next start reinstalled the floppy image.
			writer.write("mine");
		}
		// The installed config is read before relaunching so it can be compared byte for byte
		// afterwards.
		String config = new String(Files.readAllBytes(new File(ext, "lbochs.bxrc").toPath()));
		Lbochs again = Start.launch(null).get();
		assertEquals("mine", new String(Files.readAllBytes(new File(ext, "FREEDOS.FD").toPath())));
		assertEquals(config, new String(Files.readAllBytes(new File(ext, "lbochs.bxrc").toPath())));
		assertFalse(again.oldConfigRenamed);
	}

	@Test
	public void missingDiskAndCdAreDisabledWhileMediaInTheWorkingDirectoryStay() throws Exception {
		// The first launch installs the media; the deletions and the edit below then affect only
		// the second launch.
		File ext = Start.launch(null).get().getExternalFilesDir(null);
		new File(ext, "LBOCHS.HD").delete();
		new File(ext, "CDROM.ISO").delete();
		File config = new File(ext, "lbochs.bxrc");
		String text = new String(Files.readAllBytes(config.toPath()));
		// Uncommenting the shared disk line with a folder that does not exist makes three media
		// invalid, while the floppy image stays present.
		Files.write(config.toPath(), text.replace("#ata1-slave: type=disk, path=DISKFAT", "ata1-slave: type=disk, path=GONE").getBytes());
		Start.launch(null);
		assertTrue(AppJobsTest.toasted("Invalid disk - disabled"));
		assertTrue(AppJobsTest.toasted("Invalid CD - disabled"));
		assertTrue(AppJobsTest.toasted("Invalid shared disk - disabled"));
		// FREEDOS.FD still exists, so the floppy gets no disabled message.
		assertFalse(AppJobsTest.toasted("Invalid floppy - disabled"));
		text = new String(Files.readAllBytes(config.toPath()));
		// The leading newline pins each match to the start of a line, so an active line can't be
		// confused with a commented one: the missing disk is commented out, the missing CD stays
		// active but ejected, and the floppy line is unchanged.
		assertTrue(text, text.contains("\n#ata0-master: type=disk, path=LBOCHS.HD"));
		assertTrue(text, text.contains("\nata1-master: type=cdrom, path=CDROM.ISO, status=ejected"));
		assertTrue(text, text.contains("\nfloppya: 1_44=FREEDOS.FD, status=inserted"));
		// the shared disk keeps its folder, to be enabled again
		assertTrue(text, text.contains("\n#ata1-slave: type=disk, path=GONE, mode=vvfat"));
	}

	@Test
	public void savedConfigThatIsGoneFallsBackToTheDefault() throws Exception {
		// the first start installs the default config and saves its path
		Lbochs app = Start.launch(null).get();
		// The vm folder is never created, so this config path cannot exist.
		String gone = app.getExternalFilesDir(null) + "/vm/gone.bxrc";
		// config.cfg in the internal files folder holds the saved config path as UTF-8;
		// overwriting it makes the next start look for the missing file.
		try (FileOutputStream out = app.openFileOutput("config.cfg", Context.MODE_PRIVATE)) {
			out.write(gone.getBytes("UTF-8"));
		}
		Start.launch(null);
		assertTrue(Start.dialogMessages().contains("Config file " + gone + " not found!"));
		// The engine is started with the default config instead of the missing one.
		assertArrayEquals(new String[]{"-q", "-f", app.getDefaultConfigPath()}, JavaInterfaceLbochs.arguments);
		// its media are found beside it, not in the gone config's folder
		assertFalse(AppJobsTest.toasted("Invalid disk - disabled"));
		// The stub's parameter tree holds the path as the default config writes it, and no
		// disabled message shows that the relative name was found beside that config.
		assertEquals("LBOCHS.HD", JavaInterfaceLbochs.getParamString("ata0.master.path"));
	}
}
