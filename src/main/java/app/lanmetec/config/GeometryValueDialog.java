/*
 * Text input dialog that hands the entered text, under the key it was created with, to its parent
 * dialog's storeValue.
 */
package app.lanmetec.config;

import android.content.Context;

import app.lanmetec.BaseDialog;
import app.lanmetec.TextInputDialog;

public class GeometryValueDialog extends TextInputDialog {

	public final BaseDialog parent;
	public final String key;

	public GeometryValueDialog(final BaseDialog parent, final Context context,
			final String initValue, final String key) {
		super(context, initValue);
		this.parent = parent;
		this.key = key;
	}

	@Override
	public void onInput(final String value) {
		parent.storeValue(key, value);
	}

}
