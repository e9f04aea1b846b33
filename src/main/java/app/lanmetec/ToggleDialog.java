/*
 * Builds a multi-choice list from a map of names to states. keys and checked are parallel arrays
 * filled by setItems, which must run before the dialog is shown. Each click updates checked and
 * reports the flip at once. OK rebuilds a map from both arrays, and Cancel reports nothing beyond
 * the flips already sent.
 */
package app.lanmetec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * List of named on/off items in the map's order. Each flip goes to onToggle; OK hands every item
 * with its final state to onValues.
 */
public abstract class ToggleDialog extends AlertDialog.Builder
        implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnClickListener {
    public String[] keys;
    public boolean[] checked;

    public abstract void onToggle(String id, boolean value);

    public abstract void onValues(Map<String, Boolean> values);

    public ToggleDialog(Context context) {
        super(context);
    }

    public void setItems(Map<String, Boolean> items) {
        // The row order is the map's iteration order. A LinkedHashMap keeps insertion order, while
        // a HashMap gives no fixed order.
        keys = items.keySet().toArray(new String[0]);
        checked = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // A missing or null value counts as off.
            checked[i] = Boolean.TRUE.equals(items.get(keys[i]));
        }
        // The builder gets this array for the initial ticks, and onClick below keeps writing into
        // it.
        setMultiChoiceItems(keys, checked, this);
        setPositiveButton("OK", this);
        setNegativeButton("Cancel", null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Keeping checked in step here is what makes OK report the states actually shown.
        checked[which] = isChecked;
        onToggle(keys[which], isChecked);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A LinkedHashMap keeps the rows' order in the map passed to onValues.
        Map<String, Boolean> values = new LinkedHashMap<String, Boolean>();
        for (int i = 0; i < keys.length; i++) {
            values.put(keys[i], checked[i]);
        }
        onValues(values);
    }
}
