package lb.myapp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.libsdl.app.SDLActivity;

/**
 * STAND-IN for the native side of the SDL activity extensions (screen fitting, zoom, mouse pad,
 * screenshots; not rebuilt here). The settings the app reads back or the tests check are recorded
 * in fields; takeScreenshot writes a small real BMP and answers 9001.
 */
public class SDLActivityExtItf {

	private static final int SCREEN_WIDTH = 64, SCREEN_HEIGHT = 48;

	public static boolean screenAR43;
	public static int screenFitting;
	private static float zoomFactorH, zoomFactorV;
	public static int zoomQuality;
	public static boolean mousePadEnabled;
	public static boolean keyPadEnabled;
	public static boolean clickOnScreenEnabled;
	public static boolean mousePadBackColor;
	public static int overlayAlpha;
	public static boolean keyReleaseDelayed;
	public static String lastScreenshot;

	public static void setScreenAR43(boolean enabled) {
		screenAR43 = enabled;
	}

	public static void setScreenFitting(int type) {
		screenFitting = type;
	}

	/** There is no screen to clear or repaint here. */
	public static void clearScreen() {
	}

	public static void repaintScreen() {
	}

	/** 0, 0 is the automatic zoom. */
	public static void setZoomFactor(float h, float v) {
		zoomFactorH = h;
		zoomFactorV = v;
	}

	public static void setScreenFitZoomIn() {
		zoomStep(0.1F);
	}

	public static void setScreenFitZoomOut() {
		zoomStep(-0.1F);
	}

	public static void setScreenFitZoomOff() {
		setZoomFactor(0, 0);
	}

	/** A step starts from 1 when the zoom is automatic, and stays above 0.1. */
	private static void zoomStep(float step) {
		float h = zoomFactorH == 0 ? 1 : zoomFactorH;
		float v = zoomFactorV == 0 ? 1 : zoomFactorV;
		setZoomFactor(Math.max(0.1F, h + step), Math.max(0.1F, v + step));
	}

	public static float getZoomFactorH() {
		return zoomFactorH;
	}

	public static float getZoomFactorV() {
		return zoomFactorV;
	}

	public static void setZoomQuality(int quality) {
		zoomQuality = quality;
	}

	public static void setMousePadEnabled(boolean enabled) {
		mousePadEnabled = enabled;
	}

	public static void setMousePadKeyPadEnabled(boolean enabled) {
		keyPadEnabled = enabled;
	}

	public static void setMousePadClickOnScreenEnabled(boolean enabled) {
		clickOnScreenEnabled = enabled;
	}

	public static void setMousePadUseBackgroundColor(boolean enabled) {
		mousePadBackColor = enabled;
	}

	public static void setOverlayAlpha(int alpha) {
		overlayAlpha = alpha;
	}

	public static void setKeyReleaseDelayed(boolean delayed) {
		keyReleaseDelayed = delayed;
	}

	/** Nothing here depends on the window mode. */
	public static void setMultiWindowMode(boolean enabled) {
	}

	/**
	 * Writes the screen as a 24-bit BMP in the engine's work directory (JavaInterface.setAppWorkDir),
	 * else in the external files directory, then answers 9001 when it was written.
	 */
	public static void takeScreenshot() {
		File dir;
		if (JavaInterface.appWorkDir != null) {
			dir = new File(JavaInterface.appWorkDir);
		} else if (SDLActivity.mSingleton != null) {
			dir = SDLActivity.mSingleton.getExternalFilesDir(null);
		} else {
			dir = new File(".");
		}
		String name = "lbochs_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".bmp";
		File file = new File(dir, name);
		int rowSize = SCREEN_WIDTH * 3;
		int imageSize = rowSize * SCREEN_HEIGHT;
		ByteBuffer bmp = ByteBuffer.allocate(54 + imageSize).order(ByteOrder.LITTLE_ENDIAN);
		bmp.put((byte) 'B').put((byte) 'M').putInt(54 + imageSize).putInt(0).putInt(54);
		bmp.putInt(40).putInt(SCREEN_WIDTH).putInt(SCREEN_HEIGHT).putShort((short) 1).putShort((short) 24)
				.putInt(0).putInt(imageSize).putInt(2835).putInt(2835).putInt(0).putInt(0);
		for (int y = 0; y < SCREEN_HEIGHT; y++) {
			for (int x = 0; x < SCREEN_WIDTH; x++) {
				// blue, green, red: a plain gradient
				bmp.put((byte) (y * 255 / SCREEN_HEIGHT)).put((byte) (x * 255 / SCREEN_WIDTH)).put((byte) 0x40);
			}
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(bmp.array());
			lastScreenshot = file.getAbsolutePath();
		} catch (IOException e) {
			// no screenshot, no answer
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		SDLActivity.sendCommand(9001);
	}

	public static String getLastScreenshot() {
		return lastScreenshot;
	}
}
