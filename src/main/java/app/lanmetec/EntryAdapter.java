/*
 * ArrayAdapter over the picker's entries that lets the base class inflate or reuse each row, then
 * overwrites its text and sets a left icon according to the entry's kind.
 */
package app.lanmetec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows each entry's name with FileDialog.directoryIcon for a directory and the dialog's
 * fileIcon for a file.
 */
public class EntryAdapter extends ArrayAdapter<FileDialog.FileEntry> {
    public final FileDialog fileDialog;

    public EntryAdapter(FileDialog fileDialog, Context context, int resource, FileDialog.FileEntry[] entries) {
        // android.R.id.text1 must exist in resource, since both the base adapter and getView look
        // it up there.
        super(context, resource, android.R.id.text1, entries);
        this.fileDialog = fileDialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView text = view.findViewById(android.R.id.text1);
        FileDialog.FileEntry entry = getItem(position);
        // Set after super.getView, replacing the text the base class put there from the entry.
        text.setText(entry.name);
        Drawable icon = entry.isDirectory ? FileDialog.directoryIcon : fileDialog.fileIcon;
        text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // 8 dp converted to pixels: at density 2.0 the gap is 16 px; the cast truncates any
        // fraction.
        text.setCompoundDrawablePadding((int) (8 * getContext().getResources().getDisplayMetrics().density));
        return view;
    }
}
