/*
 * Builds and shows a file browser as an AlertDialog list for an activity. The first show lists the
 * start directory into sorted entries, which an adapter renders and a click listener handles;
 * later shows rebuild the dialog from whatever entries and currentDir hold at that moment. The
 * buttons depend on the selectDirectory, allowCreateNew and allowNeutralButton flags, which must
 * be set before show. Two nested builders supply the overwrite confirmation and the name entry,
 * each wiring its buttons and cancel action to separate listener classes.
 */
package app.lanmetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileDialog {

    public static Drawable directoryIcon = null;

    public interface FileSelectListener {
        public void onFileSelected(File file);
    }

    public interface CancelListener {

    }

    /**
     * Orders entries with directories before files and then by name; compared with anything that
     * is not a FileEntry, it reports equality.
     */
    class FileEntry implements Comparable {
        public String name;
        public boolean isDirectory;

        public FileEntry(String name, boolean isDirectory) {
            this.name = name;
            this.isDirectory = isDirectory;
        }

        @Override
        public int compareTo(Object other) {
            if (!(other instanceof FileEntry)) return 0;
            FileEntry e = (FileEntry) other;
            // An other entry that is a directory named ".." always compares lower, so the parent
            // link sorts ahead of this entry.
            if (e.name.equals("..") && e.isDirectory) return 1;
            if (this.isDirectory) {
                if (!e.isDirectory) return -1;
            } else if (e.isDirectory) return 1;
            return this.name.compareTo(e.name);
        }
    }

    public final Activity activity;
    public Dialog dialog;
    public ListAdapter adapter;
    public File currentDir;
    public File startDir;

    public boolean firstShow = true;
    public FileEntry[] entries;
    public FileSelectListener fileSelectListener = null;

    public String[] extensionFilter = null;

    public String title = null;
    public File[] roots = null;
    public String[] negativeLabels = null;
    public int labelIndex = 0;
    public Drawable icon;
    public Drawable fileIcon;
    public CancelListener cancelListener = null;
    public boolean selectDirectory = false;
    public boolean multiSelect, allowNeutralButton, allowCreateNew;
    public String selectedName;

    /**
     * Example: a start of "/x/vm/disk.img" becomes "/x/vm"; null, or a directory that does not
     * exist, falls back to the app's external files directory.
     */
    public FileDialog(Activity activity, File startingDirectory) {
        this.activity = activity;
        if (startingDirectory != null && !startingDirectory.isDirectory()) {
            startingDirectory = startingDirectory.getParentFile();
        }
        if (startingDirectory == null || !startingDirectory.exists()) {
            startingDirectory = activity.getExternalFilesDir(null);
        }
        this.startDir = startingDirectory;
        // show picks the label after labelIndex, so with this single label the negative button
        // always reads "Stor./".
        this.negativeLabels = new String[]{"Stor./"};
        this.roots = new File[]{Environment.getExternalStorageDirectory()};
    }

    public final File resolveFile(String name) {
        // At a filesystem root getParentFile returns null, so callers must handle a null result
        // for "..".
        if (name.equals("..")) return this.currentDir.getParentFile();
        return new File(this.currentDir, name);
    }

    /**
     * Example: with startDir "/x/vm", "/x/vm/a/disk.img" gives "a/disk.img"; a path that does not
     * contain the start prefix comes back absolute and unchanged.
     */
    public String relativePath(File file) {
        String start = this.startDir.getAbsolutePath();
        if (!start.endsWith("/")) start += "/";
        return file.getAbsolutePath().replace(start, "");
    }

    /**
     * Lowercases the given array in place, so the caller's array changes too; null clears the
     * filter.
     */
    public void setExtensionFilter(String[] filter) {
        this.extensionFilter = filter;
        if (filter != null) {
            for (int i = 0; i < filter.length; i++) {
                filter[i] = filter[i].toLowerCase();
            }
        }
    }

    public final void listDirectory(File dir) {
        // currentDir is set first because each entry's directory flag below is resolved against
        // it; a directory that does not exist still becomes current, with no entries.
        this.currentDir = dir;
        List<FileEntry> list = new ArrayList<FileEntry>();
        if (dir.exists()) {
            if (dir.getParentFile() != null) {
                list.add(new FileEntry("..", true));
            }
            String[] files = dir.list(new EntryFilter(this));
            // list returns null when the path is not a readable directory, leaving only "..".
            if (files != null) {
                for (String s : files) {
                    list.add(new FileEntry(s, new File(this.currentDir, s).isDirectory()));
                }
            }
            // A null comparator sorts by FileEntry's own compareTo.
            Collections.sort(list, null);
        }
        this.entries = list.toArray(new FileEntry[0]);
    }

    /**
     * Both buttons share one ConfirmClickListener, which maps Yes to true and any other button to
     * false.
     */
    abstract class ConfirmOverwriteDialog extends AlertDialog.Builder {

        public abstract void onYes();

        public abstract void onConfirmResult(boolean yes);

        public ConfirmOverwriteDialog(Context context) {
            super(context);
            AlertDialog.OnClickListener ocl = new ConfirmClickListener(this, FileDialog.this);
            setPositiveButton("Yes", ocl);
            setNegativeButton("No", ocl);
            setMessage("File already exists. Confirm?");
        }

        @Override
        public AlertDialog create() {
            AlertDialog dialog = super.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new ConfirmCancelListener(this));
            return dialog;
        }
    }

    abstract class NameInputDialog extends AlertDialog.Builder {
        public EditText input;

        public abstract void onNameEntered(String name);

        public NameInputDialog(Context context, String initialText) {
            super(context);
            input = new EditText(context);
            if (initialText != null) {
                input.setText(initialText);
                input.setSelection(input.length());
            }
            input.setMaxLines(1);
            setView(input);
            setPositiveButton("Ok", new NameOkClickListener(this, FileDialog.this));
            setMessage("Enter name");
        }

        @Override
        public AlertDialog create() {
            AlertDialog dialog = super.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new CancelNameDialogListener(this));
            return dialog;
        }
    }

    public void show() {
        // Only the first show lists startDir; later shows reuse entries and currentDir as other
        // code left them.
        if (this.firstShow) {
            this.firstShow = false;
            listDirectory(this.startDir);
        }
        this.adapter = new EntryAdapter(this, this.activity, android.R.layout.select_dialog_item, this.entries);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setAdapter(this.adapter, new EntryClickListener(this));
        // With a title set, the heading is "Please select file: " plus that title; otherwise it is
        // the current directory path.
        builder.setTitle(this.title != null ? "Please select file: " + this.title : this.currentDir.getPath());
        if (this.icon != null) {
            builder.setIcon(this.icon);
        }
        if (this.selectDirectory) {
            builder.setPositiveButton("Choose Current", new ChooseCurrentListener(this));
        } else if (this.allowCreateNew) {
            builder.setPositiveButton("Create New", new CreateNewListener(this));
        }
        if (this.allowNeutralButton) {
            builder.setNeutralButton(this.selectDirectory ? "Select Files" : "Select Directories", new ToggleModeListener(this));
        }
        // Shows the label after labelIndex, wrapping around: with labels {A, B}, labelIndex 0
        // shows B and labelIndex 1 shows A.
        builder.setNegativeButton(this.negativeLabels[(this.labelIndex + 1) % this.negativeLabels.length], new StorageSwitchListener(this));
        // The new dialog is shown before the previous one is dismissed, so the browser never
        // disappears between rebuilds.
        Dialog old = this.dialog;
        this.dialog = builder.create();
        this.dialog.setCanceledOnTouchOutside(true);
        if (this.cancelListener != null) {
            this.dialog.setOnCancelListener(new DialogCancelListener(this));
        }
        this.dialog.show();
        if (old != null) {
            old.dismiss();
        }
    }
}
