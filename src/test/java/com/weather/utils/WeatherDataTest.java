/*
 * Robolectric tests check WeatherData against the stub server. They count the requests recorded in
 * StubServer.requests to tell a real download from one that was skipped or read from cache. Each
 * test takes WeatherData.getInstance and clears the recorded requests first. The tests then cover
 * adding a known and an unknown city, the fifteen-minute update window, the share text and
 * notification for the current city, and reading a cached file.
 */
package com.weather.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import com.weather.entity.WeatherEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {
	private Context context;
	private WeatherData weatherData;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start(new File("stubs/data"));
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		weatherData = WeatherData.getInstance(context);
		// Cleared so each test counts only its own requests.
		StubServer.requests.clear();
	}

	private static long weatherRequests(String city) {
		// The "&" after the name keeps a city from matching a longer name that starts with it.
		return StubServer.requests.stream().filter(r -> r.contains("weather.ashx") && r.contains("q=" + city + "&")).count();
	}

	@Test
	public void addingACityDownloadsItsWeatherOnceAndHoldsIt() {
		assertTrue(weatherData.addCity("London"));
		assertEquals(1, weatherRequests("London"));
		assertEquals(1, weatherData.getWidgetEntityListCount());
		WeatherEntity london = weatherData.getWidgetEntity(0);
		assertEquals("London", london.getCityName());
		assertEquals("7", london.getTemp_C());
		assertEquals("Light rain", london.getWeatherDesc_day0());
		// date0 to date4 are five consecutive forecast days.
		assertEquals("2026-12-15", london.getDate0().getDate());
		assertEquals("2026-12-19", london.getDate4().getDate());
		assertEquals("6", london.getDate3().getMaxtempC());
		assertEquals("2", london.getDate3().getMintempC());
	}

	@Test
	public void updatesOfOneCityWithinFifteenMinutesMakeOneRequestAnotherCityOrALaterOneFetches() {
		weatherData.addCity("London");
		// An update right after adding makes no request, so London is still at one.
		weatherData.updateWidgetEntity(0);
		assertEquals(1, weatherRequests("London"));

		// Adding another city downloads it whatever the last update time is.
		weatherData.addCity("Paris");
		assertEquals(1, weatherRequests("Paris"));

		// A last update exactly fifteen minutes ago already counts as old enough, so the next
		// update fetches again.
		new PreferenceService(context).saveLastUpdateTime(System.currentTimeMillis() - 15 * 60 * 1000);
		weatherData.updateWidgetEntity(1);
		assertEquals(2, weatherRequests("Paris"));
	}

	@Test
	public void aCityTheServerDoesNotKnowIsNotAdded() {
		assertFalse(weatherData.addCity("Atlantis"));
		// The unknown city is still asked for once, and then not kept.
		assertEquals(1, weatherRequests("Atlantis"));
		assertEquals(0, weatherData.getWidgetEntityListCount());
	}

	@Test
	public void shareTextAndNotificationCarryTheCurrentCitysWeatherAndNullWithNoCity() {
		// With no city both queries give null instead of throwing.
		assertNull(weatherData.queryCurCityName());
		assertNull(weatherData.formatCurWeatherToString());

		weatherData.addCity("Paris");
		assertEquals("Paris", weatherData.queryCurCityName());
		String share = weatherData.formatCurWeatherToString();
		assertTrue(share, share.startsWith("Paris: 4°C, Clear/Sunny\nHumidity 70%  Wind NE 6 mph\n2026-12-15   5° / 0°"));

		weatherData.showTheNotify();
		// Posting twice leaves one notification, as the second one replaces the first.
		weatherData.showTheNotify();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Paris", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("4°C Clear/Sunny", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void aCachedFileIsReadWithoutARequestAndItsObservationTimeIsShownInLocalTime() throws Exception {
		// Cache files are named after the city under weather_pro on external storage; London's
		// data is copied in as Rome.
		File cache = new File(Environment.getExternalStorageDirectory(), "weather_pro/Rome.weather");
		cache.getParentFile().mkdirs();
		Files.copy(new File("stubs/data/weather/london.json").toPath(), cache.toPath());
		TimeZone zone = TimeZone.getDefault();
		// A fixed zone makes the local observation time predictable; finally restores the default
		// so other tests keep theirs.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// The file is read without any request, and the city name comes from the argument, not
			// from the copied London data.
			WeatherEntity rome = FileUtil.getWeatherEntryfromFile("Rome", null, null);
			assertEquals(0, StubServer.requests.size());
			assertEquals("Rome", rome.getCityName());
			assertEquals("10:30 PM", rome.getObservation_time());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
