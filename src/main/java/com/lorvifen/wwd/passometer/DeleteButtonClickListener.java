/*
 * Sends a broadcast with action "delete" when a row's delete button is tapped. The broadcast
 * carries that row's record time as "date" and the adapter's mode as "flag", using the adapter's
 * one shared intent.
 */
package com.lorvifen.wwd.passometer;

import android.view.View;

class DeleteButtonClickListener
  implements View.OnClickListener
{
  final HistoryAdapter adapter;
  private final String date;

  DeleteButtonClickListener(HistoryAdapter adapter, String date)
  {
    this.adapter = adapter;
    this.date = date;
  }

  @Override
  public void onClick(View view)
  {
    this.adapter.deleteIntent.putExtra("date", this.date);
    this.adapter.deleteIntent.putExtra("flag", this.adapter.mode);
    this.adapter.context.sendBroadcast(this.adapter.deleteIntent);
  }
}
