/*
 * Wraps one private SharedPreferences file holding the notification switch and the last download's
 * time and city. Every setter commits at once, so a value is on disk when the setter returns.
 */
package com.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings and FileUtil's record of its last download.
 */
public class PreferenceService {
    private static final String PREFERENCE_NAME = "WeatherSettings";

    private SharedPreferences preferences;

    public PreferenceService(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsHaveNotifyWeather() {
        // Off by default. The getter and setter must use the same key string, spelled exactly as
        // it is here.
        return preferences.getBoolean("isHaveNotityWeather", false);
    }

    public void setIsHaveNotifyWeather(boolean isHaveNotify) {
        preferences.edit().putBoolean("isHaveNotityWeather", isHaveNotify).commit();
    }

    public long getLastUpdateTime() {
        // 0 means no download has been recorded.
        return preferences.getLong("lastUpdateTime", 0);
    }

    public void saveLastUpdateTime(long time) {
        preferences.edit().putLong("lastUpdateTime", time).commit();
    }

    /** "" before any download. */
    public String getLastUpdateCityName() {
        return preferences.getString("lastUpdateCityName", "");
    }

    public void saveLastUpdateCityName(String cityName) {
        preferences.edit().putString("lastUpdateCityName", cityName).commit();
    }
}
