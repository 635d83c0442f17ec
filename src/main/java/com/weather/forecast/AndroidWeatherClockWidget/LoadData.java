/*
 * Shown briefly over the main screen to refresh the ad-rotation settings in the shared
 * preferences. A worker thread first sets "data" if missing, then stops Servizio. If a connection
 * is reported, it posts to the server, reads the JSON reply, and copies time01..time12 and
 * ads01..ads12 from the first array element into the keys tempo1..tempo12 and ads1..ads12. Any
 * failure, or no connection, writes the fixed values from LoadDefault instead. Every path restarts
 * Servizio and then finishes the activity.
 */
package com.weather.forecast.AndroidWeatherClockWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadData extends Activity {
	/**
	 * Assigned inside the worker thread before any preferences call, including every LoadDefault
	 * call, so it is never read while still null.
	 */
	String configurazione;

	private SharedPreferences settings;
	private Context ctx;
	private Long dataatt;

	/**
	 * Index i maps to JSON suffix i+1 written with two digits and to key suffix i+1 without
	 * padding; for example tempo[9] comes from "time10" and is saved as "tempo10".
	 */
	String[] ads = new String[12];
	Long [] tempo = new Long[12];

	String pthwb = "http://www.adrotation.example/rotazioneadscommon";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// permitAll lifts StrictMode thread checks on API levels above 9, so disk or network calls
		// are not flagged on the thread that set the policy.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		} 



		ctx = this;

		// The request below can block, so the rest runs off the UI thread.
		new Thread(new Runnable() {
		@Override
		public void run() {

		InputStream is=null;
		String result="";
		configurazione = "com.weather.forecast.AndroidWeatherClockWidget.cfg";

		settings = ctx.getSharedPreferences(configurazione,Context.MODE_PRIVATE);
		dataatt = settings.getLong("data",0);
		if(dataatt == 0){
			Date date=new Date(System.currentTimeMillis());
			settings = ctx.getSharedPreferences(configurazione,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=settings.edit();
			dataatt=date.getTime();
			editor.putLong("data",dataatt);
			editor.commit();
		}



		// --- load data from cloud ---

		//--- blocca servizio ---
		stopService(new Intent(getApplicationContext(), Servizio.class));


		// ---check internet connection---
		ChkConn conn = new ChkConn(ctx);
		// The request is attempted only when isConnectingToInternet returns true; otherwise the
		// defaults are written at once.
		if (conn.isConnectingToInternet()){

			try{
				HttpClient httpclient = new DefaultHttpClient();
				// The POST carries no body; the reply should be a JSON array whose first element
				// holds all 24 fields.
				HttpPost httppost = new HttpPost(pthwb + "/readcycle.php");
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(Exception e){
				// Execution continues after this fallback: with is still null the read below
				// throws and writes the defaults again, then parsing the empty result throws a
				// JSONException and writes them a third time.
				LoadDefault(ctx);			
			}

			//convert response to string
			try{
				// The reply is decoded as ISO-8859-1 with an 8-character buffer, and each line is
				// re-joined with "\n".
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result=sb.toString();
			}catch(Exception e){
				LoadDefault(ctx);			
			}finally{
				// The finally block closes the stream even when reading failed partway; errors
				// from close are ignored.
				try{ if(is!=null) is.close(); }catch(Exception e){}
			}


			//parse json data
			try{
				// Only element 0 of the array is read; any further elements are ignored.
				JSONArray jArray = new JSONArray(result);
				JSONObject json_data=jArray.getJSONObject(0);

				// The times arrive as JSON strings. A missing key throws JSONException and a
				// non-numeric value throws NumberFormatException; both reach the defaults before
				// the editor is opened.
				tempo[0]= Long.parseLong(json_data.getString("time01"));
				tempo[1]= Long.parseLong(json_data.getString("time02"));
				tempo[2]= Long.parseLong(json_data.getString("time03"));		
				tempo[3]= Long.parseLong(json_data.getString("time04"));	
				tempo[4]= Long.parseLong(json_data.getString("time05"));
				tempo[5]= Long.parseLong(json_data.getString("time06"));
				tempo[6]= Long.parseLong(json_data.getString("time07"));
				tempo[7]= Long.parseLong(json_data.getString("time08"));
				tempo[8]= Long.parseLong(json_data.getString("time09"));
				tempo[9]= Long.parseLong(json_data.getString("time10"));
				tempo[10]= Long.parseLong(json_data.getString("time11"));
				tempo[11]= Long.parseLong(json_data.getString("time12"));

				ads[0]=json_data.getString("ads01");
				ads[1]=json_data.getString("ads02");
				ads[2]=json_data.getString("ads03");
				ads[3]=json_data.getString("ads04");
				ads[4]=json_data.getString("ads05");
				ads[5]=json_data.getString("ads06");
				ads[6]=json_data.getString("ads07");
				ads[7]=json_data.getString("ads08");
				ads[8]=json_data.getString("ads09");
				ads[9]=json_data.getString("ads10");
				ads[10]=json_data.getString("ads11");
				ads[11]=json_data.getString("ads12");
				
				
				settings = ctx.getSharedPreferences(configurazione,Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=settings.edit();

				editor.putLong("tempo1",tempo[0]);
				editor.putLong("tempo2",tempo[1]);
				editor.putLong("tempo3",tempo[2]);
				editor.putLong("tempo4",tempo[3]);
				editor.putLong("tempo5",tempo[4]);
				editor.putLong("tempo6",tempo[5]);
				editor.putLong("tempo7",tempo[6]);
				editor.putLong("tempo8",tempo[7]);
				editor.putLong("tempo9",tempo[8]);
				editor.putLong("tempo10",tempo[9]);
				editor.putLong("tempo11",tempo[10]);
				editor.putLong("tempo12",tempo[11]);
				
				
				editor.putString("ads1",ads[0]);
				editor.putString("ads2",ads[1]);
				editor.putString("ads3",ads[2]);
				editor.putString("ads4",ads[3]);
				editor.putString("ads5",ads[4]);
				editor.putString("ads6",ads[5]);
				editor.putString("ads7",ads[6]);
				editor.putString("ads8",ads[7]);
				editor.putString("ads9",ads[8]);
				editor.putString("ads10",ads[9]);
				editor.putString("ads11",ads[10]);
				editor.putString("ads12",ads[11]);
				
				
				// All 24 values go out in one commit, so the stored set is either fully replaced
				// or, when parsing fails earlier, left to LoadDefault.
				editor.commit();

			}catch(JSONException | NumberFormatException e){
				LoadDefault(ctx);	
			}

		}else{
			LoadDefault(ctx);			
		}
		//End check connection


		// --- end load data from cloud ---

		// --- sblocca servizio ---
		startService(new Intent(getApplicationContext(), Servizio.class));

		// --- close load ---
		finish();
		}
		}).start();



	}


	/**
	 * Writes one fixed set of values to the same keys the server would fill: tempo1–tempo10 get
	 * 3600, tempo11 and tempo12 get 600, and ads1–ads12 get fixed names, with "Vuoto" in the first
	 * and last slots. It can run up to three times in one load, but each run writes the same
	 * values, so repeats change nothing.
	 */
	private void LoadDefault(Context ctx) {

		settings = ctx.getSharedPreferences(configurazione,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();

		editor.putLong("tempo1",3600);
		editor.putLong("tempo2",3600);
		editor.putLong("tempo3",3600);
		editor.putLong("tempo4",3600);
		editor.putLong("tempo5",3600);
		editor.putLong("tempo6",3600);
		editor.putLong("tempo7",3600);
		editor.putLong("tempo8",3600);
		editor.putLong("tempo9",3600);
		editor.putLong("tempo10",3600);	
		editor.putLong("tempo11",600);
		editor.putLong("tempo12",600);


		editor.putString("ads1","Vuoto");
		editor.putString("ads2","AirPush");
		editor.putString("ads3","MobileCore");
		editor.putString("ads4","StartApp");
		editor.putString("ads5","RevMob");
		editor.putString("ads6","Vungle");
		editor.putString("ads7","AppLovin");
		editor.putString("ads8","Millennial");
		editor.putString("ads9","TapContext");
		editor.putString("ads10","AdColony");
		editor.putString("ads11","MioWall");
		editor.putString("ads12","Vuoto");

		editor.commit();

	}



}
