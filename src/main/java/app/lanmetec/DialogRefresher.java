package app.lanmetec;

/**
 * Reopens the menu a dialog was started from, once the dialog has done its change.
 */
public interface DialogRefresher {
    /**
     * @param keepOpen true to show the menu again
     */
    void refresh(boolean keepOpen);
}
