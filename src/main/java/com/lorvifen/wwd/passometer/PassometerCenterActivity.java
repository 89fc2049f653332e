/*
 * Hosts the pedometer screen: a ViewPager with two fragments and a tab strip above it, plus an
 * options menu. onCreate inflates the layout, then wires the pager adapter and tab strip and
 * styles the tabs. It also prepares the settings intent and a share task. Menu selections either
 * close the screen, open PassometerSettingActivity, or post the share task, which takes a
 * screenshot and shares it, to the main-thread handler.
 */
package com.lorvifen.wwd.passometer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import com.lorvifen.ble.R;

import java.lang.reflect.Field;

public class PassometerCenterActivity extends android.support.v4.app.FragmentActivity
{
  PassometerFragment passometerFragment;
  PassometerHistoryFragment historyFragment;
  private PagerSlidingTabStrip tabStrip;
  private DisplayMetrics displayMetrics;
  private Handler handler;
  private Runnable shareTask;
  private Intent settingIntent;

  /**
   * Sizes are converted to pixels for the current screen. For example, at a density of 2.0 the 4
   * dp indicator becomes 8 px. The text size uses scaled density, so 16 sp becomes 48 px at a
   * scale of 3.0.
   */
  private void applyTabStyle()
  {
    this.tabStrip.setShouldExpand(true);
    this.tabStrip.setDividerColor(Color.TRANSPARENT);
    this.tabStrip.setUnderlineHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, this.displayMetrics));
    this.tabStrip.setIndicatorHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, this.displayMetrics));
    this.tabStrip.setTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16.0F, this.displayMetrics));
    this.tabStrip.setIndicatorColor(Color.parseColor("#45c01a"));
    this.tabStrip.setSelectedTextColor(Color.parseColor("#45c01a"));
    this.tabStrip.setTabBackground(0);
  }

  // Lets the action bar show its overflow menu on devices with a hardware menu key
  private void hidePermanentMenuKey()
  {
    // Reflection on a private field can fail, and any exception is only printed, which leaves the
    // default menu behaviour in place.
    try
    {
      ViewConfiguration configuration = ViewConfiguration.get(this);
      Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
      menuKeyField.setAccessible(true);
      menuKeyField.setBoolean(configuration, false);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must be set before the findViewById calls below, or they return null.
    setContentView(R.layout.passometer_fragment);
    hidePermanentMenuKey();
    this.displayMetrics = getResources().getDisplayMetrics();
    ViewPager pager = (ViewPager)findViewById(R.id.pager);
    this.tabStrip = ((PagerSlidingTabStrip)findViewById(R.id.tabs));
    // The pager gets its adapter before being handed to the tab strip, so the strip is attached to
    // a pager that already has its two pages.
    pager.setAdapter(new PassometerPagerAdapter(this, getSupportFragmentManager()));
    this.tabStrip.setViewPager(pager);
    applyTabStyle();
    this.settingIntent = new Intent(this, PassometerSettingActivity.class);
    // Created on the main thread in onCreate, so tasks posted to it run on that thread.
    this.handler = new Handler();
    this.shareTask = new ShareRunnable(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_passometer_setting, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    finish();
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu)
  {
    return super.onMenuOpened(featureId, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = true;
    int itemId = item.getItemId();
    if (itemId == android.R.id.home)
    {
      finish();
    }
    else if (itemId == R.id.menu_passometer_setting)
    {
      startActivity(this.settingIntent);
    }
    else
    {
      // The share task is posted rather than run directly, so it runs after the current menu event
      // has finished on the main thread. This item then still falls through to the superclass
      // result.
      if (itemId == R.id.menu_passometer_share)
        this.handler.post(this.shareTask);
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }
}
