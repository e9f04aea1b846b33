/*
 * Builds a one-line text prompt on AlertDialog.Builder, and the builder itself listens for OK. By
 * default any text is passed to onInput as typed. Calling setRange turns on integer parsing and
 * bounds checking. setInputOptions changes only the keyboard type and is not a check.
 */
package app.lanmetec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

/**
 * One-line text prompt prefilled with a value. OK hands the text to onInput. With a range set,
 * only a whole number within it is handed on.
 */
public abstract class TextInputDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    public final EditText input;
    /**
     * While this is false, min and max are ignored and the text is passed on unchanged.
     */
    public boolean hasRange = false;
    public int min;
    public int max;

    public abstract void onInput(String value);

    public TextInputDialog(Context context, String value) {
        super(context);
        input = new EditText(context);
        input.setSingleLine(true);
        if (value != null) {
            input.setText(value);
            // Places the cursor after the prefilled text.
            input.setSelection(input.length());
        }
        setView(input);
        setPositiveButton("OK", this);
        setNegativeButton("Cancel", null);
    }

    /**
     * @param numeric digits only
     * @param signed a minus sign allowed (numeric only)
     */
    public void setInputOptions(boolean numeric, boolean signed) {
        if (numeric) {
            // The flags are OR-ed, so signed numbers keep TYPE_CLASS_NUMBER and add the sign flag.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | (signed ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Accepts only whole numbers from min to max, both included.
     */
    public void setRange(int min, int max) {
        this.hasRange = true;
        this.min = min;
        this.max = max;
        // The minus key is offered only when the range allows negative numbers, for example with
        // min -10.
        setInputOptions(true, min < 0);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = input.getText().toString();
        if (hasRange) {
            int value;
            try {
                // Surrounding spaces are removed, so " 42 " parses as 42.
                value = Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                // Unparsable text is given a value below min, so it takes the same out-of-range
                // toast as a number that is too small.
                value = min - 1;
            }
            if (value < min || value > max) {
                Toast.makeText(getContext(), "Value must be between " + min + " and " + max, Toast.LENGTH_LONG).show();
                // onInput is not called for rejected text.
                return;
            }
            // The number is passed on in normal form, so "007" becomes "7".
            text = Integer.toString(value);
        }
        onInput(text);
    }
}
