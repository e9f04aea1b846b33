/*
 * Closes the progress dialog once a checkpoint is finished. The Runnable form lets it be posted to
 * the UI thread.
 */
package app.lanmetec.config;

import lb.myapp.lbochs.Lbochs;

public class CheckpointDoneRunnable implements Runnable {
    public final Lbochs app;

    public CheckpointDoneRunnable(Lbochs app) {
        this.app = app;
    }

    /**
     * Closes the info dialog and clears the stored reference.
     */
    @Override
    public void run() {
        this.app.progressDialog.dismiss();
        // app.progressDialog must be set before this runs, since dismiss is called on it without a
        // check.
        this.app.progressDialog = null;
    }
}
