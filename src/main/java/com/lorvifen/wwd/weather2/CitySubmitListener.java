/*
 * Handles the positive button of the city-name dialog. The typed name is resolved to an id through
 * the activity's lookup. On a match, the id and name are saved to shared preferences, shown in the
 * label, made current and used to start a weather refresh.
 */
package com.lorvifen.wwd.weather2;

import android.content.DialogInterface;

/**
 * 城市设置为提交时的事件监听函数对象
 *
 */
class CitySubmitListener implements DialogInterface.OnClickListener
{
	final MyWeatherActivity activity;

	CitySubmitListener(MyWeatherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// cityName takes the typed text even when no id matches; cityId and the label then keep
		// their old values.
		activity.cityName = activity.cityNameInput.getText().toString();
		activity.selectedCityId = activity.lookupCityId(activity.cityName);
		if (activity.selectedCityId != null)
		{
			MyWeatherActivity.prefsEditor.putString(MyWeatherActivity.CITY_ID, activity.selectedCityId);
			MyWeatherActivity.prefsEditor.putString(MyWeatherActivity.CITY_NAME, activity.cityNameInput.getText().toString());
			MyWeatherActivity.prefsEditor.commit();
			activity.cityText.setText(activity.cityNameInput.getText().toString());
			// cityId must be updated before startWeatherRefresh, since the fetch thread queries
			// whatever activity.cityId holds when it runs.
			activity.cityId = activity.selectedCityId;
			//刷新天气信息
			activity.startWeatherRefresh();
		} else
		{
			System.out.println("city is not exist!");
		}
		System.out.println("存储cityId" + activity.cityName);
	}
}
