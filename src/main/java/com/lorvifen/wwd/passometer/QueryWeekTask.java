/*
 * Runs the week range query on a worker thread and stores the result in the fragment's records
 * field. It then sends message 1 to the fragment's handler.
 */
package com.lorvifen.wwd.passometer;

class QueryWeekTask
  implements Runnable
{
  private final String endDate;
  final QueryWeekClickListener listener;
  private final String startDate;

  QueryWeekTask(QueryWeekClickListener listener, String startDate, String endDate)
  {
    this.listener = listener;
    this.startDate = startDate;
    this.endDate = endDate;
  }

  @Override
  public void run()
  {
    this.listener.fragment.records = this.listener.fragment.dbHelper.queryRange(this.startDate, this.endDate);
    // Message 1 is sent after the records are assigned, so the handler reads the week result.
    this.listener.fragment.handler.sendEmptyMessage(1);
  }
}
