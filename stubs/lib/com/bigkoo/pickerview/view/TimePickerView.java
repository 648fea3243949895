/*
 * Stand-in for the date picker library's view (not served by any registry here): a dialog with
 * the platform's DatePicker and, where the type asks for hours or minutes, a 24-hour TimePicker.
 * It opens on the builder's date, keeps to its range, and hands the chosen moment (seconds 0) to
 * onTimeSelect when the submit button is pressed.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder mOptions;

    public TimePickerView(TimePickerBuilder options) {
        mOptions = options;
    }

    public void show() {
        final boolean[] type = mOptions.type;
        final Calendar shown = mOptions.date != null ? mOptions.date : Calendar.getInstance();
        final LinearLayout layout = new LinearLayout(mOptions.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(mOptions.bgColor);

        final DatePicker datePicker = new DatePicker(mOptions.context);
        if (mOptions.startDate != null) datePicker.setMinDate(mOptions.startDate.getTimeInMillis());
        if (mOptions.endDate != null) datePicker.setMaxDate(mOptions.endDate.getTimeInMillis());
        datePicker.updateDate(shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        if (type[0] || type[1] || type[2]) layout.addView(datePicker);

        final TimePicker timePicker = new TimePicker(mOptions.context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(shown.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(shown.get(Calendar.MINUTE));
        if (type[3] || type[4]) layout.addView(timePicker);

        AlertDialog dialog = new AlertDialog.Builder(mOptions.context)
                .setTitle(mOptions.titleText)
                .setView(layout)
                .setNegativeButton(mOptions.cancelText, null)
                .setPositiveButton(mOptions.submitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                type[3] ? timePicker.getCurrentHour() : 0, type[4] ? timePicker.getCurrentMinute() : 0, 0);
                        mOptions.listener.onTimeSelect(chosen.getTime(), layout);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(mOptions.outSideCancelable);
        dialog.show();
    }
}
