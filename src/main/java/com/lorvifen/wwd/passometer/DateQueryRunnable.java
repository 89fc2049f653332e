/*
 * Loads the records for one date on a worker thread, stores them in the history fragment's records
 * field, then sends message 0 so HistoryHandler rebuilds the list on the handler's thread.
 */
package com.lorvifen.wwd.passometer;

class DateQueryRunnable implements Runnable {
    final DateSelectListener parent;
    private final String date;

    DateQueryRunnable(DateSelectListener parent, String date) {
        this.parent = parent;
        this.date = date;
    }

    @Override
    public void run() {
        parent.parent.fragment.records = parent.parent.fragment.dbHelper.queryByDate(date);
        parent.parent.fragment.handler.sendEmptyMessage(0);
    }
}
