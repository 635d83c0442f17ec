/*
 * Shows one checkbox bound to PreferenceService's notification flag. It starts from the stored
 * value, and each change first saves the new value and then shows or cancels WeatherData's weather
 * notification to match.
 */
package com.melretix.weather;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.weather.utils.PreferenceService;
import com.weather.utils.WeatherData;

/**
 * The weather notification on or off.
 */
public class SettingActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final PreferenceService prefService = new PreferenceService(this);
		CheckBox notifyCheck = new CheckBox(this);
		notifyCheck.setText("Show the weather notification");
		// The checked state is set before the listener is attached, so loading the stored state
		// does not trigger a save or a notification change.
		notifyCheck.setChecked(prefService.getIsHaveNotifyWeather());
		notifyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				prefService.setIsHaveNotifyWeather(isChecked);
				if (isChecked)
					WeatherData.getInstance(SettingActivity.this).showTheNotify();
				else
					WeatherData.getInstance(SettingActivity.this).cancelTheNotify();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setPadding(30, 30, 30, 30);
		layout.addView(notifyCheck);
		setContentView(layout);
	}
}
