/*
 * Decides which names appear in the picker's listing. It reads the mode and the extension list
 * from the shared FileDialog on every call, so a change to either field takes effect on the next
 * listing.
 */
package app.lanmetec;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lists every directory. A file is listed only when its name ends with one of the extension
 * filter's entries (any file when there is no filter), and never when directories are chosen.
 */
public class EntryFilter implements FilenameFilter {
    public final FileDialog fileDialog;

    public EntryFilter(FileDialog fileDialog) {
        this.fileDialog = fileDialog;
    }

    @Override
    public boolean accept(File dir, String name) {
        // This check comes first, so directories pass even in directory mode or when a filter is
        // set. Without them the user could not navigate.
        if (new File(dir, name).isDirectory()) {
            return true;
        }
        if (fileDialog.selectDirectory) {
            return false;
        }
        if (fileDialog.extensionFilter == null) {
            return true;
        }
        // Only the name is lowercased, so the filter entries must be lowercase to match. For
        // example, "WIN.ISO" becomes "win.iso", which matches an entry ".iso".
        String lower = name.toLowerCase();
        for (String ext : fileDialog.extensionFilter) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
