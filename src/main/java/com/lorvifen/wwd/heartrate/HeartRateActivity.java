/*
 * Displays the current heart rate with its allowed range and a pulsing heart icon, and lets the
 * user turn off a warning sound from the action bar. The receiver fills in the text fields,
 * rebroadcasts whether each reading is below, within or above the range, and shows or hides the
 * close-sound menu item on sound broadcasts. The grow and shrink animations alternate endlessly
 * through onAnimationEnd. Preferences named alarmSetting are opened in onResume and read when the
 * menu is built, and their Ringing flag decides whether the close-sound item is shown.
 */
package com.lorvifen.wwd.heartrate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvifen.ble.R;

public class HeartRateActivity extends Activity implements
		Animation.AnimationListener {
	
	// 偏好文件
	SharedPreferences prefs;
	// 偏好文件编辑器
	SharedPreferences.Editor prefsEditor;
	
	
	// 心跳显示图标
	private ImageView heartImage;
	// 变大动画
	private Animation growAnimation;
	// 变小动画
	private Animation shrinkAnimation;
	
	TextView heartRateText;
	TextView minRateText;
	TextView rangeText;
	TextView maxRateText;
	
	/**
	 * Set once the menu is inflated; the receiver shows or hides it when sound broadcasts arrive.
	 */
	MenuItem closeSoundItem;
	
	
	/**
	 * Built once in onCreate and reused for every reading the receiver classifies.
	 */
	Intent lowerIntent;
	Intent normalIntent;
	Intent higherIntent;
	
	// 关闭提示音
	private Intent closeSoundIntent;
	
	public BroadcastReceiver receiver = new HeartRateReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_heart_rate);
		
		// 显示返回上级按钮
		getActionBar().setHomeButtonEnabled( true );
		getActionBar().setDisplayHomeAsUpEnabled( true );
		
		getActionBar().setTitle( R.string.back );
		
		// 不显示app的图标
		getActionBar().setDisplayShowHomeEnabled( false );
		
		heartImage = ( ImageView ) findViewById( R.id.imageView1 );
		
		minRateText = ( TextView ) findViewById( R.id.tv_minheartrate );
		rangeText = ( TextView ) findViewById( R.id.tv_betweenheartrate );
		maxRateText = ( TextView ) findViewById( R.id.tv_maxheartrate );
		heartRateText = ( TextView ) findViewById( R.id.tv_heart_rate );
		
		growAnimation = AnimationUtils.loadAnimation( this, R.anim.heart_rate_to_large );
		shrinkAnimation = AnimationUtils.loadAnimation( this, R.anim.heart_rate_to_small );
		
		growAnimation.setAnimationListener( this );
		shrinkAnimation.setAnimationListener( this );
		
		// 启动变小的动画
		heartImage.startAnimation( shrinkAnimation );
		
		// 小于最小心跳数的广播信息
		lowerIntent = new Intent( "LOWERHEARTRATE" );
		// 正常心跳数的广播信息
		normalIntent = new Intent( "NORMALHEARTRATE" );
		// 大于最大心跳数的广播信息
		higherIntent = new Intent( "HEIGHERHEARTRATE" );
		closeSoundIntent = new Intent( "com.lorvifen.wwd.close_sound" );
		
		IntentFilter filter = new IntentFilter();
		
		filter.addAction( "HEARTRATEACTION" );
		filter.addAction( "WARNINGSOUND" );
		filter.addAction( "SOUNDICONMISSING" );
		
		this.registerReceiver( receiver, filter );
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_heartrate, menu);
		
		closeSoundItem = menu.findItem( R.id.menu_main_close_sound ); 
		
		
		// 是否响铃
		if( prefs.getBoolean( "Ringing" , false) ) {
			closeSoundItem.setVisible( true );
		} else {
			closeSoundItem.setVisible( false );
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// 返回上级
			finish();
			break;
			
		// Clears Ringing first so that a later menu rebuild keeps the item hidden, then announces
		// the change by broadcast.
		case R.id.menu_main_close_sound:
			// 关闭提示音
			// 修改Ringing值
			prefsEditor.putBoolean( "Ringing" , false );
			prefsEditor.commit(); // 提交数据
			
			closeSoundItem.setVisible( false );
			
			sendBroadcast( closeSoundIntent );
			
			break;

		default:
			break;
		}
		// Each handled case still reaches the superclass, whose result is returned.
		return super.onOptionsItemSelected( item );
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver( receiver );
		
		// 提交偏好文件中的数据修改
		prefsEditor.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 初始化偏好文件
		prefs = getSharedPreferences("alarmSetting", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
	}
	
	@Override
	public void onAnimationEnd( Animation animation ) {
		
		// The finished animation is identified by its hash code: after growing, the heart shrinks,
		// and after shrinking, it grows, which gives a continuous pulse.
		if( animation.hashCode() == growAnimation.hashCode() ) {
			heartImage.startAnimation( shrinkAnimation );
		} else {
			heartImage.startAnimation( growAnimation );
		}
		
	}

	@Override
	public void onAnimationRepeat( Animation animation ) {

	}

	@Override
	public void onAnimationStart( Animation animation ) {

	}
	
}
