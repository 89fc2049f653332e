package com.lorvifen.ble;

/**
 * 搜索设备到期时终止搜索
 * java.lang.Runnable : ScanTimeoutTask
 */
class ScanTimeoutTask implements java.lang.Runnable {
    final MycjBluetoothLeService service;

    ScanTimeoutTask(MycjBluetoothLeService mycjbluetoothleservice) {
        super();
        service = mycjbluetoothleservice;
    }

    public void run() {
        System.out.println("查找3秒后结束……");
        MycjBluetoothLeService.bluetoothAdapter.stopLeScan(service.listScanCallback);// 停止搜索设备
        service.addressListIntent.putStringArrayListExtra("ADDRESS",
                MycjBluetoothLeService.addressList);
        service.sendBroadcast(service.addressListIntent);
    }
}
