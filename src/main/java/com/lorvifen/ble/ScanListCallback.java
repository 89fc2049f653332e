/*
 * Collects addresses during a list scan. For every reported device, any open GATT connection in
 * the service is first closed and cleared, and then the device's address is added to the shared
 * addressList unless it is already there.
 */
package com.lorvifen.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 查找设备列表
 */
class ScanListCallback implements android.bluetooth.BluetoothAdapter.LeScanCallback {
    final MycjBluetoothLeService service;

    ScanListCallback(MycjBluetoothLeService service) {
        super();
        this.service = service;
    }

    public void onLeScan(BluetoothDevice device, int rssi, byte scanRecord[]) {
        System.out.println("找到了 + Rssi : " + rssi + "  deviceAddress : " + device.getAddress());
        if (MycjBluetoothLeService.bluetoothGatt != null) {
            MycjBluetoothLeService.bluetoothGatt.close();
            MycjBluetoothLeService.bluetoothGatt = null;
        }
        // The contains check keeps one entry per address, since the same device can be reported
        // many times in one scan.
        if (!MycjBluetoothLeService.addressList.contains(device.getAddress()))
            MycjBluetoothLeService.addressList.add(device.getAddress());
    }
}
