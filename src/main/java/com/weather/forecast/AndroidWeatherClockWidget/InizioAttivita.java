/*
 * Entry activity that runs the startup steps in order and then hands off to the main screen. It
 * first exits the process if the packageName resource differs from the running package or
 * CheckGenuine.chk returns false. Next it records the first-launch time under "data" if none
 * exists, starts the push manager and the Servizio service, then opens ActPrincipale. It finishes
 * itself at the end, so Back never returns to it.
 */
package com.weather.forecast.AndroidWeatherClockWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.arellomobile.android.push.PushManager;

import java.util.Date;

public class InizioAttivita extends Activity {
	
	
	private Context ctx;
	
	private SharedPreferences settings;
	private String configurazione="com.weather.forecast.AndroidWeatherClockWidget.cfg";
	/**
	 * First-launch time in milliseconds; 0 from getLong means the key has never been written.
	 */
	private Long dataatt;
	
	

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		ctx = this; 	
		
		
		//-------- anti copy app --------
		String pkg = getResources().getString(R.string.packageName);	
		// Compares the package name stored as a resource with the package actually running; any
		// mismatch ends the process at once.
		if (!pkg.equals(getApplication().getPackageName())){	    	    
			System.exit(0);
			}
		

		boolean vld = CheckGenuine.chk(this);
		if (!vld){	    	    
			System.exit(0);
		}
		//---- end anti copy app ----
		
		
		
		settings = ctx.getSharedPreferences(configurazione, Context.MODE_PRIVATE);
		dataatt = settings.getLong("data", 0);
		// The first launch is stored only once. LoadData holds the same guard, so whichever runs
		// first sets "data" and later runs leave it alone.
		if(dataatt == 0){
			Date date=new Date(System.currentTimeMillis());
			settings = ctx.getSharedPreferences(configurazione, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=settings.edit();
			dataatt=date.getTime();
			editor.putLong("data",dataatt);
			editor.commit();
		}
		
		
	    
	    //Init pushwoosh
	    PushManager pushManager = new PushManager(this, "YOUR_PUSHWOOSH_APP_ID", "YOUR_GCM_SENDER_ID");
	    //Handle push notifications if the app was launched by a push notification
	    pushManager.onStartup(this);
	    

	   
		
		
		
	   // ---service startup---
	   startService(new Intent(ctx, Servizio.class));

		
		
		// ---open main activity---
		
		
		try {
			Class <?> ourClass = Class.forName("com.weather.forecast.AndroidWeatherClockWidget.ActPrincipale");
 		    Intent ourIntent = new Intent(ctx, ourClass);
 		    startActivity(ourIntent);
 			
 		} catch (ClassNotFoundException e) { 
 			e.printStackTrace(); 
 		}
		
		// finish() runs even when ActPrincipale could not be found, so this activity never stays
		// open.
		finish();
	}
	
	

	
}
