/*
 * Is a cancel listener for disk file pickers that adds no behaviour of its own.
 */
package app.lanmetec.config;

import app.lanmetec.FileDialog;
import lb.myapp.lbochs.Lbochs;

/**
 * Implements the empty CancelListener interface and only holds the app.
 */
public class DiskCancelListener implements FileDialog.CancelListener {
    public final Lbochs app;

    public DiskCancelListener(Lbochs app) {
        this.app = app;
    }
}
