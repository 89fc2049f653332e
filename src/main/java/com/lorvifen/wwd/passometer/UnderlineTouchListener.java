/*
 * Gives the date text press feedback. Pressing replaces all paint flags with LINEAR_TEXT_FLAG,
 * which drops the underline, and lifting restores UNDERLINE_TEXT_FLAG.
 */
package com.lorvifen.wwd.passometer;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

class UnderlineTouchListener implements View.OnTouchListener {
    final PassometerHistoryFragment fragment;

    UnderlineTouchListener(PassometerHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.timeSelectView.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
                break;
            case MotionEvent.ACTION_UP:
                fragment.timeSelectView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                break;
            default:
                break;
        }
        // Redraws so the flag change shows at once.
        fragment.timeSelectView.invalidate();
        // Returning false leaves the event unconsumed, so the click still reaches
        // TimeSelectListener.
        return false;
    }
}
