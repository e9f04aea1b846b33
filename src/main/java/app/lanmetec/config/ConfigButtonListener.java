/*
 * Click listener that passes the EditConfig instance it was built with to the static
 * EditConfig.onConfigButtonClick.
 */
package app.lanmetec.config;

import android.view.View;

import lb.myapp.lbochs.EditConfig;

public class ConfigButtonListener implements View.OnClickListener {

	public final EditConfig editConfig;

	public ConfigButtonListener(final EditConfig editConfig) {
		this.editConfig = editConfig;
	}

	@Override
	public void onClick(final View v) {
		EditConfig.onConfigButtonClick(editConfig);
	}

}
