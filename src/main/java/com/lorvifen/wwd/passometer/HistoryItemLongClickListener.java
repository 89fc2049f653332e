package com.lorvifen.wwd.passometer;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

/**
 * On a long press, vibrates the device for 200 ms and shows the row's delete button.
 */
class HistoryItemLongClickListener
  implements View.OnLongClickListener
{
  final HistoryAdapter adapter;
  private final HistoryViewHolder holder;

  HistoryItemLongClickListener(HistoryAdapter adapter, HistoryViewHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public boolean onLongClick(View view)
  {
    ((Vibrator)this.adapter.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
    this.holder.deleteButton.setVisibility(View.VISIBLE);
    // Returning true consumes the long press, so the row's click listener does not also fire and
    // hide the button again.
    return true;
  }
}
