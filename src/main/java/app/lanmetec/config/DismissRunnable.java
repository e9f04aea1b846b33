package app.lanmetec.config;

import lb.myapp.lbochs.Lbochs;

public class DismissRunnable implements Runnable {
    public final Lbochs app;

    public DismissRunnable(Lbochs lbochs) {
        this.app = lbochs;
    }

    /**
     * Closes the info dialog and clears the stored reference.
     */
    @Override
    public void run() {
        this.app.progressDialog.dismiss();
        this.app.progressDialog = null;
    }
}
