/*
 * Runs as a background Service that reschedules itself on one Handler. onCreate schedules the
 * first wait. Each run of apri reads the current slot and then schedules the next one. onDestroy
 * removes the pending run so nothing fires after the service stops.
 */
package com.weather.forecast.AndroidWeatherClockWidget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Walks the ad rotation that LoadData stores: waits tempoN seconds on slot N, then opens ViewAds
 * with adsN ("Vuoto" opens nothing); after slot 12 it starts again at 1.
 */
public class Servizio extends Service {

	private String configurazione = "com.weather.forecast.AndroidWeatherClockWidget.cfg";
	private Handler handler = new Handler();
	private int slot = 1;

	private Runnable apri = new Runnable() {
		public void run() {
			String ads = getSharedPreferences(configurazione, Context.MODE_PRIVATE).getString("ads" + slot, "Vuoto");
			if (!ads.equals("Vuoto")) {
				Intent ourIntent = new Intent(getApplicationContext(), ViewAds.class);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", ads);
				startActivity(ourIntent);
			}
			// Steps from 1 to 12 and back: slot 12 gives 12 % 12 + 1 = 1, and slot 5 gives 6.
			slot = slot % 12 + 1;
			attendi();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		attendi();
	}

	private void attendi() {
		// Each slot's wait is read in seconds and is 3600 when unset, so an empty configuration
		// waits an hour per slot before postDelayed gets it in milliseconds.
		long tempo = getSharedPreferences(configurazione, Context.MODE_PRIVATE).getLong("tempo" + slot, 3600);
		handler.postDelayed(apri, tempo * 1000);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(apri);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
