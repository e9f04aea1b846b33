/*
 * Builds a vertical overlay with a line of lock states over a block of key labels. The overlay is
 * added to the activity's content at the bottom and starts hidden. showCompact and showFull
 * refresh the lock line from the lock fields and differ only in whether the key rows show; reset
 * re-adds the view after a layout change.
 */
package app.sdl.keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The PC keyboard overlay laid over the emulator screen. The compact form shows the lock keys
 * only, the full form the key rows as well. The caller sets the lock states before showing it.
 * It shows state only: key input reaches the engine through the SDL surface, not this view.
 */
public class KeyboardOverlay {

	/**
	 * Each string is one keyboard row shown as text, labels separated by spaces.
	 */
	public static final String[] KEY_ROWS = {
		"Esc F1 F2 F3 F4 F5 F6 F7 F8 F9 F10 F11 F12",
		"` 1 2 3 4 5 6 7 8 9 0 - = Bksp",
		"Tab Q W E R T Y U I O P [ ] \\",
		"Caps A S D F G H J K L ; ' Enter",
		"Shift Z X C V B N M , . / Shift",
		"Ctrl Alt Space Alt Ctrl"
	};

	public final Activity activity;
	/** The overlay; GONE while hidden. */
	public final LinearLayout view;
	public final TextView locks;
	public final TextView keys;
	public boolean capsLock;
	public boolean numLock;
	public boolean scrollLock;
	/** The pointer is captured by the emulator. */
	public boolean captured;

	public KeyboardOverlay(Activity activity) {
		this.activity = activity;
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(0xA0000000);
		locks = new TextView(activity);
		locks.setTextColor(Color.WHITE);
		locks.setGravity(Gravity.CENTER);
		keys = new TextView(activity);
		keys.setTextColor(Color.WHITE);
		keys.setGravity(Gravity.CENTER);
		StringBuilder rows = new StringBuilder();
		for (String row : KEY_ROWS) {
			// A newline goes only between rows, so the text neither starts nor ends with a blank
			// line.
			rows.append(rows.length() > 0 ? "\n" : "").append(row);
		}
		keys.setText(rows.toString());
		view.addView(locks);
		view.addView(keys);
		// Hidden from the start; attach adds it to the screen, but it shows only after a show
		// call.
		view.setVisibility(View.GONE);
		attach();
	}

	/** Lays the overlay at the bottom of the activity's content. */
	void attach() {
		// addContentView lays the view over the existing content; bottom gravity and wrap height
		// keep it along the lower edge.
		activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void hide() {
		view.setVisibility(View.GONE);
	}

	/** Lays the overlay out again, for a changed window; it stays hidden until shown. */
	public void reset() {
		// Android refuses to add a view that already has a parent, so it is detached before attach
		// adds it again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		view.setVisibility(View.GONE);
		attach();
	}

	public void showCompact() {
		show(false);
	}

	public void showFull() {
		show(true);
	}

	void show(boolean full) {
		// A lock that is on shows in brackets; with caps on and the others off the line reads
		// "[CAPS]   num    scroll ".
		locks.setText((capsLock ? "[CAPS]" : " caps ") + "  " + (numLock ? "[NUM]" : " num ") + "  "
				+ (scrollLock ? "[SCROLL]" : " scroll "));
		// The compact form hides only the key rows; the lock line always shows.
		keys.setVisibility(full ? View.VISIBLE : View.GONE);
		view.setVisibility(View.VISIBLE);
	}
}
