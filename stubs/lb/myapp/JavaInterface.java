package lb.myapp;

/**
 * STAND-IN for the native engine's common interface (not rebuilt here): only the called member.
 */
public class JavaInterface {

	/** The engine's working directory: relative media paths and screenshots go there. */
	public static String appWorkDir;

	public static void setAppWorkDir(String dir) {
		appWorkDir = dir;
	}
}
