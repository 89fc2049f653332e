/*
 * Switches the pager to this tab's position when the tab is tapped.
 */
package com.lorvifen.wwd.passometer;

import android.view.View;

class TabClickListener
  implements View.OnClickListener
{
  private final int position;
  final PagerSlidingTabStrip strip;

  TabClickListener(PagerSlidingTabStrip strip, int position)
  {
    this.strip = strip;
    this.position = position;
  }

  @Override
  public void onClick(View view)
  {
    this.strip.pager.setCurrentItem(this.position);
  }
}
