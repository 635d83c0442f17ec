/*
 * Application subclass that captures the application context and one private SharedPreferences
 * file when the process starts. Its static methods read and persist the selected city index under
 * "LastCityIndex". onCreate must run before any static method is called, because each method reads
 * sSharedPreferences.
 */
package com.melretix.weather;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.weather.utils.PreferenceService;
import com.weather.utils.WeatherData;

public class GAPP extends Application
{
	private static SharedPreferences sSharedPreferences;
	/**
	 * Cached copy of the stored index; the getter refreshes it from preferences on every call.
	 */
	private static int sCurrentCityIndex = 0;
	public static Context sContext;
	@Override
	public void onCreate() 
	{
		super.onCreate();
		sContext = getApplicationContext();
		sSharedPreferences = sContext.getSharedPreferences("365WeatherInfo", Context.MODE_PRIVATE);
	}
	
	public static int getsCurrentCityIndex()
	{
		sCurrentCityIndex = sSharedPreferences.getInt("LastCityIndex", 0);
		return sCurrentCityIndex;
	}
	
	public static void setsCurrentCityIndex(int currentCityIndex) 
	{
		// Compares against the cache, so setting 2 when the cache is 2 writes nothing. The cache
		// and notification change only after commit returns true.
		if (sCurrentCityIndex != currentCityIndex) 
		{
			if (sSharedPreferences.edit().putInt("LastCityIndex", currentCityIndex).commit()) 
			{
				sCurrentCityIndex = currentCityIndex;
				// Update the notification
				PreferenceService prefService = new PreferenceService(sContext);
				boolean isHaveNotify = prefService.getIsHaveNotifyWeather();
				if (isHaveNotify) 
				{
					WeatherData.getInstance(sContext).showTheNotify();
				}
			}
		}
	}
	/**
	 * Same write as setsCurrentCityIndex, but the weather notification is not refreshed.
	 */
	public static void justSetsCurrentCityIndex(int currentCityIndex) 
	{
		if (sCurrentCityIndex != currentCityIndex) 
		{
			if (sSharedPreferences.edit().putInt("LastCityIndex", currentCityIndex).commit()) 
			{
				sCurrentCityIndex = currentCityIndex;
			}
		}
	}
}
