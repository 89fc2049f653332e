/*
 * Updates MainActivity's screen from broadcasts. Connection-state changes pick the Bluetooth menu
 * icon, and a scan result fills or empties the device list. Two actions show or hide the sound
 * menu item, and a system Bluetooth switch-on reloads the adapter that the service holds. Each
 * received action and the connection extras are copied into MainActivity fields, so they stay
 * readable there after this returns.
 */
package com.lorvifen.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 蓝牙连接状态广播
 */
class BleStateReceiver extends BroadcastReceiver {
    final MainActivity activity;

    BleStateReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Actions are matched exactly, so each intent takes at most one branch; an action not listed
     * changes only activity.action.
     */
    public void onReceive(Context context, Intent intent) {
        activity.action = intent.getAction();
        if ("com.lorvifen.wwd.BLE_CONNECT_STATE".equals(activity.action)) {
            activity.extras = intent.getExtras();
            activity.connectState = activity.extras.getString("com.lorvifen.wwd.BLE_CONNECT_STATE");
            activity.deviceAddress = activity.extras.getString("DEVICEADDRESS");
            // The three state checks are separate, and a state string matching none of them leaves
            // the icon unchanged; only the connected case also hides the sound menu item.
            if ("com.lorvifen.wwd.BLE_CONNECTED".equals(activity.connectState)) {
                activity.bluetoothMenuItem.setIcon(R.drawable.ic_action_bluetooth_connected);// 蓝牙：已连接:
                // 去掉声音提示按钮
                activity.soundMenuItem.setVisible(false);
            }
            if ("com.lorvifen.wwd.BLE_CONNECTING".equals(activity.connectState))// 蓝牙：连接中
                activity.bluetoothMenuItem.setIcon(R.drawable.ic_action_bluetooth_searching);
            if ("com.lorvifen.wwd.BLE_DISCONNECT".equals(activity.connectState)) {
                activity.bluetoothMenuItem.setIcon(R.drawable.ic_main_action_bluetooth);// 蓝牙：未连接
            }
        } else if ("ADDRESSLIST".equals(activity.action)) {
            // The received list replaces the static MainActivity.addressList, so anything reading
            // that field later sees this scan's addresses.
            MainActivity.addressList = intent.getStringArrayListExtra("ADDRESS");
            if (MainActivity.addressList.size() > 0) {
                activity.deviceListView.setVisibility(View.VISIBLE);
                activity.promptText.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.GONE);
                // Each address becomes one row, in the order received, and single choice mode lets
                // only one row be checked at a time.
                ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(
                        activity, android.R.layout.simple_list_item_single_choice, MainActivity.addressList);
                activity.deviceListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                activity.deviceListView.setAdapter(arrayadapter);
            } else if (MainActivity.addressList.size() == 0) {
                activity.deviceListView.setVisibility(View.GONE);
                activity.promptText.setVisibility(View.VISIBLE);
                activity.promptText.setText(activity.getResources().getString(
                        R.string.device_not_found));
                activity.loadingView.setVisibility(View.GONE);
            } else {
                activity.deviceListView.setVisibility(View.GONE);
                activity.promptText.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.VISIBLE);
            }
        } else if ("WARNINGSOUND".equals(activity.action))
            activity.soundMenuItem.setVisible(true);
        else if ("SOUNDICONMISSING".equals(activity.action))
            activity.soundMenuItem.setVisible(false);
        else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(activity.action)) {
            // When EXTRA_STATE is missing, the default ERROR matches no case, so nothing happens.
            int state = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                System.out.println("蓝牙状态改变，蓝牙打开");
                // 获得系统蓝牙管理对象
                MycjBluetoothLeService.bluetoothManager = (BluetoothManager) activity
                        .getSystemService(Context.BLUETOOTH_SERVICE);
                MycjBluetoothLeService.bluetoothAdapter = MycjBluetoothLeService.bluetoothManager
                        .getAdapter();
                // 判断蓝牙是否打开
                if (!MycjBluetoothLeService.bluetoothAdapter.isEnabled()) {
                    // 打开蓝牙
                    MycjBluetoothLeService.bluetoothAdapter.enable();
                }
            }
        }
    }
}
