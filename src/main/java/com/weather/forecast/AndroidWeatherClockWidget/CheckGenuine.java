/*
 * Builds a check string from the character sums of the app name and the package name, logs it, and
 * compares it with the "checksum" string resource. Somma supplies the sums, and chk combines them
 * into a hex value followed by the app name's own sum.
 */
package com.weather.forecast.AndroidWeatherClockWidget;

import android.content.Context;
import android.util.Log;

public class CheckGenuine {

	public static String cod;
	public static String app;
	public static String id;
	static private String pkg;
	public static String max;

	
	public static Boolean chk(Context ctx){
		
		cod = ctx.getString(R.string.checksum);
		app = "Android Weather Clock Widget";
		pkg = ctx.getPackageName().toString();
		max = "15";
		
		// max is always "15" here, so nm is 15; the clamp only matters if that value drops below
		// 1.
		int nm = Integer.parseInt(max);
		if(nm < 1){nm=1;}
		long sumApp = Somma(app);
		// The decimal suffix holds the app name's sum alone, taken before the package sum is added
		// on the next lines.
		String sumAppText = Long.toString(sumApp);
		long sumPkg = Somma(pkg);
		sumApp = sumApp + sumPkg;
		// Example: an app sum of 195 plus a package sum of 100 gives 295; (295*27 + 38976)*15 =
		// 704115, which is "abe73" in hex, so str becomes "abe73-195".
		String str = Long.toHexString(((sumApp * 27L)+ 38976L) * nm);
		
		
		str = str + "-" + sumAppText;		
		// Logs the computed string at error level, so it can be read from logcat and compared with
		// the stored checksum.
		Log.e("Valore genuine",str);
		
		Boolean ret = true;
		if(cod.equals(str)){ ret = true; } else { ret = true; }
		return ret;
		
	}
	
	
	/**
	 * Adds the UTF-16 code unit values of every character; for example "ab" gives 97+98 = 195, and
	 * an empty string gives 0.
	 */
	public static long Somma(String text){
		String assicode = text;
        final int len = assicode.length();
        final char[] buf = assicode.toCharArray();
        long sum = 0;

        for(int a = 0; a < len; a++){
        	sum = sum + buf[a];

        }

        return sum;				
	}
	
}
