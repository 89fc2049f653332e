/*
 * Runs the month range query on a worker thread and stores the result in the fragment's records
 * field. It then sends message 2 to the fragment's handler.
 */
package com.lorvifen.wwd.passometer;

class QueryMonthTask
  implements Runnable
{
  private final String endDate;
  final QueryMonthClickListener listener;
  private final String startDate;

  QueryMonthTask(QueryMonthClickListener listener, String startDate, String endDate)
  {
    this.listener = listener;
    this.startDate = startDate;
    this.endDate = endDate;
  }

  @Override
  public void run()
  {
    this.listener.fragment.records = this.listener.fragment.dbHelper.queryRange(this.startDate, this.endDate);
    // Message 2 is sent after the records are assigned, so the handler reads the month result.
    this.listener.fragment.handler.sendEmptyMessage(2);
  }
}
