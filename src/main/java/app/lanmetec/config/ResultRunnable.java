package app.lanmetec.config;

import lb.myapp.lbochs.Lbochs;

public class ResultRunnable implements Runnable {
    public final CommandThread task;

    public ResultRunnable(CommandThread commandThread) {
        this.task = commandThread;
    }

    /**
     * Runs on the UI thread via the handler. A non-zero exit shows the collected stderr, and zero
     * shows task.doneMessage.
     */
    @Override   // java.lang.Runnable
    public void run() {
        // CommandThread posts this only while loadingDialog is non-null.
        this.task.app.loadingDialog.dismiss();
        this.task.app.loadingDialog = null;
        if (this.task.exitCode != 0) {
            this.task.app.toaster.showError(this.task.output.toString());
        } else {
            this.task.app.toaster.showColored(this.task.doneMessage, false, -1, -1);
        }
    }
}
