/*
 * Ends a list scan when run: scanning with listScanCallback stops, the collected addressList is
 * attached as the ADDRESS extra (the key BleStateReceiver reads for its device list), and
 * addressListIntent is broadcast.
 */
package com.lorvifen.ble;

/**
 * 搜索设备到期时终止搜索
 */
class ScanTimeoutTask implements java.lang.Runnable {
    final MycjBluetoothLeService service;

    ScanTimeoutTask(MycjBluetoothLeService service) {
        super();
        this.service = service;
    }

    public void run() {
        System.out.println("查找3秒后结束……");
        MycjBluetoothLeService.bluetoothAdapter.stopLeScan(service.listScanCallback);// 停止搜索设备
        service.addressListIntent.putStringArrayListExtra("ADDRESS",
                MycjBluetoothLeService.addressList);
        service.sendBroadcast(service.addressListIntent);
    }
}
