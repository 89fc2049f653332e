/*
 * Callback that receives a selected page position and returns an int.
 */
package com.lorvifen.wwd.passometer;

public interface OnPageSelectedListener
{
  int onPageSelected(int position);
}
