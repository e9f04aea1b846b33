/*
 * Each case starts from a fresh copy of the bundled default config in a temporary folder, so
 * setters can rewrite it freely. LanmetecConfig is built on that path with null as its first
 * argument. The cases check three things: that switching the CPU family carries the machine's
 * other settings along, that this holds even without a video card line, and that setters leave a
 * file untouched when it lacks their sections.
 */
package app.lanmetec.config;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static app.lanmetec.config.LanmetecConfig.*;

/**
 * The CPU model's rules per machine, and a config without the sections the setters change, on a
 * copy of the default lbochs.bxrc.
 */
public class LanmetecConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File file;
	private LanmetecConfig cfg;

	@Before
	public void copyDefault() throws Exception {
		file = new File(tmp.getRoot(), "lbochs.bxrc");
		// The relative path requires the tests to run with the module folder as the working
		// directory.
		Files.copy(new File("src/main/assets/lbochs.bxrc").toPath(), file.toPath());
		cfg = new LanmetecConfig(null, file.getPath());
	}

	@Test
	public void cpuModelPerMachine() throws Exception {
		// The same map is passed to both fillBiosOptions calls, so the later check shows that the
		// 386 call leaves no SeaBIOS key in it.
		Map<String, String> bios = new LinkedHashMap<String, String>();
		cfg.setEthernetCard(ETHERNET_NE2000PCI);
		cfg.setSoundCard(SOUND_AUDIOPCI);
		// A 686 model keeps PCI on, selects the latest BIOS and accepts the PCI ethernet and sound
		// cards set just before.
		cfg.setCpuModel("686", "Pentium IV");
		assertEquals("Pentium IV", cfg.getCpuModel());
		assertTrue(cfg.isPciEnabled());
		assertEquals(LANMETEC_LATEST, cfg.fillBiosOptions(bios, false));
		assertTrue(bios.containsKey(LANMETEC_SEABIOS));
		assertTrue(cfg.hasPciVideo(VIDEO_VESA));

		// Moving to 386 turns PCI off and brings the PCI cards back to ones without PCI: ethernet
		// becomes the ISA NE2000 and sound becomes none.
		cfg.setCpuModel("386", null);
		assertNull(cfg.getCpuModel());
		assertFalse(cfg.isPciEnabled());
		assertEquals(LANMETEC_LEGACY, cfg.fillBiosOptions(bios, false));
		assertFalse(bios.containsKey(LANMETEC_SEABIOS));
		assertFalse(cfg.hasPciVideo(VIDEO_VESA));
		assertEquals(ETHERNET_NE2000ISA, cfg.getEthernetCard());
		assertEquals(SOUND_NONE, cfg.getSoundCard());
	}

	@Test
	public void legacyMachineWithoutVideoCardStillTurnsVoodooOff() throws Exception {
		String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// This relies on the default file holding that exact text. Removing it leaves the vga line
		// naming no video card.
		Files.write(file.toPath(), text.replace("vga: extension=vbe, ", "vga: ").getBytes("UTF-8"));
		cfg.setVoodooEnabled(true);
		cfg.setCpuModel("486", null);
		assertFalse(cfg.isVoodooEnabled());
		assertFalse(cfg.hasPciVideo(cfg.getVideoCard()));
	}

	@Test
	public void missingSectionLeavesFileUnchanged() throws Exception {
		// None of the sections that the setters below change are present. Byte-identical content
		// afterwards shows that they skip a missing section instead of adding it.
		Files.write(file.toPath(), "# empty\nvga: extension=none\n".getBytes("UTF-8"));
		byte[] before = Files.readAllBytes(file.toPath());
		cfg.setGuestMemory("128");
		cfg.setUserShortcut("alt-f4");
		cfg.setPasteDelay("100");
		cfg.setClockSync("none");
		cfg.setVoodooOption("model", "voodoo2");
		cfg.setDmaTimer("1K");
		cfg.setCpuIps(10);
		cfg.setCdrom("X.ISO", true);
		cfg.setFloppy("1_44", "A.FD", true, false);
		cfg.setSecondDisk("D.HD", "flat", null, true);
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));
		// The getters report absence as null, as -1 for the CPU speed, and as disabled for every
		// drive.
		assertNull(cfg.getMemoryOption("guest"));
		assertEquals(-1, cfg.getCpuSpeed());
		assertFalse(cfg.isFloppyEnabled() || cfg.isCdromEnabled() || cfg.isDiskEnabled());
	}
}
