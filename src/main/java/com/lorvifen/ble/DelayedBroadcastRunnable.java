package com.lorvifen.ble;

/**
 * 停止监测以后使用广播来发送数据
 *  java.lang.Runnable : DelayedBroadcastRunnable
 */
class DelayedBroadcastRunnable implements java.lang.Runnable {
    final ServiceCommandReceiver receiver;

    DelayedBroadcastRunnable(ServiceCommandReceiver servicecommandreceiver) {
        super();
        receiver = servicecommandreceiver;
    }

    public void run() {
        receiver.service.sendBroadcast(receiver.service.sleepDataIntent);
    }
}
