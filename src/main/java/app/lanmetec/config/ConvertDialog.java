/*
 * Conversion form dialog whose loadValues does nothing, so its fields start as the layout defines
 * them.
 */
package app.lanmetec.config;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import app.lanmetec.ActionDialog;

public class ConvertDialog extends ActionDialog {
    public ConvertDialog(HardDiskConverter hardDiskConverter, Activity activity, int layout, String title, Drawable icon, int[] ids) {
        super(activity, layout, title, icon, ids);
    }

    @Override
    public void loadValues() {
    }
}
