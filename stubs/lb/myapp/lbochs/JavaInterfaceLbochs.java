package lb.myapp.lbochs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import lb.myapp.JavaInterface;

import org.libsdl.app.SDLActivity;

/**
 * STAND-IN for the native emulator engine (Lanmetec, the library "lbochs<cpu>", not rebuilt
 * here). It keeps only the members the app calls. At start it fills its parameter tree from the
 * config file given with -f, as the engine does, and answers with the engine's commands through
 * SDLActivity.sendCommand. The native states that the app or the tests read back are recorded.
 */
public class JavaInterfaceLbochs {

	/** Floppy type codes of the parameter tree. */
	private static final int FLOPPY_NONE = 10, FLOPPY_1_44 = 12, FLOPPY_2_88 = 13, FLOPPY_720K = 14;
	/** ATA device type codes of the parameter tree. */
	public static final int ATA_NONE = 0, ATA_CDROM = 2;
	private static final int ATA_DISK = 1;
	/** Name of the state file saveSimState writes and -r reads. */
	public static final String STATE_FILE = "state";

	/** The parameter tree: Integer (num, enum), Boolean or String values. */
	public static final Map<String, Object> params = new LinkedHashMap<String, Object>();
	// the last start
	public static String[] libraries;
	public static String[] arguments;
	private static String configPath;
	private static String restorePath;
	// recorded native states
	public static boolean statusBarShown = true;
	public static boolean ipsShown;
	public static boolean ipsPercShown;
	public static boolean paused;
	public static boolean fullKeypad;
	public static int mixerVolume = 128;
	public static int resetCount;
	public static boolean lastResetHard;
	public static boolean capsLock;
	private static boolean numLock, scrollLock;

	/**
	 * The engine's main: args as getArguments gives them ("-q -f config [-r dir]").
	 */
	public static void start(String[] libs, String[] args) {
		libraries = libs;
		arguments = args;
		configPath = null;
		restorePath = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-f") && i + 1 < args.length) {
				configPath = args[++i];
			} else if (args[i].equals("-r") && i + 1 < args.length) {
				restorePath = args[++i];
			}
		}
		statusBarShown = true;
		paused = false;
		capsLock = numLock = scrollLock = false;
		params.clear();
		loadConfig();
		System.out.println("engine started: libraries=" + Arrays.toString(libs) + " arguments=" + Arrays.toString(args));
		if (restorePath != null) {
			loadState(new File(restorePath, STATE_FILE));
			SDLActivity.sendCommand(111);
		}
		SDLActivity.sendCommand(101);
	}

	/** Fills the tree with the engine defaults, then with the config file's lines. */
	private static void loadConfig() {
		params.put("floppy.0.path", "");
		params.put("floppy.0.type", FLOPPY_NONE);
		params.put("floppy.0.status", 0);
		params.put("floppy.0.readonly", false);
		params.put("keyboard_mouse.keyboard.serial_delay", 250);
		params.put("keyboard_mouse.keyboard.paste_delay", 100000);
		params.put("keyboard_mouse.keyboard.user_shortcut", "none");
		params.put("sound.sb16.dmatimer", 1000000);
		params.put("sound.sb16.dmadyn", false);
		params.put("display.vga_update_frequency", 5);
		params.put("memory.standard.ram.size", 32);
		ipsShown = false;
		ipsPercShown = false;
		if (configPath == null) {
			return;
		}
		File file = resolve(configPath);
		String host = null;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int colon = line.indexOf(':');
				if (line.startsWith("#") || colon < 0) {
					continue;
				}
				String section = line.substring(0, colon).trim();
				String rest = line.substring(colon + 1);
				Map<String, String> options = parseOptions(rest);
				if (section.equals("floppya")) {
					for (Map.Entry<String, String> option : options.entrySet()) {
						String key = option.getKey(), value = option.getValue();
						int type = floppyType(key);
						if (type != -1) {
							params.put("floppy.0.type", type);
							params.put("floppy.0.path", value);
						} else if (key.equals("image")) {
							params.put("floppy.0.path", value);
						} else if (key.equals("type") && floppyType(value) != -1) {
							params.put("floppy.0.type", floppyType(value));
						} else if (key.equals("status")) {
							params.put("floppy.0.status", value.equals("inserted") ? 1 : 0);
						} else if (key.equals("write_protected")) {
							params.put("floppy.0.readonly", parseBool(value));
						}
					}
				} else if (section.matches("ata[0-3]-(master|slave)")) {
					String device = section.replace('-', '.');
					String type = options.get("type");
					params.put(device + ".type", "cdrom".equals(type) ? ATA_CDROM : "disk".equals(type) ? ATA_DISK : ATA_NONE);
					params.put(device + ".path", options.containsKey("path") ? options.get("path") : "");
					params.put(device + ".status", "inserted".equals(options.get("status")) ? 1 : 0);
				} else if (section.equals("keyboard")) {
					putNum("keyboard_mouse.keyboard.serial_delay", options.get("serial_delay"));
					putNum("keyboard_mouse.keyboard.paste_delay", options.get("paste_delay"));
					if (options.containsKey("user_shortcut")) {
						params.put("keyboard_mouse.keyboard.user_shortcut", options.get("user_shortcut"));
					}
				} else if (section.equals("sb16")) {
					putNum("sound.sb16.dmatimer", options.get("dmatimer"));
					if (options.containsKey("dmadyn")) {
						params.put("sound.sb16.dmadyn", parseBool(options.get("dmadyn")));
					}
				} else if (section.equals("vga")) {
					putNum("display.vga_update_frequency", options.get("update_freq"));
				} else if (section.equals("memory")) {
					putNum("memory.standard.ram.size", options.get("guest"));
					host = options.get("host");
				} else if (section.equals("megs")) {
					putNum("memory.standard.ram.size", rest.trim());
				} else if (section.equals("display_library")) {
					ipsShown = !rest.contains("hideIPS");
					ipsPercShown = rest.contains("ipsperc");
				}
			}
		} catch (IOException e) {
			// an unreadable config leaves the defaults
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// the host memory defaults to the guest memory
		params.put("memory.standard.ram.host_size", params.get("memory.standard.ram.size"));
		putNum("memory.standard.ram.host_size", host);
	}

	/** Splits "key=value, key=value" on the commas outside quotes; quotes are removed. */
	private static Map<String, String> parseOptions(String text) {
		Map<String, String> options = new LinkedHashMap<String, String>();
		List<String> parts = new ArrayList<String>();
		boolean quoted = false;
		int begin = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				parts.add(text.substring(begin, i));
				begin = i + 1;
			}
		}
		parts.add(text.substring(begin));
		for (String part : parts) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				options.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
			}
		}
		return options;
	}

	private static int floppyType(String name) {
		if (name.equals("1_44")) {
			return FLOPPY_1_44;
		} else if (name.equals("2_88")) {
			return FLOPPY_2_88;
		} else if (name.equals("720k")) {
			return FLOPPY_720K;
		} else if (name.equals("none")) {
			return FLOPPY_NONE;
		}
		return -1;
	}

	private static boolean parseBool(String value) {
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	/** Stores a number written as the config writes it: "250", "1000K", "2M", "0x10". */
	private static void putNum(String name, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		long factor = 1;
		char last = Character.toUpperCase(value.charAt(value.length() - 1));
		if (last == 'K') {
			factor = 1000;
		} else if (last == 'M') {
			factor = 1000000;
		} else if (last == 'G') {
			factor = 1000000000;
		}
		if (factor != 1) {
			value = value.substring(0, value.length() - 1);
		}
		try {
			params.put(name, (int) (Long.decode(value.trim()) * factor));
		} catch (NumberFormatException e) {
			// a malformed number keeps the previous value
		}
	}

	/** Relative paths are taken from the work directory given with JavaInterface.setAppWorkDir. */
	private static File resolve(String path) {
		File file = new File(path);
		if (!file.isAbsolute() && JavaInterface.appWorkDir != null) {
			file = new File(JavaInterface.appWorkDir, path);
		}
		return file;
	}

	public static String getFirstCdrom() {
		for (int channel = 0; channel < 4; channel++) {
			for (String drive : new String[]{"master", "slave"}) {
				String device = "ata" + channel + "." + drive;
				if (Integer.valueOf(ATA_CDROM).equals(params.get(device + ".type"))) {
					return device;
				}
			}
		}
		return null;
	}

	public static int getParamNum(String name) {
		Object value = params.get(name);
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		return value instanceof Integer ? (Integer) value : 0;
	}

	public static int getParamEnum(String name) {
		Object value = params.get(name);
		return value instanceof Integer ? (Integer) value : -1;
	}

	public static boolean getParamBool(String name) {
		Object value = params.get(name);
		if (value instanceof Integer) {
			return (Integer) value != 0;
		}
		return Boolean.TRUE.equals(value);
	}

	public static String getParamString(String name) {
		Object value = params.get(name);
		return value == null ? null : value.toString();
	}

	public static void setParamNum(String name, int value) {
		params.put(name, value);
	}

	public static void setParamEnum(String name, int value) {
		params.put(name, value);
	}

	public static void setParamBool(String name, boolean value) {
		params.put(name, value);
	}

	public static void setParamString(String name, String value) {
		params.put(name, value);
	}

	/** Applies the changed runtime parameters (floppy and CD media): the tree holds them already. */
	public static void updateRuntimeOptions() {
	}

	/** Writes the parameter tree to dir/state, then answers 110 (also when writing failed). */
	public static void saveSimState(String dir) {
		Properties state = new Properties();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			Object value = param.getValue();
			String type = value instanceof Integer ? "i:" : value instanceof Boolean ? "b:" : "s:";
			state.setProperty(param.getKey(), type + value);
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, STATE_FILE));
			state.store(out, "simulation state");
		} catch (IOException e) {
			// the reply still ends the wait of the caller
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		SDLActivity.sendCommand(110);
	}

	/** Reads a state file written by saveSimState back into the tree. */
	private static void loadState(File file) {
		Properties state = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			state.load(in);
		} catch (IOException e) {
			return;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		for (String name : state.stringPropertyNames()) {
			String value = state.getProperty(name);
			if (value.startsWith("i:")) {
				params.put(name, Integer.parseInt(value.substring(2)));
			} else if (value.startsWith("b:")) {
				params.put(name, Boolean.parseBoolean(value.substring(2)));
			} else {
				params.put(name, value.substring(2));
			}
		}
	}

	/** The engine's GUI thread mode needs more than one host CPU. */
	public static boolean mtEnabled() {
		return Runtime.getRuntime().availableProcessors() > 1;
	}

	public static void setSdlMixerVolume(int volume) {
		mixerVolume = volume;
	}

	public static void setDefaultKeypad(boolean full) {
		fullKeypad = full;
	}

	public static void toggleScreen() {
		statusBarShown = !statusBarShown;
	}

	public static void toggleShowIps() {
		ipsShown = !ipsShown;
	}

	public static void toggleShowIpsPerc() {
		ipsPercShown = !ipsPercShown;
	}

	public static void reset(boolean hard) {
		resetCount++;
		lastResetHard = hard;
	}

	public static void handlePause(boolean background) {
		paused = true;
	}

	public static void handleResume() {
		paused = false;
	}

	public static boolean getCapsLock() {
		return capsLock;
	}

	public static boolean getNumLock() {
		return numLock;
	}

	public static boolean getScrollLock() {
		return scrollLock;
	}
}
