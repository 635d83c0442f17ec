/*
 * Robolectric tests follow the launcher chain InizioAttivita, ActPrincipale, LoadData, ApriVoto,
 * Servizio and ViewAds against the stub server. They read what each step writes to the shared
 * "cfg" preferences and which activities and services it starts. The preference keys are "data"
 * for the first run time, "tempoN" and "adsN" for slots 1 to 12, and "hovotato" for the vote. Two
 * LoadData tests point its pthwb address somewhere else before create(), to test an unreachable
 * host and a slow answer whose time is not a number. The Servizio test replaces real waiting by
 * moving the main looper's clock.
 */
package com.weather.forecast.AndroidWeatherClockWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * The http market address these screens open; the test compares it with the started intent's
	 * data string.
	 */
	private static final String MARKET = "http://market.android.com/details?id=com.weather.forecast.AndroidWeatherClockWidget";

	/**
	 * Both fields are set in setUp, so they refer to the application of the test that is running.
	 */
	private ShadowApplication android;
	private SharedPreferences cfg;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start(new File("stubs/data"));
	}

	@Before
	public void setUp() {
		android = shadowOf(RuntimeEnvironment.getApplication());
		cfg = RuntimeEnvironment.getApplication().getSharedPreferences("com.weather.forecast.AndroidWeatherClockWidget.cfg", 0);
	}

	private String nextActivity() {
		// Pops the newest started activity and gives its class name; it throws if none was
		// started.
		return android.getNextStartedActivity().getComponent().getClassName();
	}

	private static void awaitFinish(Activity activity) throws InterruptedException {
		// Up to 500 rounds of 10 ms, about 5 seconds, for screens that finish from a background
		// thread.
		for (int i = 0; i < 500 && !activity.isFinishing(); i++)
			Thread.sleep(10);
		assertTrue(activity.isFinishing());
	}

	private static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		// Buttons are found by their visible text; get(0) throws if no view shows that text.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void launcherStoresFirstRunOnceStartsServiceAndOpensInfoScreen() {
		// create() alone is enough here: the launcher stores the first-run time, starts Servizio,
		// opens ActPrincipale and finishes.
		Activity launcher = Robolectric.buildActivity(InizioAttivita.class).create().get();
		long firstRun = cfg.getLong("data", 0);
		assertTrue(firstRun > 0);
		assertEquals(Servizio.class.getName(), android.getNextStartedService().getComponent().getClassName());
		assertEquals(ActPrincipale.class.getName(), nextActivity());
		assertTrue(launcher.isFinishing());

		Robolectric.buildActivity(InizioAttivita.class).create();
		// A second launch must leave the stored first-run time as it was.
		assertEquals(firstRun, cfg.getLong("data", 0));
	}

	@Test
	public void infoScreenStartsLoadDataAndItsButtonsRateAndOpenTheApp() {
		Activity info = Robolectric.buildActivity(ActPrincipale.class).setup().get();
		// Opening the info screen starts LoadData by itself.
		assertEquals(LoadData.class.getName(), nextActivity());

		click(info, "Support me, rate this app!");
		assertEquals(MARKET, android.getNextStartedActivity().getDataString());
		// Rating opens the market and thanks the user with a toast.
		assertEquals("Thank you for your vote!", ShadowToast.getTextOfLatestToast());

		click(info, "Open this app!");
		assertEquals(ApriVoto.class.getName(), nextActivity());
		// "Open this app!" starts two activities; since the queue gives the newest first, ApriVoto
		// comes out before MainActivity.
		assertEquals("com.melretix.weather.MainActivity", nextActivity());
	}

	@Test
	public void loadDataStoresTheServedRotationAndRestartsTheService() throws Exception {
		Activity load = Robolectric.buildActivity(LoadData.class).create().get();
		awaitFinish(load);
		// Values the stub server serves for the rotation: slot 1 waits 1800 and slot 12 waits 300.
		assertEquals(1800, cfg.getLong("tempo1", 0));
		assertEquals(300, cfg.getLong("tempo12", 0));
		assertEquals("StartApp", cfg.getString("ads2", null));
		assertEquals("MioWall", cfg.getString("ads12", null));
		// After storing, LoadData stops Servizio and starts it again.
		assertEquals(Servizio.class.getName(), android.getNextStoppedService().getComponent().getClassName());
		assertEquals(Servizio.class.getName(), android.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void loadDataFallsBackToDefaultsWhenTheServerCannotBeReached() throws Exception {
		ActivityController<LoadData> controller = Robolectric.buildActivity(LoadData.class);
		// Set before create() so the download uses it; the .invalid domain never resolves, so the
		// request fails and the defaults are written.
		controller.get().pthwb = "http://unknown-host.invalid/rotazioneadscommon";
		controller.create();
		awaitFinish(controller.get());
		// The fallback values: 3600 for tempo1, 600 for tempo11, "Vuoto" for ads1 and "AirPush"
		// for ads2.
		assertEquals(3600, cfg.getLong("tempo1", 0));
		assertEquals(600, cfg.getLong("tempo11", 0));
		assertEquals("Vuoto", cfg.getString("ads1", null));
		assertEquals("AirPush", cfg.getString("ads2", null));
	}

	@Test
	public void loadDataReturnsBeforeTheServerAnswersAndFallsBackWhenATimeIsNotANumber() throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back below to build the address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// The handler holds its answer until the test counts the latch down, or for at
				// most 5 seconds.
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// The only time field is an empty string, which is not a number, so LoadData must fall
			// back to its defaults.
			byte[] body = "[{\"time01\":\"\"}]".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			ActivityController<LoadData> controller = Robolectric.buildActivity(LoadData.class);
			controller.get().pthwb = "http://127.0.0.1:" + server.getAddress().getPort();
			controller.create();
			// Checked while the server is still holding its answer: create() has returned and the
			// activity is still open, so the download runs off the main thread.
			assertFalse(controller.get().isFinishing());
			answer.countDown();
			awaitFinish(controller.get());
			assertEquals(3600, cfg.getLong("tempo1", 0));
			assertEquals("Vuoto", cfg.getString("ads1", null));
		} finally {
			// Stops the server without any delay, even if the test failed.
			server.stop(0);
		}
	}

	@Test
	public void ratePromptNoFinishesYesStoresTheVoteAndThenItFinishesAtOnce() {
		Activity first = Robolectric.buildActivity(ApriVoto.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// "No" shows a toast and finishes without storing a vote.
		assertEquals("Oh nooo!", ShadowToast.getTextOfLatestToast());
		assertTrue(first.isFinishing());
		assertFalse(cfg.getBoolean("hovotato", false));

		Activity second = Robolectric.buildActivity(ApriVoto.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// "Yes" stores hovotato as true, opens the market and finishes.
		assertTrue(cfg.getBoolean("hovotato", false));
		assertEquals(MARKET, android.getNextStartedActivity().getDataString());
		assertTrue(second.isFinishing());

		Activity third = Robolectric.buildActivity(ApriVoto.class).setup().get();
		// Once the vote is stored, ApriVoto finishes at once; the latest dialog is still the one
		// from the second run, so no new prompt was shown.
		assertTrue(third.isFinishing());
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void serviceWalksTheSlotsInTurnSkippingVuotoUntilStopped() {
		SharedPreferences.Editor editor = cfg.edit();
		// Every slot N waits N and shows "Vuoto"; only slots 1, 3 and 12 then get a real network.
		for (int slot = 1; slot <= 12; slot++)
			editor.putLong("tempo" + slot, slot).putString("ads" + slot, "Vuoto");
		editor.putString("ads1", "AirPush").putString("ads3", "StartApp").putString("ads12", "MioWall").commit();
		ServiceController<Servizio> service = Robolectric.buildService(Servizio.class).create();

		// The windows fit a walk in slot order that skips Vuoto: one full round of slots 1 to 12
		// takes 1+2+…+12 = 78 seconds, so by 2 s only AirPush has opened, by 7 s StartApp, and by
		// 80 s MioWall and then AirPush again after wrapping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(List.of("AirPush"), openedAds());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(List.of("StartApp"), openedAds());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(73));
		assertEquals(List.of("MioWall", "AirPush"), openedAds());

		service.destroy();
		// After destroy, 200 more seconds must open nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
		assertNull(android.getNextStartedActivity());
	}

	/** The ads opened since the last call, in order (Robolectric hands back the newest first). */
	private List<String> openedAds() {
		List<String> opened = new ArrayList<>();
		for (Intent intent; (intent = android.getNextStartedActivity()) != null; ) {
			// Every activity started in between must be the ad screen, so any other start fails
			// the test.
			assertEquals(ViewAds.class.getName(), intent.getComponent().getClassName());
			opened.add(0, intent.getStringExtra("aperto"));
		}
		return opened;
	}

	@Test
	public void adScreenNamesTheNetworkItWasGiven() {
		// The "aperto" extra carries the network name, and the ad screen is expected to show it as
		// text exactly once.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAds.class).putExtra("aperto", "AppLovin");
		Activity ad = Robolectric.buildActivity(ViewAds.class, intent).setup().get();
		ArrayList<View> found = new ArrayList<>();
		ad.getWindow().getDecorView().findViewsWithText(found, "AppLovin", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}
}
