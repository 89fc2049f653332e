package com.lorvifen.wwd.passometer;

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
    this.fragment.dayButton.setTextColor(-1);
    this.fragment.weekButton.setTextColor(-16777216);
    this.fragment.monthButton.setTextColor(-16777216);
    String today = this.fragment.dateFormat.format(new Date());
    System.out.println("当前时间：" + today);
    new Thread(new QueryDayTask(this, today)).start();
  }
}
