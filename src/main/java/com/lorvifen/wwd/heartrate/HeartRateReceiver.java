/*
 * Feeds heart-rate broadcasts into the heart-rate screen's views, reports which band the reading
 * falls in by rebroadcasting, and shows or hides the close-sound menu item on sound events.
 */
package com.lorvifen.wwd.heartrate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 心跳广播接收器
 */
class HeartRateReceiver extends BroadcastReceiver {
	
	final HeartRateActivity activity;
	
	HeartRateReceiver( HeartRateActivity activity ) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive( Context context , Intent intent ) {
		String action = intent.getAction();
		
		if( "HEARTRATEACTION".equals( action ) ) {
			
			// 接受心跳数
			int heartRate = intent.getIntExtra( "HEARTRATE" , 0 );
			// 接受最小心跳数
			int minHeartRate = intent.getIntExtra( "MINHEARTRATE" , 60 );
			// 接受最大心跳数
			int maxHeartRate = intent.getIntExtra( "MAXHEARTRATE" , 90 );
			
			activity.heartRateText.setText( String.valueOf( heartRate ) );
			activity.minRateText.setText( "<" + minHeartRate );
			activity.rangeText.setText( minHeartRate + "-" + maxHeartRate );
			activity.maxRateText.setText( ">" + maxHeartRate );
			
			// Missing extras default to 0, 60 and 90, so a bare broadcast shows 0 and counts as
			// below range; with those defaults a reading of 75 sends normal and 95 sends higher,
			// and both bounds count as normal.
			if( heartRate < minHeartRate ) {
				// 心跳数小于最小的心跳数
				activity.sendBroadcast( activity.lowerIntent );
			} else if( heartRate >= minHeartRate && heartRate <= maxHeartRate ) {
				// 心跳数在设置范围内
				activity.sendBroadcast( activity.normalIntent );
			} else if( heartRate > maxHeartRate ) {
				// 心跳数超过最大心跳数
				activity.sendBroadcast( activity.higherIntent );
			}
			
		} else if( "WARNINGSOUND".equals( action ) ) {
			// 显示关闭提示音图标
			activity.closeSoundItem.setVisible( true );
			
		} else if( "SOUNDICONMISSING".equals( action ) ) {
			// 隐藏关闭提示音图标
			activity.closeSoundItem.setVisible( false );
		}
		
	}

}
