/*
 * Ends a connection scan at the first device reported. The device and its address go into
 * MycjBluetoothLeService's static fields, the address is put on connectStateIntent as
 * DEVICEADDRESS, and scanning stops. No filter is applied, so whichever device is reported first
 * is kept.
 */
package com.lorvifen.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索设备回调
 */
class ConnectScanCallback implements android.bluetooth.BluetoothAdapter.LeScanCallback {
    final MycjBluetoothLeService service;

    ConnectScanCallback(MycjBluetoothLeService service) {
        super();
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte scanRecord[]) {
        MycjBluetoothLeService.bluetoothDevice = device;
        MycjBluetoothLeService.deviceAddress = MycjBluetoothLeService.bluetoothDevice.getAddress();
        service.connectStateIntent.putExtra("DEVICEADDRESS", MycjBluetoothLeService.deviceAddress);
        System.out.println("找到了 + Rssi : " + rssi + "\n deviceAddress : "
                + MycjBluetoothLeService.deviceAddress);
        MycjBluetoothLeService.bluetoothAdapter.stopLeScan(service.connectScanCallback);
        // Removing connectScanTimeout keeps the pending timeout from running once a device has
        // been found.
        MycjBluetoothLeService.handler.removeCallbacks(MycjBluetoothLeService.connectScanTimeout);
    }
}
