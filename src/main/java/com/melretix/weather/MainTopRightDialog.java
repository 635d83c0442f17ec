/*
 * Small menu activity with three rows. The comment and premium rows both open the app's store
 * listing, and the setting row opens SettingActivity. Each row closes the menu after launching its
 * target. Any touch that reaches the activity itself also closes it.
 */
package com.melretix.weather;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.weather.forecast.AndroidWeatherClockWidget.R;

public class MainTopRightDialog extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top_right_dialog);

		LinearLayout commentlayout = (LinearLayout) findViewById(R.id.menu_comment_layout);
		commentlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.weather.forecast.AndroidWeatherClockWidget"); 
				Intent intent3 = new Intent(Intent.ACTION_VIEW,uri); 
				startActivity(intent3);
				// Closes the menu, so returning from the store does not land back on it.
				MainTopRightDialog.this.finish();
			}
		});
		
		LinearLayout premiumlayout = (LinearLayout) findViewById(R.id.menu_premium_layout);
		premiumlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.weather.forecast.AndroidWeatherClockWidget"); 
				Intent intent3 = new Intent(Intent.ACTION_VIEW,uri); 
		        startActivity(intent3);
		        MainTopRightDialog.this.finish();
			}
		});
		
		LinearLayout settinglayout = (LinearLayout) findViewById(R.id.menu_setting_layout);
		settinglayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent3 = new Intent(MainTopRightDialog.this, SettingActivity.class);  
		        startActivity(intent3);
		        MainTopRightDialog.this.finish();
			}
		});
		
	}
	
	/**
	 * Touches that the rows do not consume arrive here, for example taps outside the rows, and
	 * close the menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
}
