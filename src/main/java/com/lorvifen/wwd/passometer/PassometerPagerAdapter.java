/*
 * Supplies the two fragments of the pedometer screen, the live counter at position 0 and the
 * history at position 1, together with their titles. Each fragment is created on first request and
 * kept in the activity's fields, so later calls return the same instance.
 */
package com.lorvifen.wwd.passometer;

import android.support.v4.app.Fragment;

import com.lorvifen.ble.R;

public class PassometerPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
  final PassometerCenterActivity activity;
  private final String[] titles;

  public PassometerPagerAdapter(PassometerCenterActivity activity, android.support.v4.app.FragmentManager fragmentManager)
  {
    super(fragmentManager);
    this.activity = activity;
    // The page count comes from this array, so it is always 2. getPageTitle throws for any
    // position outside 0 and 1.
    this.titles = new String[] { activity.getString(R.string.passometer), activity.getString(R.string.history) };
  }

  @Override
  public Fragment getItem(int position)
  {
    switch (position)
    {
    case 0:
      if (this.activity.passometerFragment == null)
        this.activity.passometerFragment = new PassometerFragment();
      return this.activity.passometerFragment;
    case 1:
      if (this.activity.historyFragment == null)
        this.activity.historyFragment = new PassometerHistoryFragment();
      return this.activity.historyFragment;
    // Any position other than 0 or 1 yields null.
    default:
      return null;
    }
  }

  @Override
  public int getCount()
  {
    return this.titles.length;
  }

  @Override
  public CharSequence getPageTitle(int position)
  {
    return this.titles[position];
  }
}
