/*
 * Keeps the tab strip in step with the pager. It records the selected and current positions,
 * scrolls the strip as pages move, and forwards each event to the strip's delegate listener when
 * one is set.
 */
package com.lorvifen.wwd.passometer;

import android.support.v4.view.ViewPager;

class TabPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final PagerSlidingTabStrip strip;

  TabPageChangeListener(PagerSlidingTabStrip strip)
  {
    this.strip = strip;
  }

  @Override
  public void onPageSelected(int position)
  {
    this.strip.selectedPosition = position;
    this.strip.updateTabStyles();
    if (this.strip.delegatePageListener != null)
      this.strip.delegatePageListener.onPageSelected(position);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    this.strip.currentPosition = position;
    this.strip.currentPositionOffset = positionOffset;
    // The scroll offset is the current tab's width times the page offset. For example, a 200 px
    // tab at offset 0.5 scrolls 100 px.
    this.strip.scrollToChild(position, (int)(this.strip.tabsContainer.getChildAt(position).getWidth() * positionOffset));
    this.strip.invalidate();
    if (this.strip.delegatePageListener != null)
      this.strip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
    // When scrolling stops, the strip snaps to the pager's current item with no offset.
    if (state == ViewPager.SCROLL_STATE_IDLE)
      this.strip.scrollToChild(this.strip.pager.getCurrentItem(), 0);
    if (this.strip.delegatePageListener != null)
      this.strip.delegatePageListener.onPageScrollStateChanged(state);
  }
}
