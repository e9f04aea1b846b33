/*
 * Supplies the starting year, month and day for a DatePickerDialog and records the picked date
 * into the same fields. A later picker built from those fields therefore reopens on the last
 * choice.
 */
package app.sdl;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker listener holding the date a DatePickerDialog starts from (today unless a subclass
 * sets another) and, once picked, the chosen date.
 */
public class DatePickerListener implements DatePickerDialog.OnDateSetListener {

	public final Context context;
	public int year;
	/** 0-based, as DatePicker counts */
	public int month;
	public int day;

	public DatePickerListener(Context context) {
		this.context = context;
		// The defaults come from the device's current local date, so a subclass only overwrites
		// them when it has a better starting point.
		Calendar today = Calendar.getInstance();
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH);
		day = today.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Only the fields change here; acting on the date is left to subclasses that override this
		// and call up first.
		this.year = year;
		this.month = month;
		this.day = day;
	}
}
