/*
 * Maps the weather API's numeric codes to text and to backgrounds. getWeatherDesc takes the code
 * as a string and scans a flat table, while getCurWeatherBg takes it as an int and groups codes
 * with a switch. The two are independent, so a code added to one must also be added to the other
 * to get both a description and a matching background.
 */
package com.weather.utils;

import com.weather.forecast.AndroidWeatherClockWidget.R;

/**
 * The weather API's weather codes: their descriptions and the background for each group.
 */
public class ForecastUtil {
    /**
     * Flat pairs: the code sits at an even index and its description at the next odd one. The
     * length must stay even and the entries must keep that order.
     */
    private static final String[] WEATHER_CODES = {
        "113", "Clear/Sunny", "116", "Partly Cloudy", "119", "Cloudy", "122", "Overcast", "143", "Mist",
        "176", "Patchy rain nearby", "179", "Patchy snow nearby", "182", "Patchy sleet nearby",
        "185", "Patchy freezing drizzle nearby", "200", "Thundery outbreaks in nearby", "227", "Blowing snow",
        "230", "Blizzard", "248", "Fog", "260", "Freezing fog", "263", "Patchy light drizzle", "266", "Light drizzle",
        "281", "Freezing drizzle", "284", "Heavy freezing drizzle", "293", "Patchy light rain", "296", "Light rain",
        "299", "Moderate rain at times", "302", "Moderate rain", "305", "Heavy rain at times", "308", "Heavy rain",
        "311", "Light freezing rain", "314", "Moderate or Heavy freezing rain", "317", "Light sleet",
        "320", "Moderate or heavy sleet", "323", "Patchy light snow", "326", "Light snow", "329", "Patchy moderate snow",
        "332", "Moderate snow", "335", "Patchy heavy snow", "338", "Heavy snow", "350", "Ice pellets",
        "353", "Light rain shower", "356", "Moderate or heavy rain shower", "359", "Torrential rain shower",
        "362", "Light sleet showers", "365", "Moderate or heavy sleet showers", "368", "Light snow showers",
        "371", "Moderate or heavy snow showers", "374", "Light showers of ice pellets",
        "377", "Moderate or heavy showers of ice pellets", "386", "Patchy light rain in area with thunder",
        "389", "Moderate or heavy rain in area with thunder", "392", "Patchy light snow in area with thunder",
        "395", "Moderate or heavy snow in area with thunder" };

    /** The description of a weather code, or "" for a code not in the list. */
    public static String getWeatherDesc(String code) {
        // The loop steps by two over the codes only. For "116" it matches at index 2 and returns
        // index 3, "Partly Cloudy". A null code matches nothing and gives "".
        for (int i = 0; i < WEATHER_CODES.length; i += 2) {
            if (WEATHER_CODES[i].equals(code))
                return WEATHER_CODES[i + 1];
        }
        return "";
    }

    /** The background of the code's group; 0 and unknown codes get bg_rain_night. */
    public static int getCurWeatherBg(int code) {
        // Codes that are absent from every case fall to default, for example 0 for a missing code,
        // or 999.
        switch (code) {
        case 113:
            return R.drawable.bg_clear;
        case 116: case 119: case 122:
            return R.drawable.bg_cloudy;
        case 143: case 248: case 260:
            return R.drawable.bg_fog;
        // Drizzle, rain and rain showers share one background. Freezing rain 311 and 314 count as
        // rain, while sleet and ice pellets go to snow.
        case 176: case 185: case 263: case 266: case 281: case 284: case 293: case 296: case 299: case 302:
        case 305: case 308: case 311: case 314: case 353: case 356: case 359:
            return R.drawable.bg_rain;
        case 179: case 182: case 227: case 230: case 317: case 320: case 323: case 326: case 329: case 332:
        case 335: case 338: case 350: case 362: case 365: case 368: case 371: case 374: case 377:
            return R.drawable.bg_snow;
        // 200 and the four codes 386 to 395 land here, whatever their rain or snow part.
        case 200: case 386: case 389: case 392: case 395:
            return R.drawable.bg_thunder;
        default:
            return R.drawable.bg_rain_night;
        }
    }
}
