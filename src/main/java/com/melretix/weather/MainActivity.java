/*
 * Main weather screen. onCreate wires the title-bar views to onClick, hands the root layout and
 * name view to WorkspaceProxy, and picks the title and background from the city at the GAPP index.
 * It also prompts for a city when none is set, and starts loading an interstitial ad. The back key
 * shows a rate dialog or the interstitial, and closing the ad triggers onDismissScreen, which
 * finishes the activity.
 */
package com.melretix.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melretix.weather.view.WeatherWorkspace;
import com.melretix.weather.view.WorkspaceProxy;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.weather.forecast.AndroidWeatherClockWidget.R;
import com.weather.utils.AdUtil;
import com.weather.utils.ForecastUtil;
import com.weather.utils.PreferenceService;
import com.weather.utils.WeatherData;

public class MainActivity extends Activity 
implements View.OnClickListener, AdListener
{
	/**
	 * Boolean key in the PREFERENCE_WEATHER_BASE_INFO file; it becomes true once the user taps OK
	 * in the rate dialog.
	 */
	public static final String PREFERENCE_KEY_RATE = "Weather.rate";
	public static final String PREFERENCE_WEATHER_BASE_INFO = "Yong_Weather_INFOS";

	private FrameLayout rootLayout;
	private TextView cityNameView;
	private ImageView cityManager;
	private ImageView updateCurCityWeather;
	private ImageView shareImageView;
	private ImageView menuImageView;
	private WeatherWorkspace mWeatherWorkspace;

	/**
	 * Loaded in onCreate. Back and Cancel check isReady before showing it and finish directly
	 * otherwise.
	 */
	private InterstitialAd googleInterstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_weather_main);
		rootLayout = (FrameLayout) findViewById(R.id.frameLayout_main);

		cityManager = (ImageView) findViewById(R.id.title_city_manager);
		cityManager.setOnClickListener(this);

		cityNameView = (TextView) rootLayout.findViewById(R.id.title_city_name);
		cityNameView.setOnClickListener(this);

		updateCurCityWeather = (ImageView) findViewById(R.id.title_update);
		updateCurCityWeather.setOnClickListener(this);

		shareImageView = (ImageView) findViewById(R.id.title_share);
		shareImageView.setOnClickListener(this);

		menuImageView = (ImageView) findViewById(R.id.title_menu);
		menuImageView.setOnClickListener(this);

		WorkspaceProxy.getInstance().setRootLayout(rootLayout);
		WorkspaceProxy.getInstance().setNameView(cityNameView);

		mWeatherWorkspace = (WeatherWorkspace) findViewById(R.id.workspace_weather_info);

		// Set the current city and its weather's background.
		if (WeatherData.getInstance(this).getWidgetEntityListCount() == 0)
		{
			WorkspaceProxy.getInstance().changeCityTitle("");
			rootLayout.setBackgroundResource(R.drawable.bg_rain_night);
		}
		else
		{
			// Clamps a stale index before it is used. With 3 cities and a stored index of 3, the
			// index is reset to 0. The getter also refreshes GAPP's cache, so the setter sees the
			// real stored value.
			if (WeatherData.getInstance(this).getWidgetEntityListCount() <= GAPP.getsCurrentCityIndex()) 
			{
				GAPP.setsCurrentCityIndex(0);
			}

			WorkspaceProxy.getInstance().changeCityTitle(WeatherData.getInstance(this).getWidgetEntity(GAPP.getsCurrentCityIndex()).getCityName());

			String code = WeatherData.getInstance(this).getWidgetEntity(GAPP.getsCurrentCityIndex()).getWeatherCode_day0();
			// Stays 0 when the city has no day-0 weather code; otherwise the code is parsed to an
			// int that selects the background.
			int curImg = 0;
			if (code != null)
				curImg = Integer.valueOf(code);

			int bgResID = ForecastUtil.getCurWeatherBg(curImg);
			rootLayout.setBackgroundResource(bgResID);
		}
		// Ask the user to pick a city when none is set yet.
		String curCityName = WeatherData.getInstance(this).queryCurCityName();
		// A null or whitespace-only name means no city is chosen yet, so SetCityActivity is opened
		// with request code 0.
		if (curCityName == null || (curCityName.trim().length() == 0))
		{
			Intent intent = new Intent(MainActivity.this, SetCityActivity.class);
			startActivityForResult(intent, 0);
		}

		PreferenceService prefService = new PreferenceService(this);
		boolean isHaveNotify = prefService.getIsHaveNotifyWeather();
		if (isHaveNotify) 
		{
			WeatherData.getInstance(this).showTheNotify();
		}

		AdUtil.showAD(this);
		
		// This activity is the ad's listener, so the Ad callbacks at the end of the class run
		// here.
		googleInterstitialAd = new InterstitialAd(this, "");
		googleInterstitialAd.setAdListener(this);

		AdRequest adRequest = new AdRequest();
		googleInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		// Reloads the city pages and title on every resume, so cities changed in SetCityActivity
		// appear on return.
		mWeatherWorkspace.loadCityView();

		if (WeatherData.getInstance(this).getWidgetEntityListCount() == 0)
			WorkspaceProxy.getInstance().changeCityTitle("");
		else
			WorkspaceProxy.getInstance().changeCityTitle(WeatherData.getInstance(this).getWidgetEntity(GAPP.getsCurrentCityIndex()).getCityName());
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	private void createFinishRateDlg()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Opens the app's store listing for rating.
				Uri uri = Uri.parse("market://details?id=com.weather.forecast.AndroidWeatherClockWidget"); 
				Intent intent3 = new Intent(Intent.ACTION_VIEW,uri); 
				startActivity(intent3);
				
				SharedPreferences mBaseSettings = MainActivity.this.getSharedPreferences(PREFERENCE_WEATHER_BASE_INFO, Activity.MODE_PRIVATE);
				// Stored after the store is opened; later back presses skip this dialog.
				mBaseSettings.edit().putBoolean(PREFERENCE_KEY_RATE, true).commit();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int id) 
			{
				// If the ad is loaded it is shown, and onDismissScreen finishes the activity after
				// the ad closes; otherwise the activity finishes at once.
				if (googleInterstitialAd.isReady()) 
				{
					googleInterstitialAd.show();
				}
				else
				{
					MainActivity.this.finish();
				}
			}
		});
		
		builder.setTitle(R.string.rate_for_us);
		builder.setMessage(R.string.rate_tips);
		builder.create().show();
	}

	private boolean testHaveRate()
	{
		SharedPreferences mBaseSettings = this.getSharedPreferences(PREFERENCE_WEATHER_BASE_INFO, Activity.MODE_PRIVATE);
		return mBaseSettings.getBoolean(PREFERENCE_KEY_RATE, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 reacts only to the first back event, not to auto-repeats while the
		// key is held. Returning true consumes the key, so the default back handling does not
		// finish the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			if (!testHaveRate())
			{
				createFinishRateDlg();
			}
			else
			{
				if (googleInterstitialAd.isReady()) 
				{
					googleInterstitialAd.show();
				}
				else
				{
					this.finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.title_city_name:
		{
			Intent intent = new Intent(MainActivity.this, SetCityActivity.class);
			startActivity(intent);
		}
		break;
		case R.id.title_city_manager:
		{
			Intent intent = new Intent(MainActivity.this, SetCityActivity.class);
			startActivity(intent);
		}
		break;
		case R.id.title_menu:
			Intent intent = new Intent(MainActivity.this, MainTopRightDialog.class);
			startActivity(intent);
			break;
		case R.id.title_update:
			// Refresh the current city's weather info.
			Thread updateEntity = new Thread(new ManuallyUpdateWeatherThread());
			updateEntity.start();
			break;
		case R.id.title_share:
			// Get the current city's weather info
			String weatherShare = WeatherData.getInstance(this).formatCurWeatherToString();
			// A null string means no city is set, so a toast is shown instead of a share chooser.
			if (weatherShare == null)
			{
				Toast.makeText(MainActivity.this, R.string.not_set_city_tips, Toast.LENGTH_LONG).show();
				break;
			}
			Intent inShare = new Intent(Intent.ACTION_SEND);
			inShare.setType("text/plain");
			inShare.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_weather));
			inShare.putExtra(android.content.Intent.EXTRA_TEXT, weatherShare);
			startActivity(Intent.createChooser(inShare, getTitle()));
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when there are no cities. It sends the current index to updateStartHandler,
	 * runs the blocking update for that index, then sends the same index to updateEndHandler. The
	 * index travels as the message's what value.
	 */
	class ManuallyUpdateWeatherThread implements Runnable 
	{
		@Override
		public void run() 
		{
			if (WeatherData.getInstance(MainActivity.this).getWidgetEntityListCount() == 0) 
			{
				return;
			}
			int index = GAPP.getsCurrentCityIndex();
			mWeatherWorkspace.updateStartHandler.sendEmptyMessage(index);
			// Start to update.
			WeatherData.getInstance(MainActivity.this).updateWidgetEntity(index);
			// Update finished.
			mWeatherWorkspace.updateEndHandler.sendEmptyMessage(index);
		}
	};


	@Override
	public void onDismissScreen(Ad arg0) 
	{
		// Runs after the interstitial closes, so the exit started by back or Cancel completes.
		finish();
	}

	/**
	 * The remaining ad callbacks are empty.
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) 
	{
	}

	@Override
	public void onLeaveApplication(Ad arg0) 
	{
	}

	@Override
	public void onPresentScreen(Ad arg0) 
	{
	}

	@Override
	public void onReceiveAd(Ad arg0) 
	{
	}
}
