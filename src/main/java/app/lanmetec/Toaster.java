/*
 * Wraps one activity so that toasts and message boxes can be raised from any thread. Each method
 * captures its final arguments in a Runnable and posts it with runOnUiThread. All widgets are
 * therefore created on the UI thread. The two box methods drop their box when the activity is
 * already finishing by the time the Runnable runs.
 */
package app.lanmetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short messages and message boxes of an activity; may be called from any thread.
 */
public class Toaster {
    public final Activity activity;

    public Toaster(Activity activity) {
        this.activity = activity;
    }

    /**
     * A short plain toast.
     */
    public void show(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A toast with its own colours; -1 keeps the default colour.
     */
    public void showColored(final String text, final boolean longDuration, final int textColour, final int backColour) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView view = new TextView(activity);
                view.setText(text);
                view.setGravity(Gravity.CENTER);
                // The 12 is in density-independent units. At density 2.0 it gives 24 pixels, so
                // the sides get 24 and the top and bottom get 12.
                int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
                view.setPadding(pad, pad / 2, pad, pad / 2);
                // The -1 sentinel is the same int as opaque white, so asking for white also gives
                // white.
                view.setTextColor(textColour == -1 ? Color.WHITE : textColour);
                GradientDrawable back = new GradientDrawable();
                // A backColour of -1 falls back to this fixed background colour.
                back.setColor(backColour == -1 ? 0xC0303030 : backColour);
                // The rounding radius reuses the horizontal padding value.
                back.setCornerRadius(pad);
                view.setBackground(back);
                // A custom view needs a Toast built directly, since makeText only creates the
                // standard text view.
                Toast toast = new Toast(activity);
                toast.setView(view);
                toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * A message box with an OK button; the listener (may be null) gets the OK.
     */
    public void showDialog(final String text, final DialogInterface.OnClickListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have started finishing between posting and running. Showing a
                // dialog on a finishing activity can fail with a window error, so the box is
                // skipped.
                if (activity.isFinishing()) {
                    return;
                }
                // A null listener still closes the box on OK.
                new AlertDialog.Builder(activity)
                        .setMessage(text)
                        .setPositiveButton("OK", listener)
                        .show();
            }
        });
    }

    /**
     * A message box titled Error.
     */
    public void showError(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("Error")
                        .setMessage(text)
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
    }
}
