/*
 * Builds a dialog that picks a whole number in a range. SeekBar progress always starts at 0, so
 * the bar works on an offset: progress 0 stands for min and progress max - min stands for max.
 * Every read and display adds min back. The class is its own listener for the OK button and for
 * the bar.
 */
package app.lanmetec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Slider from min to max, starting at value, with the current number shown above it. OK hands the
 * number to onValueSelected.
 */
public abstract class SliderDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public final int min;
    public final int max;
    public final SeekBar seekBar;
    public final TextView valueView;

    public abstract void onValueSelected(int value);

    public SliderDialog(Context context, int min, int max, int value) {
        super(context);
        this.min = min;
        this.max = max;
        // An out-of-range start value is clamped rather than rejected. With min 1, max 8 and value
        // 12, the start value becomes 8.
        value = Math.max(min, Math.min(max, value));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setText("" + value);
        seekBar = new SeekBar(context);
        // With min 1 and max 8, the bar runs from 0 to 7.
        seekBar.setMax(max - min);
        seekBar.setProgress(value - min);
        // The listener is attached after setProgress, so the start value does not trigger
        // onProgressChanged. The label was already set above.
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(valueView);
        layout.addView(seekBar);
        setView(layout);
        setPositiveButton("OK", this);
        // Cancel has no listener, so closing this way never calls onValueSelected.
        setNegativeButton("Cancel", null);
    }

    public int getValue() {
        // Progress 3 with min 1 gives 4.
        return min + seekBar.getProgress();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onValueSelected(getValue());
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // fromUser is ignored, so the label follows programmatic changes as well as drags.
        valueView.setText("" + (min + progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
