/*
 * Forwards a click to PassometerFragment.start, which ignores it if the timer is already running.
 */
package com.lorvifen.wwd.passometer;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final PassometerFragment fragment;

    StartClickListener(PassometerFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        fragment.start();
    }
}
