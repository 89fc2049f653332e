/*
 * Clears the static MainActivity.reminding flag when the timer fires; it runs on the Timer's own
 * thread, not the UI thread.
 */
package com.lorvifen.ble;

import java.util.TimerTask;

/**
 * 定时清除提醒标志
 */
class ResetFlagTask extends TimerTask {
    final MainActivity activity;

    ResetFlagTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        MainActivity.reminding = false;
    }
}
