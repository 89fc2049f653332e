/*
 * Forwards a click to PassometerFragment.stop, which acts only while the timer is running.
 */
package com.lorvifen.wwd.passometer;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final PassometerFragment fragment;

    StopClickListener(PassometerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.stop();
    }
}
