// Stand-in for the push service client's DeviceRegistrar: the push server is not rebuilt, so the
// registered id is only kept in the app's preferences.
package com.arellomobile.android.push;

import android.content.Context;

public class DeviceRegistrar {
	public static final String PREFERENCES = "com.arellomobile.android.push";
	public static final String KEY_REGISTRATION_ID = "registration_id";

	public static void registerWithServer(Context context, String registrationId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	public static void unregisterWithServer(Context context, String registrationId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(KEY_REGISTRATION_ID).commit();
	}
}
