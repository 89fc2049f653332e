/*
 * Handles the "week" query button. It highlights that button, works out the Sunday that starts the
 * current week, and runs QueryWeekTask on a new thread for the range from that day to today.
 */
package com.lorvifen.wwd.passometer;

import android.graphics.Color;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

class QueryWeekClickListener
  implements View.OnClickListener
{
  final PassometerHistoryFragment fragment;

  QueryWeekClickListener(PassometerHistoryFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    System.out.println("----查询周记录----");
    this.fragment.dayButton.setTextColor(Color.BLACK);
    this.fragment.weekButton.setTextColor(Color.WHITE);
    this.fragment.monthButton.setTextColor(Color.BLACK);
    Calendar calendar = Calendar.getInstance();
    // Calendar numbers the days from SUNDAY = 1 to SATURDAY = 7.
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    System.out.println("当前日期与本周第一天相差的天数:" + dayOfWeek);
    // Going back dayOfWeek - 1 days lands on Sunday. For example, Wednesday (4) goes back 3 days,
    // and on Sunday (1) the date stays the same.
    calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));
    String startDate = this.fragment.dateFormat.format(calendar.getTime());
    String endDate = this.fragment.dateFormat.format(new Date());
    System.out.println("start time:" + startDate + ",end time:" + endDate);
    new Thread(new QueryWeekTask(this, startDate, endDate)).start();
  }
}
