package com.lorvifen.wwd.passometer;

public abstract interface OnPageSelectedListener
{
  public abstract int onPageSelected(int position);
}
