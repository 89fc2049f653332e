/*
 * Runs once, after the first layout of the tab strip, to sync the strip's current position with
 * the pager and scroll that tab into view with no offset.
 */
package com.lorvifen.wwd.passometer;

import android.view.ViewTreeObserver;

class TabLayoutGlobalListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final PagerSlidingTabStrip strip;

  TabLayoutGlobalListener(PagerSlidingTabStrip strip)
  {
    this.strip = strip;
  }

  @Override
  public void onGlobalLayout()
  {
    // Removed first so that later layout passes do not scroll the strip again.
    this.strip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    this.strip.currentPosition = this.strip.pager.getCurrentItem();
    this.strip.scrollToChild(this.strip.currentPosition, 0);
  }
}
