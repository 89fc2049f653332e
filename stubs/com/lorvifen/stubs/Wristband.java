/*
 * Stand-in for the wristband (a device, not rebuilt here), over Robolectric's Bluetooth shadows.
 * It answers LE scans with its address, accepts the GATT connection, offers the service with the
 * read (notify) and write characteristics, records each frame that the app writes, keeps the
 * state those frames set (ringing, clock), and sends notification frames to the app.
 */
package com.lorvifen.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Wristband {
	public static final String ADDRESS = "C0:FF:EE:00:00:01";
	static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Every frame that the app wrote, as upper-case hex, oldest first. */
	public final List<String> frames = new ArrayList<String>();
	/** Set by F301 / F302 (find or distance alarm), cleared by F3A1 / F3A2. */
	public boolean ringing;
	/** The clock the last time-sync frame set, "yyyy-MM-dd HH:mm:ss", or null. */
	public String clock;

	private final BluetoothDevice device;
	private final UUID serviceUuid;
	private final UUID readUuid;
	private final UUID writeUuid;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic readCharacteristic;

	public Wristband(UUID serviceUuid, UUID readUuid, UUID writeUuid) {
		this.serviceUuid = serviceUuid;
		this.readUuid = readUuid;
		this.writeUuid = writeUuid;
		BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** Answers every LE scan that is running now. */
	public void answerScans() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
			scan.onLeScan(device, -60, new byte[0]);
	}

	/** A new GATT connection: offer the service and connect once the app has its handle. */
	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new Recorder());
		BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		readCharacteristic = new BluetoothGattCharacteristic(readUuid,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		readCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(readCharacteristic);
		service.addCharacteristic(new BluetoothGattCharacteristic(writeUuid,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(readCharacteristic);
		new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(ADDRESS));
	}

	/** The wristband goes out of reach. */
	public void drop() {
		shadowOf(gatt).notifyDisconnection(ADDRESS);
	}

	/** The signal strength that the app reads next. */
	public void setRssi(int rssi) {
		shadowOf(gatt).setRssi(rssi);
	}

	/** Sends a notification frame (hex), once the app has turned notifications on. */
	public void send(String hex) {
		BluetoothGattDescriptor config = readCharacteristic.getDescriptor(CLIENT_CONFIG);
		if (!Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))
			throw new IllegalStateException("notifications are off");
		byte[] value = new byte[hex.length() / 2];
		for (int i = 0; i < value.length; i++)
			value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		readCharacteristic.setValue(value);
		app.onCharacteristicChanged(gatt, readCharacteristic);
	}

	/** Reads a frame that the app wrote. */
	private void receive(byte[] value) {
		StringBuilder hex = new StringBuilder();
		for (byte b : value)
			hex.append(String.format("%02X", b & 0xFF));
		frames.add(hex.toString());
		int command = value[0] & 0xFF;
		if (command == 0xF3)
			ringing = value[1] == 0x01 || value[1] == 0x02;
		else if (command == 0xF4)
			clock = String.format("20%02d-%02d-%02d %02d:%02d:%02d", value[1], value[2], value[3], value[4],
					value[5], value[6]);
	}

	/** Passes every event on to the app, reading each written frame first. */
	private class Recorder extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			receive(c.getValue());
			app.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			app.onReadRemoteRssi(g, rssi, status);
		}
	}
}
