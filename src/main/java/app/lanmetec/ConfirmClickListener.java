package app.lanmetec;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final FileDialog.ConfirmOverwriteDialog builder;

    public ConfirmClickListener(FileDialog.ConfirmOverwriteDialog confirmOverwriteDialog, FileDialog fileDialog) {
        this.builder = confirmOverwriteDialog;
    }

    @Override   // android.content.DialogInterface$OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        FileDialog.ConfirmOverwriteDialog confirmOverwriteDialog = this.builder;
        boolean z = false;
        // -1 is DialogInterface.BUTTON_POSITIVE (Yes). Every other button, including No, reports
        // false.
        if (i == -1) {
            z = true;
        }
        confirmOverwriteDialog.onConfirmResult(z);
    }
}
