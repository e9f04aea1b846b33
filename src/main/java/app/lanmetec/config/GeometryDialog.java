/*
 * Key/value dialog for hard disk geometry. It edits each value through GeometryValueDialog and
 * writes the result into the owning HdConfig's params.
 */
package app.lanmetec.config;

import android.content.Context;

import java.util.LinkedHashMap;

import app.lanmetec.BaseDialog;
import lb.myapp.lbocht.R;

public class GeometryDialog extends BaseDialog {

	public final HdDialogListener parent;
	public final LinkedHashMap values;

	public GeometryDialog(final HdDialogListener parent, final Context context,
			final LinkedHashMap values) {
		super(context);
		this.parent = parent;
		this.values = values;
	}

	@Override
	public void saveValues() {
		// params is cleared first, so only cylinders, heads and spt entries that are present and
		// non-empty remain, and any earlier key is dropped.
		parent.config.params.clear();
		// cylinders
		String value = (String) values.get("cylinders");
		if (value != null && value.length() > 0) {
			parent.config.params.put("cylinders", value);
		}
		// heads
		value = (String) values.get("heads");
		if (value != null && value.length() > 0) {
			parent.config.params.put("heads", value);
		}
		// spt
		value = (String) values.get("spt");
		if (value != null && value.length() > 0) {
			parent.config.params.put("spt", value);
		}
	}

	@Override
	public void showValueInput(final String key, final String initValue) {

		// The editor is created with the key and its current value. GeometryValueDialog hands the
		// input back to this dialog through storeValue.
		show();
		final GeometryValueDialog valueDialog = new GeometryValueDialog(this, parent.config.emu, initValue, key);
		valueDialog.setInputOptions(false, false);
		valueDialog.setTitle("Hard Disk Geometry");
		valueDialog.setMessage(key);
		valueDialog.setIcon(R.drawable.disk);
		valueDialog.show();
	}

}
