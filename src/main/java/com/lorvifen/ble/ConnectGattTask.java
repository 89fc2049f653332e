/*
 * Connects over GATT with auto-connect to the device stored in the service's static field, and
 * stores the connection in the shared static gatt. Events go to the service's callback. If no
 * device is stored yet, it starts a scan instead.
 */
package com.lorvifen.ble;

/**
 * 连接GATT，没有设备时重新扫描
 */
class ConnectGattTask implements Runnable{
	final MycjBluetoothLeService service; 
	ConnectGattTask(MycjBluetoothLeService service){
		this.service = service;
	}
	@Override
	public void run() {
		if(MycjBluetoothLeService.bluetoothDevice!=null){
			System.out.println("BluetoothGatt is null, we will get it");
			MycjBluetoothLeService.bluetoothGatt = MycjBluetoothLeService.bluetoothDevice.connectGatt(service,true,service.gattCallback);

		}else{
			service.scanLeDevice(true);
		}
	}				
}
