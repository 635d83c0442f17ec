/*
 * A plain holder for one hourly forecast entry, with every value kept as a string and set one by
 * one. Only the weather code has a getter, so the other fields are written but never read back
 * through this class.
 */
package com.weather.entity;

/**
 * One hourly entry of a forecast day.
 */
public class HourlyForecastEntity {
    private String cloudcover;
    private String humidity;
    private String precipMM;
    private String pressure;
    private String tempC;
    /**
     * tempF is kept beside tempC, and no conversion between the two happens here.
     */
    private String tempF;
    private String time;
    private String visibility;
    /**
     * A code string from the list in ForecastUtil. getWeatherDesc looks it up as text, while
     * getCurWeatherBg needs it parsed to an int first.
     */
    private String weatherCode;
    private String weatherDesc;
    private String winddir16Point;
    private String windspeedMiles;

    public void setCloudcover(String cloudcover) {
        this.cloudcover = cloudcover;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setPrecipMM(String precipMM) {
        this.precipMM = precipMM;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setTempC(String tempC) {
        this.tempC = tempC;
    }

    public void setTempF(String tempF) {
        this.tempF = tempF;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public void setWinddir16Point(String winddir16Point) {
        this.winddir16Point = winddir16Point;
    }

    public void setWindspeedMiles(String windspeedMiles) {
        this.windspeedMiles = windspeedMiles;
    }
}
