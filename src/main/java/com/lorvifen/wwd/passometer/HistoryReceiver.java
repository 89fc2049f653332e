/*
 * Keeps the history list current. On "update" it re-clicks the day button so the day query runs
 * again. On "delete" it removes records for the "date" extra, requeries the tab chosen by the
 * "flag" extra and shows a toast.
 */
package com.lorvifen.wwd.passometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorvifen.ble.R;

class HistoryReceiver extends BroadcastReceiver {
    final PassometerHistoryFragment fragment;

    HistoryReceiver(PassometerHistoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onReceive(final Context context, Intent intent){
        String action = intent.getAction();
        System.out.println("action:" + action);
        System.out.println("fragment shou dao guangbo");
        if(action.equals("update")){
            fragment.dayButton.performClick();
        }
        else if(action.equals("delete")){
            String dateStr = intent.getStringExtra("date");
            // The flag defaults to 0 when missing. Mode 0 deletes by the whole date string and
            // refreshes the day view. Mode 1 and every other value delete by the text before the
            // first space, then refresh the week or month view.
            int mode = intent.getIntExtra("flag", 0);
            String[] dateStrs = dateStr.split(" ");
            if(mode == 0){
                fragment.dbHelper.deleteByDate(dateStr);
                fragment.dayButton.performClick();
            }
            else if(mode == 1){
                fragment.dbHelper.deleteByDate(dateStrs[0]);
                fragment.weekButton.performClick();
            }
            else{
                fragment.dbHelper.deleteByDate(dateStrs[0]);
                fragment.monthButton.performClick();
            }
            
            Toast.makeText(context, context.getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
        }
    }
}
