/*
 * Stores the absolute gap between the latest sleep value and the initial one, keyed by that
 * reading's minute. It then reposts the shared sleep monitor runnable two seconds later.
 */
package com.lorvifen.ble;

class SleepDiffTask implements Runnable{
	final MycjBluetoothLeService service; 
	SleepDiffTask(MycjBluetoothLeService service){
		this.service = service;
	}
	@Override
	public void run() {
		service.sleepValueDiff = Math.abs(service.sleepValue-service.initialSleepValue);
		System.out.println("sleep value diff : "+service.sleepValueDiff);
		service.sleepData.put(service.sleepTime, service.sleepValueDiff);
		MycjBluetoothLeService.handler.postDelayed(MycjBluetoothLeService.sleepMonitorRunnable, 2000);		
	}
}
