/*
 * Runs a PC emulator inside an SDL activity. It starts the native engine with a .bxrc config file
 * and an optional checkpoint to restore, and it edits that config through a multi-level action
 * menu and many small dialogs. onCreate reads the launch intent, the installer and device facts;
 * onCreateGoOn runs after permissions are granted and loads stored settings, checks the media and
 * shows the startup dialogs. Menu levels are kept as boolean flags: each click sets one flag, and
 * onPrepareMenu rebuilds the items for the first flag that is set. The native engine reports back
 * through handleCommand, using codes for keyboard readiness, checkpoint completion,
 * picture-in-picture and screenshots.
 */
package lb.myapp.lbochs;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import app.sdl.ActionMenu;
import app.sdl.AlphaSliderDialog;
import app.lanmetec.AssetInstaller;
import app.sdl.DatePickerListener;
import app.sdl.DismissOnClickListener;
import app.sdl.ExtSDLActivity;
import app.lanmetec.FileDialog;
import app.lanmetec.FinishOnClickListener;
import app.sdl.QuitCancelListener;
import app.sdl.QuitConfirmListener;
import app.sdl.SettingsStore;
import app.sdl.WebViewDialog;
import app.lanmetec.config.BiosDialog;
import app.lanmetec.config.LanmetecConfig;
import app.sdl.lanmetec.BootDateListener;
import app.lanmetec.config.BootSequenceDialog;
import app.lanmetec.config.BootTimeDialog;
import app.lanmetec.config.CdromConfig;
import app.lanmetec.config.CheckpointDoneRunnable;
import app.sdl.lanmetec.ClockSyncDialog;
import app.lanmetec.config.CommandThread;
import app.sdl.lanmetec.ConfigSelectListener;
import app.lanmetec.config.HardDiskConverter;
import app.lanmetec.config.CpuIpsDialog;
import app.lanmetec.config.CpuLevelDialog;
import app.lanmetec.config.CpuModelDialog;
import app.lanmetec.config.FloppyCreator;
import app.lanmetec.config.HardDiskCreator;
import app.lanmetec.config.EthernetCardDialog;
import app.lanmetec.config.DiskCancelListener;
import app.sdl.lanmetec.DiskSelectListener;
import app.lanmetec.config.DmaTimerSlider;
import app.lanmetec.config.FloppyConfig;
import app.lanmetec.config.HdConfig;
import app.lanmetec.config.KeyParamsDialog;
import app.lanmetec.config.MixerVolumeSeekListener;
import app.lanmetec.config.VoodooModelDialog;
import app.lanmetec.config.MouseTypeDialog;
import app.lanmetec.config.RamDialog;
import app.lanmetec.config.SharedDiskConfig;
import app.sdl.lanmetec.ShortcutCreateListener;
import app.sdl.lanmetec.ShortcutDialog;
import app.sdl.lanmetec.ShortcutInstaller;
import app.lanmetec.config.SoundCardDialog;
import app.lanmetec.config.UserKeyDialog;
import app.lanmetec.config.VgaBiosDialog;
import app.lanmetec.config.VgaFrequencySlider;
import app.lanmetec.config.VideoCardDialog;
import app.sdl.lanmetec.WorkingDirListener;
import app.sdl.keyboard.KeyboardOverlay;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lb.myapp.JavaInterface;
import lb.myapp.SDLActivityExtItf;
import lb.myapp.ValidityItf;
import lb.myapp.lbocht.R;

import org.libsdl.app.SDLActivity;

/* Lanmetec android application. */
public class Lbochs extends ExtSDLActivity {

	/**
	 * Holds the package versionName, or "1.0" if the lookup fails. It is passed to AssetInstaller
	 * and shown in the About title.
	 */
	public String appVersion;
	/**
	 * Built in onCreate. Its isNewVersion, isAppUpdated and firstInstall results decide what
	 * checkInstall, installAssets and isFreshInstall do.
	 */
	public AssetInstaller installer;
	public String appName;
	/**
	 * Shown by runCommandWithProgress while a CommandThread runs an external command.
	 */
	public ProgressDialog loadingDialog;
	/**
	 * The config file passed to the engine after -f. It starts as the default path, is replaced by
	 * readConfigPath in onCreateGoOn, and falls back to the default in ensureConfigExists when the
	 * file is missing.
	 */
	public String configPath;
	/**
	 * Folder of configPath, kept with its trailing slash; the config picker opens here.
	 */
	public String configDir;
	/**
	 * Base for relative media paths, the checkpoint path and toRelativePath. Paths are appended to
	 * it by plain concatenation, so it must end with a separator; getConfigDir returns one that
	 * does.
	 */
	public String workingDir;
	public String defaultConfigPath;
	/**
	 * Equals workingDir + appName. If this directory exists at startup, getArguments adds "-r" so
	 * the engine restores the checkpoint.
	 */
	public String checkpointPath;
	public KeyboardOverlay overlay;
	/**
	 * True while the user has the PC keyboard overlay open. refreshInputMode uses it to show the
	 * compact overlay again after a layout change.
	 */
	public boolean keyboardShown;
	public boolean fullKeypad;
	/**
	 * Taken from configFile.showsIps(). It controls the IPS menu items and the IPS toggle applied
	 * when message 101 arrives.
	 */
	public boolean ipsSupported;
	/**
	 * Set in installAssets when lbochs.bxrc already existed before the install copy; onCreateGoOn
	 * shows a toast for it.
	 */
	public boolean oldConfigRenamed;
	/**
	 * When true, a short press on Back toggles the keyboard and a long press triggers
	 * onBackPressed; see the key handlers below.
	 */
	public boolean fastKeybLand;
	/**
	 * Set only when native message 101 arrives. Until then onStop skips handlePause and
	 * onConfigurationChanged skips refreshInputMode.
	 */
	public boolean keyboardInit;
	/**
	 * Created on the UI thread before a checkpoint save or restore, or before a command runs.
	 * Native messages 110 and 111 post CheckpointDoneRunnable through it.
	 */
	public Handler uiHandler;
	/**
	 * Progress dialog for checkpoint save or restore. While it is set and the app is not running
	 * in background, showNotification does nothing.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Cache used by getNotificationIcon, so the intent bytes or the file are decoded only once.
	 */
	public Bitmap notificationIcon;
	/**
	 * Set by menu actions whose effect needs a restart. onMenuClosed shows the restart toast once
	 * and then clears it.
	 */
	public boolean configChanged;
	/**
	 * Set just before starting EditConfig so that the next onStop skips the notification once,
	 * then clears the flag.
	 */
	public boolean restartingActivity;
	public boolean notificationShown;
	/**
	 * Total device memory in MB. It picks the default guest memory on install and disables the
	 * disk convert item at 1024 MB or below.
	 */
	public long totalRamMb;
	/**
	 * Config of the current configPath. It is rebuilt in onCreateGoOn when the path is no longer
	 * the default.
	 */
	public LanmetecConfig configFile;
	/**
	 * Both launch flags come from intent extras, and only on a fresh start; a recreated activity
	 * has a saved state and acts as a plain launch. Many methods prefer intent extras only when
	 * one of the flags is set.
	 */
	public boolean shortcutLaunch;
	public boolean configLaunch;
	/**
	 * Result of JavaInterfaceLbochs.mtEnabled(). It controls the GUI Thread menu item and whether
	 * threadMode is read from the config.
	 */
	public boolean multiThreadSupported;
	/**
	 * checkInstall sets this and installDisks together on a first install or a new version. An app
	 * update alone leaves both false.
	 */
	public boolean installBios = false;
	// options
	public boolean useQwerty = true;
	/**
	 * In window mode the overlay keyboard needs both useQwerty and this flag to be true; see
	 * isKeyboardEnabled.
	 */
	public boolean useQwertyWindow = true;
	public boolean showStatusBar = true;
	public boolean showIps = true;
	public boolean useNotification = true;
	/**
	 * Mixer volume on a 0..128 scale. The volume slider shows it divided by 16, so 128 appears as
	 * 8 on a 0..8 scale and 100 as 6.
	 */
	public int mixerVolume = 128;
	/**
	 * Stored only when false, since the menu handler puts null for the default value true.
	 */
	public boolean fixAr43 = true;
	public boolean installDisks = false;
	/**
	 * The only clock sync values accepted. onCreateGoOn rewrites any other stored value to
	 * "realtime & rtcsync".
	 */
	public String[] clockSyncMethods = new String[]{"slowdown", "realtime", "realtime & rtcsync", "both", "both & rtcsync"};
	/**
	 * Stays true below API 26. From API 26 on it is what ShortcutManager reports, and it gates the
	 * Create Shortcut item.
	 */
	public boolean shortcutSupported = true;
	/**
	 * Stays ST unless multiThreadSupported, in which case onCreateGoOn copies it from the config.
	 * A menu change only writes the config, so this field keeps the value of the current run.
	 */
	public ThreadMode threadMode = ThreadMode.ST;
	// menu levels
	public boolean menuMain = false;
	/**
	 * Level flags. A click that opens a level clears them all with resetMenuFlags and sets one.
	 * onPrepareMenu tests them in a fixed order, builds the first level it finds set, and leaves
	 * the parent level's flag set for the next prepare.
	 */
	public boolean menuSettings = false;
	public boolean menuDisplay = false;
	public boolean menuDrives = false;
	public boolean menuHardDisk = false;
	public boolean menuVideo = false;
	public boolean menuSound = false;
	public boolean menuConfig = false;
	public boolean menuConfigMore = false;
	public boolean menuConfigFile = false;
	public boolean menuHardware = false;
	public boolean menuInput = false;
	public boolean menuPower = false;
	public boolean menuNetwork = false;
	public boolean menuCpu = false;
	public boolean menuBios = false;

	/**
	 * Also clears the base-class levels (controls, fitting, options) and menu.keepOpen. With
	 * nothing set afterwards, the next onPrepareMenu falls through to buildDefaultMenu.
	 */
	@Override
	public void resetMenuFlags() {
		controlsMenu = false;
		fittingMenu = false;
		optionsMenu = false;
		menu.keepOpen = false;
		menuMain = false;
		menuSettings = false;
		menuDisplay = false;
		menuDrives = false;
		menuHardDisk = false;
		menuVideo = false;
		menuSound = false;
		menuConfig = false;
		menuConfigMore = false;
		menuConfigFile = false;
		menuHardware = false;
		menuInput = false;
		menuPower = false;
		menuNetwork = false;
		menuCpu = false;
		menuBios = false;
	}

	/**
	 * Without the overlay (see isKeyboardEnabled) it forces the system soft keyboard. Otherwise it
	 * hides or shows the PC overlay based on the overlay's current visibility.
	 */
	@Override
	public void toggleKeyboard() {
		if (!isKeyboardEnabled()) {
			InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else {
			boolean keybShown = overlay.view.getVisibility() == View.VISIBLE;
			if (keybShown) {
				overlay.hide();
				keyboardShown = false;
			} else {
				// updateLockKeys copies the engine's Caps, Num and Scroll lock states into the
				// overlay before showing it, so the key states shown match the guest.
				updateLockKeys();
				keyboardShown = true;
			}
		}
	}
	
	/**
	 * Lists only .bxrc files under configDir. ConfigSelectListener receives the file the user
	 * picks.
	 */
	public void selectConfigFile() {
		FileDialog fileDialog = new FileDialog(this, new File(configDir));
		fileDialog.setExtensionFilter(new String[]{".bxrc"});
		fileDialog.fileSelectListener = new ConfigSelectListener(this);
		fileDialog.icon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.config_new);
		fileDialog.fileIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.document);
		fileDialog.show();
	}
	
	/** Entry point */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Everything here runs before super.onCreate at the end, so the version, launch flags,
		// default config, installer and RAM size are all set by then.
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "1.0";
		}
		// A non-null savedInstanceState means the activity is being recreated, so the intent
		// extras are ignored and both launch flags stay false.
		if (savedInstanceState == null) {
			shortcutLaunch = isShortcutLaunch();
			configLaunch = isLaunchedFromIntent();
		} else {
			configLaunch = false;
			shortcutLaunch = false;
		}
		mousePadEnabled = true;
		keyPadEnabled = true;
		// configPath and defaultConfigPath start out equal. onCreateGoOn compares them later to
		// decide whether configFile has to be rebuilt for another file.
		configPath = defaultConfigPath = getDefaultConfigPath();
		appName = getAppName();
		configFile = new LanmetecConfig(this, configPath);
		FileDialog.directoryIcon = getResources().getDrawable(R.drawable.filedialog_dir);
		try {
			// If the installer cannot be created, the IOException message is shown as a toast and
			// installer stays null.
			installer = new AssetInstaller(this, appVersion);
		} catch (IOException e) {
			toaster.show(e.getMessage());
		}
		if (Build.VERSION.SDK_INT >= 26) {
			ShortcutManager shortcut = getApplicationContext().getSystemService(ShortcutManager.class);
			shortcutSupported = shortcut.isRequestPinShortcutSupported();
		}
		ActivityManager.MemoryInfo memoInfo = new ActivityManager.MemoryInfo();
		ActivityManager sysMan = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		sysMan.getMemoryInfo(memoInfo);
		// totalMem is in bytes, so 3221225472 bytes becomes 3072 MB after integer division by
		// 1048576.
		totalRamMb = memoInfo.totalMem / (1024 * 1024);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateGoOn() {
		// If permissions are missing this returns and requests them; onRequestPermissionsResult
		// calls this method again once the user answers.
		if (!checkPermissions()) {
			return;
		}
		// The order matters: the directory is derived from the path, the working directory can
		// fall back to that directory, and ensureConfigExists may reset all three to the default.
		configPath = readConfigPath();
		configDir = getConfigDir();
		workingDir = getWorkingDir();
		ensureConfigExists();
		// configFile was built in onCreate for the default path, so it is rebuilt only when the
		// intent or config.cfg pointed somewhere else.
		if (!defaultConfigPath.equals(configPath)) { // if config file changed, need to reload config file
			configFile = new LanmetecConfig(this, configPath);
		}
		// Each stored option overrides its field's initial value only when its key is present. For
		// example, a missing "showSB" key keeps showStatusBar at true.
		if (settings.properties == null) {
			settings.load();
		}
		String optVal = settings.properties.getProperty("useQwerty");
		if (optVal != null) {
			useQwerty = Boolean.parseBoolean(optVal);
		}
		if (settings.properties == null) {
			settings.load();
		}
		optVal = settings.properties.getProperty("useQwertyWindow");
		if (optVal != null) {
			useQwertyWindow = Boolean.parseBoolean(optVal);
		}
		if (settings.properties == null) {
			settings.load();
		}
		optVal = settings.properties.getProperty("fullKeypad");
		if (optVal != null) {
			fullKeypad = Boolean.parseBoolean(optVal);
		}
		if (settings.properties == null) {
			settings.load();
		}
		optVal = settings.properties.getProperty("showSB");
		if (optVal != null) {
			showStatusBar = Boolean.parseBoolean(optVal);
		}
		if (settings.properties == null) {
			settings.load();
		}
		optVal = settings.properties.getProperty("showIPS");
		if (optVal != null) {
			showIps = Boolean.parseBoolean(optVal);
		}
		if (settings.properties == null) {
			settings.load();
		}
		optVal = settings.properties.getProperty("useNotification");
		if (optVal != null) {
			useNotification = Boolean.parseBoolean(optVal);
		}
		if (settings.properties == null) {
			settings.load();
		}
		optVal = settings.properties.getProperty("fastKeybLand");
		if (optVal != null) {
			fastKeybLand = Boolean.parseBoolean(optVal);
		}
		if (settings.properties == null) {
			settings.load();
		}
		// Stored as an integer string. The value is passed to the engine further down, after the
		// check for 0.
		optVal = settings.properties.getProperty("sdlMixerVolume");
		if (optVal != null) {
			mixerVolume = Integer.parseInt(optVal);
		}
		if (settings.properties == null) {
			settings.load();
		}
		optVal = settings.properties.getProperty("fixAr43");
		if (optVal != null) {
			fixAr43 = Boolean.parseBoolean(optVal);
		}
		if (settings.properties == null) {
			settings.load();
		}
		// Assigns fittingType only when nothing is stored. 3 is the value the Smart Zoom menu case
		// uses.
		optVal = settings.properties.getProperty("fittingType");
		if (optVal == null) {
			fittingType = 3;
		}
		int mediaCheckIds = 0, mediaCheckSignatures = 0;
		String mediaCheckVersions = null;
		boolean mediaValidate = false;
		String mediaEntryPath = null;
		multiThreadSupported = JavaInterfaceLbochs.mtEnabled();
		ValidityItf.setAppCtx(this, getPackageManager());
		// Media check data is read only for config launches. "vMediaChecks" is split on commas
		// into two integers and a string, so "3,5,x" gives 3, 5 and "x".
		if (configLaunch) {
			mediaEntryPath = getIntent().getStringExtra("vMedia");
			String mediaChecks;
			// resolveDiskFile runs first. When the image is missing it opens a picker and returns
			// false, which leaves mediaValidate false and skips ValidityItf.setMI.
			if (mediaEntryPath != null && resolveDiskFile(mediaEntryPath)
					&& (mediaChecks = getIntent().getStringExtra("vMediaChecks")) != null) {
				String[] extraTokens = mediaChecks.split(",");
				mediaCheckIds = Integer.parseInt(extraTokens[0]);
				mediaCheckSignatures = Integer.parseInt(extraTokens[1]);
				mediaCheckVersions = extraTokens[2];
				mediaValidate = true;
			}
		}
		if (mediaValidate) {
			ValidityItf.setMI(mediaEntryPath, mediaCheckIds, mediaCheckSignatures, mediaCheckVersions);
		}
		// If the config holds a sync value not in clockSyncMethods, it is overwritten before the
		// engine ever reads the file.
		String clockSync = configFile.getClockSync();
		List<String> optionsSource = Arrays.asList(clockSyncMethods);
		if (!optionsSource.contains(clockSync)) { // resets to default if invalid value saved
			configFile.setClockSync("realtime & rtcsync");
		}
		if (mixerVolume == 0) {
			toaster.showColored("Warning: Audio Mixer Volume is 0", false, Color.YELLOW, Color.BLACK);
		}
		// Volume and aspect ratio are handed to the native side before super.onCreateGoOn runs.
		JavaInterfaceLbochs.setSdlMixerVolume(mixerVolume);
		SDLActivityExtItf.setScreenAR43(fixAr43);
		super.onCreateGoOn();
		// Called after super.onCreateGoOn, where the install step presumably ran. A new version or
		// an app update calls ValidityItf.resD() before checkD is consulted.
		if ((installer.isNewVersion())||(installer.isAppUpdated())) {
			ValidityItf.resD();
		}
		String title = getAppName();
		// When checkD() returns false, a non-cancelable dialog shows the getD() string and its Ok
		// button goes to FinishOnClickListener.
		if (!ValidityItf.checkD()) {
			String date = ValidityItf.getD();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
			new AlertDialog.Builder(this)
				.setTitle(title)
				.setCancelable(false)
				.setMessage(new StringBuilder()
						.append("This is an obsolete and unsupported version.\n")
						.append("Application expired on ")
						.append(date)
						.append(".").toString())
				.setPositiveButton("Ok", new FinishOnClickListener(this)).show();
		} else {
			String date = ValidityItf.getD();
			// An empty getD() string skips the warning. Otherwise the string is parsed as
			// yyyy/MM/dd, and a parse failure also skips it.
			if (date.length() != 0) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
				try {
					Date parsedDate = dateFormat.parse(date);
					Date today = new Date();
					long dateExpiration = parsedDate.getTime();
					// The midnight of the parsed date minus now, converted to days with
					// truncation, plus one. 36 hours before that midnight gives 1 + 1 = 2 days,
					// which falls inside the 1..30 warning range.
					long remainingDays = TimeUnit.DAYS.convert(dateExpiration - today.getTime(), TimeUnit.MILLISECONDS) + 1;
					if (remainingDays > 0 && remainingDays <= 30) {
						new AlertDialog.Builder(this)
							.setTitle(title)
							.setCancelable(false)
							.setMessage(new StringBuilder()
									.append("This is an obsolete and unsupported version.\n")
									.append("Application will expire on ")
									.append(date)
									.append(".\n(~")
									.append(remainingDays)
									.append(" remaining days)").toString())
							.setPositiveButton("Ok", new DismissOnClickListener()).show();
					}
				} catch (ParseException e) {
					// unparsable date: no warning shown
				}
			}
		}
		title = getAppName();
		// When checkS() returns false, a non-cancelable error dialog closes the activity through
		// FinishOnClickListener.
		if (!ValidityItf.checkS()) {
			new AlertDialog.Builder(this)
				.setTitle(title)
				.setCancelable(false)
				.setMessage("Installation Error\nApplication can't start")
				.setPositiveButton("Ok", new FinishOnClickListener(this)).show();
		}
		checkpointPath = getCheckpointPath();
		// An existing checkpoint means the engine will get "-r". Orientation stays locked and the
		// progress dialog stays up until native message 110 or 111 posts CheckpointDoneRunnable.
		if (new File(checkpointPath).exists()) {
			setOrientationLocked(true);
			uiHandler = new Handler();
			progressDialog = ProgressDialog.show(this, appName, "Restoring checkpoint...");
		}
		// The overlay is created only here. The keyboard, pointer and input-mode methods that use
		// it depend on this step having run.
		overlay = new KeyboardOverlay(this);
		setPointerCaptured(false);
		JavaInterface.setAppWorkDir(workingDir);
		// checkM is consulted only when the media check extras were parsed above.
		if (configLaunch && mediaValidate) {
			title = getAppName();
			if (!ValidityItf.checkM()) {
				new AlertDialog.Builder(this)
					.setTitle(title)
					.setCancelable(false)
					.setMessage("Application Internal Error\nApplication can't start")
					.setPositiveButton("Ok", new FinishOnClickListener(this)).show();
			}
		}
		// Runs even when mediaEntryPath is null. In that case no file name matches it, so every
		// enabled drive is checked.
		validateMedia(mediaEntryPath);
		ipsSupported = configFile.showsIps();
		// onAssetsInstalled is called only on a first install, after the config and media checks
		// above.
		if (installer.firstInstall) {
			onAssetsInstalled();
		}
		if (oldConfigRenamed) {
			toaster.showColored("Old config file renamed", false, Color.YELLOW, Color.BLACK);
		}
		JavaInterfaceLbochs.setDefaultKeypad(fullKeypad);
		// Without engine multithread support threadMode stays ST whatever the config says.
		if (multiThreadSupported) {
			threadMode = configFile.getThreadMode();
		}
	}
	
	/** Disables the configured media whose image file is missing or not accessible. */
	public void validateMedia(String mediaEntryPath) {
		// For each enabled drive with a path set, the resolved file must exist. Hard disks and the
		// shared folder must be writable; floppy and CD only readable. A failing drive is disabled
		// in the config and a red toast is shown. The first disk, floppy and CD are skipped when
		// their file name equals mediaEntryPath; the second disk and shared folder are always
		// checked.
		if (configFile.isDiskEnabled()) {
			StringBuffer diskPath = new StringBuffer();
			// getDiskPath fills the buffer; the check below runs only when it returns true.
			if (configFile.getDiskPath(diskPath, null, null)) {
				// resolveAppPath joins a relative path to workingDir and leaves a path starting
				// with "/" as it is.
				File diskFile = new File(resolveAppPath(diskPath.toString()));
				// Only the bare file name is compared. An entry of "game.img" matches a configured
				// "/w/game.img", and that disk is left alone.
				if (!diskFile.getName().equals(mediaEntryPath)) {
					if (!diskFile.exists() || !diskFile.canWrite()) {
						configFile.setDisk(null, null, null, false);
						toaster.showColored("Invalid disk - disabled", false, Color.RED, Color.WHITE);
					}
				}
			}
		}
		if (configFile.isSecondDiskEnabled()) {
			StringBuffer diskPath = new StringBuffer();
			if (configFile.getSecondDiskPath(diskPath, null, null)) {
				File diskFile = new File(resolveAppPath(diskPath.toString()));
				if (!diskFile.exists() || !diskFile.canWrite()) {
					configFile.setSecondDisk(null, null, null, false);
					toaster.showColored("Invalid disk - disabled", false, Color.RED, Color.WHITE);
				}
			}
		}
		if (configFile.isFloppyEnabled()) {
			StringBuffer floppy = new StringBuffer();
			if (configFile.getFloppyPath(floppy)) {
				File floppyFile = new File(resolveAppPath(floppy.toString()));
				if (!floppyFile.getName().equals(mediaEntryPath)) {
					if (!floppyFile.exists() || !floppyFile.canRead()) {
						configFile.setFloppy(null, null, false, false);
						toaster.showColored("Invalid floppy - disabled", false, Color.RED, Color.WHITE);
					}
				}
			}
		}
		if (configFile.isCdromEnabled()) {
			StringBuffer cdrom = new StringBuffer();
			if (configFile.getCdromPath(cdrom)) {
				File cdromFile = new File(resolveAppPath(cdrom.toString()));
				if (!cdromFile.getName().equals(mediaEntryPath)) {
					if (!cdromFile.exists() || !cdromFile.canRead()) {
						configFile.setCdrom(null, false);
						toaster.showColored("Invalid CD - disabled", false, Color.RED, Color.WHITE);
					}
				}
			}
		}
		if (configFile.isSharedDiskEnabled()) {
			StringBuffer sharedDir = new StringBuffer();
			if (configFile.getSharedDiskPath(sharedDir)) {
				File sharedDirFile = new File(resolveAppPath(sharedDir.toString()));
				if (!sharedDirFile.exists() || !sharedDirFile.canWrite()) {
					configFile.setSharedDisk(null, false);
					toaster.showColored("Invalid shared disk - disabled", false, Color.RED, Color.WHITE);
				}
			}
		}
	}
	
	@Override
	public boolean checkInstall() {
		try {
			// Returns true when assets need installing. A new version or first install also sets
			// installBios and installDisks. An app update alone leads installAssets to copy only
			// lanmetec_src.tgz.
			if ((!installer.isNewVersion())&&(!installer.firstInstall)) {
				if (installer.isAppUpdated()) {
					return true;
				}
				return false;
			}
			installBios = true;
			installDisks = true;
			return true;
		} catch (Exception e) {
			Log.e(Lbochs.class.getSimpleName(), "ERROR ", e);
			toaster.showError(e.getMessage());
			return false;
		}
	}
	
	@Override
	public void installAssets() throws IOException {
		try {
			// BIOS files and bxrc.txt go to internal storage, followed by the bximage binary that
			// matches the device ABI.
			if (installBios) {
				String[] biosAssets = {"bios.zip", "bxrc.txt"};
				installer.targetDir = installer.context.getFilesDir().getAbsolutePath();
				installer.copyAssets(biosAssets);
				String assetPath;
				// "arm64" is tested before "arm" because "arm64-v8a" also starts with "arm". For
				// example "armeabi-v7a" picks arm and "x86_64" picks x86; any other ABI throws.
				if (Build.CPU_ABI.toLowerCase().startsWith("arm64")) {
					assetPath = "arm64/bximage";
				} else if (Build.CPU_ABI.toLowerCase().startsWith("arm")) {
					assetPath = "arm/bximage";
				} else {
					if (!Build.CPU_ABI.toLowerCase().startsWith("x86")) {
						throw new Exception("Unsupported CPU");
					}
					assetPath = "x86/bximage";
				}
				installer.targetDir = installer.context.getFilesDir().getAbsolutePath();
				InputStream stream = installer.assets.open(assetPath);
				// Drops the ABI folder, so "arm64/bximage" becomes "bximage" for the target name.
				int lastSlash = assetPath.lastIndexOf("/");
				if (lastSlash != -1) {
					assetPath = assetPath.substring(lastSlash + 1);
				}
				String targetName;
				boolean extract;
				// The bximage names do not end in ".zip", so targetName equals the asset name and
				// extract stays false.
				if (installer.unzipArchives && assetPath.endsWith(".zip")) {
					targetName = assetPath.substring(0, assetPath.lastIndexOf(".zip"));
					extract = true;
				} else {
					targetName = assetPath;
					extract = false;
				}
				String archivePath = installer.targetDir + "/" + assetPath;
				String targetPath = installer.targetDir + "/" + targetName;
				File target = new File(targetPath);
				// The labeled block lets an existing target be kept by breaking out. It is kept
				// when the version is not new, or when overwrite and keepBackup are both off. With
				// overwrite on it is deleted; with keepBackup on it is renamed to the installer's
				// backup name. Then the new file is copied.
				copy: {
					if (target.exists()) {
						if (!installer.isNewVersion()) {
							break copy;
						}
						if (installer.overwrite) {
							target.delete();
						} else {
							if (!installer.keepBackup) {
								break copy;
							}
							target.renameTo(installer.backupFile(target));
						}
					}
					target.getParentFile().mkdirs();
					File archive = new File(archivePath);
					installer.copyStream(stream, new FileOutputStream(archive));
					if (extract) {
						AssetInstaller.extract(archivePath, null, false);
						archive.delete();
					}
				}
				// A skipped copy leaves the stream open; after a copy it is closed already.
				stream.close();
				// runCommandWithProgress resolves its first item through getFileStreamPath, so
				// commands run this copy, which must be executable.
				getFileStreamPath("bximage").setExecutable(true);
				// After a BIOS install the stored config path is reset to the default config.
				writeConfigPath(defaultConfigPath);
			}
			// Copied whenever installAssets runs, including an update that sets neither flag.
			installer.copyExternalAssets(new String[]{"lanmetec_src.tgz"});
			if (installDisks) {
				installer.copyExternalAssets(new String[]{"FREEDOS.FD", "CDROM.ISO"});
				// overwrite is turned off after the first pair is copied, so existing disk images
				// and the config already in the folder are not replaced. The setting stays off for
				// the rest of the installer's use.
				installer.overwrite = false;
				installer.copyExternalAssets(new String[]{"LBOCHS.HD", "DISKFAT"});
				// For "lbochs.bxrc" the ".zip" test fails, so configTarget is the external config
				// path. Whether that file exists before the copy decides oldConfigRenamed and its
				// toast.
				String configAsset = installer.context.getExternalFilesDir(null).getAbsolutePath() + "/lbochs.bxrc";
				String configTarget = installer.unzipArchives && configAsset.endsWith(".zip")
						? configAsset.substring(0, configAsset.lastIndexOf(".zip")) : configAsset;
				oldConfigRenamed = new File(configTarget).exists();
				installer.keepBackup = true;
				installer.copyExternalAssets(new String[]{"lbochs.bxrc"});
				// guest memory default depends on the device RAM
				String guestMemory = totalRamMb > 2048L ? "256" : totalRamMb > 1024L ? "128" : "64";
				configFile.setGuestMemory(guestMemory);
			}
		} catch (Throwable t) {
			// Catches everything, including the "Unsupported CPU" Exception, and rethrows it
			// unchanged; rethrow lets a checked type pass even though only IOException is
			// declared.
			throw rethrow(t);
		}
	}
	
	/**
	 * Returns true only when all seven permissions are granted. Otherwise it requests all of them
	 * under request code 1, which onRequestPermissionsResult checks, and returns false.
	 */
	public boolean checkPermissions() {
		Context ctx = getApplicationContext();
		if (ctx.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
				&& ctx.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
				&& ctx.checkSelfPermission("android.permission.VIBRATE") == PackageManager.PERMISSION_GRANTED
				&& ctx.checkSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
				&& ctx.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
				&& ctx.checkSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED
				&& ctx.checkSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT") == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.VIBRATE",
				"android.permission.WAKE_LOCK", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.INTERNET", "com.android.launcher.permission.INSTALL_SHORTCUT"}, 1);
		return false;
	}
	
	/**
	 * The "launched" extra marks a start for a specific config; it becomes configLaunch in
	 * onCreate.
	 */
	public boolean isLaunchedFromIntent() {
		return getIntent().getBooleanExtra("launched", false);
	}
	
	/**
	 * The "shortcut" extra marks a start from a pinned shortcut; it becomes shortcutLaunch in
	 * onCreate.
	 */
	public boolean isShortcutLaunch() {
		return getIntent().getBooleanExtra("shortcut", false);
	}
	
	/**
	 * restartingActivity makes onStop skip the notification while EditConfig is in front.
	 */
	public void openConfigEditor() {
		Intent intent = new Intent(this, EditConfig.class);
		intent.putExtra("viewType", "config");
		intent.putExtra("cfgFilePath", configPath);
		restartingActivity = true;
		startActivity(intent);
	}
	
	/**
	 * The checkpoint is a directory, created first. The engine writes the state into it, and
	 * message 110 or 111 ends the progress dialog and unlocks orientation.
	 */
	public void saveCheckpoint() {
		setOrientationLocked(true);
		uiHandler = new Handler();
		progressDialog = ProgressDialog.show(this, appName, "Saving checkpoint...");
		File checkpointDir = new File(checkpointPath);
		if (!checkpointDir.exists()) {
			checkpointDir.mkdirs();
		}
		JavaInterfaceLbochs.saveSimState(checkpointPath);
	}
	
	/**
	 * Plain concatenation: "/w/" plus "Lbochs" gives "/w/Lbochs". getArguments and onCreateGoOn
	 * test this path.
	 */
	public String getCheckpointPath() {
		return workingDir + appName;
	}

	/**
	 * Keeps the trailing slash, so "/a/b/lbochs.bxrc" gives "/a/b/". A path with no slash gives
	 * "", because lastIndexOf returns -1 and adding 1 makes the substring end at 0.
	 */
	public String getConfigDir() {
		return readConfigPath().substring(0, readConfigPath().lastIndexOf("/") + 1);
	}
	
	/**
	 * For config or shortcut launches the intent's "cfgFilePath" wins. Otherwise the first line of
	 * the private config.cfg is used. A missing file, read error or empty line gives the default
	 * path.
	 */
	public String readConfigPath() {
		if (configLaunch || shortcutLaunch) {
			String path = getIntent().getStringExtra("cfgFilePath");
			if (path != null) {
				return path;
			}
		}
		FileInputStream fis = null;
		BufferedReader reader = null;
		String line = null;
		try {
			fis = openFileInput("config.cfg");
			reader = new BufferedReader(new InputStreamReader(fis));
			line = reader.readLine();
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return line == null || line.length() == 0 ? getDefaultConfigPath() : line;
	}
	
	/**
	 * lbochs.bxrc in the app's external files directory, the same file installAssets copies.
	 */
	public String getDefaultConfigPath() {
		File dir = getExternalFilesDir(null);
		return dir.getAbsolutePath() + "/lbochs.bxrc";
	}
	
	public void ensureConfigExists() {
		// A missing config falls back to the default path and saves that choice, so later starts
		// do not look for the missing file again. The folders then follow the default config, so
		// its media are not looked for in the missing config's folder.
		if (!new File(configPath).exists()) {
			// The dialog does not stop startup; the lines below switch to the default config right
			// away.
			toaster.showDialog(new StringBuilder().append("Config file ").append(configPath).append(" not found!").toString(), null);
			configPath = defaultConfigPath;
			writeConfigPath(configPath);
			configDir = getConfigDir();
			workingDir = getWorkingDir();
		}
	}
	
	/**
	 * BootDateListener provides the initial year, month and day. The US locale keeps day and month
	 * names in English for the pattern whatever the device language.
	 */
	public void showBootDatePicker() {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
		DatePickerListener picker = new BootDateListener(this, this, format);
		DatePickerDialog dialog = new DatePickerDialog(picker.context, picker, picker.year, picker.month, picker.day);
		dialog.show();
	}
	
	/**
	 * Overwrites config.cfg with the path and no newline; readConfigPath reads back its first
	 * line. A file that cannot be opened is ignored and leaves the old content.
	 */
	public void writeConfigPath(String path) {
		FileOutputStream fos = null;
		PrintWriter pw = null;
		try {
			fos = openFileOutput("config.cfg", Context.MODE_PRIVATE);
			pw = new PrintWriter(fos);
			pw.write(path);
		} catch (FileNotFoundException e) {
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
	
	/**
	 * The help file name comes from a string resource and is resolved inside internal storage,
	 * where installAssets puts the BIOS assets.
	 */
	public void openHelpConfig() {
		Intent intent = new Intent(this, EditConfig.class);
		intent.putExtra("viewType", "help");
		String helpCfgPath = getFilesDir().getAbsolutePath() + "/" + getResources().getString(R.string.help_cfg_file_name);
		intent.putExtra("helpCfgFilePath", helpCfgPath);
		restartingActivity = true;
		startActivity(intent);
	}
	
	/**
	 * "Run Options" appears only when no custom menu is set. Both items are submenus whose clicks
	 * (999121, 999100) open the power level and the main level.
	 */
	@Override
	public void addMenuItems(ActionMenu menu) {
		if (customMenu == null) {
			ActionMenu.Item item = menu.add(0, 999121, 0, "Run Options");
			item.setIcon(R.drawable.running);
			item.hasSubmenu = true;
		}
		ActionMenu.Item item = menu.add(0, 999100, 0, "Settings");
		item.setIcon(R.drawable.iconsmall);
		item.hasSubmenu = true;
	}
	
	/**
	 * Builds the items for the first level flag that is set, clears all flags, and sets the
	 * parent's flag, so the next prepare shows the parent unless a click sets another level. With
	 * no flag set, the base class's default menu is built.
	 */
	@Override
	public boolean onPrepareMenu(ActionMenu menu) {
		if (menuMain) {
			resetMenuFlags();
			menu.keepOpen = true;
			menu.items.clear();
			// The Drives level is offered only when a floppy or a CD drive is enabled in the
			// config.
			if (configFile.isFloppyEnabled() || configFile.isCdromEnabled()) {
				ActionMenu.Item item = menu.add(0, 999107, 0, "Drives");
				item.setIcon(R.drawable.drives_rem);
				item.hasSubmenu = true;
			}
			ActionMenu.Item item = menu.add(0, 999164, 0, "Options");
			item.setIcon(R.drawable.options);
			item.hasSubmenu = true;
			item = menu.add(0, 999117, 0, "Configuration");
			item.setIcon(R.drawable.config);
			item.hasSubmenu = true;
			// Shortcut creation is offered only from a plain launch on a launcher that supports
			// pinning.
			if (shortcutSupported && !configLaunch && !shortcutLaunch) {
				item = menu.add(0, 999159, 0, "Create Shortcut");
				item.setIcon(R.drawable.create_shortcut);
			}
			item = menu.add(0, 999120, 0, "About");
			item.setIcon(R.drawable.about);
			return true;
		}
		if (menuSettings) {
			resetMenuFlags();
			menuMain = true;
			menu.keepOpen = true;
			menu.items.clear();
			// In window mode with useQwerty off the item is hidden, since the window flag has no
			// effect then. Its check mark follows the flag of the current mode.
			if (!isInWindowMode() || useQwerty) {
				ActionMenu.Item item = menu.add(0, 999104, 0, "PC Keyboard");
				item.checkable = true;
				item.checked = isInWindowMode() ? useQwertyWindow : useQwerty;
				item.setIcon(R.drawable.qwerty);
			}
			ActionMenu.Item item = menu.add(0, 999106, 0, "Fast Keyb. Open");
			item.checkable = true;
			item.checked = fastKeybLand;
			item.setIcon(R.drawable.qwerty);
			// The Full Keypad item is shown only while both the mouse pad and the key pad are on.
			if ((mousePadEnabled)&&(keyPadEnabled)) {
				item = menu.add(0, 999105, 0, "Full Keypad");
				item.checkable = true;
				item.checked = fullKeypad;
				item.setIcon(R.drawable.sdl_keypad);
			}
			item = menu.add(0, 999170, 0, "Mixer Volume");
			item.setIcon(R.drawable.sound);
			item = menu.add(0, 999172, 0, "Fix AR 4:3");
			item.checkable = true;
			item.checked = fixAr43;
			item.setIcon(R.drawable.aspect_ratio);
			// more group
			item = menu.add(0, 999165, 0, "...");
			item.hasSubmenu = true;
			return true;
		}
        if (menuDisplay) {
        	resetMenuFlags();
        	menuSettings = true;
			menu.keepOpen = true;
			menu.items.clear();
			// The notification item is hidden for config launches and disabled while
			// runInBackground is on.
			if (!configLaunch) {
				ActionMenu.Item item = menu.add(0, 999133, 0, "Use Notification");
				item.checkable = true;
				item.checked = useNotification;
				item.setIcon(R.drawable.notification);
				if (runInBackground) {
					item.enabled = false;
				}
			}
			ActionMenu.Item item = menu.add(0, 999101, 0, "Show Statusbar");
			item.checkable = true;
			item.checked = showStatusBar;
			item.setIcon(R.drawable.statusbar);
			// The IPS items appear only when the config shows IPS. The percent item's check mark
			// is read straight from the config's display options.
			if (ipsSupported) {
				item = menu.add(0, 999102, 0, "Show IPS");
				item.checkable = true;
				item.checked = showIps;
				item.setIcon(R.drawable.ips_show);
				item = menu.add(0, 999103, 0, "Show IPS %");
				item.checkable = true;
				item.checked = configFile.hasDisplayOption("ipsperc");
				item.setIcon(R.drawable.ips_show);
			}
			// Sending a user key is offered only when the config defines a user shortcut.
			if (configFile.getUserShortcut() != null) {
				item = menu.add(0, 999158, 0, "Send User Key");
				item.setIcon(R.drawable.userkey);
			}
        	return true;
        }
        if (menuHardware) {
        	resetMenuFlags();
        	menuConfig = true;
        	menu.keepOpen = true;
			menu.items.clear();
        	ActionMenu.Item item = menu.add(0, 999136, 0, "CPU");
        	item.setIcon(R.drawable.cpu);
        	item.hasSubmenu = true;
        	item = menu.add(0, 999137, 0, "BIOS");
        	item.setIcon(R.drawable.chip);
        	item.hasSubmenu = true;
        	item = menu.add(0, 999145, 0, "Video");
        	item.setIcon(R.drawable.vga);
        	item.hasSubmenu = true;
        	item = menu.add(0, 999150, 0, "Sound");
        	item.setIcon(R.drawable.sound);
        	item.hasSubmenu = true;
        	if (configFile.hasNetwork()) {
        		item = menu.add(0, 999161, 0, "Network");
            	item.setIcon(R.drawable.network);
            	item.hasSubmenu = true;
        	}
        	// Id 999135 opens the input level (mouse and keyboard); its parent is hardware.
        	menu.add(0, 999135, 0, "...").hasSubmenu = true;
        	return true;
        }
        if (menuVideo) {
        	resetMenuFlags();
        	menuHardware = true;
        	menu.keepOpen = true;
			menu.items.clear();
        	String videoCard = configFile.getVideoCard();
			ActionMenu.Item item = menu.add(0, 999146, 0, "Video Card");
			item.setIcon(R.drawable.device_card);
			item = menu.add(0, 999147, 0, "Vga Update Freq");
			item.setIcon(R.drawable.vga_freq);
			item = menu.add(0, 999148, 0, "Vga Freq Realtime");
			item.setIcon(R.drawable.vga_freq);
			item.checkable = true;
			item.checked = configFile.isRealtimeEnabled();
			// The PCI and 3D items appear only with PCI enabled. They are disabled for config
			// launches and when the video card equals the name tested here, which also forces the
			// 3D item to show as checked.
			if (configFile.isPciEnabled()) {
				item = menu.add(0, 999149, 0, "PCI Connected");
				item.setIcon(R.drawable.device_card);
				item.checkable = true;
				item.checked = configFile.hasPciVideo(videoCard);
				if (configLaunch || "Voodoo Banshee".equals(videoCard)) {
	 				item.enabled = false;
	 			}
				boolean v3dfx = configFile.isVoodooEnabled();
				item = menu.add(0, 999167, 0, "Voodoo 3D Accel.");
				item.setIcon(R.drawable.voodoo);
				item.checkable = true;
				item.checked = v3dfx || "Voodoo Banshee".equals(videoCard);
				if (configLaunch || "Voodoo Banshee".equals(videoCard)) {
					item.enabled = false;
				}
				// The model item appears only when 3D acceleration is on and the card is not the
				// one tested above.
				if (v3dfx && !"Voodoo Banshee".equals(videoCard)) {
					item = menu.add(0, 999168, 0, "Voodoo Model");
					item.setIcon(R.drawable.voodoo);
				}
			}
			return true;
        }
        if (menuSound) {
        	resetMenuFlags();
        	menuHardware = true;
        	menu.keepOpen = true;
			menu.items.clear();
        	String soundCard = configFile.getSoundCard();
			ActionMenu.Item item = menu.add(0, 999151, 0, "Sound Card");
			item.setIcon(R.drawable.device_card);
			// The DMA timer items appear only for the card named in this test. The dynamic timer
			// check mark is read live from the engine parameter.
			if (soundCard.equals("Sound Blaster 16")) {
				item = menu.add(0, 999152, 0, "DMA Timer");
				item.setIcon(R.drawable.device_card);
				item = menu.add(0, 999166, 0, "Dynamic Timer");
				item.setIcon(R.drawable.device_card);
				item.checkable = true;
				item.checked = JavaInterfaceLbochs.getParamBool("sound.sb16.dmadyn");
			}
			item = menu.add(0, 999153, 0, "Speaker Enabled");
			item.setIcon(R.drawable.sound);
			item.checkable = true;
			item.checked = configFile.isSpeakerEnabled();
			return true;
        }
        if (menuInput) {
        	resetMenuFlags();
        	menuHardware = true;
        	menu.keepOpen = true;
			menu.items.clear();
			ActionMenu.Item item = menu.add(0, 999143, 0, "Mouse Type");
			item.setIcon(R.drawable.mouse);
			item = menu.add(0, 999144, 0, "Keyboard Params");
			item.setIcon(R.drawable.keyboard);
			return true;
        }
        if (menuCpu) {
        	resetMenuFlags();
        	menuHardware = true;
        	menu.keepOpen = true;
			menu.items.clear();
			List<String> options = new ArrayList<String>();
			addCpuOptions(options);
			ActionMenu.Item item = menu.add(0, 999138, 0, "CPU Level");
			item.setIcon(R.drawable.cpu);
			item = menu.add(0, 999139, 0, "CPU Model");
			item.setIcon(R.drawable.cpu);
			item = menu.add(0, 999140, 0, "Limit CPUID=2");
			item.checkable = true;
			item.checked = configFile.isCpuidLimitWinnt();
			return true;
        }
        if (menuBios) {
        	resetMenuFlags();
        	menuHardware = true;
        	menu.keepOpen = true;
			menu.items.clear();
			ActionMenu.Item item = menu.add(0, 999141, 0, "BIOS");
			item.setIcon(R.drawable.chip);
			item = menu.add(0, 999142, 0, "BIOS (Video)");
			item.setIcon(R.drawable.chip);
			return true;
        }
        if (menuConfig) {
        	resetMenuFlags();
        	menuMain = true;
        	menu.keepOpen = true;
			menu.items.clear();
			ActionMenu.Item item;
			// Shown only with engine multithread support. The check mark is read from the config,
			// not from threadMode, so it shows the choice saved for the next start.
			if (multiThreadSupported) {
				item = menu.add(0, 999132, 0, "GUI Thread");
				item.setIcon(R.drawable.multithread);
				item.showAsAction |= MenuItem.SHOW_AS_ACTION_IF_ROOM;
				item.checkable = true;
				item.checked = configFile.getThreadMode() == ThreadMode.MT;
			}
        	item = menu.add(0, 999127, 0, "CPU IPS");
			item.setIcon(R.drawable.ips_set);
        	item = menu.add(0, 999130, 0, "RAM");
			item.setIcon(R.drawable.ram);
			item = menu.add(0, 999128, 0, "Clock Sync");
			item.setIcon(R.drawable.sync_set);
			item = menu.add(0, 999134, 0, "PC Hardware");
			item.setIcon(R.drawable.hardware_edit);
			item.showAsAction |= MenuItem.SHOW_AS_ACTION_IF_ROOM;
			item.hasSubmenu = true;
			item = menu.add(0, 999118, 0, "...");
			item.hasSubmenu = true;
			return true;
        }
        if (menuConfigMore) {
        	resetMenuFlags();
        	menuConfig = true;
        	menu.keepOpen = true;
			menu.items.clear();
        	ActionMenu.Item item = menu.add(0, 999129, 0, "Boot Date/Time");
        	item.setIcon(R.drawable.calendar);
        	// Config launches get a working directory picker in place of the user guide and the
        	// manual config submenu.
        	if (configLaunch) {
        		item = menu.add(0, 999160, 0, "Set Working Directory");
        		item.setIcon(R.drawable.work_dir);
        	} else {
        		item = menu.add(0, 999157, 0, "Lanmetec User Guide");
        		item.setIcon(R.drawable.user_manual);
        		item = menu.add(0, 999119, 0, "Manual Config.");
        		item.setIcon(R.drawable.config_manual);
        		item.hasSubmenu = true;
        	}
        	return true;
        }
        if (menuConfigFile) {
        	resetMenuFlags();
        	menuConfig = true;
        	menu.keepOpen = true;
			menu.items.clear();
			ActionMenu.Item item;
			// Shortcut launches take their config path from the intent, so changing the config
			// file is not offered there.
			if (!shortcutLaunch) {
				item = menu.add(0, 999155, 0, "Change Config.");
				item.setIcon(R.drawable.config_new);
			}
	        item = menu.add(0, 999154, 0, "Edit Config.");
			item.setIcon(R.drawable.config_edit);
			item = menu.add(0, 999156, 0, "Help Config.");
			item.setIcon(R.drawable.config_help);
			return true;
        }
        if (menuNetwork) {
        	resetMenuFlags();
        	menuHardware = true;
        	menu.keepOpen = true;
			menu.items.clear();
        	if (configFile.hasNetwork()) {
        		ActionMenu.Item item = menu.add(0, 999162, 0, "Network Card");
    			item.setIcon(R.drawable.device_card);
    			item = menu.add(0, 999163, 0, "Host Network (internet)");
    			item.setIcon(R.drawable.network_inet);
    			item.checkable = true;
    			item.checked = configFile.isSlirpNetwork(configFile.getEthernetCard());
        	}
        	return true;
        }
        // The power level sets no parent flag, so the next prepare after it falls back to the
        // default menu.
        if (menuPower) {
        	resetMenuFlags();
        	menu.keepOpen = true;
			menu.items.clear();
        	ActionMenu.Item item = menu.add(0, 999122, 0, "Suspend");
        	item.setIcon(R.drawable.suspend);
        	item = menu.add(0, 999124, 0, "Reset (Soft)");
        	item.setIcon(R.drawable.resetsw);
        	item = menu.add(0, 999123, 0, "Reset (Hard)");
        	item.setIcon(R.drawable.resethw);
        	item = menu.add(0, 999125, 0, "Screenshot");
        	item.setIcon(R.drawable.screenshot);
        	return true;
        }
        if (menuDrives) {
        	resetMenuFlags();
        	menuMain = true;
        	menu.keepOpen = true;
			menu.items.clear();
        	boolean floppyA = configFile.isFloppyEnabled();
        	boolean cdRom = configFile.isCdromEnabled();
        	// Passing null uses getFloppyPath and getCdromPath only as tests for whether media is
        	// set; the result picks the inserted or empty icon.
        	boolean floppyInserted = configFile.getFloppyPath(null);
        	boolean cdRomInserted = configFile.getCdromPath(null);
			ActionMenu.Item item = menu.add(0, 999131, 0, "Boot Sequence");
			item.setIcon(R.drawable.boot_order);
			item = menu.add(0, 999109, 0, "Floppy");
			item.setIcon(floppyInserted ? R.drawable.floppy_inserted : R.drawable.floppy);
			item.enabled = floppyA;
			item = menu.add(0, 999110, 0, "CD Rom");
			item.setIcon(cdRomInserted ? R.drawable.cdrom_inserted : R.drawable.cdrom);
			item.enabled = cdRom;
			item = menu.add(0, 999108, 0, "Hard Disk");
			item.setIcon(R.drawable.drives_disk);
			item.hasSubmenu = true;
			if (floppyA) {
				item = menu.add(0, 999113, 0, "Create Floppy");
				item.setIcon(R.drawable.create_floppy);
			}
			return true;
        }
        if (menuHardDisk) {
        	resetMenuFlags();
        	menuDrives = true;
        	menu.keepOpen = true;
			menu.items.clear();
			boolean primaryDisk = configFile.isDiskEnabled();
			boolean secondaryDisk = configFile.isSecondDiskEnabled();
			boolean fDiskShared = configFile.isSharedDiskEnabled();
			ActionMenu.Item item = menu.add(0, 999111, 0, "Hard Disk");
			item.setIcon(primaryDisk && configFile.getDiskPath(null, null, null) ? R.drawable.disk_inserted : R.drawable.disk);
			item.enabled = primaryDisk;
			item = menu.add(0, 999112, 0, "2nd Hard Disk");
			item.setIcon(secondaryDisk && configFile.getSecondDiskPath(null, null, null) ? R.drawable.disk_inserted : R.drawable.disk);
			item.enabled = secondaryDisk;
			item = menu.add(0, 999116, 0, "Shared Disk (Host Dir.)");
			item.setIcon(fDiskShared && configFile.getSharedDiskPath(null) ? R.drawable.shared_disk_enabled : R.drawable.shared_disk);
			item.enabled = fDiskShared;
			if (primaryDisk || secondaryDisk) {
				item = menu.add(0, 999114, 0, "Create Hard Disk");
				item.setIcon(R.drawable.create_disk);
				item = menu.add(0, 999115, 0, "Convert Hard Disk");
				item.setIcon(R.drawable.convert_disk);
				// Converting a disk is shown but disabled on devices with 1024 MB of RAM or less.
				if (totalRamMb <= 1024) {
					item.enabled = false;
				}
			}
			return true;
        }
		// No level flag is set, so this is the top level built by the base class.
		menu.isSubmenu = false;
		buildDefaultMenu(menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemClick(ActionMenu menu, ActionMenu.Item item) {
		// Level items clear the flags, set one, keep the menu open and return true. Settings
		// toggles store item.checked or flip a field and return false. Dialog items only open
		// their dialog.
		switch (item.id){
		case 999100:
			resetMenuFlags();
			menuMain = true;
			menu.keepOpen = true;
			return true;
		case 999101:
			// toggleScreen flips the engine's status bar; the new state is taken from item.checked
			// and saved under "showSB".
			toggleScreen();
			showStatusBar = item.checked;
			settings.put("showSB", Boolean.toString(showStatusBar));
			return false;
		case 999102:
			JavaInterfaceLbochs.toggleShowIps();
			showIps = item.checked;
			settings.put("showIPS", Boolean.toString(showIps));
			return false;
		case 999103:
			// Flips the engine display and then writes the opposite of the config's current
			// option, which keeps the two in step.
			JavaInterfaceLbochs.toggleShowIpsPerc();
			boolean ipsPercent = configFile.hasDisplayOption("ipsperc");
			configFile.setDisplayOption("ipsperc", !ipsPercent);
			return false;
		case 999104:
			// Window mode and full screen keep separate flags. Turning either off also hides the
			// overlay and clears keyboardShown.
			if (isInWindowMode()) {
				useQwertyWindow = item.checked;
				if (!useQwertyWindow) {
					overlay.hide();
					keyboardShown = false;
				}
				settings.put("useQwertyWindow", Boolean.toString(useQwertyWindow));
			} else {
				useQwerty = item.checked;
				toaster.showColored("PC Keyboard " + (useQwerty ? "enabled" : "disabled"), false, -1, -1);
				if (!useQwerty) {
					overlay.hide();
					keyboardShown = false;
				}
				settings.put("useQwerty", Boolean.toString(useQwerty));
			}
			return false;
		case 999105:
			// Clearing the zoom and repainting makes the screen lay out again around the changed
			// keypad.
			fullKeypad = !fullKeypad;
			JavaInterfaceLbochs.setDefaultKeypad(fullKeypad);
			settings.put("fullKeypad", Boolean.toString(fullKeypad));
			SDLActivityExtItf.setZoomFactor(0, 0);
			SDLActivityExtItf.repaintScreen();
			return false;
		case 999106:
			fastKeybLand = !fastKeybLand;
			settings.put("fastKeybLand", Boolean.toString(fastKeybLand));
			if (fastKeybLand) {
				toaster.showColored("Long Press Back for Menu", false, -1, -1);
			}
			return false;
		case 999107:
			resetMenuFlags();
			menuDrives = true;
			menu.keepOpen = true;
			return true;
		case 999108:
			resetMenuFlags();
			menuHardDisk = true;
			menu.keepOpen = true;
			return true;
		case 999109:
			new FloppyConfig(this);
			return false;
		case 999110:
			new CdromConfig(this);
			return false;
		case 999111:
			new HdConfig(this, true);
			return false;
		case 999112:
			new HdConfig(this, false);
			return false;
		case 999113:
			new FloppyCreator(this);
			return false;
		case 999114:
			new HardDiskCreator(this);
			return false;
		case 999115:
			new HardDiskConverter(this);
			return false;
		case 999116:
			new SharedDiskConfig(this);
			return false;
		case 999117:
			resetMenuFlags();
			menuConfig = true;
			menu.keepOpen = true;
			return true;
		case 999118:
			resetMenuFlags();
			menuConfigMore = true;
			menu.keepOpen = true;
			return true;
		case 999119:
			resetMenuFlags();
			menuConfigFile = true;
			menu.keepOpen = true;
			return true;
		case 999120:
			// Adds " (Beta)" when getD() is non-empty, and the launched config's name for config
			// launches.
			String title = getResources().getString(R.string.app_name) + " " + appVersion;
			if (ValidityItf.getD().length() > 0) {
				title += " (Beta)";
			}
			if (configLaunch) {
				title += " - " + appName;
			}
			new AlertDialog.Builder(this)
				.setTitle(title)
				.setIcon(R.drawable.iconsmall)
				.setMessage(buildAboutText())
				.show();
			return false;
		case 999121:
			resetMenuFlags();
			menuPower = true;
			menu.keepOpen = true;
			return true;
		case 999122:
			// Suspend saves a checkpoint; the next start finds the checkpoint directory and
			// restores from it.
			saveCheckpoint();
			resetMenuFlags();
			menu.keepOpen = false; 
			return true;
		case 999123:
			resetMenuFlags();
			menu.keepOpen = false;
			// true is sent for the Hard item and false for the Soft item.
			JavaInterfaceLbochs.reset(true);
			return true;
		case 999124:
			resetMenuFlags();
			menu.keepOpen = false;
			JavaInterfaceLbochs.reset(false);
			return true;
		case 999125:
			resetMenuFlags();
			menu.keepOpen = false;
			SDLActivityExtItf.takeScreenshot();
			return true;
		case 999127:
			int currCpuSpeed = configFile.getCpuSpeed();
			CpuIpsDialog cpuIpsDialog = new CpuIpsDialog(this, this, "" + currCpuSpeed);
			cpuIpsDialog.setInputOptions(true, false);
			cpuIpsDialog.setTitle("CPU IPS");
			cpuIpsDialog.setMessage("MIPS");
			cpuIpsDialog.setIcon(R.drawable.ips_set);
			cpuIpsDialog.show();
			return false;
		case 999128:
			String syncType = configFile.getClockSync();
			ClockSyncDialog clockSyncDialog = new ClockSyncDialog(this, this, syncType);
			clockSyncDialog.choices = clockSyncMethods;
			clockSyncDialog.selected = syncType;
			clockSyncDialog.setTitle("Clock Sync Method");
			clockSyncDialog.setIcon(R.drawable.sync_set);
			clockSyncDialog.show();
			return false;
		case 999129:
			String clockSource = configFile.getClockSource();
			if (clockSource != null) {
				clockSource = clockSource.trim();
			}
			List<String> sources = new ArrayList<String>();
			sources.add("local");
			sources.add("utc");
			// The list is always local, utc and a third entry. The third is the stored source when
			// it is neither local nor utc; otherwise it is the "CUSTOM (...)" placeholder. A
			// stored " local " is trimmed first and so matches "local".
			if (clockSource != null && !clockSource.equals("local") && !clockSource.equals("utc")) {
				sources.add(clockSource);
			} else {
				sources.add("CUSTOM (...)");
			}
			String[] dateChoices = sources.toArray(new String[0]);
			BootTimeDialog bootTimeDialog = new BootTimeDialog(this, this);
			bootTimeDialog.setChoices(dateChoices, clockSource);
			bootTimeDialog.setTitle("Boot Date/Time");
			bootTimeDialog.setIcon(R.drawable.calendar);
			bootTimeDialog.show();
			return false;
		case 999130:
			String currGuestSize = configFile.getMemoryOption("guest");
			RamDialog ramDialog = new RamDialog(this, this, currGuestSize);
			// The RAM range ends at 4096 MB on the two 64-bit ABIs checked here and at 2048 MB
			// otherwise.
			ramDialog.setRange(1, !ValidityItf.getCurrentABI().equals("ARM-64") && !ValidityItf.getCurrentABI().equals("X86-64") ? 2048 : 4096);
			ramDialog.setTitle("RAM");
			ramDialog.setMessage("MB");
			ramDialog.setIcon(R.drawable.ram);
			ramDialog.show();
			return false;
		case 999131:
			String bootOrder = configFile.getBootOrder();
			// A null order becomes "". Each device is true if its name appears anywhere in the
			// string. The map order is always floppy, cdrom, disk, not the stored order.
			bootOrder = (bootOrder == null ? "" : bootOrder).trim();
			Map<String, Boolean> boot = new LinkedHashMap<String, Boolean>();
			boot.put("floppy", bootOrder.contains("floppy"));
			boot.put("cdrom", bootOrder.contains("cdrom"));
			boot.put("disk", bootOrder.contains("disk"));
			BootSequenceDialog bootDialog = new BootSequenceDialog(this, this, boot);
			bootDialog.setItems(boot);
			bootDialog.setTitle("Boot Sequence");
			bootDialog.setIcon(R.drawable.boot_order);
			bootDialog.show();
			return false;
		case 999132:
			// Only the config changes. threadMode keeps its value until the next start, hence the
			// restart toast.
			configFile.setThreadMode(item.checked ? ThreadMode.MT : ThreadMode.ST);
			configChanged = true;
			return false;
		case 999133:
			useNotification = item.checked;
			settings.put("useNotification", Boolean.toString(useNotification));
			return false;
		case 999134:
			resetMenuFlags();
			menuHardware = true;
			menu.keepOpen = true;
			return true;
		case 999135:
			resetMenuFlags();
			menuInput = true;
			menu.keepOpen = true;
			return true;
		case 999136:
			resetMenuFlags();
			menuCpu = true;
			menu.keepOpen = true;
			return true;
		case 999137:
			resetMenuFlags();
			menuBios = true;
			menu.keepOpen = true;
			return true;
		case 999138:
			String cpuType = getCpuType();
			List<String> options = new ArrayList<String>();
			addCpuOptions(options);
			String[] cpuChoices = options.toArray(new String[0]);
			CpuLevelDialog cpuLevelDialog = new CpuLevelDialog(this, this);
			cpuLevelDialog.setChoices(cpuChoices, cpuType);
			cpuLevelDialog.setTitle("CPU Level");
			cpuLevelDialog.setIcon(R.drawable.cpu);
			cpuLevelDialog.show();
			return false;
		case 999139:
			cpuType = getCpuType();
			String[] choices = configFile.cpuChoicesFor(cpuType);
			// With no models for the current CPU type the item does nothing.
			if (choices.length == 0) {
				return false;
			}
			String cpuModel = configFile.getCpuModel();
			CpuModelDialog cpuModelDialog = new CpuModelDialog(this, this, cpuModel);
			cpuModelDialog.setChoices(choices, null, cpuModel);
			cpuModelDialog.setTitle("CPU Model");
			cpuModelDialog.setIcon(R.drawable.cpu);
			cpuModelDialog.show();
			return false;
		case 999140:
			configFile.setCpuidLimitWinnt(item.checked);
			configChanged = true;
			return false;
		case 999141:
			Map<String, String> bioses = new LinkedHashMap<String, String>();
			// fillBiosOptions fills the map and returns the current choice. The map keys become
			// the dialog's choices.
			String mappedBios = configFile.fillBiosOptions(bioses, false);
			BiosDialog biosDialog = new BiosDialog(this, this, mappedBios, bioses);
			biosDialog.setChoices(bioses.keySet().toArray(new String[0]), mappedBios);
			biosDialog.setTitle("BIOS");
			biosDialog.setIcon(R.drawable.chip);
			biosDialog.show();
			return false;
		case 999142:
			Map<String, String> vgaBioses = new LinkedHashMap<String, String>();
			String mappedVgaBios = configFile.fillBiosOptions(vgaBioses, true);
			VgaBiosDialog vgaBiosDialog = new VgaBiosDialog(this, this, mappedVgaBios, vgaBioses);
			vgaBiosDialog.setChoices(vgaBioses.keySet().toArray(new String[0]), mappedVgaBios);
			vgaBiosDialog.setTitle("BIOS (Video)");
			vgaBiosDialog.setIcon(R.drawable.chip);
			vgaBiosDialog.show();
			return false;
		case 999143:
			String mouseType = configFile.getMouseType();
			String[] choicesMouseType = new String[]{"PS/2", "PS/2 Wheel", "Serial", "Serial Wheel", "Serial Msys"};
			MouseTypeDialog mouseTypeDialog = new MouseTypeDialog(this, this);
			mouseTypeDialog.setChoices(choicesMouseType, null, mouseType);
			mouseTypeDialog.setTitle("Mouse Type");
			mouseTypeDialog.setIcon(R.drawable.mouse);
			mouseTypeDialog.show();
			return false;
		case 999144:
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// Both delays are read live from the engine, not from the config file.
			params.put("Serial Delay", "" + JavaInterfaceLbochs.getParamNum("keyboard_mouse.keyboard.serial_delay"));
			params.put("Paste Delay", "" + JavaInterfaceLbochs.getParamNum("keyboard_mouse.keyboard.paste_delay"));
			KeyParamsDialog keyParamsDialog = new KeyParamsDialog(this, this);
			keyParamsDialog.setValues(params);
			keyParamsDialog.setTitle("Keyboard Params");
			keyParamsDialog.setIcon(R.drawable.keyboard);
			keyParamsDialog.show();
			return false;
		case 999145:
			resetMenuFlags();
			menuVideo = true;
			menu.keepOpen = true;
			return true;
		case 999146:
			String vgaDevice = configFile.getVideoCard();
			boolean pciVga = configFile.hasPciVideo(vgaDevice);
			// The Cirrus label names the PCI chip when the card is on PCI and the ISA chip
			// otherwise.
			String cirrusLabel = new StringBuilder().append("Cirrus").append(pciVga ? " CL5446" : " CL5430").toString();
			String[] vgaDevices;
			String[] vgaLabels;
			// Config launches may only keep their current card. Without PCI only the two ISA
			// choices are offered.
			if (configLaunch) {
				vgaDevices = new String[]{vgaDevice};
				vgaLabels = new String[]{"Cirrus".equals(vgaDevice) ? cirrusLabel : vgaDevice};
			} else if (!pciVga) {
				vgaDevices = new String[]{"VGA Simple", "Cirrus"};
				vgaLabels = new String[]{"VGA Simple", cirrusLabel};
			} else {
				vgaDevices = new String[]{"VGA Simple", "Cirrus", "VESA VBE", "Voodoo Banshee"};
				vgaLabels = new String[]{"VGA Simple", cirrusLabel, "VESA VBE", "Voodoo Banshee"};
			}
			VideoCardDialog videoCardDialog = new VideoCardDialog(this, this, vgaDevice, pciVga, menu);
			videoCardDialog.setChoices(vgaDevices, vgaLabels, vgaDevice);
			videoCardDialog.setTitle("Video Card");
			videoCardDialog.setIcon(R.drawable.device_card);
			videoCardDialog.show();
			return false;
		case 999147:
			int currValue = JavaInterfaceLbochs.getParamNum("display.vga_update_frequency");
			// The slider runs from 5 to 50 updates per second and starts at the engine's current
			// value.
			AlertDialog.Builder slider = new VgaFrequencySlider(this, this, 5, 50, currValue);
			slider.setTitle("VGA Update Freq.");
			slider.setMessage("Display updates per second");
			slider.setIcon(R.drawable.vga_freq);
			slider.show();
			return false;
		case 999148:
			configFile.setVgaRealtime(item.checked);
			configChanged = true;
			return false;
		case 999149:
			vgaDevice = configFile.getVideoCard();
			configFile.setPciConnected(vgaDevice, item.checked);
			configChanged = true;
			return false;
		case 999150:
			resetMenuFlags();
			menuSound = true;
			menu.keepOpen = true;
			return true;
		case 999151:
			String soundDevice = configFile.getSoundCard();
			String[] soundDevices;
			// Config launches may only turn sound off or keep their card. The PCI card is offered
			// only when PCI is enabled.
			if (configLaunch) {
				soundDevices = new String[]{"NONE", soundDevice};
			} else if (!configFile.isPciEnabled()) {
				soundDevices = new String[]{"NONE", "Sound Blaster 16"};
			} else {
				soundDevices = new String[]{"NONE", "Sound Blaster 16", "AudioPCI ES1370"};
			}
			SoundCardDialog soundCardDialog = new SoundCardDialog(this, this, soundDevice, menu);
			soundCardDialog.setChoices(soundDevices, null, soundDevice);
			soundCardDialog.setTitle("Sound Card");
			soundCardDialog.setIcon(R.drawable.device_card);
			soundCardDialog.show();
			return false;
		case 999152:
			soundDevice = configFile.getSoundCard();
			if (!soundDevice.equals("Sound Blaster 16")) {
				return false;
			}
			int dmaTimer = JavaInterfaceLbochs.getParamNum("sound.sb16.dmatimer");
			if (dmaTimer == 0) {
				dmaTimer = 1000000;
			}
			// A timer of 0 was replaced by 1000000 above. The slider shows it in units of
			// 100000, so 1000000 becomes 10 on the 1..20 scale.
			slider = new DmaTimerSlider(this, this, 1, 20, dmaTimer / 100 / 1000);
			slider.setTitle("DMA Timer");
			slider.setMessage("usec per sec for a DMA cycle (*100K).");
			slider.setIcon(R.drawable.device_card);
			slider.show();
			return false;
		case 999153:
			configFile.setSpeakerEnabled(item.checked);
			configChanged = true;
			return false;
		case 999154:
			openConfigEditor();
			return false;
		case 999155:
			selectConfigFile();
			return false;
		case 999156:
			openHelpConfig();
			return false;
		case 999157:
			showUserGuide();
			return false;
		case 999158:
			String keySpec = JavaInterfaceLbochs.getParamString("keyboard_mouse.keyboard.user_shortcut");
			AlertDialog.Builder userKeyDialog = new UserKeyDialog(this, this, keySpec);
			userKeyDialog.setTitle("User Spec. Key");
			userKeyDialog.setMessage("Key Sequence");
			userKeyDialog.setIcon(R.drawable.about);
			userKeyDialog.show();
			resetMenuFlags();
			menu.keepOpen = false; 
			return true;
		case 999159:
			menu.keepOpen = false; 
			createShortcutDialog();
			return true;
		case 999160:
			resetMenuFlags();
			FileDialog fileDialog = new FileDialog(this, new File(workingDir));
			fileDialog.selectDirectory = true;
			fileDialog.fileSelectListener = new WorkingDirListener(this);
			fileDialog.show();
			return false;
		case 999161:
			resetMenuFlags();
			menuNetwork = true;
			menu.keepOpen = true;
			return true;
		case 999162:
			String nicType = configFile.getEthernetCard();
			String[] nicTypes;
			// Config launches are locked to their current network card. The PCI cards are listed
			// only with PCI enabled.
			if (configLaunch) {
				nicTypes = new String[]{nicType};
			} else if (configFile.isPciEnabled()) {
				nicTypes = new String[]{"NONE", "NE2000 ISA", "NE2000 PCI", "E1000 (PCI)"};
			} else {
				nicTypes = new String[]{"NONE", "NE2000 ISA"};
			}
			EthernetCardDialog ethernetCardDialog = new EthernetCardDialog(this, this, nicType, menu);
			ethernetCardDialog.setChoices(nicTypes, null, nicType);
			ethernetCardDialog.setTitle("Network Card");
			ethernetCardDialog.setIcon(R.drawable.device_card);
			ethernetCardDialog.show();
			return false;
		case 999163:
			nicType = configFile.getEthernetCard();
			// Sets the network model for the current card from the check mark; this takes effect
			// after a restart.
			configFile.setNetworkModel(nicType, item.checked);
			configChanged = true;
			return false;
		case 999164:
			resetMenuFlags();
			menuSettings = true;
			menu.keepOpen = true;
			return true;
		case 999165:
			resetMenuFlags();
			menuDisplay = true;
			menu.keepOpen = true;
			return true;
		case 999166:
			// Updated in both the live engine and the config, so it applies now and on the next
			// start.
			JavaInterfaceLbochs.setParamBool("sound.sb16.dmadyn", item.checked);
			configFile.setSb16DmaDynamic(item.checked);
			return false;
		case 999167:
			// Reopens the video level right away, so the model item appears or disappears with the
			// new state.
			configFile.setVoodooEnabled(item.checked);
			configChanged = true;
			resetMenuFlags();
			menuVideo = true;
			menu.keepOpen = true;
			return true;
		case 999168:
			String voodooModel = configFile.getVoodooValue("model", "voodoo1");
			// Config launches are limited to their current model; the default read is "voodoo1".
			String[] modelAllowedValues = configLaunch ? new String[]{voodooModel} : new String[]{"voodoo1", "voodoo2"};
			VoodooModelDialog voodooModelDialog = new VoodooModelDialog(this, this, voodooModel);
			voodooModelDialog.choices = modelAllowedValues;
			voodooModelDialog.selected = voodooModel;
			voodooModelDialog.setTitle("Voodoo Card Model");
			voodooModelDialog.setIcon(R.drawable.voodoo);
			voodooModelDialog.show();
			return false;
		case 999170:
			// The slider runs 0..8 in steps of 16 on the 0..128 volume; 128 starts at 8.
			AlertDialog.Builder volumeListener = new MixerVolumeSeekListener(this, this, 0, 8, mixerVolume / 16);
			volumeListener.setTitle("Mixer Audio Volume");
			volumeListener.setMessage("SDL Mixer Audio Volume.");
			volumeListener.setIcon(R.drawable.sound);
			volumeListener.show();
			return false;
		case 999172:
			fixAr43 = !fixAr43;
			SDLActivityExtItf.setScreenAR43(fixAr43);
			// only the non-default value is stored
			settings.put("fixAr43", !fixAr43 ? Boolean.toString(fixAr43) : null);
			return false;
		// Ids of the base-class menu. The four fitting cases break out to the shared code after
		// the switch; every other case returns from inside it.
		default: {
			String fittingName;
			switch (item.id) {
			case 999900:
				menu.shown = false;
				toggleKeyboard();
				return true;
			case 999901:
				menu.shown = false;
				new AlertDialog.Builder(this)
					.setTitle("Quit?")
					.setIcon(R.drawable.sdl_quit)
					.setPositiveButton("Yes", new QuitConfirmListener(this))
					.setNegativeButton("No", new QuitCancelListener(this))
					.show();
				return true;
			case 999902:
				fittingType = 0;
				SDLActivityExtItf.clearScreen();
				SDLActivityExtItf.setScreenFitting(fittingType);
				fittingName = "Original Size";
				break;
			case 999903:
				fittingType = 2;
				SDLActivityExtItf.clearScreen();
				SDLActivityExtItf.setScreenFitting(fittingType);
				fittingName = "Full Screen";
				break;
			case 999904:
				fittingType = 1;
				SDLActivityExtItf.clearScreen();
				SDLActivityExtItf.setScreenFitting(fittingType);
				fittingName = "Shrink Only";
				break;
			case 999905:
				resetMenuFlags();
				fittingMenu = true;
				menu.keepOpen = true;
				return true;
			case 999906:
				fittingType = 3;
				SDLActivityExtItf.clearScreen();
				SDLActivityExtItf.setScreenFitting(fittingType);
				fittingName = "Smart Zoom";
				break;
			case 999907:
				resetMenuFlags();
				optionsMenu = true;
				menu.keepOpen = true;
				return true;
			case 999908:
				screenOnEnabled = item.checked;
				if (screenOnEnabled) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				settings.put("screenOnEnabled", Boolean.toString(screenOnEnabled));
				return false;
			case 999909:
				runInBackground = item.checked;
				settings.put("runInBackground", Boolean.toString(runInBackground));
				// Running in background turns pause detection off and stores that too, then keeps
				// the options level open.
				if (runInBackground) {
					detectPause = false;
					settings.put("detectPause", Boolean.toString(detectPause));
				}
				optionsMenu = true;
				menu.keepOpen = true;
				return true;
			case 999910:
				rotationEnabled = item.checked;
				setOrientationLocked(!rotationEnabled);
				settings.put("rotationEnabled", Boolean.toString(rotationEnabled));
				return false;
			case 999911:
				resetMenuFlags();
				controlsMenu = true;
				menu.keepOpen = true;
				return true;
			case 999912: {
				boolean delayed = !isKeyReleaseDelayed();
				if (delayed) {
					toaster.showColored("Auto send key release delayed", false, -1, -1);
				}
				setKeyReleaseDelayed(delayed);
				return false;
			}
			case 999913:
				mousePadEnabled = item.checked;
				SDLActivityExtItf.setMousePadEnabled(mousePadEnabled);
				toaster.showColored("Mouse Pad " + (mousePadEnabled ? "enabled" : "disabled"), false, -1, -1);
				settings.put("mousePadEnabled", Boolean.toString(mousePadEnabled));
				optionsMenu = true;
				SDLActivityExtItf.setZoomFactor(0.0F, 0.0F);
				// A change to the pad layout drops any stored zoom from memory and from settings.
				zoomFactorH = null;
				zoomFactorV = null;
				settings.put("zoomFactorV", null);
				settings.put("zoomFactorH", null);
				menu.keepOpen = true;
				applyMousePad(mousePadEnabled);
				return true;
			case 999914: {
				// 255 and above counts as 256, so full alpha maps to 8 on the 0..8 slider and 128
				// maps to 4.
				int alpha = overlayAlpha >= 255 ? 256 : overlayAlpha;
				AlertDialog.Builder alphaDialog = new AlphaSliderDialog(this, this, 0, 8, alpha / 32);
				alphaDialog.setTitle("Controls Overlay");
				alphaDialog.setMessage("Alpha level");
				alphaDialog.setIcon(R.drawable.sdl_alpha);
				alphaDialog.show();
				return false;
			}
			case 999916:
				keyPadEnabled = item.checked;
				SDLActivityExtItf.setMousePadKeyPadEnabled(keyPadEnabled);
				toaster.showColored("Key Pad " + (keyPadEnabled ? "enabled" : "disabled"), false, -1, -1);
				settings.put("keyPadEnabled", Boolean.toString(keyPadEnabled));
				SDLActivityExtItf.setZoomFactor(0.0F, 0.0F);
				zoomFactorH = null;
				zoomFactorV = null;
				settings.put("zoomFactorV", null);
				settings.put("zoomFactorH", null);
				return false;
			case 999917:
				clickOnScreenEnabled = item.checked;
				SDLActivityExtItf.setMousePadClickOnScreenEnabled(clickOnScreenEnabled);
				settings.put("clickOnScreenEnabled", Boolean.toString(clickOnScreenEnabled));
				return false;
			case 999918:
				SDLActivityExtItf.clearScreen();
				SDLActivityExtItf.setScreenFitZoomIn();
				// The engine computes the new zoom; its factors are read back and stored so they
				// survive a restart.
				zoomFactorV = new Float(SDLActivityExtItf.getZoomFactorV());
				zoomFactorH = new Float(SDLActivityExtItf.getZoomFactorH());
				settings.put("zoomFactorV", Float.toString(zoomFactorV.floatValue()));
				settings.put("zoomFactorH", Float.toString(zoomFactorH.floatValue()));
				return false;
			case 999919:
				SDLActivityExtItf.clearScreen();
				SDLActivityExtItf.setScreenFitZoomOut();
				zoomFactorV = new Float(SDLActivityExtItf.getZoomFactorV());
				zoomFactorH = new Float(SDLActivityExtItf.getZoomFactorH());
				settings.put("zoomFactorV", Float.toString(zoomFactorV.floatValue()));
				settings.put("zoomFactorH", Float.toString(zoomFactorH.floatValue()));
				return false;
			case 999920:
				SDLActivityExtItf.clearScreen();
				SDLActivityExtItf.setScreenFitZoomOff();
				zoomFactorH = null;
				zoomFactorV = null;
				settings.put("zoomFactorV", null);
				settings.put("zoomFactorH", null);
				return false;
			case 999921:
				zoomQuality = item.checked ? 1 : 0;
				SDLActivityExtItf.setZoomQuality(zoomQuality);
				settings.put("zoomQuality", Integer.toString(zoomQuality));
				return false;
			case 999922:
				mousePadBackColor = item.checked;
				SDLActivityExtItf.setMousePadUseBackgroundColor(mousePadBackColor);
				settings.put("mousePadBackColor", Boolean.toString(mousePadBackColor));
				return false;
			case 999923:
				detectPause = item.checked;
				settings.put("detectPause", Boolean.toString(detectPause));
				return false;
			case 999924:
				pipEnabled = item.checked;
				// Picture-in-picture is stored only when turned off; when on, the key is removed.
				settings.put("pipEnabled", !pipEnabled ? "false" : null);
				return false;
			// Unknown ids are reported as handled without doing anything.
			default:
				return true;
			}
			// screen fitting changed: store it and reset the zoom
			toaster.showColored(fittingName, false, -1, -1);
			settings.put("fittingType", Integer.toString(fittingType));
			zoomFactorH = null;
			zoomFactorV = null;
			settings.put("zoomFactorV", null);
			settings.put("zoomFactorH", null);
			return true;
		}
		}
	}
	
	/**
	 * The id list gives the dialog its create button, search controls, CPU choice buttons and
	 * 64-bit option. ShortcutCreateListener receives the create action.
	 */
	public final void createShortcutDialog() {
		ShortcutDialog createDialog = new ShortcutDialog(this, this, R.layout.dialog_shortcut, "Create Shortcut", 
				new int[]{R.id.diagScButCreateSC, R.id.diagScSearch, R.id.diagScImageSearch, R.id.rb386, R.id.rb486, R.id.rb586, R.id.rb686, R.id.diagScX64});
		createDialog.setOnCreateListener(new ShortcutCreateListener(this, createDialog));
	}

	@Override
	public void onMenuClosed(ActionMenu menu, boolean res) {
		// A false result clears the level flags. Pending restart-only changes are announced once
		// per menu close.
		if (!res) {
			resetMenuFlags();
		}
		if (configChanged) {
			toaster.showColored("Config. param changed. Please restart app", false, Color.YELLOW, Color.BLACK);
			configChanged = false;
		}
	}

	@Override
	public String[] getArguments() {
		// Example: with no checkpoint directory the arguments are -q -f /w/lbochs.bxrc; when it
		// exists, -r and its path are added.
		if (!new File(checkpointPath).exists()) {
			return new String[]{"-q", "-f", configPath};
		} else {
			return new String[]{"-q", "-f", configPath, "-r", checkpointPath};
		}
	}

	@Override
	public String[] getLibraries() {
		// The native library name includes the CPU type, so "686" loads "lbochs686" and "686X64"
		// loads "lbochs686X64". This is why a CPU change waits for the next start.
		return new String[]{"SDL2", new StringBuilder().append("lbochs").append(getCpuType()).toString()};
	}

	public String getCpuType() {
		String cpu = null;
		// Order of precedence: the intent's "CPU" extra for config or shortcut launches, then the
		// stored "cpu" setting, then "686".
		if (configLaunch || shortcutLaunch) {
			cpu = getIntent().getStringExtra("CPU");
			if (cpu != null) {
				return cpu;
			}
		}
		if (settings.properties == null) {
			settings.load();
		}
		cpu = settings.properties.getProperty("cpu");
		if (cpu != null) {
			return cpu;
		}
		return getDefaultCpu();
	}
	
	public String getDefaultCpu() {
		return "686"; // default CPU type
	}
	
	public void addCpuOptions(List<String> options) {
		// A launched config is limited to the CPU in its intent; otherwise the five built-in types
		// are listed.
		if (configLaunch || shortcutLaunch) {
			String cpuType = getIntent().getStringExtra("CPU");
			if (cpuType != null) {
				options.add(cpuType);
				return;
			}
		}
		options.add("386");
		options.add("486");
		options.add("586");
		options.add("686");
		options.add("686X64");
	}
	
	public void setCpuType(String cpu) {
		// Setting the same type does nothing. Otherwise the type is stored, the config's CPU model
		// is reset to the default for that type, and the change is marked for the restart toast.
		if (getCpuType().equals(cpu)) {
			return;
		}
		settings.put("cpu", cpu);
		configFile.setCpuModel(cpu, configFile.defaultCpuFor(cpu));
		toaster.showDialog("CPU will be a " + cpu + " on next app start.", null);
		configChanged = true;
	}

	/**
	 * Called after a card change, before the menu reopens. Refreshes what is derived from the
	 * config and clears the menu level, so the caller's flag picks the submenu.
	 */
	public void applyChanges() {
		ipsSupported = configFile.showsIps();
		resetMenuFlags();
	}

	@Override
	public boolean isFreshInstall() {
		// A config launch with "resetConfig" clears the settings and reports no fresh install.
		// Otherwise only a new version counts as fresh.
		if (configLaunch && getIntent().getBooleanExtra("resetConfig", false)) {
			settings.reset();
			return false;
		}
		if (installer.isNewVersion()) {
			return true;
		}
		return false;
	}
	
	public void runCommandWithProgress(final String[] items, final String doneMessage, final String message) {
		try {
			// Rewrites the caller's array: the first item, a bare name such as "bximage", becomes
			// its absolute path in internal storage. Any failure here is shown as a dialog and no
			// thread starts.
			items[0] = getFileStreamPath(items[0]).getAbsolutePath();
			uiHandler = new Handler();
			loadingDialog = ProgressDialog.show(this, appName, message);
			CommandThread thread = new CommandThread(this, items, doneMessage);
			thread.start();
		} catch (Exception e) {
			toaster.showDialog(e.getMessage(), null);
		}
	}

	public void runCommand(String[] items, String doneMessage) {
		runCommandWithProgress(items, doneMessage, "Please wait...");
	}

	public boolean isKeyboardEnabled() {
		// In window mode the overlay needs both keyboard flags and a window at least
		// MIN_WINDOW_WIDTH wide. In full screen only useQwerty counts.
		if (isInWindowMode()) {
			return useQwerty && useQwertyWindow && getWindowWidth() >= ExtSDLActivity.MIN_WINDOW_WIDTH;
		} else {
			return useQwerty;
		}
	}
	
	@Override
	public void onDestroy() {
		hideNotification();
		// If the native side is paused in multithread mode and is not running in background, it is
		// resumed before teardown.
		if (SDLActivity.mCurrentNativeState == SDLActivity.NativeState.PAUSED) {
			if (threadMode == ThreadMode.MT) {
				if (!runInBackground) {
					JavaInterfaceLbochs.handleResume();
				}
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int code, final KeyEvent event) {
		// With fastKeybLand, Back is tracked so that a long press reaches onKeyLongPress. The
		// exception is landscape with the overlay enabled, where Back goes to the base class.
		if ((code == KeyEvent.KEYCODE_BACK)&&(fastKeybLand)&&!(isLandscape()&&(isKeyboardEnabled()))) {
			event.startTracking();
			return true; // intercepted
		}
		return super.onKeyDown(code, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// A long Back press runs onBackPressed, as the "Long Press Back for Menu" toast tells the
		// user.
		if ((fastKeybLand)&&(keyCode == KeyEvent.KEYCODE_BACK)) {
			onBackPressed();
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int code, final KeyEvent event) {
		// The key-up after a tracked long press carries FLAG_CANCELED_LONG_PRESS and is consumed,
		// so it does not also toggle the keyboard.
		if ((event.getFlags() & KeyEvent.FLAG_CANCELED_LONG_PRESS) != 0) {
			return true;  // key up ending a long press
		}
		if (code == KeyEvent.KEYCODE_BACK) {
			if (fastKeybLand) {
				// A short Back press toggles the keyboard unless the device is landscape with the
				// overlay enabled.
				if (!isLandscape()||!(isKeyboardEnabled())) {
					toggleKeyboard();
					return true;
				} 
			}
		}
		return super.onKeyUp(code, event);
	}
	
	@Override
	public boolean isPipSupported() {
		return true;
	}

	public static Lbochs getInstance() {
		// Casts the SDL singleton, so it holds only while the running SDL activity is this class.
		return (Lbochs) SDLActivity.mSingleton;
	}

	@Override
	public boolean isZoomSupported() {
		return true;
	}

	@Override
	public boolean useSystemKeyboard() {
		return !isKeyboardEnabled();
	}

	@TargetApi(26)
	@Override
	public void onPipStarted() {
		// Entering and leaving picture-in-picture each flip the status bar once when it is meant
		// to be shown, which hides it in the small window and brings it back afterwards.
		if (showStatusBar) {
			toggleScreen();
		}
	}

	@TargetApi(26)
	@Override
	public void onPipFinished() {
		if (showStatusBar) {
			toggleScreen();
		}
	}

	@TargetApi(24)
	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		// Multi-window mode turns fullscreen off. When the app is back to a single window, the
		// input mode is rebuilt.
		SDLActivityExtItf.setMultiWindowMode(isInMultiWindowMode);
		setFullscreen(!isInMultiWindowMode);
		if (!isInWindowMode()) {
			refreshInputMode();
		}
	}

	@Override
	public boolean isKeyPadSupported() {
		return true;
	}
	
	@TargetApi(26)
	@Override
	public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
		// On leaving picture-in-picture the status bar and the mouse pad setting are restored. On
		// entering it the overlay is hidden.
		if (!isInPictureInPictureMode) {
			onPipFinished();
			SDLActivityExtItf.setMousePadEnabled(mousePadEnabled);
		}
		checkAudioSilenced();
		if (isInPictureInPictureMode) {
			overlay.hide();
		}
	}

	public final void refreshInputMode() {
		// Starts from a hidden, reset overlay. With the overlay enabled it reopens compact if it
		// was shown, or full in landscape. Without the overlay it shows the system keyboard in
		// landscape full screen.
		overlay.hide();
		overlay.reset();
		if (isKeyboardEnabled()) {
			if (!keyboardShown) {
				if (isLandscape()) {
					updateLockKeys();
				}
			} else {
				overlay.showCompact();
			}
		} else {
			if (isLandscape()&&(!isInWindowMode())) {
				InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(getCurrentFocus(), 0);
			}
		}
	}

	public void updateLockKeys() {
		// Lock states come from the engine each time, so the overlay matches changes the guest
		// made.
		overlay.capsLock = JavaInterfaceLbochs.getCapsLock();
		overlay.numLock = JavaInterfaceLbochs.getNumLock();
		overlay.scrollLock = JavaInterfaceLbochs.getScrollLock();
		if (isInWindowMode()) {
			overlay.showCompact();
		} else {
			overlay.showFull();
		}
	}

	@Override
	public void setPointerCaptured(boolean captured) {
		pointerCaptured = captured;
		// The pointer icon is refreshed only from API 24 on, where setPointerIcon exists. The
		// overlay is always told the capture state.
		if (Build.VERSION.SDK_INT >= 24) {
			SDLActivity.mSurface.setPointerIcon(getSDLPointerIcon());
		}
		overlay.captured = captured;
	}

	@Override
	public String getSettingsFileName() {
		// Config and shortcut launches keep their own settings file, named after the launched app
		// name; plain launches use the base class's default file.
		if (shortcutLaunch || configLaunch) {
			return "settings_" + getAppName().replaceAll("\b+", "_") + ".dat";
		} else {
			return getDefaultSettingsFileName();
		}
	}

	@Override
	public String getAppName() {
		// The intent's "appName" is used only for config or shortcut launches; otherwise the
		// app_name resource.
		if (configLaunch || shortcutLaunch) {
			String name = getIntent().getStringExtra("appName");
			if (name != null) {
				return name;
			}
		}
		return getResources().getString(R.string.app_name);
	}

	public void showUserGuide() {
		try {
			// A malformed URL is shown in a dialog instead of opening the guide.
			URL userGuideUrl = new URL("http://lanmetec.sourceforge.net/doc/docbook/user/index.html");
			new WebViewDialog(this, "Lanmetec User Guide", userGuideUrl).show();
		} catch (MalformedURLException e) {
			toaster.showDialog(e.getMessage(), null);
		}
	}
	
	public void toggleScreen() {
		JavaInterfaceLbochs.toggleScreen();
	}

	public String buildAboutText() {
		// A beta line is added when getD() is non-empty, and config launches append the intent's
		// "about" extra.
		String platform = ValidityItf.getCurrentABI();
		return new StringBuilder()
				.append("Host CPU type: ")
				.append(platform)
				.append((ValidityItf.getD().length() > 0 ? "\nBeta version expires on " + ValidityItf.getD() : ""))
				.append("\n\n")
				.append("Thanks to:\nSDL (libsdl.org)\nLanmetec (lanmetec.sourceforge.net)\nDosBox (dosbox.com)\n" +
						"FreeDOS (freedos.org)\nFree icons authors (iconarchive.com)")
				.append(configLaunch ? "\n" + getIntent().getStringExtra("about") : "")
				.append("\n\nPorting by Alex K.")
				.toString();
	}

	public String getWorkingDir() {
		// Order of precedence: the stored "workingDir" setting, then the intent's "workingDirPath"
		// for config launches, then the config's folder.
		if (settings.properties == null) {
			settings.load();
		}
		String opt = settings.properties.getProperty("workingDir");
		if (opt != null) {
			return opt;
		}
		if(configLaunch) {
			String path = getIntent().getStringExtra("workingDirPath");
			if (path != null) {
				return path;
			}
		}
		return getConfigDir();
	}
	
	@Override
	public boolean isMousePadSupported() {
		return true;
	}
	
	/**
	 * show notification icon in statusbar
	 */
	public void showNotification() {
		// Does nothing when notifications are off, or while a checkpoint dialog is up unless
		// running in background. The text says running or paused to match runInBackground.
		if (!useNotification) {
			return;
		}
		if (progressDialog != null && !runInBackground) {
			return;
		}
		Bitmap bitmap;
		int resId;
		String title, text;
		if (runInBackground) {
			bitmap = getNotificationIcon();
			resId = R.drawable.anim_notification_run;
			title = appName;
			text = "System running";
		} else {
			bitmap = getNotificationIcon();
			resId = R.drawable.back_paused;
			title = appName;
			text = "System paused";
		}
		// The keep-alive service shows the notification; notificationShown lets hideNotification
		// stop it only once.
		ActivityKeepAlive.setNotification(this, bitmap, resId, title, text);
		startService(new Intent(this, ActivityKeepAlive.class));
		notificationShown = true;
	}

	/**
	 * removes notification icon from statusbar
	 */
	public void hideNotification() {
		if (notificationShown) {
			stopService(new Intent(this, ActivityKeepAlive.class));
			notificationShown = false;
		}
	}
	
	/**
	 * Checks that the given disk image exists in the working directory, otherwise asks for it.
	 * @param path image file name, relative to the working directory
	 * @return true if the image exists
	 */
	public boolean resolveDiskFile(final String path) {
		// When the image is missing from workingDir, a picker opens with DiskSelectListener and
		// DiskCancelListener, and false is returned. When it exists, true is returned. If it is
		// not the first disk's image, it becomes the CD image, but only when the CD drive is
		// enabled and already has a different path.
		String filePath = workingDir + path;
		File f = new File(filePath);
		if (!f.exists()) {
			FileDialog fileDialog = new FileDialog(this, new File(workingDir));
			fileDialog.fileIcon = getResources().getDrawable(R.drawable.disk);
			fileDialog.title = path;
			fileDialog.fileSelectListener = new DiskSelectListener(this, path);
			fileDialog.cancelListener = new DiskCancelListener(this);
			fileDialog.show();
		} else {
			if (configFile.isDiskEnabled()) {
				StringBuffer strBuff = new StringBuffer();
				if (configFile.getDiskPath(strBuff, null, null)) {
					String diskFileName = new File(strBuff.toString()).getName();
					if (diskFileName.equals(path)) {
						return true;
					}
				}
			}
			if (configFile.isCdromEnabled()) {
				StringBuffer strBuff = new StringBuffer();
				if (configFile.getCdromPath(strBuff)) {
					String cdromFileName = new File(strBuff.toString()).getName();
					if (!cdromFileName.equals(path)) {
						configFile.setCdrom(path, true);
					}
				}
			}
			return true;
		}
		return false;
	}

	public String resolveAppPath(String entryPath) {
		// Empty or null gives workingDir. "a.img" gives workingDir + "a.img"; "/x/a.img" is
		// returned as is.
		if (entryPath == null || entryPath.length() == 0) {
			return workingDir;
		}
		if (!entryPath.startsWith("/")) { //path relative to app home dir
			return workingDir + entryPath;
		} else {
			return entryPath;
		}
	}

	public String toRelativePath(String filePath) {
		// Removes every occurrence of workingDir, so "/w/a.img" with "/w/" gives "a.img". A path
		// outside the folder comes back unchanged.
		if (filePath == null || filePath.length() == 0) {
			return "";
		}
		return filePath.replace(workingDir, "");
	}

	public String getDnsServer() {
		// Returns the first DNS server of the active connected network, or a public resolver when
		// none is reported. It returns null when there is no network or on any error, which also
		// shows a toast.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				Network activeNetwork = connectivity.getActiveNetwork();
				if (activeNetwork != null && connectivity.getNetworkInfo(activeNetwork).isConnectedOrConnecting()) {
					List<InetAddress> dnsServers = connectivity.getLinkProperties(activeNetwork).getDnsServers();
					if (dnsServers.size() > 0) {
						return dnsServers.get(0).getHostAddress();
					}
					// connected but no DNS server reported: use a public resolver
					return "8.8.8.8";
				}
			}
		} catch (Exception e) {
			toaster.show(e.getMessage());
		}
		return null;
	}

	public Bitmap getNotificationIcon() {
		// Decoded once and cached. A config launch uses the intent's byte array. A shortcut launch
		// uses its icon path: an all-digit string is read as a resource id, anything else as a
		// file scaled to the large icon size. Otherwise the app icon is used.
		if (notificationIcon != null) {
			return notificationIcon;
		}
		if (configLaunch && getIntent().hasExtra("notificationIcon")) {
			byte iconBytes[] = getIntent().getByteArrayExtra("notificationIcon");
			notificationIcon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
		} else {
			if (shortcutLaunch && getIntent().hasExtra("shortcutIconPath")) {
				String shortcutIconPath = getIntent().getStringExtra("shortcutIconPath");
				if (shortcutIconPath.matches("(\\d)+")) {
					int resId = Integer.parseInt(shortcutIconPath);
					notificationIcon = BitmapFactory.decodeResource(getResources(), resId);
				} else {
					notificationIcon = BitmapFactory.decodeFile(shortcutIconPath);
					// A file that is gone or unreadable leaves the notification without a large icon.
					if (notificationIcon != null) {
						notificationIcon = Bitmap.createScaledBitmap(notificationIcon, 
								getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
								getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height), true); 
					}
				}
			} else {
				notificationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.iconsmall);
			}
		}
		return notificationIcon;
	}
	
	public void openHardDiskMenu() {
		// Opens the menu directly at the hard disk level, whose parent is drives.
		resetMenuFlags();
		menuHardDisk = true;
		menu.open(true);
	}

	public void openDrivesMenu() {
		// Opens the menu directly at the drives level, whose parent is the main level.
		resetMenuFlags();
		menuDrives = true;
		menu.open(true);
	}
	
	public boolean createShortcut(String launcherClass, String cpuType, String configFilePath, boolean copyConfig, String shortcutName, Bitmap shortcutIcon) {
		// With copyConfig, the current config is copied to the new path; an existing file stops
		// the copy and returns false. Without it, configFilePath itself is the shortcut's config.
		if (copyConfig) {
			try {
				File copyFile = new File(configFilePath);
				if (copyFile.exists()) {
					toaster.show("File already exists!\nCopy Aborted");
					return false;
				} else {
					copyFile.createNewFile();
				}
				// Both files are closed on the way out, also when a read or write fails.
				try (FileReader fr = new FileReader(configPath); FileWriter fw = new FileWriter(copyFile)) {
					char cbuf[] = new char[1024];
					int n = 0;
					while(true) {
						n = fr.read(cbuf, 0, 1024);
						if(n == -1) break;
						fw.write(cbuf, 0, n);
					}
				}
			} catch (IOException e) {
				toaster.show(e.getMessage());
				return false;
			}
		}
		/* platform check */
		LanmetecConfig shortcutConfig = new LanmetecConfig(this, configFilePath);
		String cpuModel = shortcutConfig.getCpuModel();
		if (cpuModel != null) {
			String[] currentChoices = shortcutConfig.cpuChoicesFor(cpuType);
			boolean compatible = false;
			for (String cpuChoice : currentChoices) {
				if (cpuChoice.equals(cpuModel)) {
					compatible = true;
					break;
				}
			}
			if (!compatible) {
				cpuModel = shortcutConfig.defaultCpuFor(cpuType);
			}
		} else {
			cpuModel = shortcutConfig.defaultCpuFor(cpuType);
		}
		// Writes to the file at configFilePath, which is the original when copyConfig is false.
		shortcutConfig.setCpuModel(cpuType, cpuModel);
		
		Handler handler = new Handler();
		// Posting runs the installer on this thread's looper after this call has returned true.
		handler.post(new ShortcutInstaller(this, cpuType, configFilePath, launcherClass, shortcutIcon, shortcutName));
		return true;
	}
	
	@Override
	public void onStop() {
		// Nothing is done while finishing. Otherwise the notification shows unless the stop comes
		// from opening the editor, and the engine pauses once the keyboard setup message has
		// arrived.
		if (!isFinishing()) {
			if (!restartingActivity) {
				showNotification();
			} else {
				restartingActivity = false;
			}
			if (keyboardInit) {
				JavaInterfaceLbochs.handlePause(runInBackground);
			}
		}
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Any notification is removed and the engine is resumed every time the activity becomes
		// visible.
		hideNotification();
		JavaInterfaceLbochs.handleResume();
	}
	
	@Override
	public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
		// Any denied permission for request 1 finishes the activity. onCreateGoOn is called for
		// every request result, and it checks the permissions again itself.
		if (code == 1) {
			boolean granted = true;
			for (int res : results) {
				if (res != PackageManager.PERMISSION_GRANTED) {
					granted = false;
					break;
				}
			}
			if (!granted) {
				finish();
			}
		}
		onCreateGoOn();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Before message 101 the overlay is not set up, so configuration changes are ignored.
		if (!keyboardInit) {
			return;
		}
		refreshInputMode();
	}
	
	/**
	 * handler of native commands
	 */
	@Override
	public boolean handleCommand(Message msg) {
		// msg.arg1 carries the engine's code. Known codes return true and all others return false.
		switch(msg.arg1){
		case 9000: {
			// Picture-in-picture is entered only on API 26 or later, but the code is consumed on
			// any level.
			if (Build.VERSION.SDK_INT >= 26) {
				enterPip();
			}
			return true;
		}
		case 9001: {
			// converts the last screenshot to png next to it
			String screenGrabName = SDLActivityExtItf.getLastScreenshot();
			File screenGrabFile = new File(screenGrabName);
			FileOutputStream out = null;
			File outFile;
			File screenGrabDir = screenGrabFile.getParentFile();
			boolean saved = false;
			if (screenGrabFile.exists()) {
				String fileNamePng;
				String fileName = screenGrabFile.getName();
				// The name must contain a dot: "shot.bmp" becomes "shot.png" in the same
				// directory. The source is deleted only when compress has written the PNG. PNG
				// ignores the quality argument.
				fileNamePng = fileName.substring(0, fileName.lastIndexOf('.')) + ".png"; 
				Bitmap bitmap = BitmapFactory.decodeFile(screenGrabName);
				if (bitmap != null) {
					try {
						outFile = new File(screenGrabDir, fileNamePng);
						out = new FileOutputStream(outFile);
						if (bitmap.compress(Bitmap.CompressFormat.PNG, 0, out)) {
							screenGrabFile.delete();
							saved = true;
						}
					} catch (Exception e) {
						// ignore
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (Exception e) {
						      // ignore
						}
					}
				}
			}
			if (saved) {
				toaster.showColored("Screenshot saved", false, -1, -1);
			}
			return true;
		}
		case 110:
		// Both codes end a checkpoint save or restore. uiHandler was created before the progress
		// dialog was shown.
		case 111: {
			uiHandler.post(new CheckpointDoneRunnable(this));
			setOrientationLocked(false);
			return true;
		}
		case 101: {
			// Marks the keyboard as ready and applies the stored input mode. Each of showStatusBar
			// and showIps that is off leads to one toggle call.
			keyboardInit = true;
			if ((isKeyboardEnabled())&&(isLandscape())) {
				updateLockKeys();
			} else {
				if (((isLandscape())&&(!isInWindowMode()))) {
					InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput(getCurrentFocus(), 0);
				}
			}
			if (!showStatusBar) {
				toggleScreen();
			}
			if (ipsSupported && !showIps) {
				JavaInterfaceLbochs.toggleShowIps();
			}
			try {
				// Warns when the engine's host memory is smaller than the config asks for. A
				// non-numeric config value skips the check.
				int configHostMb = Integer.parseInt(configFile.getMemoryOption("host"));
				int engineHostMb = JavaInterfaceLbochs.getParamNum("memory.standard.ram.host_size");
				if (engineHostMb < configHostMb) {
					toaster.showColored("Host RAM too large, application swapping enabled", true, Color.YELLOW, Color.BLACK);
				}
			} catch (NumberFormatException e) {
				// ignore
			}
			return true;
		}
		case 102: {
			// copies the screen capture to the public pictures directory as png
			File screenFile = new File(getExternalFilesDir(null).getAbsolutePath() + "/" + appName.replaceAll("(\\s+)", "_") + ".bmp");
		    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		    File imgFile;
		    File storageDir;
		    String fileNamePng;
		    boolean saved = false;
		    String fileName;
			if (screenFile.exists()) {
				fileName = screenFile.getName();
				fileNamePng = fileName.substring(0, fileName.lastIndexOf('.')) + "_" + dateFormat.format(new Date()) + ".png";
				Bitmap bitmap = BitmapFactory.decodeFile(screenFile.getAbsolutePath());
				if (bitmap != null) {
					FileOutputStream out = null;
					try {
						storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				        storageDir.mkdirs();
				        imgFile = new File(storageDir, fileNamePng);
						out = new FileOutputStream(imgFile);
						if (bitmap.compress(Bitmap.CompressFormat.PNG, 0, out)) {
							screenFile.delete();
							saved = true;
						}
					} catch (Exception e) {
						// ignore
					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (Exception e) {
						      // ignore
						}
					}
				}
			}
			if (saved) {
				toaster.showColored("Screenshot saved", false, -1, -1);
			}
			return true;
		}
		}
		return false;
	}

	/** Rethrows any throwable unchanged, checked ones included. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so no throws clause is needed. The
		// cast is erased at runtime, and the original throwable is thrown as it is. The return
		// type lets callers write "throw rethrow(t)".
		throw (T) thrown;
	}
	
	/**
	 * ST is the default. MT is chosen through the GUI Thread item and read from the config at
	 * start.
	 */
	public enum ThreadMode {
		ST, MT;
	}
}
