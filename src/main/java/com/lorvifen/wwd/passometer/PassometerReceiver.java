/*
 * Routes broadcasts to PassometerFragment. "PASSOMETER" packets update the step display, and
 * connection-state broadcasts show or hide the disconnected notice. The action, extras and data
 * are first written into the fragment's shared fields and then acted on.
 */
package com.lorvifen.wwd.passometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class PassometerReceiver extends BroadcastReceiver {
    final PassometerFragment fragment;

    PassometerReceiver(PassometerFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onReceive(final Context context, Intent intent) {
        fragment.action = intent.getAction();
        System.out.println(fragment.action);
        System.out.println("action " + fragment.action);
        if("PASSOMETER".equals(fragment.action)){
            fragment.bundle = intent.getExtras();
            fragment.data = fragment.bundle.getString("PASSOMETERDATA");
            fragment.header = fragment.data.substring(0, 2);
            // Only packets that start with the fragment's commandHeader reach refreshData, which
            // reads the fragment.data value just set here.
            if(fragment.commandHeader.equals(fragment.header)){
                fragment.refreshData();
            }
        }
        if("com.lorvifen.wwd.BLE_CONNECT_STATE".equals(fragment.action)){
            fragment.bundle = intent.getExtras();
            fragment.data = fragment.bundle.getString("com.lorvifen.wwd.BLE_CONNECT_STATE");
            // Any value other than the disconnect string, including a missing extra, hides the
            // notice.
            if("com.lorvifen.wwd.BLE_DISCONNECT".equals(fragment.data)){
                fragment.connectStateView.setVisibility(View.VISIBLE);
            }
            else{
                fragment.connectStateView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
