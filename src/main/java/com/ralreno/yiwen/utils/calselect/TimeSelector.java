/*
 * A date dialog opens on the start's day, or today when there is no start. Its callback opens a
 * 24-hour time dialog, and one Calendar carries the picked date into that step. The picked time
 * has its seconds zeroed and is clamped into the start-to-end range before both handler methods
 * run. A bound that cannot be parsed stays null and leaves that side open.
 */
package com.ralreno.yiwen.utils.calselect;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, then a time of day, between a start and an end time ("yyyy-MM-dd HH:mm" or
 * "yyyy-MM-dd HH:mm:ss"), and hands the result to the ResultHandler as milliseconds and as
 * "yyyy-MM-dd HH:mm".
 */
public class TimeSelector {

	public interface ResultHandler {
		void handle(long timeStamp, String time);

		void handle(String time);
	}

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private final Context context;
	private final ResultHandler handler;
	private final Date start;
	private final Date end;
	private final String title;

	public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate, String title) {
		this.context = context;
		this.handler = handler;
		this.start = parse(startDate);
		this.end = parse(endDate);
		this.title = title;
	}

	/**
	 * The pattern with seconds is tried first. The minute pattern is tried only when the first
	 * gives null.
	 */
	private static Date parse(String s) {
		Date d = DateUtil.parse(s, "yyyy-MM-dd HH:mm:ss");
		return d != null ? d : DateUtil.parse(s, FORMAT);
	}

	public void show() {
		final Calendar cal = Calendar.getInstance();
		if (start != null) {
			cal.setTime(start);
		}
		DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Only year, month and day change here. The hour and minute from the start time,
				// or from now, become the time dialog's initial values.
				cal.set(year, month, day);
				new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						cal.set(Calendar.HOUR_OF_DAY, hour);
						cal.set(Calendar.MINUTE, minute);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MILLISECOND, 0);
						// The date picker limits only days, so a time on the start or end day can
						// still fall outside the range. With a start of 09:30, picking 08:00 on
						// that day gives 09:30.
						if (start != null && cal.getTime().before(start)) {
							cal.setTime(start);
						}
						if (end != null && cal.getTime().after(end)) {
							cal.setTime(end);
						}
						String time = DateUtil.format(cal.getTime(), FORMAT);
						// Both callbacks receive the same clamped moment, first as milliseconds,
						// then as the formatted text.
						handler.handle(cal.getTimeInMillis(), time);
						handler.handle(time);
					}
				}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		if (start != null) {
			// the picker holds days: its lower bound is the start's day
			Calendar day = Calendar.getInstance();
			day.setTime(start);
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			dateDialog.getDatePicker().setMinDate(day.getTimeInMillis());
		}
		if (end != null) {
			dateDialog.getDatePicker().setMaxDate(end.getTime());
		}
		// A null or empty title keeps the dialog's default title.
		if (title != null && title.length() > 0) {
			dateDialog.setTitle(title);
		}
		dateDialog.show();
	}
}
