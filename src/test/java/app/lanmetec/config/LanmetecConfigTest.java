package app.lanmetec.config;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static app.lanmetec.config.LanmetecConfig.*;

/**
 * Each setter is read back through its getter, on a copy of the default lbochs.bxrc.
 */
public class LanmetecConfigTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File file;
	private LanmetecConfig cfg;

	@Before
	public void copyDefault() throws Exception {
		file = new File(tmp.getRoot(), "lbochs.bxrc");
		Files.copy(new File("src/main/assets/lbochs.bxrc").toPath(), file.toPath());
		cfg = new LanmetecConfig(null, file.getPath());
	}

	private String value(String section, String key) throws Exception {
		return cfg.config.getValue(section, key);
	}

	@Test
	public void floppyAndCdrom() throws Exception {
		StringBuffer buf = new StringBuffer();
		assertTrue(cfg.isFloppyEnabled());
		assertTrue(cfg.getFloppyPath(buf));
		assertEquals("FREEDOS.FD", buf.toString());
		cfg.setFloppy("720k", "A B.FD", false, true);
		buf.setLength(0);
		assertFalse(cfg.getFloppyPath(buf));
		assertEquals("A B.FD", buf.toString());
		assertNull(value("floppya", "1_44"));
		assertEquals("1", value("floppya", "write_protected"));
		cfg.setFloppy(null, null, true, false);
		assertTrue(cfg.getFloppyPath(null));
		assertEquals("\"A B.FD\"", value("floppya", "720k"));

		assertTrue(cfg.isCdromEnabled());
		buf.setLength(0);
		assertTrue(cfg.getCdromPath(buf));
		assertEquals("CDROM.ISO", buf.toString());
		cfg.setCdrom("X.ISO", false);
		buf.setLength(0);
		assertFalse(cfg.getCdromPath(buf));
		assertEquals("X.ISO", buf.toString());
		cfg.addDevice(null, true);
		buf.setLength(0);
		assertTrue(cfg.getCdromPath(buf));
		assertEquals("X.ISO", buf.toString());
		cfg.removeDevice("ata1-master");
		assertFalse(cfg.isCdromEnabled());
	}

	@Test
	public void hardDisks() throws Exception {
		StringBuffer path = new StringBuffer(), mode = new StringBuffer();
		Map<String, String> geo = new HashMap<String, String>();
		assertTrue(cfg.saveConfig());
		assertTrue(cfg.exportConfig(path, mode, geo));
		assertEquals("LBOCHS.HD flat 2/16/63", path + " " + mode + " " + geo.get("cylinders") + "/" + geo.get("heads") + "/" + geo.get("spt"));
		// the second disk is there but commented out
		assertTrue(cfg.loadConfig());
		assertFalse(cfg.importConfig(null, null, null));

		geo.put("cylinders", "4");
		cfg.applyBios("D2.HD", "flat", geo, true);
		path.setLength(0);
		mode.setLength(0);
		Map<String, String> read = new HashMap<String, String>();
		assertTrue(cfg.importConfig(path, mode, read));
		assertEquals("D2.HD flat", path + " " + mode);
		assertEquals(geo, read);
		cfg.applyBios(null, "growing", new HashMap<String, String>(), true);
		read.clear();
		assertTrue(cfg.importConfig(null, null, read));
		assertTrue(read.isEmpty());

		cfg.applyBiosSetting(null, null, null, false);
		path.setLength(0);
		assertTrue(cfg.saveConfig());
		assertFalse(cfg.exportConfig(path, null, null));
		assertEquals("LBOCHS.HD", path.toString());
		cfg.applyBiosSetting(null, null, null, true);
		assertTrue(cfg.exportConfig(null, null, null));
	}

	@Test
	public void sharedDir() throws Exception {
		StringBuffer buf = new StringBuffer();
		assertTrue(cfg.isSharedDiskEnabled());
		assertFalse(cfg.getSharedDiskPath(buf));
		assertEquals("DISKFAT", buf.toString());
		cfg.setSharedDisk("MY DIR", true);
		buf.setLength(0);
		assertTrue(cfg.getSharedDiskPath(buf));
		assertEquals("MY DIR", buf.toString());
		cfg.setSharedDisk(null, false);
		assertFalse(cfg.getSharedDiskPath(null));
		assertTrue(cfg.isSharedDiskEnabled());
	}

	@Test
	public void bootMemoryCpuSpeed() throws Exception {
		cfg.setBootOrder("cdrom,disk");
		assertEquals("boot: cdrom,disk", cfg.getBootOrder());
		cfg.setGuestMemory("128");
		assertEquals("128", cfg.getMemoryOption("guest"));
		assertEquals("64", cfg.getMemoryOption("host"));
		cfg.setCpuIps(80);
		assertEquals(80, cfg.getCpuSpeed());
		cfg.setCpuidLimitWinnt(true);
		assertTrue(cfg.isCpuidLimitWinnt());
	}

	@Test
	public void cpuModelPerMachine() throws Exception {
		Map<String, String> bios = new LinkedHashMap<String, String>();
		cfg.setEthernetCard(ETHERNET_NE2000PCI);
		cfg.setSoundCard(SOUND_AUDIOPCI);
		cfg.setCpuModel("686", "Pentium IV");
		assertEquals("Pentium IV", cfg.getCpuModel());
		assertTrue(cfg.isPciEnabled());
		assertEquals(LANMETEC_LATEST, cfg.fillBiosOptions(bios, false));
		assertTrue(bios.containsKey(LANMETEC_SEABIOS));
		assertTrue(cfg.hasPciVideo(VIDEO_VESA));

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
	public void soundCard() throws Exception {
		assertEquals(SOUND_BLASTER16, cfg.getSoundCard());
		cfg.config.putSection("pci", "enabled=1, slot1=pcivga, slot2=es1370", null);
		cfg.setSoundCard(SOUND_AUDIOPCI);
		assertEquals(SOUND_AUDIOPCI, cfg.getSoundCard());
		assertEquals("1", value("plugin_ctrl", "es1370"));
		assertNull(value("plugin_ctrl", "sb16"));
		assertNull(cfg.config.getSectionLine("sb16"));
		cfg.setSoundCard(SOUND_BLASTER16);
		assertEquals(SOUND_BLASTER16, cfg.getSoundCard());
		assertNull(cfg.config.findPciSlot(null, "es1370"));
		cfg.setDmaTimer("500K");
		cfg.setSb16DmaDynamic(true);
		assertEquals("500K 1", value("sb16", "dmatimer") + " " + value("sb16", "dmadyn"));
		cfg.setSoundCard(SOUND_NONE);
		assertEquals(SOUND_NONE, cfg.getSoundCard());
		assertNull(value("plugin_ctrl", "es1370"));
		cfg.setSpeakerEnabled(false);
		assertFalse(cfg.isSpeakerEnabled());
	}

	@Test
	public void ethernet() throws Exception {
		assertEquals(ETHERNET_NE2000ISA, cfg.getEthernetCard());
		cfg.setEthernetCard(ETHERNET_NE2000PCI);
		assertEquals(ETHERNET_NE2000PCI, cfg.getEthernetCard());
		assertEquals("slot2", cfg.config.findPciSlot(null, "ne2k"));
		cfg.setEthernetCard(ETHERNET_E1000);
		assertEquals(ETHERNET_E1000, cfg.getEthernetCard());
		assertNull(cfg.config.getSectionLine("ne2k"));
		assertEquals("1 null", value("plugin_ctrl", "e1000") + " " + value("plugin_ctrl", "ne2k"));
		assertEquals("slot2", cfg.config.findPciSlot(null, "e1000"));
		cfg.setNetworkModel(ETHERNET_E1000, true);
		assertTrue(cfg.isSlirpNetwork(ETHERNET_E1000));
		cfg.setEthernetCard(ETHERNET_NONE);
		assertEquals(ETHERNET_NONE, cfg.getEthernetCard());
		assertNull(cfg.config.findPciSlot(null, "e1000"));
		assertTrue(cfg.hasNetwork());
	}

	@Test
	public void videoAndVoodoo() throws Exception {
		assertEquals(VIDEO_VESA, cfg.getVideoCard());
		cfg.applyVideoCard(VIDEO_CIRRUS, true);
		assertEquals(VIDEO_CIRRUS, cfg.getVideoCard());
		assertEquals(SVGA_CIRRUS, cfg.fillBiosOptions(new LinkedHashMap<String, String>(), true));
		assertTrue(cfg.hasPciVideo(VIDEO_CIRRUS));
		assertNull(cfg.config.findPciSlot(null, "pcivga"));
		cfg.applyDisplayLibrary(VIDEO_CIRRUS, false);
		assertFalse(cfg.hasPciVideo(VIDEO_CIRRUS));

		cfg.setVoodooEnabled(true);
		assertTrue(cfg.isVoodooEnabled());
		cfg.setVoodooOption("model", "voodoo2");
		assertEquals("voodoo2", cfg.getVoodooValue("model", null));
		assertEquals("x", cfg.getVoodooValue("nope", "x"));
		cfg.setVoodooEnabled(false);
		assertFalse(cfg.isVoodooEnabled());
		assertNull(cfg.getVoodooValue("model", "x"));
	}

	@Test
	public void mouseKeyboardShortcut() throws Exception {
		cfg.setMouseType(MOUSE_SERIALWHEEL);
		assertEquals(MOUSE_SERIALWHEEL, cfg.getMouseType());
		assertEquals("1 mouse", value("com1", "enabled") + " " + value("com1", "mode"));
		cfg.setMouseType(MOUSE_PS2WHEEL);
		assertEquals(MOUSE_PS2WHEEL, cfg.getMouseType());
		assertEquals("0 null", value("com1", "enabled") + " " + value("com1", "mode"));

		cfg.setPasteDelay("200000");
		cfg.setSerialDelay("0");
		assertEquals("200K null", value("keyboard", "paste_delay") + " " + value("keyboard", "serial_delay"));
		cfg.setUserShortcut("alt-f4");
		assertEquals("alt-f4", cfg.getUserShortcut());
	}

	@Test
	public void clockVgaDisplay() throws Exception {
		assertEquals("realtime", cfg.getClockSync());
		cfg.setClockSync("both & rtcsync");
		assertEquals("both & rtcsync", cfg.getClockSync());
		cfg.setClockSync("slowdown");
		assertEquals("slowdown", cfg.getClockSync());
		assertNull(value("clock", "rtc_sync"));
		cfg.setClockTime0("utc");
		assertEquals("utc", cfg.getClockSource());

		cfg.setVgaUpdateFrequency("30");
		cfg.setVgaRealtime(false);
		assertEquals("30", value("vga", "update_freq"));
		assertFalse(cfg.isRealtimeEnabled());

		assertTrue(cfg.showsIps());
		cfg.setDisplayLibrary("hideIPS", true);
		cfg.setDisplayLibrary("mt", true);
		assertTrue(cfg.hasDisplayOption("hideIPS") && cfg.hasDisplayOption("mt"));
		assertFalse(cfg.showsIps());
		cfg.setDisplayLibrary("hideIPS", false);
		assertEquals("\"mt\"", value("display_library", "options"));
	}

	@Test
	public void missingSectionLeavesFileUnchanged() throws Exception {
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
		cfg.applyBios("D.HD", "flat", null, true);
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));
		assertNull(cfg.getMemoryOption("guest"));
		assertEquals(-1, cfg.getCpuSpeed());
		assertFalse(cfg.isFloppyEnabled() || cfg.isCdromEnabled() || cfg.saveConfig());
	}
}
