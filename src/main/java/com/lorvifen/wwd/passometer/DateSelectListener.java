/*
 * Handles the OK button of the date dialog. It reads the picked date from the dialog's own view,
 * formats it as yyyy-MM-dd, shows it in the date text and starts a background query for that date.
 */
package com.lorvifen.wwd.passometer;

import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.lorvifen.ble.R;

class DateSelectListener implements DialogInterface.OnClickListener {
    final TimeSelectListener parent;
    private final View view;

    DateSelectListener(TimeSelectListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog,int whichButton) {
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        int year = datePicker.getYear();
        // DatePicker months start at 0, hence the +1. Months and days below 10 get a leading zero,
        // so a month of 3 becomes "03", which matches the yyyy-MM-dd form that saveRecord stores.
        int month = datePicker.getMonth()+1;
        String monthStr = month + "";
        if(month < 10){
            monthStr = "0" + month;
        }
        int day = datePicker.getDayOfMonth();
        String dayStr = day +"";
        if(day < 10){
            dayStr = "0" + day;
        }
        String dateStr = year + "-" + monthStr + "-" + dayStr;
        parent.fragment.timeSelectView.setText(dateStr);
        // The query runs off the UI thread, and its result comes back through the fragment's
        // handler.
        new Thread(new DateQueryRunnable(this, dateStr)).start();
    }
}
