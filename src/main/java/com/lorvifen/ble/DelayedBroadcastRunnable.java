/*
 * Broadcasts the service's sleepDataIntent, reached through the owning receiver; STOPSLEEPMONITOR
 * posts it 2000 ms after filling that intent.
 */
package com.lorvifen.ble;

/**
 * 停止监测以后使用广播来发送数据
 */
class DelayedBroadcastRunnable implements java.lang.Runnable {
    final ServiceCommandReceiver receiver;

    DelayedBroadcastRunnable(ServiceCommandReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    public void run() {
        receiver.service.sendBroadcast(receiver.service.sleepDataIntent);
    }
}
