package lb.myapp;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * STAND-IN for the native licence, expiry and media checks (not rebuilt here). Every check
 * refuses; the media info is recorded, the context is not kept.
 */
public class ValidityItf {

	public static String mediaPath;
	public static int mediaIds;
	public static int mediaSignatures;
	public static String mediaVersions;
	public static int dateResets;

	public static void setAppCtx(Context ctx, PackageManager pm) {
	}

	public static void setMI(String path, int ids, int signatures, String versions) {
		mediaPath = path;
		mediaIds = ids;
		mediaSignatures = signatures;
		mediaVersions = versions;
	}

	public static void resD() {
		dateResets++;
	}

	/** Expiry check: always refuses. */
	public static boolean checkD() {
		return false;
	}

	/** Installation (signature) check: always refuses. */
	public static boolean checkS() {
		return false;
	}

	/** Media check: always refuses. */
	public static boolean checkM() {
		return false;
	}

	/** Expiry date as yyyy/MM/dd; none is known. */
	public static String getD() {
		return "";
	}

	/** The host CPU type, from os.arch. */
	public static String getCurrentABI() {
		String arch = System.getProperty("os.arch", "").toLowerCase();
		if (arch.equals("amd64") || arch.equals("x86_64")) {
			return "X86-64";
		} else if (arch.equals("aarch64") || arch.equals("arm64")) {
			return "ARM-64";
		} else if (arch.startsWith("arm")) {
			return "ARM";
		}
		return "X86";
	}
}
