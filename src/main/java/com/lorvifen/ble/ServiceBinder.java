/*
 * Lets a bound client reach the service instance through this binder.
 */
package com.lorvifen.ble;

import android.os.Binder;

public class ServiceBinder extends Binder{
	final MycjBluetoothLeService service; 
	public ServiceBinder(MycjBluetoothLeService service){
		this.service = service;
	}
}
