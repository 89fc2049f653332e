/*
 * Handles the "month" query button. It highlights that button, works out the first day of the
 * current month, and runs QueryMonthTask on a new thread for the range from that day to today.
 */
package com.lorvifen.wwd.passometer;

import android.graphics.Color;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

class QueryMonthClickListener
  implements View.OnClickListener
{
  final PassometerHistoryFragment fragment;

  QueryMonthClickListener(PassometerHistoryFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    System.out.println("----查询月记录----");
    this.fragment.dayButton.setTextColor(Color.BLACK);
    this.fragment.weekButton.setTextColor(Color.BLACK);
    this.fragment.monthButton.setTextColor(Color.WHITE);
    Calendar calendar = Calendar.getInstance();
    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    System.out.println("当前日期与本月第一天相差的天数:" + dayOfMonth);
    // Steps back to day 1 of the month. For example, on the 15th it moves back 14 days, and on the
    // 1st it moves back 0.
    calendar.add(Calendar.DAY_OF_MONTH, -(dayOfMonth - 1));
    String startDate = this.fragment.dateFormat.format(calendar.getTime());
    // The end date is today, formatted the same way as the start date.
    String endDate = this.fragment.dateFormat.format(new Date());
    System.out.println("start time:" + startDate + ",end time:" + endDate);
    new Thread(new QueryMonthTask(this, startDate, endDate)).start();
  }
}
