/*
 * Dispatches every broadcast MusicService registers for. Device key packets and activity control
 * ids become playback calls, and BLE disconnects pause playback. Call-log and SMS counts, incoming
 * SMS, ringing calls and low battery are packed by DataPacker into byte arrays and rebroadcast on
 * the service's prepared intents. Each branch is keyed on the action string.
 */
package com.lorvifen.wwd.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.lorvifen.wwd.data.DataPacker;

import java.text.SimpleDateFormat;
import java.util.Date;

class ServiceReceiver extends BroadcastReceiver {

	final MusicService service;

	ServiceReceiver(MusicService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("MUSIC".equals(action)) {
			String dataStr = intent.getStringExtra("MUSICDATA");

			// Device key packets start with "F6", followed by the key code
			String header = dataStr.substring(0, 2);
			if ("F6".equals(header)) {
				// Characters 2 and 3 pick the key, so "F603" calls onNext. Key 07 also pauses and
				// broadcasts FINISHMUSICACTIVITY, so ActivityReceiver closes the activity.
				String key = dataStr.substring(2, 4);
				if ("01".equals(key)) {
					service.onStart();
				}
				if ("02".equals(key)) {
					service.onLast();
				}
				if ("03".equals(key)) {
					service.onNext();
				}
				if ("07".equals(key)) {
					service.pausePlayback();
					service.sendBroadcast(service.finishIntent);

				}
			}

		} else if ("com.lorvifen.wwd.BLE_CONNECT_STATE".equals(action)) {

			String state = intent.getStringExtra("com.lorvifen.wwd.BLE_CONNECT_STATE");
			if ("com.lorvifen.wwd.BLE_DISCONNECT".equals(state)) {
				System.out.println("断开连接，音乐停止");
				// When MusicActivity is open, its receiver also sends id -2 for the same
				// disconnect, so pausePlayback can run twice; the second call only rebroadcasts
				// STOPMUSIC and rewrites the preference.
				service.pausePlayback();
			}
		} else if ("REQUESTCALLSMS".equals(action)) {
			int missedCalls = service.countMissedCalls();

			int unreadSms = service.countUnreadSms();
			// The two counts are packed together and sent on callSmsIntent under
			// WRITECALLANDSMSDATA.
			byte[] data = DataPacker.packCallSmsCount(missedCalls, unreadSms);
			service.callSmsIntent.putExtra("WRITECALLANDSMSDATA",
					data);
			service.sendBroadcast(service.callSmsIntent);
		}
		if (MusicActivity.controlAction.equals(action)) {
			// A missing id extra reads as 0 and therefore plays the first song.
			int id = intent.getIntExtra("id", 0);
			// Non-negative ids select a song; negative ids are player commands
			if (id >= 0) {
				service.playSong(id);
			} else if (id == -1) {
				service.onStart();
			} else if (id == -2) {
				System.out.println("stop");
				service.pausePlayback();
			} else if (id == -3) {
				service.onLast();
			} else if (id == -4) {
				service.onNext();
			}
		}
		if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
			System.out.println("您有新的短消息！");
			Bundle bundle = intent.getExtras();
			Object[] pdus = (Object[]) bundle.get("pdus");
			String fromAddress = null;
			// Each PDU is only logged; fromAddress keeps the sender of the last PDU, and that
			// single address is packed into the reminder.
			for (Object pdu : pdus) {
				SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
				String message = smsMessage.getMessageBody();
				Date date = new Date(smsMessage.getTimestampMillis());
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = dateFormat.format(date);
				fromAddress = smsMessage.getOriginatingAddress();
				StringBuilder sb = new StringBuilder();
				sb.append(message).append("\n").append(fromAddress).append("\n")
						.append(time).append("\n");
				System.out.println(sb.toString());
			}
			byte[] data = DataPacker.packReminder("00100000", fromAddress);
			service.newSmsIntent.putExtra("WRITESMSDATA", data);
			// The permission argument limits delivery to receivers holding that permission.
			service.sendBroadcast(service.newSmsIntent, "com.lorvifen.ble.permission.BROADCAST");
		}

		if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			System.out.println("您有新的来电！");
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Service.TELEPHONY_SERVICE);
			// Only the ringing state sends anything: the incoming_number extra is packed into a
			// reminder and sent on phoneCallIntent.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				String phoneNumber = intent.getStringExtra("incoming_number");
				System.out.println(phoneNumber + " : 来电电话号码");

				byte[] data = DataPacker.packReminder("10000000", phoneNumber);
				service.phoneCallIntent.putExtra("WRITEPHONEDATA",
						data);

				service.sendBroadcast(service.phoneCallIntent, "com.lorvifen.ble.permission.BROADCAST");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("接听电话");
				System.out.println("挂断电话");
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				System.out.println("挂断电话");
				break;
			}
		}
		if (action.equals(Intent.ACTION_BATTERY_LOW)) {
			System.out.println("低电量：Intent.ACTION_BATTERY_LOW");
			byte[] data = DataPacker.packReminder("00001000", "000000000000");
			service.lowPowerIntent.putExtra("WRITELOWPOWERDATA", data);
			service.sendBroadcast(service.lowPowerIntent);
		}
		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			System.out.println("电量改变:Intent.ACTION_BATTERY_CHANGED");
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			// Integer percent: level 19 of scale 200 gives 1900/200 = 9, which is under 10 and
			// sends the same low-power packet as ACTION_BATTERY_LOW. Every battery change below
			// 10% sends it again.
			int percent = level * 100 / scale;
			System.out.println("level:" + level + " scale:" + scale + " percent"
					+ percent);
			if (percent < 10) {
				byte[] data = DataPacker.packReminder("00001000", "000000000000");
				service.lowPowerIntent.putExtra("WRITELOWPOWERDATA",
						data);
				service.sendBroadcast(service.lowPowerIntent);
			}
		}

	}

}
