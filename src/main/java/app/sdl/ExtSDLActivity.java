/*
 * Extends SDLActivity with the app's options and menu. Options are read from a SettingsStore into
 * fields at startup, then pushed to the native side through SDLActivityExtItf before the engine
 * starts. Every later change updates the field, the native side and the saved file. The action
 * menu is rebuilt on each opening from the level flags, which move the menu between the top level
 * and its submenus. The support hooks (zoom, pads, PiP, install) return false here, so those
 * features stay off unless a subclass overrides them.
 */
package app.sdl;

import android.annotation.TargetApi;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.PointerIcon;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;

import app.lanmetec.Toaster;
import lb.myapp.SDLActivityExtItf;
import lb.myapp.lbocht.R;

import org.libsdl.app.SDLActivity;

/**
 * SDL activity with the app framework: saved options, asset install, the action menu with the
 * screen and control options (ids 999900-999924), keyboard, pointer, picture in picture.
 * onCreate: options, then checkInstall/installAssets, then onCreateGoOn, which starts the engine.
 */
public class ExtSDLActivity extends SDLActivity {

	/** Narrowest window (dp) that still takes the PC keyboard. */
	public static final int MIN_WINDOW_WIDTH = 480;

	/**
	 * Built when the field is initialized, so it can be used before onCreate finishes, even for
	 * install errors.
	 */
	public Toaster toaster = new Toaster(this);
	/**
	 * Created in onCreate; null before that, so no option may be saved earlier.
	 */
	public SettingsStore settings;
	public ActionMenu menu = new ActionMenu(this);
	/** A menu set in place of the default one; none by default. */
	public ActionMenu customMenu;
	// menu levels
	public boolean controlsMenu = false;
	/**
	 * At most one level flag is acted on per build, tested in the order fittingMenu, optionsMenu,
	 * controlsMenu.
	 */
	public boolean fittingMenu = false;
	public boolean optionsMenu = false;
	// options
	public boolean runInBackground = false;
	public boolean detectPause = false;
	public boolean screenOnEnabled = false;
	public boolean rotationEnabled = true;
	/**
	 * Defaults to true and, unlike the other options, is loaded without a null check; see
	 * loadOptions.
	 */
	public boolean pipEnabled = true;
	public boolean clickOnScreenEnabled = false;
	public boolean mousePadEnabled = false;
	public boolean keyPadEnabled = false;
	public boolean mousePadBackColor = false;
	public boolean keyReleaseDelayed = false;
	/**
	 * Read by getSDLPointerIcon to pick a hidden or default pointer.
	 */
	public boolean pointerCaptured = false;
	/** 0 plain, 1 smooth */
	public int zoomQuality = 0;
	/** 0..256, shown in steps of 32 */
	public int overlayAlpha = 128;
	/** 0 original size, 1 shrink only, 2 full screen, 3 smart zoom */
	public int fittingType = 0;
	/** Saved zoom; null is the automatic zoom. */
	public Float zoomFactorH;
	/**
	 * Used only when both factors are set; one saved factor alone is ignored in onCreateGoOn.
	 */
	public Float zoomFactorV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The settings file lives in the app's private files directory, which needs the activity
		// context, hence after super.onCreate.
		settings = new SettingsStore(new File(getFilesDir(), getSettingsFileName()));
		// The reset must come before load so that a fresh install reads an empty set instead of
		// old options.
		if (isFreshInstall()) {
			settings.reset();
		}
		// load must precede loadOptions, which reads properties, which is null until load runs.
		settings.load();
		loadOptions();
		// Fullscreen only outside multi-window and picture in picture, where the window does not
		// own the screen.
		setFullscreen(!isInWindowMode());
		if (screenOnEnabled) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// With rotation enabled this requests an unlocked orientation; with it disabled the
		// orientation is locked.
		setOrientationLocked(!rotationEnabled);
		// An install failure is shown as an error, but startup goes on to onCreateGoOn anyway.
		if (checkInstall()) {
			try {
				installAssets();
			} catch (IOException e) {
				toaster.showError(e.getMessage());
			}
		}
		onCreateGoOn();
	}

	/** Sets the option fields from the saved settings; missing ones keep their values. */
	public void loadOptions() {
		String opt;
		// Boolean.parseBoolean gives true only for "true" in any case, so any other stored text
		// reads as false.
		if ((opt = settings.properties.getProperty("runInBackground")) != null) {
			runInBackground = Boolean.parseBoolean(opt);
		}
		if ((opt = settings.properties.getProperty("detectPause")) != null) {
			detectPause = Boolean.parseBoolean(opt);
		}
		if ((opt = settings.properties.getProperty("screenOnEnabled")) != null) {
			screenOnEnabled = Boolean.parseBoolean(opt);
		}
		if ((opt = settings.properties.getProperty("rotationEnabled")) != null) {
			rotationEnabled = Boolean.parseBoolean(opt);
		}
		// only "false" is stored
		pipEnabled = !"false".equals(settings.properties.getProperty("pipEnabled"));
		if ((opt = settings.properties.getProperty("clickOnScreenEnabled")) != null) {
			clickOnScreenEnabled = Boolean.parseBoolean(opt);
		}
		if ((opt = settings.properties.getProperty("mousePadEnabled")) != null) {
			mousePadEnabled = Boolean.parseBoolean(opt);
		}
		if ((opt = settings.properties.getProperty("keyPadEnabled")) != null) {
			keyPadEnabled = Boolean.parseBoolean(opt);
		}
		if ((opt = settings.properties.getProperty("mousePadBackColor")) != null) {
			mousePadBackColor = Boolean.parseBoolean(opt);
		}
		if ((opt = settings.properties.getProperty("keyReleaseDelayed")) != null) {
			keyReleaseDelayed = Boolean.parseBoolean(opt);
		}
		if ((opt = settings.properties.getProperty("zoomQuality")) != null) {
			// Numbers are stored with Integer.toString by the setters, so they parse back as
			// written.
			zoomQuality = Integer.parseInt(opt);
		}
		if ((opt = settings.properties.getProperty("overlayAlpha")) != null) {
			overlayAlpha = Integer.parseInt(opt);
		}
		if ((opt = settings.properties.getProperty("fittingType")) != null) {
			fittingType = Integer.parseInt(opt);
		}
		if ((opt = settings.properties.getProperty("zoomFactorH")) != null) {
			zoomFactorH = Float.valueOf(opt);
		}
		if ((opt = settings.properties.getProperty("zoomFactorV")) != null) {
			zoomFactorV = Float.valueOf(opt);
		}
	}

	/**
	 * Hands the screen and pad options to the native side and starts the engine.
	 */
	public void onCreateGoOn() {
		// Every option is handed over before startEngine, which is called last.
		SDLActivityExtItf.setScreenFitting(fittingType);
		if (zoomFactorH != null && zoomFactorV != null) {
			SDLActivityExtItf.setZoomFactor(zoomFactorH.floatValue(), zoomFactorV.floatValue());
		}
		SDLActivityExtItf.setZoomQuality(zoomQuality);
		SDLActivityExtItf.setKeyReleaseDelayed(keyReleaseDelayed);
		// A saved mouse pad stays off when the subclass does not support it, while its parts are
		// still sent as saved.
		applyMousePad(isMousePadSupported() && mousePadEnabled);
		startEngine();
	}

	/** @return true when installAssets must run */
	public boolean checkInstall() {
		// Overridden by subclasses that ship assets; the default never installs.
		return false;
	}

	public void installAssets() throws IOException {
	}

	/** Called by the subclass once a first install is done. */
	public void onAssetsInstalled() {
	}

	/** A fresh install starts with no saved options. */
	public boolean isFreshInstall() {
		// When true, onCreate deletes the saved options before loading them.
		return false;
	}

	public String getSettingsFileName() {
		// Subclasses may override this to keep a separate options file; the default is
		// settings.dat.
		return getDefaultSettingsFileName();
	}

	public String getDefaultSettingsFileName() {
		return "settings.dat";
	}

	public String getAppName() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	// menu

	/** Back opens the menu. */
	@Override
	public void onBackPressed() {
		// Back while the menu is shown does nothing here.
		if (!menu.shown) {
			menu.open(false);
		}
	}

	public void resetMenuFlags() {
		controlsMenu = false;
		fittingMenu = false;
		optionsMenu = false;
		// keepOpen is cleared together with the flags, so the next build starts from the top level
		// with the menu closing after a click.
		menu.keepOpen = false;
	}

	/** Prepares the menu before it shows; false keeps it closed. */
	public boolean onPrepareMenu(ActionMenu menu) {
		// Returning true lets the menu open; subclasses may return false to keep it closed.
		buildDefaultMenu(menu);
		return true;
	}

	/** @return true to keep the menu (shown again when keepOpen is set) */
	public boolean onMenuItemClick(ActionMenu menu, ActionMenu.Item item) {
		return false;
	}

	public void onMenuClosed(ActionMenu menu, boolean result) {
		// A close with a false result forgets the submenu level, so the next opening shows the top
		// level.
		if (!result) {
			resetMenuFlags();
		}
	}

	/** The app's own top-level items, after the default ones. */
	public void addMenuItems(ActionMenu menu) {
	}

	/**
	 * Builds the level chosen by the fittingMenu, optionsMenu or controlsMenu flag, or the top
	 * level. Building a level clears the flags and sets its parent's flag, so Back rebuilds the
	 * parent.
	 */
	public void buildDefaultMenu(ActionMenu menu) {
		// Items are rebuilt from scratch at every opening, so checked states always match the
		// current fields.
		menu.items.clear();
		ActionMenu.Item item;
		if (fittingMenu) {
			resetMenuFlags();
			menu.keepOpen = true;
			menu.isSubmenu = true;
			// Ids are not in display order; the checked item mirrors fittingType, so fittingType 3
			// checks Smart Zoom (999906) alone.
			item = menu.add(0, 999902, 0, "Original Size");
			item.checkable = true;
			item.checked = fittingType == 0;
			item = menu.add(0, 999904, 0, "Shrink Only");
			item.checkable = true;
			item.checked = fittingType == 1;
			item = menu.add(0, 999903, 0, "Full Screen");
			item.checkable = true;
			item.checked = fittingType == 2;
			item = menu.add(0, 999906, 0, "Smart Zoom");
			item.checkable = true;
			item.checked = fittingType == 3;
			// Zoom items appear only when the subclass supports zoom.
			if (isZoomSupported()) {
				menu.add(0, 999918, 0, "Zoom In");
				menu.add(0, 999919, 0, "Zoom Out");
				menu.add(0, 999920, 0, "Zoom Off");
				item = menu.add(0, 999921, 0, "Smooth Zoom");
				item.checkable = true;
				item.checked = zoomQuality == 1;
			}
			return;
		}
		if (optionsMenu) {
			resetMenuFlags();
			menu.keepOpen = true;
			menu.isSubmenu = true;
			item = menu.add(0, 999908, 0, "Keep Screen On");
			item.checkable = true;
			item.checked = screenOnEnabled;
			item = menu.add(0, 999910, 0, "Rotation");
			item.checkable = true;
			item.checked = rotationEnabled;
			item = menu.add(0, 999909, 0, "Run in Background");
			item.checkable = true;
			item.checked = runInBackground;
			item.setIcon(R.drawable.running);
			// running in background never pauses
			item = menu.add(0, 999923, 0, "Detect Pause");
			item.checkable = true;
			item.checked = detectPause;
			item.enabled = !runInBackground;
			item.setIcon(R.drawable.suspend);
			// Needs both subclass support and API 26, since PictureInPictureParams exists only
			// from there.
			if (isPipSupported() && Build.VERSION.SDK_INT >= 26) {
				item = menu.add(0, 999924, 0, "Picture in Picture");
				item.checkable = true;
				item.checked = pipEnabled;
			}
			// Controls leads to the controls level, so it is offered only if one of the pads is
			// supported.
			if (isMousePadSupported() || isKeyPadSupported()) {
				item = menu.add(0, 999911, 0, "Controls");
				item.setIcon(R.drawable.mouse);
				item.hasSubmenu = true;
			}
			return;
		}
		if (controlsMenu) {
			resetMenuFlags();
			// Set after the reset, so returning from this level rebuilds Options.
			optionsMenu = true;
			menu.keepOpen = true;
			menu.isSubmenu = true;
			item = menu.add(0, 999912, 0, "Key Release Delay");
			item.checkable = true;
			// Goes through the overridable getter rather than the field, so a subclass can report
			// its own state.
			item.checked = isKeyReleaseDelayed();
			item.setIcon(R.drawable.keyboard);
			if (isMousePadSupported()) {
				item = menu.add(0, 999913, 0, "Mouse Pad");
				item.checkable = true;
				item.checked = mousePadEnabled;
				item.setIcon(R.drawable.mouse);
				// The pad's sub-options show only while the pad is on; toggling it needs a rebuild
				// of this level to show or hide them.
				if (mousePadEnabled) {
					if (isKeyPadSupported()) {
						item = menu.add(0, 999916, 0, "Key Pad");
						item.checkable = true;
						item.checked = keyPadEnabled;
						item.setIcon(R.drawable.sdl_keypad);
					}
					item = menu.add(0, 999917, 0, "Click on Screen");
					item.checkable = true;
					item.checked = clickOnScreenEnabled;
					item = menu.add(0, 999922, 0, "Pad Background");
					item.checkable = true;
					item.checked = mousePadBackColor;
					item = menu.add(0, 999914, 0, "Overlay Alpha");
					item.setIcon(R.drawable.sdl_alpha);
				}
			}
			return;
		}
		// the top level: a click returning true closes the menu
		menu.keepOpen = false;
		menu.isSubmenu = false;
		item = menu.add(0, 999900, 0, "Keyboard");
		item.setIcon(R.drawable.qwerty);
		item = menu.add(0, 999905, 0, "Screen Fitting");
		item.setIcon(R.drawable.aspect_ratio);
		item.hasSubmenu = true;
		item = menu.add(0, 999907, 0, "Options");
		item.setIcon(R.drawable.options);
		item.hasSubmenu = true;
		// order 1 keeps Quit after the app's items
		item = menu.add(0, 999901, 1, "Quit");
		item.setIcon(R.drawable.sdl_quit);
		// App items are added after the defaults and before Quit, which sorts last by its order of
		// 1.
		addMenuItems(menu);
	}

	// screen and window

	public boolean isInWindowMode() {
		// Each check is skipped below its API level by short-circuiting, so older devices never
		// call the missing method.
		return (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode())
				|| (Build.VERSION.SDK_INT >= 26 && isInPictureInPictureMode());
	}

	public boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Window width in dp. */
	public int getWindowWidth() {
		// Taken from the current configuration, so it follows window resizes in multi-window.
		return getResources().getConfiguration().screenWidthDp;
	}

	public void setFullscreen(boolean fullscreen) {
		if (fullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** Unlocking leaves the orientation locked while rotation is disabled. */
	public void setOrientationLocked(boolean locked) {
		// Example: locked false with rotation disabled still requests a locked orientation.
		if (locked || !rotationEnabled) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/** Detect Pause pauses the native side as soon as the activity loses the front. */
	@Override
	protected void onPause() {
		super.onPause();
		// Run in Background overrides Detect Pause, so the native thread is paused only with the
		// first off and the second on.
		if (detectPause && !runInBackground) {
			pauseNativeThread();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes on every return to the front, whether or not onPause paused the native thread.
		resumeNativeThread();
	}

	// picture in picture

	public boolean isPipSupported() {
		return false;
	}

	@TargetApi(26)
	public void enterPip() {
		// Both the saved option and subclass support are needed; otherwise nothing happens and
		// onPipStarted is not called.
		if (!pipEnabled || !isPipSupported()) {
			return;
		}
		// The hook runs before the mode switch, so a subclass can prepare the screen first.
		onPipStarted();
		enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
	}

	public void onPipStarted() {
	}

	public void onPipFinished() {
	}

	/** Warns when the media volume is off. */
	public void checkAudioSilenced() {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Only a volume of exactly 0 on the music stream warns; a missing service is skipped.
		if (audio != null && audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			toaster.showColored("Audio is silenced", false, Color.YELLOW, Color.BLACK);
		}
	}

	// input

	public boolean isZoomSupported() {
		return false;
	}

	public boolean isKeyPadSupported() {
		return false;
	}

	public boolean isMousePadSupported() {
		return false;
	}

	public boolean useSystemKeyboard() {
		return true;
	}

	public void toggleKeyboard() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the system soft keyboard, showing it even when no text field has focus, or
		// hiding it if shown.
		keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/** Hidden while captured; null (the default pointer) otherwise. */
	@TargetApi(24)
	public PointerIcon getSDLPointerIcon() {
		// TYPE_NULL is the system's empty pointer icon, used to hide the pointer while captured.
		return pointerCaptured ? PointerIcon.getSystemIcon(this, PointerIcon.TYPE_NULL) : null;
	}

	public void setPointerCaptured(boolean captured) {
		pointerCaptured = captured;
		// View.setPointerIcon exists from API 24 only; on older devices only the field changes.
		if (Build.VERSION.SDK_INT >= 24) {
			mSurface.setPointerIcon(getSDLPointerIcon());
		}
	}

	public boolean isKeyReleaseDelayed() {
		return keyReleaseDelayed;
	}

	public void setKeyReleaseDelayed(boolean delayed) {
		// The field, the native side and the saved file are updated together, so all three stay in
		// step.
		keyReleaseDelayed = delayed;
		SDLActivityExtItf.setKeyReleaseDelayed(delayed);
		settings.put("keyReleaseDelayed", Boolean.toString(delayed));
	}

	/** Hands the mouse pad and its parts to the native side and repaints. */
	public void applyMousePad(boolean enabled) {
		// enabled comes from the caller, so onCreateGoOn can pass a value gated by support; the
		// parts always come from the fields.
		SDLActivityExtItf.setMousePadEnabled(enabled);
		SDLActivityExtItf.setMousePadKeyPadEnabled(keyPadEnabled);
		SDLActivityExtItf.setMousePadClickOnScreenEnabled(clickOnScreenEnabled);
		SDLActivityExtItf.setMousePadUseBackgroundColor(mousePadBackColor);
		SDLActivityExtItf.setOverlayAlpha(overlayAlpha);
		SDLActivityExtItf.repaintScreen();
	}
}
