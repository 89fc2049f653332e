/*
 * Handles the "day" query button. It highlights that button, formats today's date with the
 * fragment's date format, and runs QueryDayTask on a new thread so the database query stays off
 * the main thread.
 */
package com.lorvifen.wwd.passometer;

import android.graphics.Color;
import android.view.View;

import java.util.Date;

class QueryDayClickListener
  implements View.OnClickListener
{
  final PassometerHistoryFragment fragment;

  QueryDayClickListener(PassometerHistoryFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    System.out.println("----查询日记录----");
    this.fragment.dayButton.setTextColor(Color.WHITE);
    this.fragment.weekButton.setTextColor(Color.BLACK);
    this.fragment.monthButton.setTextColor(Color.BLACK);
    String today = this.fragment.dateFormat.format(new Date());
    System.out.println("当前时间：" + today);
    new Thread(new QueryDayTask(this, today)).start();
  }
}
