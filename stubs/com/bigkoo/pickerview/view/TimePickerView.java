// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.TimePickerView): a dialog with
// year, month and day wheels kept inside the range; 确定 reports the chosen date.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final Calendar start, end, initial;
    private NumberPicker year, month, day;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar start, Calendar end) {
        this.context = context;
        this.listener = listener;
        // When no range end is given, this stub ends the range at today. Android-PickerView's
        // default last year is 2100.
        this.end = end != null ? end : Calendar.getInstance();
        if (start == null) {
            start = Calendar.getInstance();
            start.set(1900, Calendar.JANUARY, 1);
        }
        this.start = start;
        // When no date is given, the wheels here start at the range end. Android-PickerView starts
        // them at the current time.
        this.initial = date != null ? date : this.end;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        year = new NumberPicker(context);
        month = new NumberPicker(context);
        day = new NumberPicker(context);
        for (NumberPicker p : new NumberPicker[]{year, month, day}) {
            p.setOnValueChangedListener((picker, oldVal, newVal) -> limit());
            row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        year.setValue(initial.get(Calendar.YEAR));
        month.setMaxValue(12);
        month.setValue(initial.get(Calendar.MONTH) + 1);
        day.setMaxValue(31);
        day.setValue(initial.get(Calendar.DAY_OF_MONTH));
        limit();
        new AlertDialog.Builder(context)
                .setTitle("选择日期")
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    Calendar c = Calendar.getInstance();
                    c.clear();
                    c.set(year.getValue(), month.getValue() - 1, day.getValue());
                    if (listener != null) listener.onTimeSelect(c.getTime(), row);
                })
                .show();
    }

    /** Narrows month and day to what the range and the month allow. */
    private void limit() {
        int y = year.getValue();
        boolean first = y == start.get(Calendar.YEAR), last = y == end.get(Calendar.YEAR);
        month.setMinValue(first ? start.get(Calendar.MONTH) + 1 : 1);
        month.setMaxValue(last ? end.get(Calendar.MONTH) + 1 : 12);
        int m = month.getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        day.setMinValue(first && m == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1);
        day.setMaxValue(last && m == end.get(Calendar.MONTH) + 1 ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
