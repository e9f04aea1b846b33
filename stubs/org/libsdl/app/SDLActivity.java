/*
 * Imitates SDL's activity with a singleton, a plain view as surface, a native-state flag and
 * UI-thread command delivery.
 */
package org.libsdl.app;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import lb.myapp.lbochs.JavaInterfaceLbochs;

/**
 * STAND-IN for SDL's Java glue (org.libsdl.app.SDLActivity of libsdl.org), outside code that is
 * not served with this project. It keeps only what the app uses: the singleton, the surface, the
 * native state, getLibraries/getArguments, the engine start and the delivery of the engine's
 * commands to handleCommand on the UI thread. No library is loaded: the engine is the stand-in
 * lb.myapp.lbochs.JavaInterfaceLbochs.
 */
public class SDLActivity extends Activity {

	public enum NativeState {
		INIT, RESUMED, PAUSED
	}

	public static SDLActivity mSingleton;
	public static View mSurface;
	public static NativeState mCurrentNativeState = NativeState.INIT;
	/** From Android 7 the native side pauses on onStop instead of onPause, as SDL does. */
	private static final boolean mHasMultiWindow = Build.VERSION.SDK_INT >= 24;
	private static Handler commandHandler;
	private boolean mEngineStarted;

	/** Library names; the last one holds the engine's main. */
	public String[] getLibraries() {
		return new String[]{"SDL2", "main"};
	}

	/** Arguments of the engine's main. */
	public String[] getArguments() {
		return new String[0];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSingleton = this;
		mCurrentNativeState = NativeState.INIT;
		mSurface = new View(this);
		mSurface.setFocusable(true);
		setContentView(mSurface);
	}

	/**
	 * "Loads" getLibraries() at once, then runs the engine with getArguments() once the UI thread
	 * is free again, as SDL does when its surface is ready: the arguments are read after onCreate.
	 */
	public void startEngine() {
		if (mEngineStarted) {
			return;
		}
		mEngineStarted = true;
		// Unlike SDL, which loads each library and runs main on its own thread, nothing is loaded
		// here and the engine starts on the UI thread.
		final String[] libraries = getLibraries();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mSingleton != SDLActivity.this || isFinishing()) {
					return;
				}
				mCurrentNativeState = NativeState.RESUMED;
				JavaInterfaceLbochs.start(libraries, getArguments());
			}
		});
	}

	/**
	 * Engine side: sends a command (Message.arg1) to the activity's handleCommand on the UI thread.
	 */
	public static boolean sendCommand(int command) {
		if (commandHandler == null) {
			commandHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (mSingleton != null) {
						mSingleton.handleCommand(msg);
					}
				}
			};
		}
		Message msg = commandHandler.obtainMessage();
		msg.arg1 = command;
		return commandHandler.sendMessage(msg);
	}

	/** Handles one engine command; false when it is not known. */
	public boolean handleCommand(Message msg) {
		// Always false in this stub, while SDL itself acts on its own commands, such as a title
		// change.
		return false;
	}

	public static void pauseNativeThread() {
		if (mCurrentNativeState == NativeState.RESUMED) {
			// Only the flag changes here, while SDL also pauses the native side.
			mCurrentNativeState = NativeState.PAUSED;
		}
	}

	public static void resumeNativeThread() {
		if (mCurrentNativeState == NativeState.PAUSED) {
			mCurrentNativeState = NativeState.RESUMED;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!mHasMultiWindow) {
			pauseNativeThread();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!mHasMultiWindow) {
			resumeNativeThread();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mHasMultiWindow) {
			pauseNativeThread();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mHasMultiWindow) {
			resumeNativeThread();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSingleton == this) {
			mSingleton = null;
			mCurrentNativeState = NativeState.INIT;
		}
	}
}
