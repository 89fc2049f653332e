/*
 * Lists saved step records by day, week or month. onCreateView looks up the views, binds
 * listeners, shows today's date and clicks the day button so the list loads at once. Choosing a
 * date through TimeSelectListener runs DateQueryRunnable on a new thread, which fills records and
 * messages handler, and HistoryHandler then rebuilds the adapter. A HistoryReceiver registered in
 * onCreate requeries when records are added or deleted.
 */
package com.lorvifen.wwd.passometer;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvifen.ble.R;
import com.lorvifen.wwd.db.StepRecordDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PassometerHistoryFragment extends Fragment {
    
    TextView timeSelectView;
    Button dayButton;
    Button weekButton;
    Button monthButton;
    ListView historyList;
    
    SimpleDateFormat dateFormat = null;
    /**
     * Raw list written by the query thread and read by HistoryHandler when it builds an adapter.
     */
    List records;
    
    StepRecordDao dbHelper;
    /**
     * Kept so TimeSelectListener can inflate the date dialog's view.
     */
    LayoutInflater inflater;
    /**
     * Created at construction on the constructing thread, before any view or query exists.
     */
    Handler handler = new HistoryHandler(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("Call PassometerHistoryFragment onCreateView");
        this.inflater = inflater;
        View historyView = inflater.inflate(R.layout.activity_passometer_history, container, false);
        historyList = (ListView)historyView.findViewById(R.id.history_list);
        historyList.setDivider(null);
        timeSelectView = (TextView) historyView.findViewById(R.id.tv_select_time);
        timeSelectView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dayButton = (Button) historyView.findViewById(R.id.btn_day);
        weekButton = (Button) historyView.findViewById(R.id.btn_week);
        monthButton = (Button) historyView.findViewById(R.id.btn_month);
        dbHelper = StepRecordDao.getInstance(getActivity().getApplicationContext());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Listeners must be bound before performClick below, otherwise the click would reach no
        // listener.
        bindListeners();
        timeSelectView.setText(dateFormat.format(new Date()));
        // Fires the day button's listener so the list is filled on first display.
        dayButton.performClick();
        return historyView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("Call PassometerHistoryFragment onCreate......");
        IntentFilter filter = new IntentFilter();
        filter.addAction("update");
        filter.addAction("delete");
        // Registered on the activity, so onDestroy unregisters from the activity as well.
        getActivity().registerReceiver(receiver, filter);
    }
    
    @Override
    public void onResume(){
        super.onResume();
        System.out.println("frame on resume history");
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }
    
    private void bindListeners(){
        timeSelectView.setOnTouchListener(new UnderlineTouchListener(this));
        timeSelectView.setOnClickListener(new TimeSelectListener(this));
        dayButton.setOnClickListener(new QueryDayClickListener(this));
        weekButton.setOnClickListener(new QueryWeekClickListener(this));
        monthButton.setOnClickListener(new QueryMonthClickListener(this));
    }
    
    BroadcastReceiver receiver = new HistoryReceiver(this);

}
