package com.lorvifen.ble;

/**
 * Stops the LE scan that was started with connectScanCallback; it must be given that same callback.
 */
class StopScanTask implements Runnable{
	final MycjBluetoothLeService service; 
	StopScanTask(MycjBluetoothLeService service){
		this.service = service;
	}
	@Override
	public void run() {				
		MycjBluetoothLeService.bluetoothAdapter.stopLeScan(service.connectScanCallback);			
	}	
}
