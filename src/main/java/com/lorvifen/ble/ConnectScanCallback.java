package com.lorvifen.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索设备回调
 * android.bluetooth.BluetoothAdapter.LeScanCallback : ConnectScanCallback
 */
class ConnectScanCallback implements android.bluetooth.BluetoothAdapter.LeScanCallback {
    final MycjBluetoothLeService service;

    ConnectScanCallback(MycjBluetoothLeService mycjbluetoothleservice) {
        super();
        service = mycjbluetoothleservice;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothdevice, int rssi, byte scanRecord[]) {
        MycjBluetoothLeService.bluetoothDevice = bluetoothdevice;
        MycjBluetoothLeService.deviceAddress = MycjBluetoothLeService.bluetoothDevice.getAddress();
        service.connectStateIntent.putExtra("DEVICEADDRESS", MycjBluetoothLeService.deviceAddress);
        System.out.println((new StringBuilder("找到了 + Rssi : "))
                .append(rssi).append("\n deviceAddress : ")
                .append(MycjBluetoothLeService.deviceAddress).toString());
        MycjBluetoothLeService.bluetoothAdapter.stopLeScan(service.connectScanCallback);
        MycjBluetoothLeService.handler.removeCallbacks(MycjBluetoothLeService.connectScanTimeout);
    }
}
