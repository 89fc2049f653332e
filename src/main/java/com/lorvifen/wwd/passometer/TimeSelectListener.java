/*
 * Opens a date dialog when the date text is clicked. The inflated time_selector view goes to
 * DateSelectListener for the OK button, so it reads the picker from that same view.
 * TodayDateClickListener handles Cancel.
 */
package com.lorvifen.wwd.passometer;

import android.app.AlertDialog;
import android.view.View;

import com.lorvifen.ble.R;

class TimeSelectListener implements View.OnClickListener {
    final PassometerHistoryFragment fragment;

    TimeSelectListener(PassometerHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v){
        System.out.println("EditText OnTouchListener……");
        // The date text is cleared first and stays empty until one of the dialog's button handlers
        // sets it.
        fragment.timeSelectView.setText("");
        View dateSelectorView = fragment.inflater.inflate(R.layout.time_selector, null);
        new AlertDialog.Builder(fragment.getActivity())
                        .setTitle(R.string.select_time)
                        .setView(dateSelectorView)
                        .setPositiveButton(R.string.btn_ok, new DateSelectListener(this, dateSelectorView))
                        .setNegativeButton(R.string.cancel, new TodayDateClickListener(this))
                        .show();
    }

}
