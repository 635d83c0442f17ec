/*
 * Handles push-messaging callbacks from the GCM base service. Registration and unregistration pass
 * the registration id to DeviceRegistrar. Registration errors are logged and forwarded to
 * PushEventsTransmitter. Each incoming message is routed by its "title" extra: a fixed set of
 * known titles each start an activity in the widget package, and any other title, or none, becomes
 * a notification through PushServiceHelper.
 */
package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class PushGCMIntentService extends GCMBaseIntentService
{
	/**
	 * Tag used for every log line this service writes.
	 */
	private static final String TAG = "GCMIntentService";

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		Log.i(TAG, "Device registered: regId = " + registrationId);
		// The id from the messaging service must reach the app's server, or pushes cannot be
		// addressed to this device.
		DeviceRegistrar.registerWithServer(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.i(TAG, "Device unregistered");
		// Passes the id being dropped so the server side can forget it.
		DeviceRegistrar.unregisterWithServer(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent)
	{
		// Starts true, and any matched title clears it, so the check at the end decides whether a
		// notification is shown. The titles compared below are distinct exact strings, so at most
		// one branch runs per message.
		Boolean viewmsg = true;
		// Titles are matched with exact, case-sensitive equals, so a value differing only in case,
		// or a missing title, falls through to the notification path.
		String titolo = intent.getStringExtra("title");
		Log.i(TAG, "Received message " + titolo);
		// Class-name prefix; Class.forName needs fully qualified names, so each branch appends a
		// simple name such as ".ViewAds" to it.
		final String Pckg = "com.weather.forecast.AndroidWeatherClockWidget";
		if ("MioWall".equals(titolo)) {
			viewmsg = false;
			try {
				// The class is resolved by name at run time. If it cannot be found, the exception
				// is printed and nothing starts; viewmsg is already false, so no notification is
				// shown either.
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				// NEW_TASK is required because the activity is started from a service, not from an
				// activity.
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The "aperto" extra carries the matched title itself, so the started activity can
				// tell which message launched it; each later branch follows the same pattern.
				ourIntent.putExtra("aperto", "MioWall");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if ("AppLovin".equals(titolo)) {
			viewmsg = false;
			try {
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", "AppLovin");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
		if ("AirPush".equals(titolo)) {
			viewmsg = false;
			try {
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", "AirPush");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		}
		if ("Refresh".equals(titolo)) {
			viewmsg = false;
			try {
				// Unlike the other branches, "Refresh" starts LoadData and puts no "aperto" extra.
				Class<?> ourClass = Class.forName(Pckg + ".LoadData");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if ("AdColony".equals(titolo)) {
			viewmsg = false;
			try {
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", "AdColony");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if ("MioFull".equals(titolo)) {
			viewmsg = false;
			try {
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", "MioFull");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if ("RevMob".equals(titolo)) {
			viewmsg = false;
			try {
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", "RevMob");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if ("TapContext".equals(titolo)) {
			viewmsg = false;
			try {
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", "TapContext");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if ("Millennial".equals(titolo)) {
			viewmsg = false;
			try {
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", "Millennial");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if ("Vungle".equals(titolo)) {
			viewmsg = false;
			try {
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", "Vungle");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if ("MobileCore".equals(titolo)) {
			viewmsg = false;
			try {
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", "MobileCore");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		if ("StartApp".equals(titolo)) {
			viewmsg = false;
			try {
				Class<?> ourClass = Class.forName(Pckg + ".ViewAds");
				Intent ourIntent = new Intent(context, ourClass);
				ourIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ourIntent.putExtra("aperto", "StartApp");
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Reached with true only when no title above matched, including when the title extra is
		// null.
		if (viewmsg) {
			PushServiceHelper.generateNotification(context, intent);
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		// The count of deleted messages is not used; the event is only logged.
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	protected void onError(Context context, String errorId)
	{
		Log.e(TAG, "Messaging registration error: " + errorId);

		// Forwards the failure so other parts of the push library can react to a failed
		// registration.
		PushEventsTransmitter.onRegisterError(context, errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		Log.i(TAG, "Received recoverable error: " + errorId);
		// The base class's return value decides whether the messaging library retries after the
		// recoverable error.
		return super.onRecoverableError(context, errorId);
	}
}
