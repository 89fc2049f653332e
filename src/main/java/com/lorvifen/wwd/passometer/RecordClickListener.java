/*
 * Forwards a click to PassometerFragment.saveRecord, which stores the current run only while
 * stopped.
 */
package com.lorvifen.wwd.passometer;

import android.view.View;

class RecordClickListener implements View.OnClickListener {
    final PassometerFragment fragment;

    RecordClickListener(PassometerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveRecord();
    }
}
