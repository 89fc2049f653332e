package com.lorvifen.wwd.passometer;

import android.view.View;

/**
 * Hides the row's delete button when the row is tapped while the button is visible, which undoes a
 * long press.
 */
class HistoryItemClickListener
  implements View.OnClickListener
{
  final HistoryAdapter adapter;
  private final HistoryViewHolder holder;

  HistoryItemClickListener(HistoryAdapter adapter, HistoryViewHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View view)
  {
    if (this.holder.deleteButton.getVisibility() == View.VISIBLE)
      this.holder.deleteButton.setVisibility(View.GONE);
  }
}
