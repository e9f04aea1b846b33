/*
 * Builder whose show rebuilds the item list from entries each time, filling keys in the same order
 * so that a tapped position maps back to its key. onClick turns that position into the key and its
 * current value for showValueInput; the subclass's input then calls storeValue, which updates
 * entries and shows the list again. entries starts as a LinkedHashMap, so insertion order is list
 * order; setValues swaps in the caller's map, whose own iteration order then applies.
 */
package app.lanmetec;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * List of key/value entries, shown as "key: value". Picking an entry goes to showValueInput,
 * which asks for the new value and hands it to storeValue; OK calls saveValues.
 */
public abstract class BaseDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
    public Map entries = new LinkedHashMap();
    public String[] keys = new String[0];
    public AlertDialog dialog;

    /** Asks for the entry's new value. */
    public abstract void showValueInput(String key, String value);

    /** Takes the entries over when OK is pressed. */
    public abstract void saveValues();

    public BaseDialog(Context context) {
        super(context);
    }

    public void setValues(Map values) {
        this.entries = values;
    }

    /**
     * Keeps the new value and shows the list again with it.
     */
    public void storeValue(String key, String value) {
        entries.put(key, value);
        show();
    }

    /**
     * Replaces a list already showing.
     */
    @Override
    public AlertDialog show() {
        // keys is rebuilt together with items, so index i in the tapped list and in keys always
        // agree.
        keys = new String[entries.size()];
        String[] items = new String[keys.length];
        int i = 0;
        for (Object key : entries.keySet()) {
            Object value = entries.get(key);
            keys[i] = key.toString();
            // A null value shows as "key: " with nothing after it.
            items[i] = keys[i] + ": " + (value != null ? value : "");
            i++;
        }
        setItems(items, this);
        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                saveValues();
            }
        });
        setNegativeButton("Cancel", null);
        // The new dialog is shown before the old one is dismissed, so the screen is never left
        // without a list.
        AlertDialog old = dialog;
        dialog = super.show();
        if (old != null) {
            old.dismiss();
        }
        return dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        Object value = entries.get(keys[which]);
        // A null value is passed on as null, not as an empty string.
        showValueInput(keys[which], value != null ? value.toString() : null);
    }
}
