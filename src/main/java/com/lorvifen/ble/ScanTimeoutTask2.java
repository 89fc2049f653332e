/*
 * Ends the device-list scan by stopping the scan registered with the list callback, then
 * broadcasts the shared static address list under ADDRESS.
 */
package com.lorvifen.ble;

class ScanTimeoutTask2 implements Runnable{
	final MycjBluetoothLeService service; 
	ScanTimeoutTask2(MycjBluetoothLeService service){
		this.service = service;
	}
	@Override
	public void run() {
		System.out.println("查找10秒后结束……");
		MycjBluetoothLeService.bluetoothAdapter.stopLeScan(service.listScanCallback);
		service.addressListIntent.putStringArrayListExtra("ADDRESS", MycjBluetoothLeService.addressList);
		service.sendBroadcast(service.addressListIntent);
	}
}
