/*
 * Checks how the activity reacts to engine commands and to its own lifecycle. Commands go through
 * SDLActivity.sendCommand, and the main looper is idled so their handling runs. The overlay,
 * toasts, picture-in-picture state, saved pictures and keep-alive notification are then inspected.
 * Each test launches its own activity with Start.launch.
 */
package lb.myapp.lbochs;

import static lb.myapp.lbochs.MenuOptionsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SDLActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class EngineCommandsTest {

	static void send(int command) {
		SDLActivity.sendCommand(command);
		// Idling after sending runs whatever the command posted to the main thread.
		ShadowLooper.idleMainLooper();
	}

	static boolean isPng(File file) throws Exception {
		byte[] head = Files.readAllBytes(file.toPath());
		// Matches the first bytes of the PNG signature, 0x89 then PNG; files of 8 bytes or fewer
		// never match.
		return head.length > 8 && head[0] == (byte) 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
	}

	@Test
	@Config(qualifiers = "land")
	public void inputReadyShowsKeyboardWithLockKeysAndWarnsOfHostRam() {
		Lbochs app = Start.launch(null).get();
		assertTrue(app.keyboardInit);
		// Caps lock is set before the command so the overlay's lock text shows [CAPS].
		JavaInterfaceLbochs.capsLock = true;
		JavaInterfaceLbochs.setParamNum("memory.standard.ram.host_size", 32);
		send(101);
		assertEquals(View.VISIBLE, app.overlay.view.getVisibility());
		assertTrue(app.overlay.locks.getText().toString().contains("[CAPS]"));
		assertEquals("Host RAM too large, application swapping enabled", toast());
	}

	@Test
	public void pipCommandEntersPictureInPictureUnlessSwitchedOff() {
		Lbochs app = Start.launch(null).get();
		// With the switch off, the same command leaves the activity out of picture-in-picture
		// mode.
		app.pipEnabled = false;
		send(9000);
		assertFalse(app.isInPictureInPictureMode());
		app.pipEnabled = true;
		send(9000);
		assertTrue(app.isInPictureInPictureMode());
	}

	@Test
	public void screenshotsBecomePng() throws Exception {
		Lbochs app = Start.launch(null).get();
		// 102: the capture named after the app goes to the pictures directory
		File capture = new File(app.getExternalFilesDir(null), "Lbochs.bmp");
		// A 54-byte BMP header plus one 24-bit pixel row of 3 bytes, padded to 4, gives 58.
		int size = 54 + 4;
		ByteBuffer data = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		// Little-endian header fields: signature, file size, reserved, pixel offset 54, info size
		// 40, width 1, height 1, one plane, 24 bits, no compression, 4 bytes of image data, then
		// zero resolution and palette counts.
		data.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(54).putInt(40).putInt(1).putInt(1)
				.putShort((short) 1).putShort((short) 24).putInt(0).putInt(4).putInt(0).putInt(0).putInt(0).putInt(0);
		try (FileOutputStream out = new FileOutputStream(capture)) {
			out.write(data.array());
		}
		send(102);
		// The bitmap is removed once converted, and the single picture is a PNG named with a
		// 14-digit stamp.
		assertFalse(capture.exists());
		File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, pictures.length);
		assertTrue(pictures[0].getName().matches("Lbochs_\\d{14}\\.png") && isPng(pictures[0]));
	}

	@Test
	public void stopShowsNotificationAndStartRemovesIt() {
		ActivityController<Lbochs> controller = Start.launch(null);
		Application app = RuntimeEnvironment.getApplication();
		// Pausing and stopping the activity pauses the engine and asks for the keep-alive service.
		controller.pause().stop();
		assertTrue(JavaInterfaceLbochs.paused);
		// the system starts the service the activity asked for
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ActivityKeepAlive.class.getName(), started.getComponent().getClassName());
		// Robolectric records the start request without running the service, so it is built and
		// started here to get its notification.
		ServiceController<ActivityKeepAlive> service = Robolectric.buildService(ActivityKeepAlive.class, started).create().startCommand(0, 1);
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(1, notifications.size());
		assertEquals("System paused", shadowOf(notifications.getAllNotifications().get(0)).getContentText());
		// Starting again resumes the engine and requests the service's stop; destroying the
		// service then removes the notification.
		controller.start();
		assertFalse(JavaInterfaceLbochs.paused);
		assertEquals(ActivityKeepAlive.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(0, notifications.size());
	}
}
