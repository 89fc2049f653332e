/*
 * Dialog button handler that writes today's date, formatted as yyyy-MM-dd, into the fragment's
 * time selection view.
 */
package com.lorvifen.wwd.passometer;

import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

class TodayDateClickListener
  implements DialogInterface.OnClickListener
{
  final TimeSelectListener listener;

  TodayDateClickListener(TimeSelectListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    System.out.println("取消操作");
    // The format pattern gives a four-digit year, then a two-digit month and day, joined by
    // hyphens.
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    this.listener.fragment.timeSelectView.setText(today);
  }
}
