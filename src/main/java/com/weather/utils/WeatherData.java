/*
 * Keeps the ordered list of saved cities and their weather, shared by the screens through
 * getInstance. The constructor rebuilds the list from a newline-joined string of names, and
 * saveCityNames writes it back after every add or remove. List index, stored order and GAPP's
 * current-city index therefore all refer to the same positions. Each entity comes from FileUtil,
 * or is a name-only placeholder when FileUtil returns none. The formatting and notification
 * methods read the entity at GAPP's current index.
 */
package com.weather.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melretix.weather.GAPP;
import com.melretix.weather.MainActivity;
import com.weather.entity.DateForecastEntity;
import com.weather.entity.WeatherEntity;
import com.weather.forecast.AndroidWeatherClockWidget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cities in order and each one's weather. The names are kept in SharedPreferences, the
 * weather in FileUtil's cache files. A city with no weather yet is an entity holding only its name.
 */
public class WeatherData {
    private static final int NOTIFY_ID = 1;
    private static final String NOTIFY_CHANNEL = "weather";
    private static final String KEY_CITY_NAMES = "CityNames";

    private static WeatherData sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final List<WeatherEntity> mEntityList = new ArrayList<WeatherEntity>();

    /** One instance for the running application. */
    public static synchronized WeatherData getInstance(Context context) {
        // A new instance is made when the application context differs, and it rereads the names
        // from storage. Otherwise every caller shares the same list.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext())
            sInstance = new WeatherData(context.getApplicationContext());
        return sInstance;
    }

    private WeatherData(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("WeatherCities", Context.MODE_PRIVATE);
        // An empty store splits into one empty string, which the length check skips. The trailing
        // separator adds nothing, since split drops trailing empty strings.
        for (String cityName : mPreferences.getString(KEY_CITY_NAMES, "").split("\n")) {
            if (cityName.length() > 0)
                mEntityList.add(readWeatherEntity(cityName));
        }
    }

    private static WeatherEntity readWeatherEntity(String cityName) {
        WeatherEntity entity = FileUtil.getWeatherEntryfromFile(cityName, null, null);
        // Without a readable file the city still keeps its place as a name-only entity, so indexes
        // stay in step with the saved names.
        if (entity == null) {
            entity = new WeatherEntity();
            entity.setCityName(cityName);
        }
        return entity;
    }

    private void saveCityNames() {
        StringBuilder names = new StringBuilder();
        // Every name ends with '\n', the separator the constructor splits on, so a name must not
        // itself contain '\n'.
        for (WeatherEntity entity : mEntityList)
            names.append(entity.getCityName()).append('\n');
        mPreferences.edit().putString(KEY_CITY_NAMES, names.toString()).commit();
    }

    public int getWidgetEntityListCount() {
        return mEntityList.size();
    }

    public WeatherEntity getWidgetEntity(int index) {
        return mEntityList.get(index);
    }

    /** The current city's entity, or null with no city. */
    private WeatherEntity getCurWidgetEntity() {
        int index = GAPP.getsCurrentCityIndex();
        // Only the upper bound is checked. An index equal to the size, as with an empty list and
        // index 0, gives null.
        return index < mEntityList.size() ? mEntityList.get(index) : null;
    }

    public String queryCurCityName() {
        WeatherEntity entity = getCurWidgetEntity();
        return entity == null ? null : entity.getCityName();
    }

    /** Downloads the city's weather (FileUtil's 15-minute rule applies) and rereads it. */
    public void updateWidgetEntity(int index) {
        // The name is read before downloading. A null reread is not stored, so the old entity
        // stays in place.
        String cityName = mEntityList.get(index).getCityName();
        FileUtil.downLoadWeatherFile(cityName, null, null);
        WeatherEntity entity = FileUtil.getWeatherEntryfromFile(cityName, null, null);
        if (entity != null)
            mEntityList.set(index, entity);
    }

    /**
     * Adds the city when the weather server knows it; false when it has no weather for it.
     */
    public boolean addCity(String cityName) {
        WeatherEntity entity = FileUtil.getWeatherEntryfromFile(cityName, null, null);
        // When FileUtil gives no entity, the city is refused and nothing is saved.
        if (entity == null)
            return false;
        mEntityList.add(entity);
        saveCityNames();
        return true;
    }

    /**
     * Removes the city. A saved index that now points past the list is reset to 0, the rule
     * MainActivity applies when it starts.
     */
    public void removeCity(int index) {
        mEntityList.remove(index);
        saveCityNames();
        // With 3 cities and index 2, removing any city leaves 2 entries. Index 2 is then past the
        // end, so the index goes to 0.
        if (getWidgetEntityListCount() <= GAPP.getsCurrentCityIndex())
            GAPP.setsCurrentCityIndex(0);
    }

    /** The current city's weather as share text, or null with no city. */
    public String formatCurWeatherToString() {
        WeatherEntity entity = getCurWidgetEntity();
        if (entity == null)
            return null;
        // Only the name is returned when no weather is loaded, for example "Oslo" instead of
        // "Oslo: 12°C, …".
        if (entity.getTemp_C() == null)
            return entity.getCityName();
        return entity.getCityName() + ": " + entity.getTemp_C() + "°C, " + formatWeather(entity);
    }

    /** The description, humidity and wind, then the 5 days' max and min, a line each. */
    public static String formatWeather(WeatherEntity entity) {
        // The result has seven lines: the description, then humidity and wind, then one line for
        // each of the five forecast days.
        StringBuilder text = new StringBuilder(entity.getWeatherDesc_day0());
        text.append("\nHumidity ").append(entity.getHumidity()).append("%  Wind ")
            .append(entity.getWinddir16Point_day0()).append(' ').append(entity.getWindspeedMiles_day0()).append(" mph");
        for (DateForecastEntity date : new DateForecastEntity[] { entity.getDate0(), entity.getDate1(),
                entity.getDate2(), entity.getDate3(), entity.getDate4() })
            text.append('\n').append(date.getDate()).append("   ").append(date.getMaxtempC()).append("° / ")
                .append(date.getMintempC()).append('°');
        return text.toString();
    }

    /** One notification with the current city's name, temperature and description. */
    public void showTheNotify() {
        WeatherEntity entity = getCurWidgetEntity();
        if (entity == null)
            return;
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel with the same id on every show keeps a single channel.
        manager.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL, "Weather", NotificationManager.IMPORTANCE_LOW));
        PendingIntent open = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // A city without weather shows its name with empty content text.
        String weather = entity.getTemp_C() == null ? "" : entity.getTemp_C() + "°C " + entity.getWeatherDesc_day0();
        Notification notification = new Notification.Builder(mContext, NOTIFY_CHANNEL)
            .setSmallIcon(R.drawable.icon)
            .setContentTitle(entity.getCityName())
            .setContentText(weather)
            .setOngoing(true)
            .setContentIntent(open)
            .build();
        // The fixed NOTIFY_ID makes each call replace the previous notification, and
        // cancelTheNotify removes it by the same id.
        manager.notify(NOTIFY_ID, notification);
    }

    public void cancelTheNotify() {
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
    }
}
