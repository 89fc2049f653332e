/*
 * Runs the day query on a worker thread and stores the result in the fragment's records field. It
 * then sends message 0 to the fragment's handler.
 */
package com.lorvifen.wwd.passometer;

class QueryDayTask
  implements Runnable
{
  private final String date;
  final QueryDayClickListener listener;

  QueryDayTask(QueryDayClickListener listener, String date)
  {
    this.listener = listener;
    this.date = date;
  }

  @Override
  public void run()
  {
    this.listener.fragment.records = this.listener.fragment.dbHelper.queryDay(this.date);
    // The records are assigned before the message is sent, so the handler sees the new list.
    this.listener.fragment.handler.sendEmptyMessage(0);
  }
}
