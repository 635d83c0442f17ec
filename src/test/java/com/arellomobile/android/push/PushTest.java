/*
 * Robolectric tests that drive PushGCMIntentService directly through onHandleIntent with
 * registration and receive intents. They check the saved registration id, PushEventsTransmitter's
 * stored error, and which activity or notification each pushed title produces. setUp builds a
 * fresh, created service for each test. push sends a message with only a title and returns the
 * next activity the application started, or null when there is none.
 */
package com.arellomobile.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private PushGCMIntentService service;

	@Before
	public void setUp() {
		service = Robolectric.buildService(PushGCMIntentService.class).create().get();
	}

	private Intent push(String title) {
		service.onHandleIntent(new Intent(RECEIVE).putExtra("title", title));
		// getNextStartedActivity takes the intent off the recorded queue, so each call sees only
		// what the latest push started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void registrationIdIsKeptThenClearedAndErrorsReachTheTransmitter() {
		SharedPreferences kept = RuntimeEnvironment.getApplication().getSharedPreferences(DeviceRegistrar.PREFERENCES, 0);
		service.onHandleIntent(new Intent(REGISTRATION).putExtra("registration_id", "device-42"));
		// A registration_id extra stores the id, and an unregistered extra clears it, which the
		// test checks by reading null back.
		assertEquals("device-42", kept.getString(DeviceRegistrar.KEY_REGISTRATION_ID, null));
		service.onHandleIntent(new Intent(REGISTRATION).putExtra("unregistered", "device-42"));
		assertNull(kept.getString(DeviceRegistrar.KEY_REGISTRATION_ID, null));

		service.onHandleIntent(new Intent(REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
		assertEquals("ACCOUNT_MISSING", PushEventsTransmitter.getRegisterError());
		// SERVICE_NOT_AVAILABLE is expected to count as recoverable, so onRecoverableError returns
		// true.
		assertTrue(service.onRecoverableError(service, "SERVICE_NOT_AVAILABLE"));
	}

	@Test
	public void adTitlesOpenViewAdsRefreshOpensLoadDataAndOtherOrMissingTitlesNotify() {
		for (String ad : new String[] { "MioWall", "AppLovin", "AirPush", "AdColony", "MioFull", "RevMob",
				"TapContext", "Millennial", "Vungle", "MobileCore", "StartApp" }) {
			Intent opened = push(ad);
			assertEquals("com.weather.forecast.AndroidWeatherClockWidget.ViewAds", opened.getComponent().getClassName());
			assertEquals(ad, opened.getStringExtra("aperto"));
		}
		assertEquals("com.weather.forecast.AndroidWeatherClockWidget.LoadData", push("Refresh").getComponent().getClassName());

		// Titles match exactly, including case. A lower-case form of an ad title opens no activity
		// and is shown as a notification instead.
		assertNull(push("airpush"));
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("airpush", notification.extras.getString(Notification.EXTRA_TITLE));

		service.onHandleIntent(new Intent(RECEIVE));
		// A message with no title is also notified, and it makes the second notification.
		assertEquals(2, shadowOf(manager).size());
	}
}
