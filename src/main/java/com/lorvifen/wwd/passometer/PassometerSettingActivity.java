/*
 * Edits and stores the user's height, weight, age, sex, stride and step target in the private
 * "personal_info" preferences. onResume loads the stored values, or defaults, into the form. The
 * save menu item checks that all five text fields are filled, then saveInfo writes everything
 * back. The views and values are static fields, so PersonalInfoReceiver can write incoming values
 * into the form and then call saveInfo to persist them.
 */
package com.lorvifen.wwd.passometer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorvifen.ble.R;

public class PassometerSettingActivity extends Activity
{
  /**
   * Static so that PersonalInfoReceiver can reach these views. They only point at live views after
   * onCreate has run.
   */
  static EditText heightEdit = null;
  static EditText weightEdit = null;
  static EditText ageEdit = null;
  private static EditText targetEdit = null;
  static EditText strideEdit = null;
  private static RadioGroup sexGroup = null;
  private static RadioButton maleButton = null;
  private static RadioButton femaleButton = null;
  private static RadioButton selectedSexButton = null;
  static String height = null;
  static String weight = null;
  static String age = null;
  private static String sex = null;
  private static String target = null;
  static String stride = null;
  private static SharedPreferences prefs = null;
  private static SharedPreferences.Editor prefsEditor = null;
  /**
   * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
   * this activity exists.
   */
  BroadcastReceiver receiver = new PersonalInfoReceiver(this);

  /**
   * Reads every field from the views rather than from the static strings, so values take effect
   * only once they are in the form. A sex radio button must be checked, or the lookup on the next
   * lines fails.
   */
  public void saveInfo()
  {
    height = heightEdit.getText().toString();
    weight = weightEdit.getText().toString();
    age = ageEdit.getText().toString();
    target = targetEdit.getText().toString();
    stride = strideEdit.getText().toString();
    selectedSexButton = (RadioButton)findViewById(sexGroup.getCheckedRadioButtonId());
    sex = selectedSexButton.getText().toString();
    prefsEditor.putString("height", height);
    prefsEditor.putString("weight", weight);
    prefsEditor.putString("age", age);
    prefsEditor.putString("target", target);
    prefsEditor.putString("sex", sex);
    prefsEditor.putString("stride", stride);
    // commit writes synchronously, so the values are stored by the time the save toast appears.
    prefsEditor.commit();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.passometer_setting);
    getActionBar().setHomeButtonEnabled(true);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setTitle(R.string.back);
    getActionBar().setDisplayShowHomeEnabled(false);
    // Both the editor and the preferences are kept in static fields and reused by saveInfo,
    // onResume and readPersonalInfo.
    prefs = getSharedPreferences("personal_info", MODE_PRIVATE);
    prefsEditor = prefs.edit();
    heightEdit = (EditText)findViewById(R.id.et_passometer_height);
    weightEdit = (EditText)findViewById(R.id.et_passometer_weight);
    ageEdit = (EditText)findViewById(R.id.et_passometer_age);
    strideEdit = (EditText)findViewById(R.id.et_passometer_stride);
    targetEdit = (EditText)findViewById(R.id.et_passometer_target);
    sexGroup = (RadioGroup)findViewById(R.id.rg_sex);
    maleButton = (RadioButton)findViewById(R.id.rb_male);
    femaleButton = (RadioButton)findViewById(R.id.rb_female);
    IntentFilter filter = new IntentFilter();
    filter.addAction("PERSONALSETTING");
    // Only this action is delivered to the receiver.
    registerReceiver(this.receiver, filter);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.menu_personal_setting, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(this.receiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled = true;
    if (item.getItemId() == android.R.id.home)
    {
      finish();
    }
    else
    {
      if (item.getItemId() == R.id.menu_personal_save)
      {
        // The sex choice is not checked here because onResume always checks one of the two radio
        // buttons.
        if ((heightEdit.getText().toString().length() < 1) || (weightEdit.getText().toString().length() < 1) || (ageEdit.getText().toString().length() < 1) || (targetEdit.getText().toString().length() < 1) || (strideEdit.getText().toString().length() < 1))
        {
          Toast.makeText(this, R.string.no_null, Toast.LENGTH_SHORT).show();
          // Returning false leaves the item unhandled and skips saving.
          return false;
        }
        saveInfo();
        System.out.println("保存个人信息成功");
        Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
      }
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    System.out.println("--------onResume--------");
    height = prefs.getString("height", "170");
    weight = prefs.getString("weight", "70");
    age = prefs.getString("age", "25");
    sex = prefs.getString("sex", getResources().getString(R.string.male));
    target = prefs.getString("target", "10000");
    // Stride defaults to an empty string, so the save check rejects the form until a stride is
    // entered.
    stride = prefs.getString("stride", "");
    heightEdit.setText(height);
    weightEdit.setText(weight);
    ageEdit.setText(age);
    targetEdit.setText(target);
    strideEdit.setText(stride);
    // Any stored sex other than the male label, including the female label, checks the female
    // button.
    if (getResources().getString(R.string.male).equals(sex))
    {
      maleButton.setChecked(true);
      return;
    }
    femaleButton.setChecked(true);
  }

  /**
   * Shows the stored height, weight, age and sex in a long toast. Target and stride are not
   * included, and values missing from storage fall back to the same defaults as onResume.
   */
  public void readPersonalInfo(View view)
  {
    height = prefs.getString("height", "170");
    weight = prefs.getString("weight", "70");
    age = prefs.getString("age", "25");
    sex = prefs.getString("sex", getResources().getString(R.string.male));
    Toast.makeText(this, height + "\n" + weight + "\n" + age + "\n" + sex, Toast.LENGTH_LONG).show();
  }
}
