package lb.myapp.lbochs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LbochsStartTest {

	@Test
	public void firstStartInstallsAssetsStartsEngineAndShowsRefusedChecks() throws Exception {
		Lbochs app = Start.launch(null).get();
		File files = app.getFilesDir();
		File ext = app.getExternalFilesDir(null);
		assertTrue(new File(files, "bios/BIOS-lanmetec-latest").isFile());
		assertTrue(new File(files, "bxrc.txt").isFile());
		assertTrue(new File(files, "bximage").canExecute());
		for (String name : new String[]{"lbochs.bxrc", "FREEDOS.FD", "CDROM.ISO", "LBOCHS.HD", "DISKFAT", "lanmetec_src.tgz"}) {
			assertTrue(name, new File(ext, name).exists());
		}
		assertArrayEquals(new String[]{"SDL2", "lbochs686"}, JavaInterfaceLbochs.libraries);
		assertArrayEquals(new String[]{"-q", "-f", ext + "/lbochs.bxrc"}, JavaInterfaceLbochs.arguments);
		List<String> dialogs = Start.dialogMessages();
		for (String message : dialogs) {
			System.out.println("dialog: " + message.replace('\n', ' '));
		}
		assertTrue(dialogs.get(0).contains("Application expired on"));
		assertTrue(dialogs.get(1).startsWith("Installation Error"));

		// A second start installs nothing again: a changed image and config stay as they are.
		try (FileWriter writer = new FileWriter(new File(ext, "FREEDOS.FD"))) {
			writer.write("mine");
		}
		String config = new String(Files.readAllBytes(new File(ext, "lbochs.bxrc").toPath()));
		Lbochs again = Start.launch(null).get();
		assertEquals("mine", new String(Files.readAllBytes(new File(ext, "FREEDOS.FD").toPath())));
		assertEquals(config, new String(Files.readAllBytes(new File(ext, "lbochs.bxrc").toPath())));
		assertFalse(again.oldConfigRenamed);
	}
}
