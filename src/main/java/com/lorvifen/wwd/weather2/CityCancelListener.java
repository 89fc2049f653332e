/*
 * Handles the negative button of the city-name dialog by printing a cancel message; the stored
 * city, the label and the current city id are left as they were.
 */
package com.lorvifen.wwd.weather2;

import android.content.DialogInterface;

/**
 * 城市设置为取消时的事件监听函数对象
 *
 */
class CityCancelListener implements DialogInterface.OnClickListener
{
	final MyWeatherActivity activity;

	CityCancelListener(MyWeatherActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		System.out.println("取消操作");
	}
}
