/*
 * Caches the views of one history row so HistoryAdapter can rebind a recycled row without looking
 * the views up again. It is stored as the row's tag.
 */
package com.lorvifen.wwd.passometer;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

class HistoryViewHolder
{
  TextView calorieText;
  TextView distanceText;
  Button deleteButton;
  final HistoryAdapter adapter;
  TextView goalText;
  TextView indexText;
  FrameLayout itemLayout;
  TextView recordTimeText;
  TextView speedText;
  TextView stepText;
  TextView timeText;

  HistoryViewHolder(HistoryAdapter adapter)
  {
    this.adapter = adapter;
  }
}
