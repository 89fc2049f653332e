/*
 * Forwards a click to PassometerFragment.reset, which zeroes the display only while the timer is
 * stopped.
 */
package com.lorvifen.wwd.passometer;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final PassometerFragment fragment;

    ClearClickListener(PassometerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reset();
    }
}
