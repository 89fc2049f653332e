/*
 * Rebuilds the history list adapter from fragment.records whenever a message arrives, running on
 * the handler's looper. A msg.what of 0, 1 or 2 is passed to HistoryAdapter as its mode, and any
 * other value is ignored. DateQueryRunnable sends 0 after a date query.
 */
package com.lorvifen.wwd.passometer;

import android.os.Handler;
import android.os.Message;

class HistoryHandler extends Handler {
    final PassometerHistoryFragment fragment;

    HistoryHandler(PassometerHistoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void handleMessage(Message msg){
        
        if(msg.what == 0){
            // The adapter gets the application context, not the activity, and reads whatever list
            // the query thread last stored in records.
            HistoryAdapter adapter = new HistoryAdapter(fragment.getActivity().getApplicationContext(), fragment.records, msg.what);
            fragment.historyList.setAdapter(adapter);
            
        }
        else if(msg.what == 1){
            HistoryAdapter adapter = new HistoryAdapter(fragment.getActivity().getApplicationContext(), fragment.records, msg.what);
            fragment.historyList.setAdapter(adapter);
        }
        else if(msg.what == 2){
            HistoryAdapter adapter = new HistoryAdapter(fragment.getActivity().getApplicationContext(), fragment.records, msg.what);
            fragment.historyList.setAdapter(adapter);
        }
        
    }

}
