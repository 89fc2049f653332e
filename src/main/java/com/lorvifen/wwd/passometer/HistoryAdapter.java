/*
 * Fills a list view with StepRecord rows for the history screen. Each row shows an index, a record
 * time chosen by mode, and the step, goal, time, speed, distance and calorie values. getView
 * inflates or reuses a row and keeps its views in a HistoryViewHolder stored as the view's tag. It
 * then binds the data and attaches new listeners each time. A long press shows the row's delete
 * button, a tap hides it, and the button broadcasts a delete request.
 */
package com.lorvifen.wwd.passometer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvifen.ble.R;

import java.util.List;

public class HistoryAdapter extends BaseAdapter
{
  Context context;
  /**
   * One Intent is shared by every row's delete button, so each click overwrites the "date" and
   * "flag" extras before sending.
   */
  Intent deleteIntent;
  private LayoutInflater inflater;
  private List items;
  /**
   * Chooses how the record time is shown (0, 1 or 2), and is sent as the "flag" extra with delete
   * broadcasts.
   */
  int mode;

  public HistoryAdapter(Context context, List items, int mode)
  {
    this.context = context;
    this.items = items;
    this.mode = mode;
    this.inflater = LayoutInflater.from(context);
    this.deleteIntent = new Intent("delete");
  }

  private void bindData(int position, StepRecord record, HistoryViewHolder holder)
  {
    // The numeric sum is computed before the concatenation, so position 0 shows "1：" and position
    // 4 shows "5：".
    holder.indexText.setText(1 + position + "：");
    if (this.mode == 0)
    {
      holder.recordTimeText.setText(record.getRecordTime());
    }
    else if (this.mode == 1)
    {
      // Splits the record time on single spaces and shows the first and third parts. For example,
      // "a b c" is shown as "a c", so at least three parts are needed.
      String[] parts = record.getRecordTime().split(" ");
      for (int i = 0; i < parts.length; i++)
        System.out.println("-----" + parts[i] + "-----");
      System.out.println("str.length" + parts.length);
      holder.recordTimeText.setText(parts[0] + " " + parts[2]);
    }
    else if (this.mode == 2)
    {
      holder.recordTimeText.setText(record.getDate());
    }
    // The getters return Strings, so setText shows them as text rather than treating them as
    // resource ids.
    holder.stepText.setText(record.getStepCount());
    holder.goalText.setText(record.getGoalStep());
    holder.timeText.setText(record.getCountTime());
    holder.speedText.setText(record.getSpeed() + " " + this.context.getString(R.string.kmh));
    holder.distanceText.setText(record.getDistance() + " " + this.context.getString(R.string.km));
    holder.calorieText.setText(record.getCalories() + " " + this.context.getString(R.string.kcal));
  }

  private void findViews(View view, HistoryViewHolder holder)
  {
    holder.indexText = ((TextView)view.findViewById(R.id.tv_id));
    holder.recordTimeText = ((TextView)view.findViewById(R.id.record_time));
    holder.stepText = ((TextView)view.findViewById(R.id.count_step));
    holder.goalText = ((TextView)view.findViewById(R.id.goal_step));
    holder.timeText = ((TextView)view.findViewById(R.id.count_time));
    holder.speedText = ((TextView)view.findViewById(R.id.count_speed));
    holder.distanceText = ((TextView)view.findViewById(R.id.count_distance));
    holder.calorieText = ((TextView)view.findViewById(R.id.count_calorie));
    holder.deleteButton = ((Button)view.findViewById(R.id.btn_delete));
    holder.itemLayout = ((FrameLayout)view.findViewById(R.id.item_of_history));
  }

  /**
   * Listeners are replaced on every bind because a recycled row must delete the record it now
   * shows, not the one it showed before.
   */
  private void setListeners(HistoryViewHolder holder, String recordTime, int position)
  {
    holder.itemLayout.setOnLongClickListener(new HistoryItemLongClickListener(this, holder));
    holder.itemLayout.setOnClickListener(new HistoryItemClickListener(this, holder));
    holder.deleteButton.setOnClickListener(new DeleteButtonClickListener(this, recordTime));
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    StepRecord record = (StepRecord)this.items.get(position);
    HistoryViewHolder holder;
    // A null convertView means no row is being recycled, so a new one is inflated, its views are
    // looked up once, and the holder is saved as its tag. Otherwise the cached holder is reused.
    if (convertView == null)
    {
      holder = new HistoryViewHolder(this);
      convertView = this.inflater.inflate(R.layout.history_item, null);
      findViews(convertView, holder);
      convertView.setTag(holder);
    }
    else
    {
      holder = (HistoryViewHolder)convertView.getTag();
    }
    bindData(position, record, holder);
    setListeners(holder, record.getRecordTime(), position);
    return convertView;
  }
}
