/*
 * Handles GATT events for the watch link by acting on the service, whose fields hold the players,
 * intents, last received bytes and snore counters that every callback shares. Connection changes
 * update the saved connection state and the alarms. A connected link starts service discovery,
 * which finds the read and write characteristics and enables notifications. Incoming notifications
 * are turned into hex and dispatched on their first two hex characters: find phone, time sync,
 * camera, music, pedometer, sleep axes, heart rate, snore and user info, most of them rebroadcast
 * as intents. RSSI readings drive the distance alarm and a matching packet to the watch.
 */
package com.lorvifen.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.media.MediaPlayer;

import com.lorvifen.wwd.data.DataPacker;
import com.lorvifen.wwd.data.SleepRecord;

class GattCallback extends BluetoothGattCallback{
	final MycjBluetoothLeService service; 
	GattCallback(MycjBluetoothLeService service) {
		super();
		this.service = service;
	}
	/**
	 * Each notification overwrites the service's shared valueBytes, hexValue and commandType, so
	 * only the latest packet is kept. In every branch, including an empty packet, onDataHandled
	 * runs once at the end.
	 */
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {

		service.valueBytes = characteristic.getValue();
		if(service.valueBytes!=null&&service.valueBytes.length>0){		
			service.hexValue =  DataPacker.bytesToHex(service.valueBytes);
			System.out.println("接收到的数据是: "+service.hexValue);
			// The command is the packet's first byte, taken as the first two hex characters; a
			// packet beginning F301 yields "F3".
			service.commandType = service.hexValue.substring(0,2);
			if("F3".equalsIgnoreCase(service.commandType)){
				// F3 uses its second byte as a subcommand: F301 starts the find-phone sound unless
				// it is already playing, and F3A1 stops it.
				String str = service.hexValue.substring(0,4);
				if("F301".equalsIgnoreCase(str)){
					System.out.println("Watch 呼叫手机……");
					if(!service.findPhonePlayer.isPlaying()){
						service.findPhonePlayer.start(); 
					}
				}else if("F3A1".equalsIgnoreCase(str)){
					System.out.println("Watch 呼叫停止……");
					service.findPhonePlayer.stop();
					service.findPhonePlayer.release();
					// A stopped MediaPlayer must be prepared again before it can start, so it is
					// released and rebuilt from the beep sound, ready for the next F301.
					service.findPhonePlayer = MediaPlayer.create(service,R.raw.beep_beep);
				}
			}else if("F4".equalsIgnoreCase(service.commandType)){
				System.out.println("收到时间同步请求……");
				// A fresh sync packet is built, but it is written only when both the write
				// characteristic and the gatt exist, which requires a completed discovery.
				MycjBluetoothLeService.timeSyncHex =  DataPacker.buildTimeSync();
				MycjBluetoothLeService.timeSyncBytes = DataPacker.hexToBytes(MycjBluetoothLeService.timeSyncHex);
				if(MycjBluetoothLeService.writeGattCharacteristic!=null&&MycjBluetoothLeService.bluetoothGatt!=null){
					MycjBluetoothLeService.writeGattCharacteristic.setValue(MycjBluetoothLeService.timeSyncBytes);
					// operationResult records whether the write was started, not whether it
					// reached the watch.
					service.operationResult = MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
					System.out.println(service.operationResult);
				}
			}else if("F5".equalsIgnoreCase(service.commandType)){
				// F5 picks a camera action by its second byte: 00 opens the camera screen unless
				// it is already showing and then requests a photo, and 01 asks the camera to
				// close. Other values do nothing.
				String str = service.hexValue.substring(2,4);
				if("00".equals(str)){
					System.out.println("我在service中接收到拍照要求");
					if(!MycjBluetoothLeService.cameraShowing)
						service.startActivity(service.cameraIntent);
					service.sendBroadcast(MycjBluetoothLeService.takePhotoIntent);
				}else if("01".equals(str)){
					service.sendBroadcast(MycjBluetoothLeService.cameraExitIntent);					
				}
			}else if("F6".equalsIgnoreCase(service.commandType)){
				// The whole hex string is passed on unparsed under MUSICDATA, as the pedometer
				// branch does under PASSOMETERDATA.
				MycjBluetoothLeService.musicIntent.putExtra("MUSICDATA",service.hexValue);
				service.sendBroadcast(MycjBluetoothLeService.musicIntent);
			}else if("F7".equalsIgnoreCase(service.commandType)){
				MycjBluetoothLeService.pedometerIntent.putExtra("PASSOMETERDATA", service.hexValue);
				service.sendBroadcast(MycjBluetoothLeService.pedometerIntent);				
			}else if("F8".equalsIgnoreCase(service.commandType)){				
				// F8 carries three axis readings in bytes 1-2, 3-4 and 5-6. They are combined into
				// one sleep value stamped with the current minute, which SleepDiffTask later
				// compares against the initial value.
				service.sleepX = DataPacker.parseAxisValue(service.hexValue.substring(2, 6));
				service.sleepY = DataPacker.parseAxisValue(service.hexValue.substring(6, 10));
				service.sleepZ = DataPacker.parseAxisValue(service.hexValue.substring(10, 14));				
				System.out.println(service.sleepX+" : "+service.sleepY+" : "+service.sleepZ+"... ");
				service.sleepValue = DataPacker.computeSleepValue(service.sleepX, service.sleepY, service.sleepZ);				
				service.sleepTime = DataPacker.getCurrentMinute();
				System.out.println("sleepTime : "+service.sleepTime+", sleepValue : "+service.sleepValue+", sleepVlueDiff : "+service.sleepValueDiff);
			}else if("F9".equalsIgnoreCase(service.commandType)){
				System.out.println("我在service中接收到心率");
				System.out.println("十六进制转成十进制: Integer.valueOf('FFFF',16).toString() ");
				// Rate, minimum and maximum are 2-byte unsigned hex fields at bytes 1-2, 3-4 and 5-6;
				// for example "F90048003C005A" gives 72 in 60-90.
				int heart = Integer.valueOf(service.hexValue.substring(2, 6),16);
				int min = Integer.valueOf(service.hexValue.substring(6, 10),16);
				int max = Integer.valueOf(service.hexValue.substring(10, 14),16);
				service.heartRateIntent.putExtra("HEARTRATE", heart);
				service.heartRateIntent.putExtra("MINHEARTRATE", min);
				service.heartRateIntent.putExtra("MAXHEARTRATE", max);
				service.sendBroadcast(service.heartRateIntent);
			}else if("FA".equalsIgnoreCase(service.commandType)){
				// FA only triggers the broadcast; the rest of the packet is not read.
				service.sendBroadcast(service.stopSnoreIntent);
			}else if("FC".equalsIgnoreCase(service.commandType)){
				// FC uses its second byte: 00 sends the current per-minute snore map, 01 marks the
				// minute counting starts in, and 02 counts one snore.
				String str = service.hexValue.substring(0,4);
				SleepRecord record = new SleepRecord();
				
				if(str.equalsIgnoreCase("FC00")){
					record.setMap(service.snoreCountMap);
					service.snoreMapIntent.putExtra("STOP_SNORE_MAP", record);
					service.snoreMapIntent.putExtra("MAX_COUNT", service.maxSnoreCount);				
					service.sendBroadcast(service.snoreMapIntent);
				}
				else
				if(str.equalsIgnoreCase("FC01")){
					// Only the minute is set here; snoreCount is left unchanged.
					service.snoreMinute = DataPacker.getCurrentMinute();
				}else if(str.equalsIgnoreCase("FC02")){
					service.latestSnoreMinute = DataPacker.getCurrentMinute();
					//每分钟的鼾声数
					if(service.snoreMinute==service.latestSnoreMinute){
						service.snoreCount++;
					}else{ 
						service.maxSnoreCount = service.maxSnoreCount>service.snoreCount?service.maxSnoreCount:service.snoreCount;						
						service.snoreCountMap.put(service.snoreMinute, (double)service.snoreCount);
						service.snoreCount = 1;
						service.snoreMinute= service.latestSnoreMinute;
					}
					// The map is rebroadcast after every FC02, so the current minute's running
					// count is not in it yet.
					record.setMap(service.snoreCountMap);
					service.snoreMapIntent.putExtra("STOP_SNORE_MAP", record);
					service.snoreMapIntent.putExtra("MAX_COUNT", service.maxSnoreCount);				
					service.sendBroadcast(service.snoreMapIntent);
				}				
			}else if("Fd".equalsIgnoreCase(service.commandType)){
				// Fd is matched case-insensitively, so FD matches too. Age is byte 1, height bytes
				// 2-3, weight bytes 4-5 and stride byte 6, so "FD1B00AF004B46" gives age 27,
				// height 175, weight 75 and stride 70.
				int age = Integer.valueOf(service.hexValue.substring(2, 4),16);
				int height = Integer.valueOf(service.hexValue.substring(4, 8),16);
				int weight = Integer.valueOf(service.hexValue.substring(8, 12),16);
				int stride = Integer.valueOf(service.hexValue.substring(12, 14),16);
				System.out.println("年龄："+age+" 体重："+weight+" 身高："+height+" 步幅："+stride);
				service.userInfoIntent.putExtra("age", age);
				service.userInfoIntent.putExtra("height", height);
				service.userInfoIntent.putExtra("weight", weight);
				service.userInfoIntent.putExtra("stride", stride);
				service.sendBroadcast(service.userInfoIntent);
			}
		}else{
			System.out.println("没有数据");
		}
		service.onDataHandled();
	}
	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicRead(gatt, characteristic, status);
		System.out.println("on characteristic read...");
	}
	/**
	 * Overwrites the same shared valueBytes and hexValue that notifications use, this time with
	 * the bytes just written; status is not checked.
	 */
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		service.valueBytes = characteristic.getValue();
		service.hexValue=DataPacker.bytesToHex(service.valueBytes);
		System.out.println("写入的数据是 : "+service.hexValue);
	}	
	/**
	 * Each state is saved to preferences under the connection-state key and then broadcast; commit
	 * writes synchronously, so readers see the new state at once.
	 */
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,int newState) {
		System.out.println("=======status:"+status);
		if(newState == BluetoothProfile.STATE_CONNECTED){		
			System.out.println("Gatt已经连接上了");	
			// The call works on the static bluetoothGatt rather than the gatt parameter; discovery
			// results arrive in onServicesDiscovered, which finishes the setup.
			MycjBluetoothLeService.bluetoothGatt.getServices(); 
			MycjBluetoothLeService.bluetoothGatt.discoverServices();
			System.out.println("开始寻找Services");
			MycjBluetoothLeService.editor.putString("com.lorvifen.wwd.BLE_CONNECT_STATE", "com.lorvifen.wwd.BLE_CONNECTED");
			// Connecting clears the Ringing flag and tells listeners that any alarm has stopped.
			MycjBluetoothLeService.editor.putBoolean("Ringing", false);				
			MycjBluetoothLeService.editor.commit();
			service.sendBroadcast(service.ringStopIntent);			
		}else if(newState == BluetoothProfile.STATE_DISCONNECTED){
			System.out.println("Gatt断开连接");			
			// bleConnection stays null until onServicesDiscovered finds both characteristics and
			// sets it again.
			MycjBluetoothLeService.bleConnection = null;
			// The disconnect alarm plays only when it is enabled (on by default) and not already
			// playing; onServicesDiscovered silences it after a reconnect.
			if(!service.disconnectPlayer.isPlaying()&&MycjBluetoothLeService.preferences.getBoolean("disconnectAlarm", true)){
				service.disconnectPlayer.start(); 	
				MycjBluetoothLeService.editor.putBoolean("Ringing", true);				
				MycjBluetoothLeService.editor.commit();
				service.sendBroadcast(service.ringStartIntent);
			}
			MycjBluetoothLeService.editor.putString("com.lorvifen.wwd.BLE_CONNECT_STATE", "com.lorvifen.wwd.BLE_DISCONNECT");
			MycjBluetoothLeService.editor.commit();
			service.sendBroadcast(service.disconnectedIntent);			
		}else if(newState == BluetoothProfile.STATE_CONNECTING){
			MycjBluetoothLeService.editor.putString("com.lorvifen.wwd.BLE_CONNECT_STATE", "com.lorvifen.wwd.BLE_CONNECTING");
			MycjBluetoothLeService.editor.commit();
			service.sendBroadcast(service.connectingIntent);
		}
	}	
	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		super.onReadRemoteRssi(gatt, rssi, status);
		System.out.println("我现在的Rssi是 : "+rssi);
		// At or below -84 dBm the watch counts as out of range: the distance alarm starts if it is
		// enabled and idle, and F302 is written to the watch. Above that, a playing alarm is
		// stopped and F3A2 is written. One of these packets is written on every reading, not only
		// when the state changes.
		if(rssi<=-84){
			System.out.println("超出范围报警……");
			if(MycjBluetoothLeService.preferences.getBoolean("distanceAlarm", true)&&!service.distancePlayer.isPlaying()){
				service.distancePlayer.start(); 
				MycjBluetoothLeService.editor.putBoolean("Ringing", true);				
				MycjBluetoothLeService.editor.commit();
				service.sendBroadcast(service.ringStartIntent);
			}
			if(MycjBluetoothLeService.writeGattCharacteristic!=null&&MycjBluetoothLeService.bluetoothGatt!=null){
				MycjBluetoothLeService.writeGattCharacteristic.setValue(DataPacker.hexToBytes("F302000000000000"));
				MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
			}
		}else{
			if(service.distancePlayer.isPlaying()){
				service.distancePlayer.stop(); 
				service.distancePlayer.release();
				// The player is rebuilt after stop so the next out-of-range reading can start it
				// again.
				service.distancePlayer = MediaPlayer.create(service,R.raw.anti_lost_alarm);
				service.sendBroadcast(service.ringStopIntent);
			}
			if(MycjBluetoothLeService.writeGattCharacteristic!=null&&MycjBluetoothLeService.bluetoothGatt!=null){
				MycjBluetoothLeService.writeGattCharacteristic.setValue(DataPacker.hexToBytes("F3A2000000000000"));
				MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
			}
		}
	}
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		System.out.println("找到 on services discovered");		
		// A completed discovery silences the disconnect alarm and rebuilds its player so it can
		// sound on the next disconnect.
		if(service.disconnectPlayer.isPlaying()){
			service.disconnectPlayer.stop(); 
			service.disconnectPlayer.release();
			service.disconnectPlayer = MediaPlayer.create(service, R.raw.beep_beep);
		}
		// If the lookup finds no service, the static characteristics keep whatever values they
		// held before.
		if(MycjBluetoothLeService.bluetoothGatt!=null)
			MycjBluetoothLeService.gattService = MycjBluetoothLeService.bluetoothGatt.getService(MycjBluetoothLeService.serviceUuid);
		if(MycjBluetoothLeService.gattService!=null){
			service.serviceUuidString = MycjBluetoothLeService.gattService.getUuid().toString();
			System.out.println("获得BLE GATT Services 成功 : "+service.serviceUuidString);
			MycjBluetoothLeService.readGattCharacteristic = MycjBluetoothLeService.gattService.getCharacteristic(MycjBluetoothLeService.readUuid);
			MycjBluetoothLeService.writeGattCharacteristic = MycjBluetoothLeService.gattService.getCharacteristic(MycjBluetoothLeService.writeUuid);
		}
		// Setup completes only when both characteristics exist. Notifications are enabled on the
		// read characteristic so the watch's packets arrive in onCharacteristicChanged, an initial
		// read is issued, and bleConnection is set to this gatt before the connected broadcast.
		if(MycjBluetoothLeService.readGattCharacteristic!=null&&MycjBluetoothLeService.writeGattCharacteristic!=null){
			System.out.println("找到了READ和WRITE");
			service.setCharacteristicNotification(MycjBluetoothLeService.readGattCharacteristic,true);			
			service.operationResult = MycjBluetoothLeService.bluetoothGatt.readCharacteristic(MycjBluetoothLeService.readGattCharacteristic);
			System.out.println(service.operationResult);
			MycjBluetoothLeService.editor.putString("com.lorvifen.wwd.BLE_CONNECT_STATE", "com.lorvifen.wwd.BLE_CONNECTED");			
			MycjBluetoothLeService.editor.commit();
			System.out.println("保存连接状态.....");			
			MycjBluetoothLeService.bleConnection = gatt;
			service.sendBroadcast(service.connectedIntent);
		}
	}
}
