package com.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A date picker above a 24-hour time picker, starting at now. Every change of either reports the
 * whole date and time to the callback, with months 1-12.
 */
public class TimePickerView extends LinearLayout implements
		DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute);
	}

	private DatePicker datePicker;
	private TimePicker timePicker;
	private OnDateTimeSetListener mCallBack;

	public TimePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Calendar c = Calendar.getInstance();
		datePicker = new DatePicker(context);
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), this);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		// Set after the start values, so that setting them reports nothing.
		timePicker.setOnTimeChangedListener(this);
		addView(datePicker, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(timePicker, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public void setmCallBack(OnDateTimeSetListener mCallBack) {
		this.mCallBack = mCallBack;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		report();
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		report();
	}

	private void report() {
		if (mCallBack != null) {
			// DatePicker months are zero-based.
			mCallBack.onDateTimeSet(datePicker.getYear(), datePicker.getMonth() + 1,
					datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
					timePicker.getCurrentMinute());
		}
	}
}
