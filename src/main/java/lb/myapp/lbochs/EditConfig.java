/*
 * onCreate builds the screen in code: an optional Save button above a scrolling monospace
 * EditText, into which the whole file is then read. filePath and editText are set there, and the
 * static onConfigButtonClick later reads both from the activity it is given. For this reason, a
 * save can only follow onCreate. Read and write failures both end in an AlertDialog, and only an
 * OK after a successful read or save finishes the activity.
 */
package lb.myapp.lbochs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import app.lanmetec.config.ConfigButtonListener;
import app.lanmetec.config.FinishDialogListener;

/**
 * Shows a text file. The intent's "viewType" chooses: "config" edits the file named by
 * "cfgFilePath" and saves it with the Save button; "help" shows the file named by
 * "helpCfgFilePath" read-only. Back leaves without saving.
 */
public class EditConfig extends Activity {

	public String filePath;
	public EditText editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any viewType other than "config", a missing one included, opens the read-only help view.
		boolean editable = "config".equals(getIntent().getStringExtra("viewType"));
		filePath = getIntent().getStringExtra(editable ? "cfgFilePath" : "helpCfgFilePath");
		setTitle(filePath);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		editText = new EditText(this);
		editText.setTypeface(Typeface.MONOSPACE);
		editText.setGravity(Gravity.TOP | Gravity.START);
		// Without suggestions, the keyboard does not autocorrect config keywords and paths.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		if (editable) {
			Button save = new Button(this);
			save.setText("Save");
			// The button is added before the scroll view, so in edit mode it is the layout's first
			// child.
			save.setOnClickListener(new ConfigButtonListener(this));
			layout.addView(save, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			// the help text can be selected and copied, not changed
			editText.setKeyListener(null);
			editText.setTextIsSelectable(true);
		}
		ScrollView scroll = new ScrollView(this);
		// fillViewport stretches the EditText to fill the screen even when the text is short.
		scroll.setFillViewport(true);
		scroll.addView(editText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 gives the scroll view all the space left below the button.
		layout.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
		StringBuilder text = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(filePath));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line endings and each line gets '\n', so "a\r\nb" shows as
				// "a\nb\n", and a save writes it back that way.
				text.append(line).append('\n');
			}
			// Text is set only after the whole file has been read, so a read that fails partway
			// shows nothing.
			editText.setText(text.toString());
		} catch (IOException e) {
			// nothing to show: the message's OK leaves
			new AlertDialog.Builder(this)
				.setTitle(filePath)
				.setMessage("Can't read file:\n" + e.getMessage())
				.setCancelable(false)
				.setPositiveButton("Ok", new FinishDialogListener(this))
				.show();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Saves the edited text over the config file. The emulator reads it at the next start, and the
	 * message's OK leaves the editor; after a failed save the editor stays.
	 */
	public static void onConfigButtonClick(EditConfig editConfig) {
		FileWriter writer = null;
		String message;
		boolean saved = false;
		try {
			writer = new FileWriter(editConfig.filePath);
			writer.write(editConfig.editText.getText().toString());
			// Closing inside the try makes a failure while flushing count as a failed save. The
			// second close in finally then does nothing.
			writer.close();
			message = "Config. file saved. Please restart app";
			saved = true;
		} catch (IOException e) {
			message = "Can't save file:\n" + e.getMessage();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
		new AlertDialog.Builder(editConfig)
			.setTitle(editConfig.filePath)
			.setMessage(message)
			.setPositiveButton("Ok", saved ? new FinishDialogListener(editConfig) : null)
			.show();
	}
}
