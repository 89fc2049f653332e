package com.lorvifen.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 查找设备列表
 * android.bluetooth.BluetoothAdapter.LeScanCallback : ScanListCallback
 */
class ScanListCallback implements android.bluetooth.BluetoothAdapter.LeScanCallback {
    final MycjBluetoothLeService service;

    ScanListCallback(MycjBluetoothLeService mycjbluetoothleservice) {
        super();
        service = mycjbluetoothleservice;
    }

    public void onLeScan(BluetoothDevice bluetoothdevice, int rssi, byte scanRecord[]) {
        System.out.println("找到了 + Rssi : " + rssi + "  deviceAddress : " + bluetoothdevice.getAddress());
        if (MycjBluetoothLeService.bluetoothGatt != null) {
            MycjBluetoothLeService.bluetoothGatt.close();
            MycjBluetoothLeService.bluetoothGatt = null;
        }
        if (!MycjBluetoothLeService.addressList.contains(bluetoothdevice.getAddress()))
            MycjBluetoothLeService.addressList.add(bluetoothdevice.getAddress());
    }
}
