/*
 * Chains a date picker into a time picker to set the emulated PC's boot clock. The constructor
 * seeds both pickers from the config's clock source when the format parses it, else from the
 * current time. onDateSet stores the date and opens the time picker; onTimeSet combines both and
 * writes the result back to the config in the same format.
 */
package app.sdl.lanmetec;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.sdl.DatePickerListener;
import lb.myapp.lbochs.Lbochs;

/**
 * Boot date and time of the emulated PC. The pickers start from the configured clock time0 when
 * it is a date in the given format, else from now. A picked date is followed by a time picker,
 * and the date and time are written to time0 in that format.
 */
public class BootDateListener extends DatePickerListener implements TimePickerDialog.OnTimeSetListener {
	public final Lbochs emu;
	public final SimpleDateFormat format;
	public int hour;
	public int minute;

	public BootDateListener(Lbochs emu, Context context, SimpleDateFormat format) {
		super(context);
		this.emu = emu;
		this.format = format;
		// Starts at the current time, which stays if the clock source is missing or does not
		// parse.
		Calendar start = Calendar.getInstance();
		String time0 = emu.configFile.getClockSource();
		if (time0 != null) {
			try {
				// Surrounding spaces are trimmed before parsing.
				start.setTime(format.parse(time0.trim()));
				// Only a successful parse overwrites the date fields set by the superclass.
				year = start.get(Calendar.YEAR);
				month = start.get(Calendar.MONTH);
				day = start.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				// "local", "utc" or a number: the pickers start from now
			}
		}
		// Hour and minute come from start either way: the parsed time, or the current time when
		// parsing failed.
		hour = start.get(Calendar.HOUR_OF_DAY);
		minute = start.get(Calendar.MINUTE);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		super.onDateSet(view, year, month, day);
		// The time picker uses a 24-hour clock and opens on the seeded hour and minute or the last
		// ones picked.
		new TimePickerDialog(context, this, hour, minute, true).show();
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
		Calendar time = Calendar.getInstance();
		// clear zeroes every field first, so seconds and milliseconds are 0 and only the picked
		// values remain.
		time.clear();
		time.set(year, month, day, hour, minute, 0);
		// Written with the same format used for parsing, so reopening the picker starts from this
		// value.
		emu.configFile.setClockTime0(format.format(time.getTime()));
	}
}
