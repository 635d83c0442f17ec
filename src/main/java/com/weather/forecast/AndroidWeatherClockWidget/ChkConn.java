/*
 * Reports whether the device has an active, connected network, using the context given to the
 * constructor.
 */
package com.weather.forecast.AndroidWeatherClockWidget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ChkConn {

	private Context ctx;

	public ChkConn(Context context) {
		this.ctx = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as not connected.
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		return false;
	}

}
