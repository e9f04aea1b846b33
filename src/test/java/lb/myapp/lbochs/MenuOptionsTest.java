/*
 * Robolectric tests for the action menu that Back opens over the emulator screen. The helpers
 * drive it as a user would: pick opens the menu and taps a chain of item ids, level taps further
 * ids on a menu that is already open and returns the ids of the level shown, back cancels the
 * dialog to go up one level, and slide sets the slider of the latest dialog and confirms it. One
 * test walks every level and checks its items and their enabled state. Another changes the
 * settings and relaunches to see them kept. A third triggers the display, option and control items
 * and checks the values recorded by SDLActivityExtItf, the settings file and the quit dialog.
 */
package lb.myapp.lbochs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import app.sdl.ActionMenu;
import lb.myapp.SDLActivityExtItf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuOptionsTest {

	/** Opens the menu with Back, then taps the given items in turn. */
	static void pick(Lbochs app, int... ids) {
		// Back always opens the menu at the top level, so every id chain given to pick starts
		// there.
		app.onBackPressed();
		for (int id : ids) {
			app.menu.click(id);
		}
		// The looper is idled only after the last tap, so work posted by the taps, such as dialogs
		// and toasts, is done before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** The ids of the level shown, after the given taps. */
	static List<Integer> level(Lbochs app, int... ids) {
		// These taps are not followed by a looper idle, so the next level must already be built
		// when click returns.
		for (int id : ids) {
			app.menu.click(id);
		}
		// This fails at once if a tap closed the menu instead of opening a level.
		assertTrue(app.menu.shown && app.menu.dialog.isShowing());
		List<Integer> shown = new ArrayList<Integer>();
		for (ActionMenu.Item item : app.menu.items) {
			// A disabled item is stored negated, so one list checks both the order and the enabled
			// state; for example -999115 is an item that is listed but greyed out.
			shown.add(item.enabled ? item.id : -item.id);
		}
		return shown;
	}

	static List<Integer> ids(int... ids) {
		// The ints are boxed one by one, because Arrays.asList on an int[] would give a list
		// holding the array itself.
		List<Integer> list = new ArrayList<Integer>();
		for (int id : ids) {
			list.add(id);
		}
		return list;
	}

	/** Back on the shown menu dialog, as the user presses it. */
	static void back(Lbochs app) {
		// Cancelling the dialog is what the Back key does on it; the menu then shows its parent
		// level, or closes when it is already at the top.
		app.menu.dialog.cancel();
		ShadowLooper.idleMainLooper();
	}

	static String toast() {
		View view = ShadowToast.getLatestToast().getView();
		// A toast can carry a custom TextView or plain text, so whichever is present is read.
		return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Sets the slider of the shown slider dialog and presses OK. */
	static void slide(int value) {
		// This assumes the slider dialog is the latest dialog shown.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		SeekBar bar = find(dialog.getWindow().getDecorView(), SeekBar.class);
		bar.setProgress(value);
		// The value is only applied through the OK button, so the looper is idled afterwards for
		// its effect.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static <T extends View> T find(View view, Class<T> type) {
		// The search is depth first, checking the view itself before its children, and returns the
		// first match in child order or null if there is none.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void backOpensMenuAndEveryLevelBuildsFromConfigAndBackGoesUp() {
		Lbochs app = Start.launch(null).get();
		// the Back key
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertSame(app.menu.dialog, ShadowDialog.getLatestDialog());
		List<Integer> top = ids(999900, 999905, 999907, 999121, 999100, 999901);
		List<Integer> main = ids(999107, 999164, 999117, 999159, 999120);
		List<Integer> settings = ids(999104, 999106, 999105, 999170, 999172, 999165);
		List<Integer> config = ids(999132, 999127, 999130, 999128, 999134, 999118);
		// The first config item is only built when the host supports multiple threads; the engine
		// stub's mtEnabled says so when more than one processor is available.
		if (!app.multiThreadSupported) {
			config.remove(0);
		}
		List<Integer> hardware = ids(999136, 999137, 999145, 999150, 999161, 999135);
		assertEquals(top, level(app));
		// a tap on the Settings row of the dialog
		shadowOf(app.menu.dialog).clickOnItem(4);
		assertEquals(main, level(app));
		assertEquals(settings, level(app, 999164));
		assertEquals(ids(999133, 999101, 999102, 999103, 999158), level(app, 999165));
		back(app);
		assertEquals(settings, level(app));
		back(app);
		assertEquals(config, level(app, 999117));
		assertEquals(hardware, level(app, 999134));
		// In each row the first id opens a hardware sub-level and the remaining ids are the items
		// that sub-level should show.
		int[][] parts = {{999136, 999138, 999139, 999140}, {999137, 999141, 999142},
				{999145, 999146, 999147, 999148, 999149, 999167}, {999150, 999151, 999152, 999166, 999153},
				{999161, 999162, 999163}, {999135, 999143, 999144}};
		for (int[] part : parts) {
			// copyOfRange drops the opening id, so for the first row the expected items are
			// 999138, 999139 and 999140.
			assertEquals(ids(Arrays.copyOfRange(part, 1, part.length)), level(app, part[0]));
			back(app);
			assertEquals(hardware, level(app));
		}
		back(app);
		assertEquals(ids(999129, 999157, 999119), level(app, 999118));
		assertEquals(ids(999155, 999154, 999156), level(app, 999119));
		back(app);
		back(app);
		assertEquals(main, level(app));
		assertEquals(ids(999131, 999109, 999110, 999108, 999113), level(app, 999107));
		// the 2nd disk line stands commented: the slot is offered; 1 GB of RAM or less: no Convert
		assertEquals(ids(999111, 999112, 999116, 999114, -999115), level(app, 999108));
		// Three steps go up from the disk level to the top: to the 999107 level, to the main
		// level, and then to the top.
		back(app);
		back(app);
		back(app);
		assertEquals(top, level(app));
		assertEquals(ids(999122, 999124, 999123, 999125), level(app, 999121));
		back(app);
		assertEquals(ids(999902, 999904, 999903, 999906, 999918, 999919, 999920, 999921), level(app, 999905));
		back(app);
		List<Integer> options = ids(999908, 999910, 999909, 999923, 999924, 999911);
		assertEquals(options, level(app, 999907));
		assertEquals(ids(999912, 999913, 999916, 999917, 999922, 999914), level(app, 999911));
		back(app);
		assertEquals(options, level(app));
		back(app);
		assertEquals(top, level(app));
		back(app);
		// Back on the top level closes the menu instead of going further up.
		assertFalse(app.menu.shown);
	}

	@Test
	public void settingsItemsChangeTheirSettingAndSurviveRestart() throws Exception {
		Lbochs app = Start.launch(null).get();
		// Each pick walks top, Settings (999100), the settings level (999164) and then one
		// setting; the first one turns the PC keyboard off and says so in a toast.
		pick(app, 999100, 999164, 999104);
		assertEquals("PC Keyboard disabled", toast());
		pick(app, 999100, 999164, 999106);
		pick(app, 999100, 999164, 999105);
		pick(app, 999100, 999164, 999172);
		pick(app, 999100, 999164, 999170);
		// The test expects slider position 4 to give a mixer volume of 64.
		slide(4);
		// These four items belong to the 999165 sub-level, so each needs its own full path from
		// the top.
		for (int id : new int[]{999133, 999101, 999102, 999103}) {
			pick(app, 999100, 999164, 999165, id);
		}
		assertFalse(app.menu.shown);
		// A relaunch builds a new activity and restarts the engine stub; start resets
		// statusBarShown to true and takes the IPS flags from the config again, so the false
		// values below show that the app applied the kept settings again.
		Lbochs again = Start.launch(null).get();
		assertFalse(again.useQwerty);
		assertTrue(again.fastKeybLand);
		assertTrue(again.fullKeypad && JavaInterfaceLbochs.fullKeypad);
		assertFalse(again.fixAr43 || SDLActivityExtItf.screenAR43);
		assertEquals(64, again.mixerVolume);
		assertEquals(64, JavaInterfaceLbochs.mixerVolume);
		assertFalse(again.useNotification);
		assertFalse(again.showStatusBar || JavaInterfaceLbochs.statusBarShown);
		assertFalse(again.showIps || JavaInterfaceLbochs.ipsShown);
		assertTrue(JavaInterfaceLbochs.ipsPercShown);
		// The percentage IPS setting is kept in the config file itself, not only in the app
		// settings.
		assertTrue(new String(Files.readAllBytes(new File(again.configPath).toPath())).contains("ipsperc"));
	}

	@Test
	public void defaultMenuItemsAct() {
		// The controller is kept so that pause and resume can be driven later.
		ActivityController<Lbochs> controller = Start.launch(null);
		Lbochs app = controller.get();
		// The same item shows the overlay and then hides it again.
		pick(app, 999900);
		assertEquals(View.VISIBLE, app.overlay.view.getVisibility());
		pick(app, 999900);
		assertEquals(View.GONE, app.overlay.view.getVisibility());
		// screen fitting and zoom
		pick(app, 999905, 999902);
		assertEquals(0, SDLActivityExtItf.screenFitting);
		assertEquals("Original Size", toast());
		// The zoom is reset to automatic so that the zoom-in step starts from 1 and gives 1 + 0.1
		// = 1.1.
		SDLActivityExtItf.setZoomFactor(0, 0);
		pick(app, 999905, 999918);
		assertEquals(1.1F, app.zoomFactorH, 0.001F);
		pick(app, 999905, 999921);
		assertEquals(1, SDLActivityExtItf.zoomQuality);
		pick(app, 999905, 999920);
		// Zoom off leaves the app with no zoom factor at all, not a factor of 0.
		assertNull(app.zoomFactorH);
		// options
		pick(app, 999907, 999908);
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		pick(app, 999907, 999910);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, app.getRequestedOrientation());
		pick(app, 999907, 999924);
		assertFalse(app.pipEnabled);
		pick(app, 999907, 999923);
		// The pause is checked against the SDL native state; resuming brings the activity back
		// before the next pick.
		controller.pause();
		assertEquals(SDLActivity.NativeState.PAUSED, SDLActivity.mCurrentNativeState);
		controller.resume();
		pick(app, 999907, 999909);
		assertFalse(app.detectPause);
		// After this toggle the Options level is still shown, and its fourth item, the 999923
		// background item, is now disabled.
		assertEquals(-999923, (int) level(app).get(3));
		// controls
		level(app, 999911);
		app.menu.click(999912);
		assertTrue(SDLActivityExtItf.keyReleaseDelayed);
		pick(app, 999907, 999911);
		// mouse pad off: back to Options; Controls keeps only the pad switch
		assertEquals(ids(999912, 999913), level(app, 999913, 999911));
		assertFalse(SDLActivityExtItf.mousePadEnabled);
		// Tapping the pad switch again turns the mouse pad back on, as the settings file below
		// expects.
		level(app, 999913);
		for (int id : new int[]{999916, 999917, 999922}) {
			pick(app, 999907, 999911, id);
		}
		assertFalse(SDLActivityExtItf.keyPadEnabled);
		assertTrue(SDLActivityExtItf.clickOnScreenEnabled && SDLActivityExtItf.mousePadBackColor);
		pick(app, 999907, 999911, 999914);
		// The test expects slider position 2 to give an overlay alpha of 64.
		slide(2);
		assertEquals(64, SDLActivityExtItf.overlayAlpha);
		// every change is in the settings file
		app.settings.load();
		// A TreeMap sorts the keys, so the expected string does not depend on the order of the
		// properties.
		assertEquals("{clickOnScreenEnabled=true, detectPause=false, fittingType=0, keyPadEnabled=false, keyReleaseDelayed=true, "
				+ "mousePadBackColor=true, mousePadEnabled=true, overlayAlpha=64, pipEnabled=false, rotationEnabled=false, "
				+ "runInBackground=true, screenOnEnabled=true, zoomQuality=1}", new TreeMap<Object, Object>(app.settings.properties).toString());
		// quit: No goes on, Yes ends
		pick(app, 999901);
		// The quit item asks for confirmation in an alert dialog, which is the latest one shown.
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// No closes the dialog and leaves the activity running.
		assertFalse(quit.isShowing() || app.isFinishing());
		pick(app, 999901);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(app.isFinishing());
	}
}
