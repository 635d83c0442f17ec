/*
 * Fetches a five-day weather report as JSON from a web service, caches it in a per-city file on
 * external storage, and turns it into a WeatherEntity. getWeatherEntryfromFile is the entry point:
 * it calls downLoadWeatherFile only when the city's file is missing, then reads the file and hands
 * its text to convertStringWidgetEntity. downLoadWeatherFile limits network calls using the last
 * update time and city name kept by PreferenceService, and writeFileToSD replaces the file with
 * the response. The download and the read both build the path from the same folder and the raw
 * cityName, so the two must stay in step.
 */
package com.weather.utils;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.melretix.weather.GAPP;
import com.weather.entity.DateForecastEntity;
import com.weather.entity.HourlyForecastEntity;
import com.weather.entity.WeatherEntity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * save file
 */
public class FileUtil {
    /**
     * Folder under the external storage root that holds one "<cityName>.weather" file per city;
     * downLoadWeatherFile creates it with a single mkdir, so only this last level is made.
     */
    private static final String WEATHER_FILEDIR = "/weather_pro";
    
    /**
     * Query by coordinates: the two %s take latitude then longitude. num_of_days=5 matters because
     * convertStringWidgetEntity reads exactly five day entries.
     */
    private static final String USE_BY_LOC_URL = "http://api.worldweatheronline.com/premium/v1/weather.ashx?key=YOUR_API_KEY&q=%s,%s&num_of_days=5&tp=24&format=json";
    
    /**
     * Query by place name; the single %s must already be URL-encoded, which is why the default
     * city is passed as "New+York".
     */
    private static final String USE_BY_NAME_URL = "http://api.worldweatheronline.com/premium/v1/weather.ashx?key=YOUR_API_KEY&q=%s&num_of_days=5&tp=24&format=json";
    
    /**
     * Returns the cached report for cityName, downloading only when no file exists yet; an
     * existing file is read as it is, however old, because the 15-minute check in
     * downLoadWeatherFile is not reached on that path.
     */
    public static WeatherEntity getWeatherEntryfromFile(String cityName,String LocLat,String LocLon)
    {
    	String filedir=Environment.getExternalStorageDirectory()+WEATHER_FILEDIR;
    	// Built from the raw cityName; a null name gives "null.weather", the same file name
    	// downLoadWeatherFile writes for the default city.
    	String filepath=filedir+"/"+cityName+".weather";
    	File f=new File(filepath);
    	// The read below runs as soon as this check and any download return; if the download was
    	// skipped or failed, the file is still missing and the read yields null.
    	if(!f.exists())
    		downLoadWeatherFile(cityName,LocLat,LocLon);
        return readWeatherFromFile(filepath,cityName);       
    }
    
    private static WeatherEntity readWeatherFromFile(String filepath,String cityName)
    {
    	WeatherEntity we=null;
    	try {
            File file = new File(filepath);
            // try-with-resources closes the reader even when conversion throws.
            try (BufferedReader br=new BufferedReader(new FileReader(file))) {
                // Only the first line is read, so the cached response must sit on one line; an
                // empty file gives null here, which the converter returns as a null result.
                String content=br.readLine();
                we=convertStringWidgetEntity(content, cityName);
            }
       } 
    	catch (UnsupportedEncodingException e) 
       {
            e.printStackTrace();
       } 
       catch (FileNotFoundException e) {
           e.printStackTrace();
       }
    	 catch (IOException e) {
             e.printStackTrace();
        }
    	// Null after any I/O error, since we is assigned only after a successful read and
    	// conversion.
    	return we;
    }
    
    /**
     * download weather data file
     */
    public static void downLoadWeatherFile(String cityName,String LocLat,String LocLon)
    {
    	// Writes a fresh response into cityName's file when the 15-minute limit allows or the city
    	// changed; it returns nothing, and callers learn the outcome only by reading the file.
    	String filedir=Environment.getExternalStorageDirectory()+WEATHER_FILEDIR;
    	// Same path as getWeatherEntryfromFile builds, using cityName before it is encoded.
    	String filepath=filedir+"/"+cityName+".weather";
    	File f=new File(filepath);
    	if(!f.exists())
    	{
    		// The folder is created before any write; mkdir's result is not checked, so if it
    		// fails the error surfaces later as a printed exception from the writer.
    		File dir=new File(filedir);
    		dir.mkdir();
    		f=new File(filepath);
    	}
    	String uri;
    	// Coordinates take priority when both are given, even with a cityName; the file is still
    	// named after cityName, so the coordinate result lands in that city's file.
    	if(LocLat!=null&&LocLon!=null)
    		uri=String.format(USE_BY_LOC_URL, LocLat,LocLon);
    	else if(null==cityName)
    		uri=String.format(USE_BY_NAME_URL, "New+York");
    	else
    	{
    		// The name is percent-encoded for the query, e.g. "San Jose" becomes "San%20Jose".
    		cityName=Uri.encode(cityName);
    		uri=String.format(USE_BY_NAME_URL, cityName);
    	}
    	long cur_time=System.currentTimeMillis();
		// The limit state lives in PreferenceService on the shared app context, so it is common to
		// every city and every caller, not kept per file.
		long last_time=new PreferenceService(GAPP.sContext).getLastUpdateTime();
		String last_cityname=new PreferenceService(GAPP.sContext).getLastUpdateCityName();
		Log.e("Inger", String.valueOf(cur_time - last_time));
		// Fetch at most once per 15 minutes (1000*60*15 = 900000 ms), unless the city changed.
		// Both sides hold the encoded form, e.g. "San%20Jose". With a null cityName the equals test
		// is false, so it always fetches.
		if(cur_time - last_time >= 1000*60*15||!last_cityname.equals(cityName))
		{
			// Name and time are saved before the fetch, so a failed fetch still counts: a failure
			// at t=0 and a retry for the same city at t=600000 ms (10 min) is skipped, as 600000 <
			// 900000.
			new PreferenceService(GAPP.sContext).saveLastUpdateCityName(cityName);
			new PreferenceService(GAPP.sContext).saveLastUpdateTime(cur_time);
			String content=new WebAccessTools().getWebContent(uri);
			Log.e("download_weather", "downLoad_weather_");
			// content is null when the fetch fails; the old file, if any, is then left untouched.
			if(null!=content)
				writeFileToSD(f,content);
		}
    }
    
    /**
     * Overwrites the file: FileWriter without append truncates it first, so the file holds only
     * the newest response. Errors are printed and swallowed, and the caller is not told.
     */
    private static void writeFileToSD(File file, String command)
    {
      try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
         writer.write(command);
         writer.flush();
      } catch (FileNotFoundException e) 
      {
         e.printStackTrace();
      } catch (IOException e) 
      {
         e.printStackTrace();
      }
    }
    
    /**
     * Maps the response onto a WeatherEntity: current conditions from data.current_condition[0],
     * then five days from data.weather[0..4], each taking astronomy[0] and hourly[0]. Every field
     * is kept as the string the JSON holds. Returns null for null input, or when a key is missing
     * before the entity is created.
     */
    private static WeatherEntity convertStringWidgetEntity(String update,String cityName)
    {
    	WeatherEntity weatherEntry=null;
        if(null==update)
            return weatherEntry; 
        try {
        	JSONObject client_update_json=new JSONObject(update);
        	JSONObject data= client_update_json.getJSONObject("data");
        	JSONArray jsonArray_CurrentConditon=data.getJSONArray("current_condition");
        	JSONObject current_condition_day0=jsonArray_CurrentConditon.getJSONObject(0);
        	JSONArray dateForecast=data.getJSONArray("weather");
            // Once created, the entity is returned even if a later key is missing: a response with
            // only three days throws at getJSONObject(3), leaving date0 to date2 filled and date3
            // and date4 unset.
            weatherEntry=new WeatherEntity();
            weatherEntry.setCityName(cityName);
            weatherEntry.setCloudCover(current_condition_day0.getString("cloudcover"));
            weatherEntry.setHumidity(current_condition_day0.getString("humidity"));
            weatherEntry.setPrecipMM(current_condition_day0.getString("precipMM"));
            weatherEntry.setPressure(current_condition_day0.getString("pressure"));
            weatherEntry.setTemp_C(current_condition_day0.getString("temp_C"));
            weatherEntry.setTemp_F(current_condition_day0.getString("temp_F"));
            weatherEntry.setVisibility(current_condition_day0.getString("visibility"));
            weatherEntry.setWeatherCode_day0(current_condition_day0.getString("weatherCode"));
            // The description is derived from the code stored just above, so the code must be set
            // first.
            weatherEntry.setWeatherDesc_day0(ForecastUtil.getWeatherDesc(weatherEntry.getWeatherCode_day0()));
            weatherEntry.setWinddir16Point_day0(current_condition_day0.getString("winddir16Point"));
            weatherEntry.setWindspeedMiles_day0(current_condition_day0.getString("windspeedMiles"));
            DateForecastEntity dateForecastEntry=new DateForecastEntity();
            HourlyForecastEntity hourEntry=new HourlyForecastEntity();
            // Day 0 block; the four blocks after it repeat the same mapping for indices 1 to 4
            // into setDate1 to setDate4, so a change to one day's fields must be made in all five.
            JSONObject item1= dateForecast.getJSONObject(0);
            JSONObject Item_astr=item1.getJSONArray("astronomy").getJSONObject(0);
            JSONObject item1_hourly=item1.getJSONArray("hourly").getJSONObject(0);
            dateForecastEntry.setDate(item1.getString("date"));
            dateForecastEntry.setMoonrise(Item_astr.getString("moonrise"));
            dateForecastEntry.setMoonset(Item_astr.getString("moonset"));
            dateForecastEntry.setSunrise(Item_astr.getString("sunrise"));
            dateForecastEntry.setSunset(Item_astr.getString("sunset"));
            dateForecastEntry.setMaxtempC(item1.getString("maxtempC"));
            dateForecastEntry.setMintempC(item1.getString("mintempC"));
            dateForecastEntry.setMaxtempF(item1.getString("maxtempF"));
            dateForecastEntry.setMintempF(item1.getString("mintempF"));
            hourEntry.setCloudcover(item1_hourly.getString("cloudcover"));
            hourEntry.setHumidity(item1_hourly.getString("humidity"));
            hourEntry.setPrecipMM(item1_hourly.getString("precipMM"));
            hourEntry.setPressure(item1_hourly.getString("pressure"));
            hourEntry.setTempC(item1_hourly.getString("tempC"));
            hourEntry.setTempF(item1_hourly.getString("tempF"));
            hourEntry.setTime(item1_hourly.getString("time"));
            hourEntry.setVisibility(item1_hourly.getString("visibility"));
            hourEntry.setWeatherCode(item1_hourly.getString("weatherCode"));
            hourEntry.setWeatherDesc(ForecastUtil.getWeatherDesc(hourEntry.getWeatherCode()));
            hourEntry.setWinddir16Point(item1_hourly.getString("winddir16Point"));
            hourEntry.setWindspeedMiles(item1_hourly.getString("windspeedMiles"));
            dateForecastEntry.setHourly(hourEntry);
            weatherEntry.setDate0(dateForecastEntry);
            DateForecastEntity dateForecastEntry1=new DateForecastEntity();
            HourlyForecastEntity hourEntry1=new HourlyForecastEntity();
            // Day 1, same mapping as day 0.
            JSONObject item2= dateForecast.getJSONObject(1);
            JSONObject Item_astr1=item2.getJSONArray("astronomy").getJSONObject(0);
            JSONObject item2_hourly=item2.getJSONArray("hourly").getJSONObject(0);
            dateForecastEntry1.setDate(item2.getString("date"));
            dateForecastEntry1.setMoonrise(Item_astr1.getString("moonrise"));
            dateForecastEntry1.setMoonset(Item_astr1.getString("moonset"));
            dateForecastEntry1.setSunrise(Item_astr1.getString("sunrise"));
            dateForecastEntry1.setSunset(Item_astr1.getString("sunset"));
            dateForecastEntry1.setMaxtempC(item2.getString("maxtempC"));
            dateForecastEntry1.setMintempC(item2.getString("mintempC"));
            dateForecastEntry1.setMaxtempF(item2.getString("maxtempF"));
            dateForecastEntry1.setMintempF(item2.getString("mintempF"));
            hourEntry1.setCloudcover(item2_hourly.getString("cloudcover"));
            hourEntry1.setHumidity(item2_hourly.getString("humidity"));
            hourEntry1.setPrecipMM(item2_hourly.getString("precipMM"));
            hourEntry1.setPressure(item2_hourly.getString("pressure"));
            hourEntry1.setTempC(item2_hourly.getString("tempC"));
            hourEntry1.setTempF(item2_hourly.getString("tempF"));
            hourEntry1.setTime(item2_hourly.getString("time"));
            hourEntry1.setVisibility(item2_hourly.getString("visibility"));
            hourEntry1.setWeatherCode(item2_hourly.getString("weatherCode"));
            hourEntry1.setWeatherDesc(ForecastUtil.getWeatherDesc(hourEntry1.getWeatherCode()));
            hourEntry1.setWinddir16Point(item2_hourly.getString("winddir16Point"));
            hourEntry1.setWindspeedMiles(item2_hourly.getString("windspeedMiles"));
            dateForecastEntry1.setHourly(hourEntry1);
            weatherEntry.setDate1(dateForecastEntry1);
            DateForecastEntity dateForecastEntry2=new DateForecastEntity();
            HourlyForecastEntity hourEntry2=new HourlyForecastEntity();
            // Day 2, same mapping as day 0.
            JSONObject item3= dateForecast.getJSONObject(2);
            JSONObject Item_astr2=item3.getJSONArray("astronomy").getJSONObject(0);
            JSONObject item3_hourly=item3.getJSONArray("hourly").getJSONObject(0);
            dateForecastEntry2.setDate(item3.getString("date"));
            dateForecastEntry2.setMoonrise(Item_astr2.getString("moonrise"));
            dateForecastEntry2.setMoonset(Item_astr2.getString("moonset"));
            dateForecastEntry2.setSunrise(Item_astr2.getString("sunrise"));
            dateForecastEntry2.setSunset(Item_astr2.getString("sunset"));
            dateForecastEntry2.setMaxtempC(item3.getString("maxtempC"));
            dateForecastEntry2.setMintempC(item3.getString("mintempC"));
            dateForecastEntry2.setMaxtempF(item3.getString("maxtempF"));
            dateForecastEntry2.setMintempF(item3.getString("mintempF"));
            hourEntry2.setCloudcover(item3_hourly.getString("cloudcover"));
            hourEntry2.setHumidity(item3_hourly.getString("humidity"));
            hourEntry2.setPrecipMM(item3_hourly.getString("precipMM"));
            hourEntry2.setPressure(item3_hourly.getString("pressure"));
            hourEntry2.setTempC(item3_hourly.getString("tempC"));
            hourEntry2.setTempF(item3_hourly.getString("tempF"));
            hourEntry2.setTime(item3_hourly.getString("time"));
            hourEntry2.setVisibility(item3_hourly.getString("visibility"));
            hourEntry2.setWeatherCode(item3_hourly.getString("weatherCode"));
            hourEntry2.setWeatherDesc(ForecastUtil.getWeatherDesc(hourEntry2.getWeatherCode()));
            hourEntry2.setWinddir16Point(item3_hourly.getString("winddir16Point"));
            hourEntry2.setWindspeedMiles(item3_hourly.getString("windspeedMiles"));
            dateForecastEntry2.setHourly(hourEntry2);
            weatherEntry.setDate2(dateForecastEntry2);
            DateForecastEntity dateForecastEntry3=new DateForecastEntity();
            HourlyForecastEntity hourEntry3=new HourlyForecastEntity();
            // Day 3, same mapping as day 0.
            JSONObject item4= dateForecast.getJSONObject(3);
            JSONObject Item_astr3=item4.getJSONArray("astronomy").getJSONObject(0);
            JSONObject item4_hourly=item4.getJSONArray("hourly").getJSONObject(0);
            dateForecastEntry3.setDate(item4.getString("date"));
            dateForecastEntry3.setMoonrise(Item_astr3.getString("moonrise"));
            dateForecastEntry3.setMoonset(Item_astr3.getString("moonset"));
            dateForecastEntry3.setSunrise(Item_astr3.getString("sunrise"));
            dateForecastEntry3.setSunset(Item_astr3.getString("sunset"));
            dateForecastEntry3.setMaxtempC(item4.getString("maxtempC"));
            dateForecastEntry3.setMintempC(item4.getString("mintempC"));
            dateForecastEntry3.setMaxtempF(item4.getString("maxtempF"));
            dateForecastEntry3.setMintempF(item4.getString("mintempF"));
            hourEntry3.setCloudcover(item4_hourly.getString("cloudcover"));
            hourEntry3.setHumidity(item4_hourly.getString("humidity"));
            hourEntry3.setPrecipMM(item4_hourly.getString("precipMM"));
            hourEntry3.setPressure(item4_hourly.getString("pressure"));
            hourEntry3.setTempC(item4_hourly.getString("tempC"));
            hourEntry3.setTempF(item4_hourly.getString("tempF"));
            hourEntry3.setTime(item4_hourly.getString("time"));
            hourEntry3.setVisibility(item4_hourly.getString("visibility"));
            hourEntry3.setWeatherCode(item4_hourly.getString("weatherCode"));
            hourEntry3.setWeatherDesc(ForecastUtil.getWeatherDesc(hourEntry3.getWeatherCode()));
            hourEntry3.setWinddir16Point(item4_hourly.getString("winddir16Point"));
            hourEntry3.setWindspeedMiles(item4_hourly.getString("windspeedMiles"));
            dateForecastEntry3.setHourly(hourEntry3);
            weatherEntry.setDate3(dateForecastEntry3);
            DateForecastEntity dateForecastEntry4=new DateForecastEntity();
            HourlyForecastEntity hourEntry4=new HourlyForecastEntity();
            // Day 4, the last entry read; a sixth day in the response is ignored.
            JSONObject item5= dateForecast.getJSONObject(4);
            JSONObject Item_astr4=item5.getJSONArray("astronomy").getJSONObject(0);
            JSONObject item5_hourly=item5.getJSONArray("hourly").getJSONObject(0);
            dateForecastEntry4.setDate(item5.getString("date"));
            dateForecastEntry4.setMoonrise(Item_astr4.getString("moonrise"));
            dateForecastEntry4.setMoonset(Item_astr4.getString("moonset"));
            dateForecastEntry4.setSunrise(Item_astr4.getString("sunrise"));
            dateForecastEntry4.setSunset(Item_astr4.getString("sunset"));
            dateForecastEntry4.setMaxtempC(item5.getString("maxtempC"));
            dateForecastEntry4.setMintempC(item5.getString("mintempC"));
            dateForecastEntry4.setMaxtempF(item5.getString("maxtempF"));
            dateForecastEntry4.setMintempF(item5.getString("mintempF"));
            hourEntry4.setCloudcover(item5_hourly.getString("cloudcover"));
            hourEntry4.setHumidity(item5_hourly.getString("humidity"));
            hourEntry4.setPrecipMM(item5_hourly.getString("precipMM"));
            hourEntry4.setPressure(item5_hourly.getString("pressure"));
            hourEntry4.setTempC(item5_hourly.getString("tempC"));
            hourEntry4.setTempF(item5_hourly.getString("tempF"));
            hourEntry4.setTime(item5_hourly.getString("time"));
            hourEntry4.setVisibility(item5_hourly.getString("visibility"));
            hourEntry4.setWeatherCode(item5_hourly.getString("weatherCode"));
            hourEntry4.setWeatherDesc(ForecastUtil.getWeatherDesc(hourEntry4.getWeatherCode()));
            hourEntry4.setWinddir16Point(item5_hourly.getString("winddir16Point"));
            hourEntry4.setWindspeedMiles(item5_hourly.getString("windspeedMiles"));
            dateForecastEntry4.setHourly(hourEntry4);
            weatherEntry.setDate4(dateForecastEntry4);
            // Locale.US makes "AM" and "PM" parse the same whatever the device language; hh is a 1
            // to 12 hour, so aa decides the half of the day.
            SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
            SimpleDateFormat Observationformat=new SimpleDateFormat("hh:mm aa",Locale.US);
            // The observation time carries no date, so day 0's date is put in front, giving a
            // string shaped like the pattern above.
            String dateString=weatherEntry.getDate0().getDate()+" "+current_condition_day0.getString("observation_time");
	        try {
				Date originalDate=format.parse(dateString);
				// Adds the device's current zone and daylight offsets in milliseconds: a parsed
				// 10:15 AM with a +2 h offset (7200000 ms) becomes 12:15 PM. The offset is taken
				// for now, not for the parsed date.
				long millisecondOffset=Calendar.getInstance().get(Calendar.ZONE_OFFSET)+Calendar.getInstance().get(Calendar.DST_OFFSET);
				Date modifyDate=new Date(originalDate.getTime()+millisecondOffset);
				weatherEntry.setObservation_time(Observationformat.format(modifyDate));
				// lastUpdateTime holds the shifted instant in epoch milliseconds.
				weatherEntry.setLastUpdateTime(modifyDate.getTime());
				Log.e("updateTime", modifyDate.toLocaleString());
			} catch (ParseException e) {
				// On a bad time string only the observation and update times stay unset; the rest
				// of the entity is still returned.
				e.printStackTrace();
			}
        } catch (JSONException e) 
        {
            // JSON errors are printed; the result is then null or a partly filled entity,
            // depending on whether the entity had been created.
            e.printStackTrace();
        }
        return weatherEntry;
    }
}
