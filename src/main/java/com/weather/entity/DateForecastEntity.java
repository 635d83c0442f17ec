/*
 * A plain holder for one forecast day, filled through setters. Only the date and the Celsius
 * maximum and minimum have getters, and WeatherData.formatWeather reads those.
 */
package com.weather.entity;

/**
 * One forecast day: its date, astronomy, temperature range and first hourly entry.
 */
public class DateForecastEntity {
    private String date;
    private String moonrise;
    private String moonset;
    private String sunrise;
    private String sunset;
    /**
     * Temperatures are kept as the strings they were set with. Nothing here converts them to
     * numbers, and formatWeather appends them with a degree sign.
     */
    private String maxtempC;
    private String mintempC;
    private String maxtempF;
    private String mintempF;
    /**
     * One hourly entry per day, with a setter but no getter in this class.
     */
    private HourlyForecastEntity hourly;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMoonrise(String moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(String moonset) {
        this.moonset = moonset;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getMaxtempC() {
        return maxtempC;
    }

    public void setMaxtempC(String maxtempC) {
        this.maxtempC = maxtempC;
    }

    public String getMintempC() {
        return mintempC;
    }

    public void setMintempC(String mintempC) {
        this.mintempC = mintempC;
    }

    public void setMaxtempF(String maxtempF) {
        this.maxtempF = maxtempF;
    }

    public void setMintempF(String mintempF) {
        this.mintempF = mintempF;
    }

    public void setHourly(HourlyForecastEntity hourly) {
        this.hourly = hourly;
    }
}
