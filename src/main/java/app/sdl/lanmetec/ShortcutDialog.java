/*
 * Fills the create-shortcut form from the running emulator through loadValues, an override of the
 * base dialog, and hands a ShortcutCreateListener to the base class as its action listener.
 */
package app.sdl.lanmetec;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import app.lanmetec.ActionDialog;
import lb.myapp.lbochs.Lbochs;
import lb.myapp.lbocht.R;

/**
 * Create Shortcut dialog. It starts with the app name, the current config file and the current
 * CPU type; "686X64" checks 686 and x86-64.
 */
public class ShortcutDialog extends ActionDialog {
	public final Lbochs emu;

	public ShortcutDialog(Lbochs emu, Context context, int layout, String title, int[] ids) {
		super(emu, layout, title, context.getResources().getDrawable(R.drawable.create_shortcut), ids);
		this.emu = emu;
	}

	public void setOnCreateListener(ShortcutCreateListener listener) {
		setActionListener(listener);
	}

	@Override
	public void loadValues() {
		((EditText) findViewById(R.id.diagScName)).setText(emu.appName);
		((EditText) findViewById(R.id.diagScConfigPath)).setText(emu.configPath);
		((CheckBox) findViewById(R.id.diagScCopyConfig)).setChecked(false);
		// Only the leading family digits choose the radio button, and any type not starting with
		// 386, 486 or 586 falls through to rb686, unknown strings included.
		String cpu = emu.getCpuType();
		int cpuId;
		if (cpu.startsWith("386")) {
			cpuId = R.id.rb386;
		} else if (cpu.startsWith("486")) {
			cpuId = R.id.rb486;
		} else if (cpu.startsWith("586")) {
			cpuId = R.id.rb586;
		} else {
			cpuId = R.id.rb686;
		}
		((RadioButton) findViewById(cpuId)).setChecked(true);
		((CheckBox) findViewById(R.id.diagScX64)).setChecked(cpu.endsWith("X64"));
	}
}
