/*
 * Builder whose show works out the checked row from selected and then displays the list; a tap
 * dismisses it and reports the value, never the label. labels, when given, line up with choices by
 * index, since which always indexes choices.
 */
package app.lanmetec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Single-choice list dialog. choices holds the values, labels (may be null) what is shown for
 * them, and selected the value checked at start. A pick closes the list and goes to onChoice.
 */
public abstract class ChoiceDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    public CharSequence[] choices;
    public CharSequence[] labels;
    public String selected;

    public abstract void onChoice(String value);

    public ChoiceDialog(Context context) {
        super(context);
    }

    public void setChoices(CharSequence[] values, String selected) {
        setChoices(values, null, selected);
    }

    public void setChoices(CharSequence[] values, CharSequence[] labels, String selected) {
        this.choices = values;
        this.labels = labels;
        this.selected = selected;
    }

    @Override
    public AlertDialog show() {
        int checked = -1;
        // The loop does not stop at a match, so with duplicate choices the last one is checked; -1
        // leaves no row checked when selected is null or absent.
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].toString().equals(selected)) {
                checked = i;
            }
        }
        setSingleChoiceItems(labels != null ? labels : choices, checked, this);
        setNegativeButton("Cancel", null);
        return super.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The value reported is the choice itself, even when a label was shown for it.
        onChoice(choices[which].toString());
    }
}
