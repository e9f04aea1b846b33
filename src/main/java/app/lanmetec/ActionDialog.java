/*
 * Inflates a layout into an AlertDialog, puts a click handler on each given view id that is
 * present, and shows the dialog before the constructor returns. The order is fixed: inflate, wire
 * the buttons, set title, icon and view, register the show listener, then show. Each click reads
 * actionListener at that moment, so a listener set after construction still takes effect. The
 * findViewById override and loadValues both work on the same inflated view field.
 */
package app.lanmetec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Dialog built from a layout; it shows on construction. A click on one of the given view ids goes
 * to the ActionListener, and true from it closes the dialog. loadValues fills the views once the
 * dialog is showing, so a subclass may use its own fields there.
 */
public abstract class ActionDialog extends AlertDialog {

    /**
     * Gets the clicks on the dialog's button ids.
     */
    public interface ActionListener {
        /**
         * @return true to close the dialog
         */
        boolean onButtonClick(int id);
    }

    public final Activity activity;
    public final View view;
    public ActionListener actionListener;

    /** Fills the form's views. */
    public abstract void loadValues();

    public ActionDialog(Activity activity, int layout, String title, Drawable icon, int[] buttonIds) {
        super(activity);
        this.activity = activity;
        // Inflated with no parent, so the layout root's own layout params are not applied; setView
        // below hosts the view inside the dialog.
        this.view = activity.getLayoutInflater().inflate(layout, null);
        for (final int id : buttonIds) {
            View button = this.view.findViewById(id);
            // Ids not found in the layout are skipped without error, so one id list can serve a
            // layout that lacks some of the buttons.
            if (button != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a click does nothing and the dialog stays open;
                        // false from the listener also keeps it open.
                        if (actionListener != null && actionListener.onButtonClick(id)) {
                            dismiss();
                        }
                    }
                });
            }
        }
        setTitle(title);
        if (icon != null) {
            setIcon(icon);
        }
        setView(this.view);
        setCanceledOnTouchOutside(false);
        // The show message comes after the constructors have run.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                loadValues();
            }
        });
        // The dialog is already on screen when the constructor returns, so callers need not call
        // show themselves.
        show();
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Looks in the form's layout, also before the dialog is showing.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        // Returns null for an id that is not in the inflated layout.
        return this.view.findViewById(id);
    }
}
