package com.lorvifen.ble;

import java.util.TimerTask;

/**
 * 定时清除提醒标志
 * java.util.TimerTask : ResetFlagTask
 */
class ResetFlagTask extends TimerTask {
    final MainActivity activity;

    ResetFlagTask(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    public void run() {
        MainActivity.reminding = false;
    }
}
