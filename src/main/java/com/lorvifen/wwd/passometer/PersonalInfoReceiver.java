/*
 * Receives "PERSONALSETTING" broadcasts while the settings screen exists. It copies the integer
 * extras for age, height, weight and stride into the screen's static fields and edit texts, then
 * calls saveInfo, which reads the form back and persists it.
 */
package com.lorvifen.wwd.passometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonalInfoReceiver extends BroadcastReceiver
{
  final PassometerSettingActivity activity;

  PersonalInfoReceiver(PassometerSettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if ("PERSONALSETTING".equals(intent.getAction()))
    {
      // Missing extras fall back to 20, 170, 70 and 30. The age default of 20 differs from the 25
      // that onResume uses.
      PassometerSettingActivity.age = intent.getIntExtra("age", 20) + "";
      PassometerSettingActivity.height = intent.getIntExtra("height", 170) + "";
      PassometerSettingActivity.weight = intent.getIntExtra("weight", 70) + "";
      PassometerSettingActivity.stride = intent.getIntExtra("stride", 30) + "";
      PassometerSettingActivity.ageEdit.setText(PassometerSettingActivity.age);
      PassometerSettingActivity.heightEdit.setText(PassometerSettingActivity.height);
      PassometerSettingActivity.weightEdit.setText(PassometerSettingActivity.weight);
      PassometerSettingActivity.strideEdit.setText(PassometerSettingActivity.stride);
      // Must come after the setText calls, because saveInfo reads its values from the edit texts.
      this.activity.saveInfo();
    }
  }
}
