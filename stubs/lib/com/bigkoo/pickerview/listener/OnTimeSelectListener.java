/*
 * Stand-in for the date picker library's listener (not served by any registry here): the
 * callback the screens hand to TimePickerBuilder.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
