/*
 * Builds an alert dialog with a date picker and a 24-hour time picker, seeded from a text in
 * FORMAT, and on confirm passes the picked value back as text to a MispPopWindowListener. The
 * dialog title mirrors the current pick: both picker listeners call updateTitle, which reads the
 * pickers through getDateTime. dateTimePicKDialog must run before the private helpers, since it
 * sets the picker fields they read.
 */
package cn.weltavex.misp.ui.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.weltavex.misp.R;
import cn.weltavex.misp.ui.pop.MispPopWindowListener;

/**
 * 日期时间选择框：确定时把"yyyy-MM-dd HH:mm:ss"交给监听者
 *
 */
public class DateTimePickDialogUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private MispPopWindowListener listener;

	private Activity activity;

	private String initDateTime;

	private DatePicker datePicker;

	private TimePicker timePicker;

	private AlertDialog dialog;

	/**
	 * @param initDateTime 初始时间"yyyy-MM-dd HH:mm:ss"，为空或格式不对时用当前时间
	 */
	public DateTimePickDialogUtil(MispPopWindowListener listener, Activity activity, String initDateTime) {
		this.listener = listener;
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	@SuppressWarnings("deprecation")
	public AlertDialog dateTimePicKDialog() {
		View view = activity.getLayoutInflater().inflate(R.layout.misp_datetime_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		timePicker = (TimePicker) view.findViewById(R.id.timepicker);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(initDateTime));
		// Seconds are cleared because the pickers hold none; getDateTime also writes 0, so every
		// result ends in ":00".
		calendar.set(Calendar.SECOND, 0);

		// Calendar months count from 0, as DatePicker's do, so the month passes through without
		// adjustment.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						updateTitle();
					}
				});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				updateTitle();
			}
		});

		// The initial title comes straight from getDateTime because dialog is still null here, and
		// updateTitle would skip it.
		dialog = new AlertDialog.Builder(activity).setTitle(getDateTime()).setView(view)
				.setPositiveButton(R.string.misp_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onConfirmClick(getDateTime());
						}
					}
				}).setNegativeButton(R.string.misp_cancel, null).show();
		return dialog;
	}

	private void updateTitle() {
		// Null until show() returns and the field is assigned; a change reported before that
		// leaves the title as the builder set it.
		if (dialog != null) {
			dialog.setTitle(getDateTime());
		}
	}

	@SuppressWarnings("deprecation")
	private String getDateTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		// Locale.US keeps the digits and separators fixed whatever the device locale is.
		return new SimpleDateFormat(FORMAT, Locale.US).format(calendar.getTime());
	}

	private static Date parse(String dateTime) {
		// Null, or text that fails to parse after trimming, falls back to the current time.
		if (dateTime != null) {
			try {
				return new SimpleDateFormat(FORMAT, Locale.US).parse(dateTime.trim());
			} catch (Exception e) {
				// 格式不对，用当前时间
			}
		}
		return new Date();
	}
}
