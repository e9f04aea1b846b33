/*
 * Starts Lbochs the way the launcher does and collects the messages of the alert dialogs shown so
 * far. launch grants the listed permissions, builds the package's launch intent with any extras,
 * runs the activity up to resumed and idles the main looper. Because of that idle, start work
 * posted during creation, such as installing assets, starting the engine and showing the check
 * dialogs, is finished before the tests read its results.
 */
package lb.myapp.lbochs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: starts Lbochs as the launcher does, with the permissions it asks for granted. */
final class Start {
	/**
	 * These are granted before the launch, so the activity starts with them already held.
	 */
	static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.VIBRATE",
			"android.permission.WAKE_LOCK", "android.permission.ACCESS_NETWORK_STATE",
			"android.permission.INTERNET", "com.android.launcher.permission.INSTALL_SHORTCUT"};

	/** Launches Lbochs with the launcher intent plus the given extras (may be null). */
	static ActivityController<Lbochs> launch(Intent extras) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PERMISSIONS);
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup() runs the activity through create, start and resume, and makes it visible.
		ActivityController<Lbochs> controller = Robolectric.buildActivity(Lbochs.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** The messages of the alert dialogs shown so far. */
	static List<String> dialogMessages() {
		List<String> messages = new ArrayList<String>();
		// The dialogs come in the order they were shown; any dialog that is not an AlertDialog is
		// skipped, and a missing message is listed as "null".
		for (Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog) {
				messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
			}
		}
		return messages;
	}
}
