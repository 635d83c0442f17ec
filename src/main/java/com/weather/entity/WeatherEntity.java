/*
 * Holds one saved city's weather: the current condition as strings, five DateForecastEntity days
 * and two bookkeeping values, all filled through setters. WeatherData keeps one entity per city,
 * in order. A city not yet loaded has an entity with only cityName set, so every other getter then
 * returns null. WeatherWorkspace and WeatherData treat a null temp_C as the sign that no weather
 * is present.
 */
package com.weather.entity;

/**
 * A city's weather as FileUtil parses it: the current condition and five days of forecast.
 */
public class WeatherEntity {
    /**
     * The name ties the entity to its saved entry. WeatherData stores only these names and
     * rebuilds the entities from them when it starts.
     */
    private String cityName;
    private String cloudCover;
    private String humidity;
    private String precipMM;
    private String pressure;
    /**
     * Null until weather is loaded. Callers check this field alone before formatting the rest.
     */
    private String temp_C;
    private String temp_F;
    private String visibility;
    /**
     * Kept as a string. WeatherWorkspace parses it to an int for the background and passes 0 when
     * it is null.
     */
    private String weatherCode_day0;
    private String weatherDesc_day0;
    private String winddir16Point_day0;
    private String windspeedMiles_day0;
    /**
     * formatWeather reads date0 to date4 in this order and appends one line for each of the five.
     */
    private DateForecastEntity date0;
    private DateForecastEntity date1;
    private DateForecastEntity date2;
    private DateForecastEntity date3;
    private DateForecastEntity date4;
    /**
     * Shown as it is under the weather details, without parsing.
     */
    private String observation_time;
    /**
     * A primitive, so it is 0 rather than null until set. It has a setter but no getter here.
     */
    private long lastUpdateTime;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCloudCover(String cloudCover) {
        this.cloudCover = cloudCover;
    }

    public String getHumidity() {
        return humidity;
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

    public String getTemp_C() {
        return temp_C;
    }

    public void setTemp_C(String temp_C) {
        this.temp_C = temp_C;
    }

    public void setTemp_F(String temp_F) {
        this.temp_F = temp_F;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getWeatherCode_day0() {
        return weatherCode_day0;
    }

    public void setWeatherCode_day0(String weatherCode_day0) {
        this.weatherCode_day0 = weatherCode_day0;
    }

    public String getWeatherDesc_day0() {
        return weatherDesc_day0;
    }

    public void setWeatherDesc_day0(String weatherDesc_day0) {
        this.weatherDesc_day0 = weatherDesc_day0;
    }

    public String getWinddir16Point_day0() {
        return winddir16Point_day0;
    }

    public void setWinddir16Point_day0(String winddir16Point_day0) {
        this.winddir16Point_day0 = winddir16Point_day0;
    }

    public String getWindspeedMiles_day0() {
        return windspeedMiles_day0;
    }

    public void setWindspeedMiles_day0(String windspeedMiles_day0) {
        this.windspeedMiles_day0 = windspeedMiles_day0;
    }

    public DateForecastEntity getDate0() {
        return date0;
    }

    public void setDate0(DateForecastEntity date0) {
        this.date0 = date0;
    }

    public DateForecastEntity getDate1() {
        return date1;
    }

    public void setDate1(DateForecastEntity date1) {
        this.date1 = date1;
    }

    public DateForecastEntity getDate2() {
        return date2;
    }

    public void setDate2(DateForecastEntity date2) {
        this.date2 = date2;
    }

    public DateForecastEntity getDate3() {
        return date3;
    }

    public void setDate3(DateForecastEntity date3) {
        this.date3 = date3;
    }

    public DateForecastEntity getDate4() {
        return date4;
    }

    public void setDate4(DateForecastEntity date4) {
        this.date4 = date4;
    }

    public String getObservation_time() {
        return observation_time;
    }

    public void setObservation_time(String observation_time) {
        this.observation_time = observation_time;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
