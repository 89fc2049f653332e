/*
 * Turns broadcast commands into work for MycjBluetoothLeService: writes to the band's GATT
 * characteristic, connection and scan control, stopping alarm sounds, starting and stopping the
 * sleep monitor, and heart-rate alarm sounds. Actions are compared ignoring case, and each intent
 * takes at most one branch. Every characteristic write goes through the static
 * writeGattCharacteristic and bluetoothGatt and is skipped silently when either is null, except
 * the two search commands, which show a toast. Sound players are recreated after release so that a
 * later start() has a usable player.
 */
package com.lorvifen.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.lorvifen.wwd.data.DataPacker;
import com.lorvifen.wwd.data.SleepRecord;

/**
 * 接收命令然后进行操作
 */
class ServiceCommandReceiver extends BroadcastReceiver {
    final MycjBluetoothLeService service;

    ServiceCommandReceiver(MycjBluetoothLeService service) {
        super();
        this.service = service;
    }

	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {
        // The action is stored in the shared service.action field, which is overwritten on every
        // broadcast.
        service.action = intent.getAction();
        System.out.println(intent.getAction());

        if ("writeToBle".equalsIgnoreCase(service.action)) {
            MycjBluetoothLeService.writeData = intent.getStringExtra("writeToBle");
            System.out.println("receiver_write = " + MycjBluetoothLeService.writeData);
            // The first four characters of the hex string select the command; for example,
            // "F70100..." gives "F701". The string must have at least four characters for
            // substring to succeed.
            service.commandPrefix = MycjBluetoothLeService.writeData.substring(0, 4);

            // Only the prefixes F701, F702 and F703 are written, each as the whole string
            // converted to bytes; any other prefix is ignored.
            if ("F701".equalsIgnoreCase(service.commandPrefix) && MycjBluetoothLeService.writeGattCharacteristic != null
                    && MycjBluetoothLeService.bluetoothGatt != null) {
                MycjBluetoothLeService.writeGattCharacteristic.setValue(DataPacker.hexToBytes(MycjBluetoothLeService.writeData));
                MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
            }
            if ("F702".equalsIgnoreCase(service.commandPrefix) && MycjBluetoothLeService.writeGattCharacteristic != null && MycjBluetoothLeService.bluetoothGatt != null) {
                MycjBluetoothLeService.writeGattCharacteristic.setValue(DataPacker.hexToBytes(MycjBluetoothLeService.writeData));
                MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
            }
            if ("F703".equalsIgnoreCase(service.commandPrefix) && MycjBluetoothLeService.writeGattCharacteristic != null && MycjBluetoothLeService.bluetoothGatt != null) {
                MycjBluetoothLeService.writeGattCharacteristic.setValue(DataPacker.hexToBytes(MycjBluetoothLeService.writeData));
                MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
            }
        } else if ("com.lorvifen.wwd.BLE_REFFRESH".equalsIgnoreCase(service.action)) {
            System.out.println("断连刷新");
            service.refreshConnection(true);
        } else if ("com.lorvifen.wwd.close_sound".equalsIgnoreCase(service.action)) {// 关闭所有声音
            System.out.println("close all sound");
            // Only one path runs: while the distance alarm plays, the disconnect and heart-rate
            // players are neither checked nor stopped.
            if (service.distancePlayer.isPlaying()) {// 超出距离铃声播放中
                System.out.println("超范围报警停止……");
                service.distancePlayer.stop();
                service.distancePlayer.release();
                // A released MediaPlayer cannot be started again, so a fresh one is made from the
                // same raw resource for the next alarm.
                service.distancePlayer = MediaPlayer.create(service, R.raw.anti_lost_alarm);
                if (MycjBluetoothLeService.writeGattCharacteristic != null && MycjBluetoothLeService.bluetoothGatt != null) {// 手环停止报警
                    MycjBluetoothLeService.writeGattCharacteristic.setValue(DataPacker.hexToBytes("F3A2000000000000"));
                    MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
                }
            } else {// 超出距离铃声没有播放
                // Both players are checked in turn, so either or both can be stopped, released and
                // recreated here.
                if (service.disconnectPlayer.isPlaying()) {
                    service.disconnectPlayer.stop();
                    service.disconnectPlayer.release();
                    service.disconnectPlayer = MediaPlayer.create(service, R.raw.beep_beep);
                }
                if (service.heartRatePlayer.isPlaying()) {
                    service.heartRatePlayer.stop();
                    service.heartRatePlayer.release();
                    service.heartRatePlayer = MediaPlayer.create(service, R.raw.anti_lost_alarm);
                }
            }
        } else if ("RELESCAN".equalsIgnoreCase(service.action)) {
            // Disconnecting before scanDevices(true) drops the current link before a new scan
            // begins.
            service.disconnect();
            service.scanDevices(true);
        } else if ("CHANGECONN".equalsIgnoreCase(service.action)) {
            String strAddress = intent.getStringExtra("ADDRESS");
            // The address goes onto connectStateIntent before connect(), so connection-state
            // broadcasts built from that intent carry the chosen address, which BleStateReceiver
            // reads as DEVICEADDRESS.
            service.connectStateIntent.putExtra("DEVICEADDRESS", strAddress);
            service.connect(strAddress);
        } else if ("CANCLECONN".equalsIgnoreCase(service.action)) {
            // Removing listScanTimeout keeps the pending timeout from running after the scan is
            // cancelled.
            service.disconnect();
            MycjBluetoothLeService.bluetoothAdapter.stopLeScan(service.listScanCallback);
            MycjBluetoothLeService.handler.removeCallbacks(MycjBluetoothLeService.listScanTimeout);
        } else if ("SEARCHMYWATCH".equalsIgnoreCase(service.action)) {
            System.out.println("收到查找手环的命令");
            if (MycjBluetoothLeService.writeGattCharacteristic != null && MycjBluetoothLeService.bluetoothGatt != null) {
                MycjBluetoothLeService.writeGattCharacteristic.setValue(DataPacker.hexToBytes("F301000000000000"));
                MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
            } else {
                // Without a connection, the user gets a toast and searchNotConnectedIntent is
                // broadcast; the stop command below only shows the toast.
                Toast.makeText(context, R.string.toast_prompt, Toast.LENGTH_SHORT).show();
                service.sendBroadcast(service.searchNotConnectedIntent);
            }
        } else if ("STOPSEARCHMYWATCH".equalsIgnoreCase(service.action)) {
            System.out.println("收到停止呼叫手环的命令");
            if (MycjBluetoothLeService.writeGattCharacteristic != null && MycjBluetoothLeService.bluetoothGatt != null) {
                MycjBluetoothLeService.writeGattCharacteristic.setValue(DataPacker.hexToBytes("F3A1000000000000"));
                MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
            } else
                Toast.makeText(context, R.string.toast_prompt, Toast.LENGTH_SHORT).show();
        } else if ("STARTSLEEPMONITOR".equalsIgnoreCase(service.action)) {
            // Only bluetoothGatt is checked here, not the characteristic.
            if (MycjBluetoothLeService.bluetoothGatt == null) {
                Toast.makeText(context, R.string.toast_prompt, Toast.LENGTH_SHORT).show();
                service.sendBroadcast(service.sleepNotConnectedIntent);
            } else {
                service.sleepMonitoring = true;
                service.sleepData.clear();
                // The current sleepValue is kept as the starting reading, and the threshold falls
                // back to 1000 when the saved value is exactly 0.0.
                service.initialSleepValue = service.sleepValue;
                if (service.savedThreshold != 0.0D) {
                    service.threshold = service.savedThreshold;
                } else {
                    service.threshold = 1000D;
                }
                // sleepMonitorRunnable is posted once on the shared handler; removeCallbacks in
                // the stop branch takes it off that handler.
                MycjBluetoothLeService.handler.post(MycjBluetoothLeService.sleepMonitorRunnable);
                Toast.makeText(context, R.string.toast_prompt_start, Toast.LENGTH_SHORT).show();
                System.out.println("开启线程接收数据……");
            }
        } else if ("STOPSLEEPMONITOR".equalsIgnoreCase(service.action)) {
            service.sleepMonitoring = false;
            MycjBluetoothLeService.handler.removeCallbacks(MycjBluetoothLeService.sleepMonitorRunnable);
            // The collected sleepData is wrapped in a SleepRecord under the "map" key of the
            // reused sleepBundle, replacing any earlier record, and the bundle is attached to
            // sleepDataIntent.
            SleepRecord record = new SleepRecord();
            record.setData(service.sleepData);
            service.sleepBundle.putSerializable("map", record);
            service.sleepDataIntent.putExtras(service.sleepBundle);
            // The broadcast itself runs 2000 ms later through DelayedBroadcastRunnable on the
            // handler, while the stop toast shows at once.
            MycjBluetoothLeService.handler.postDelayed(new DelayedBroadcastRunnable(this), 2000L);
            Toast.makeText(context, R.string.toast_prompt_stop, Toast.LENGTH_SHORT).show();
        } else if ("PHONECALLSREMIND".equalsIgnoreCase(service.action)) {
            System.out.println("有新来电，提醒手环……");
            // The phone, SMS, low-power and missed-call branches write whatever bytes the sender
            // put in the named extra, unchanged.
            byte[] phoneData = intent.getByteArrayExtra("WRITEPHONEDATA");
            System.out.println(phoneData);
            if (MycjBluetoothLeService.writeGattCharacteristic != null && MycjBluetoothLeService.bluetoothGatt != null) {
                MycjBluetoothLeService.writeGattCharacteristic.setValue(phoneData);
                MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
            }
        } else if ("NEWSMSREMIND".equalsIgnoreCase(service.action)) {
            System.out.println("有新短信，提醒手环……");
            byte smsData[] = intent.getByteArrayExtra("WRITESMSDATA");
            if (MycjBluetoothLeService.writeGattCharacteristic != null && MycjBluetoothLeService.bluetoothGatt != null) {
                MycjBluetoothLeService.writeGattCharacteristic.setValue(smsData);
                MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
            }
        } else if ("LOWPOWERREMIND".equalsIgnoreCase(service.action)) {
            System.out.println("手机电量过低，提醒手环……");
            byte lowPowerData[] = intent.getByteArrayExtra("WRITELOWPOWERDATA");
            if (MycjBluetoothLeService.writeGattCharacteristic != null && MycjBluetoothLeService.bluetoothGatt != null) {
                MycjBluetoothLeService.writeGattCharacteristic.setValue(lowPowerData);
                MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
            }
        } else if ("CALLSANDSMSS".equalsIgnoreCase(service.action)) {
            System.out.println("未接电话和未读短信");
            byte callAndSmsData[] = intent.getByteArrayExtra("WRITECALLANDSMSDATA");
            if (MycjBluetoothLeService.writeGattCharacteristic != null && MycjBluetoothLeService.bluetoothGatt != null) {
                MycjBluetoothLeService.writeGattCharacteristic.setValue(callAndSmsData);
                MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
            }
        } else if ("com.lorvifen.wwd.weather2.WEATHER_INFO".equalsIgnoreCase(service.action)) {
            System.out.println("来来来, 汇报一下天气");
            String strCode = intent.getStringExtra("com.lorvifen.wwd.weather2.WEATHER_WEATHER");
            String strTemp = intent.getStringExtra("com.lorvifen.wwd.weather2.WEATHER_TEMP");
            // DataPacker builds the payload from the weather code and temperature strings.
            byte[] bytes = DataPacker.packWeather(strCode, strTemp);
            if (MycjBluetoothLeService.writeGattCharacteristic != null && MycjBluetoothLeService.bluetoothGatt != null) {
                MycjBluetoothLeService.writeGattCharacteristic.setValue(bytes);
                MycjBluetoothLeService.bluetoothGatt.writeCharacteristic(MycjBluetoothLeService.writeGattCharacteristic);
            }
        } else if ("LOWERHEARTRATE".equalsIgnoreCase(service.action)) {
            // Low and high heart rate share this handling. Because of the isPlaying check, the
            // alarm starts, "Ringing" is saved as true and heartRateAlarmIntent is broadcast only
            // once per alarm, not on every repeated report.
            if (!service.heartRatePlayer.isPlaying()) {
                service.heartRatePlayer.start();
                MycjBluetoothLeService.editor.putBoolean("Ringing", true);
                MycjBluetoothLeService.editor.commit();
                service.sendBroadcast(service.heartRateAlarmIntent);
            }
        } else if ("NORMALHEARTRATE".equalsIgnoreCase(service.action)) {
            // Normal heart rate acts only while the alarm plays: the player is stopped, released
            // and recreated, "Ringing" is saved as false and heartRateNormalIntent is broadcast,
            // so repeated normal reports send nothing.
            if (service.heartRatePlayer.isPlaying()) {
                service.heartRatePlayer.stop();
                service.heartRatePlayer.release();
                service.heartRatePlayer = MediaPlayer.create(service, R.raw.anti_lost_alarm);
                MycjBluetoothLeService.editor.putBoolean("Ringing", false);
                MycjBluetoothLeService.editor.commit();
                service.sendBroadcast(service.heartRateNormalIntent);
            }
        } else if ("HEIGHERHEARTRATE".equalsIgnoreCase(service.action)) {
            // Same steps as the low-rate branch, guarded the same way by isPlaying.
            if (!service.heartRatePlayer.isPlaying()) {
                service.heartRatePlayer.start();
                MycjBluetoothLeService.editor.putBoolean("Ringing", true);
                MycjBluetoothLeService.editor.commit();
                service.sendBroadcast(service.heartRateAlarmIntent);
            }
        }
    }
}
