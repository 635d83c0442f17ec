/*
 * Robolectric tests drive the weather app's screens (main, city choice, top-right menu, settings)
 * against a local stub server that answers from the files under stubs/data. Each test first puts
 * cities into the WeatherData instance through cities(), then builds activities, clicks their
 * views, and reads back titles, backgrounds, toasts, started intents, preferences and
 * notifications. The current city is shared through GAPP's index, so several tests check both what
 * a screen shows and that index. Downloads finish on other threads, so waitFor polls while
 * draining the main looper instead of asserting at once.
 */
package com.melretix.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melretix.weather.view.WeatherWorkspace;
import com.weather.forecast.AndroidWeatherClockWidget.AppStart;
import com.weather.forecast.AndroidWeatherClockWidget.R;
import com.weather.utils.PreferenceService;
import com.weather.utils.WeatherData;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {
	/**
	 * Market URI that the rating prompt and the comment and premium menu items must open; it is
	 * compared with the started intent's data string.
	 */
	private static final String MARKET = "market://details?id=com.weather.forecast.AndroidWeatherClockWidget";

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once for the class; every download the app makes in these tests is answered from
		// this folder, and requests are recorded in StubServer.requests.
		StubServer.start(new File("stubs/data"));
	}

	private static WeatherData cities(String... names) {
		WeatherData weatherData = WeatherData.getInstance(RuntimeEnvironment.getApplication());
		// addCity downloads the city's weather and returns false for a name the server does not
		// know, so the assertTrue stops a test at once if the stub data lacks a city.
		for (String name : names)
			assertTrue(weatherData.addCity(name));
		return weatherData;
	}

	private static Intent nextActivity() {
		// Takes the most recently started activity intent and removes it from the queue; it gives
		// null when nothing was started, so callers that go on to getComponent() fail with a
		// NullPointerException instead of an assertion.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int background(Activity activity) {
		// getCreatedFromResId yields the drawable resource the background was loaded from, which
		// lets a test compare it with R.drawable ids.
		return shadowOf(activity.findViewById(R.id.frameLayout_main).getBackground()).getCreatedFromResId();
	}

	private static String pageText(WeatherWorkspace workspace) {
		// The first child of the current workspace page holds the temperature text, for example
		// "7°C" for London.
		return ((TextView) ((LinearLayout) workspace.getCurrentView()).getChildAt(0)).getText().toString();
	}

	/**
	 * Sends down, move and up events within 20 ms at a fixed height of 300, moving halfway at the
	 * middle event; 600 to 100 is a 500-pixel swipe to the left, which the tests expect to go to
	 * the next city, and 100 to 600 goes back.
	 */
	private static void fling(View view, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		view.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		view.onTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms, so a condition gets about 10 seconds before the test fails.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			// Idling the main looper runs whatever a background download posted back, such as a
			// redraw or a toast, so the condition can become true.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void withNoCityMainOpensCityChoiceAndShareToastsTheTip() {
		// With no city stored, setup() alone is enough for main to start the city choice screen.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(SetCityActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("", text(main, R.id.title_city_name));
		main.findViewById(R.id.title_share).performClick();
		// Sharing with no city shows the not-set tip as a toast instead of starting a chooser.
		assertEquals(main.getString(R.string.not_set_city_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mainShowsTheCurrentCityAndAFlingMovesTitleBackgroundAndIndex() throws Exception {
		cities("London", "Paris");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WeatherWorkspace workspace = (WeatherWorkspace) main.findViewById(R.id.workspace_weather_info);
		assertEquals("London", text(main, R.id.title_city_name));
		// The background follows the current city's weather: rain for London, clear for Paris
		// after the fling.
		assertEquals(R.drawable.bg_rain, background(main));
		assertEquals("7°C", pageText(workspace));
		// The ad container is expected to hold exactly one child view.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.googlead)).getChildCount());
		// Only writes a screenshot to target/screens/MainActivity.png; nothing is asserted on it.
		AppStart.save(main, "MainActivity");

		fling(workspace, 600, 100);
		assertEquals("Paris", text(main, R.id.title_city_name));
		// The fling updates GAPP's current index as well as the title.
		assertEquals(1, GAPP.getsCurrentCityIndex());
		assertEquals(R.drawable.bg_clear, background(main));
		assertEquals("4°C", pageText(workspace));

		fling(workspace, 100, 600);
		assertEquals("London", text(main, R.id.title_city_name));
		assertEquals(0, GAPP.getsCurrentCityIndex());
	}

	@Test
	public void updateShowsItIsUpdatingThenRedrawsThePageFromANewDownload() throws Exception {
		cities("London");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WeatherWorkspace workspace = (WeatherWorkspace) main.findViewById(R.id.workspace_weather_info);
		LinearLayout page = (LinearLayout) workspace.getCurrentView();
		// An empty message to updateStartHandler puts the page into its updating state, in which
		// the third child (the progress view) is visible.
		workspace.updateStartHandler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page.getChildAt(2).getVisibility());

		((TextView) page.getChildAt(0)).setText("");
		// A last update time of 0 makes the stored data stale, so the update click downloads again
		// instead of skipping within the fifteen-minute window that WeatherDataTest shows.
		new PreferenceService(main).saveLastUpdateTime(0);
		// Cleared here so the size check after the click counts only this update's request.
		StubServer.requests.clear();
		main.findViewById(R.id.title_update).performClick();
		// The text was emptied just before, so "7°C" can only come from the redraw after the new
		// download.
		waitFor(() -> pageText(workspace).equals("7°C"));
		assertEquals(1, StubServer.requests.size());
		// After the redraw the progress view is gone again.
		assertEquals(View.GONE, page.getChildAt(2).getVisibility());
	}

	@Test
	public void shareOpensAChooserWithTheCurrentCitysWeather() {
		cities("London");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.title_share).performClick();
		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// startsWith because the share text goes on after the first line with humidity, wind and
		// forecast lines.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("London: 7°C, Light rain"));
	}

	@Test
	public void menuItemsOpenTheMarketOrSettingsAndATapOutsideCloses() {
		cities("London");
		Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.title_menu).performClick();
		assertEquals(MainTopRightDialog.class.getName(), nextActivity().getComponent().getClassName());
		// Each item is tried in a fresh dialog, since a click finishes the one it was made in.
		for (int item : new int[] { R.id.menu_comment_layout, R.id.menu_premium_layout }) {
			Activity menu = Robolectric.buildActivity(MainTopRightDialog.class).setup().get();
			menu.findViewById(item).performClick();
			assertEquals(MARKET, nextActivity().getDataString());
			assertTrue(menu.isFinishing());
		}
		Activity menu = Robolectric.buildActivity(MainTopRightDialog.class).setup().get();
		menu.findViewById(R.id.menu_setting_layout).performClick();
		assertEquals(SettingActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());

		menu = Robolectric.buildActivity(MainTopRightDialog.class).setup().get();
		// A down event at the window's corner stands for a tap outside the menu, which must finish
		// it.
		menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void citiesAreAddedByNameRefusedWhenEmptyOrUnknownMadeCurrentAndRemoved() throws Exception {
		Activity setCity = Robolectric.buildActivity(SetCityActivity.class).setup().get();
		// The city screen's views are reached by position: row 0 holds the name field and the add
		// button, and child 2 is the city list.
		ViewGroup root = (ViewGroup) ((ViewGroup) setCity.findViewById(android.R.id.content)).getChildAt(0);
		EditText name = (EditText) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		View add = ((ViewGroup) root.getChildAt(0)).getChildAt(1);
		ListView list = (ListView) root.getChildAt(2);

		add.performClick();
		// An empty name is refused on the spot with a toast, without waiting.
		assertEquals("Please enter a city name", ShadowToast.getTextOfLatestToast());
		name.setText("Atlantis");
		add.performClick();
		// An unknown name is refused only after the server answers, so the toast is awaited.
		waitFor(() -> "No weather found for Atlantis".equals(ShadowToast.getTextOfLatestToast()));
		String[] names = { "London", "Paris" };
		for (int i = 0; i < names.length; i++) {
			name.setText(names[i]);
			add.performClick();
			// Copied into an effectively final local so the lambda can use it; each add is awaited
			// until the list grows by one.
			int count = i + 1;
			waitFor(() -> list.getCount() == count);
		}
		assertEquals("Paris", list.getItemAtPosition(1));

		// Main is built before the item click so there is a running main screen to resume
		// afterwards.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(list).performItemClick(1);
		assertEquals(1, GAPP.getsCurrentCityIndex());
		assertTrue(setCity.isFinishing());
		// Pausing and resuming makes main show the city that became current while it was in the
		// background.
		main.pause().resume();
		assertEquals("Paris", text(main.get(), R.id.title_city_name));

		// A long click on Paris removes it; with one city left the current index falls back to 0
		// and main shows London.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals(1, list.getCount());
		main.pause().resume();
		assertEquals("London", text(main.get(), R.id.title_city_name));
		assertEquals(0, GAPP.getsCurrentCityIndex());
	}

	@Test
	public void settingsSwitchShowsAndRemovesTheNotification() {
		cities("London");
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		ViewGroup content = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(android.R.id.content);
		// The notification checkbox is the first child of the settings layout's first child.
		CheckBox notify = (CheckBox) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		notify.performClick();
		assertTrue(new PreferenceService(RuntimeEnvironment.getApplication()).getIsHaveNotifyWeather());
		// Ticking the box stores the preference and posts a notification titled with the current
		// city.
		assertEquals("London", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		notify.performClick();
		assertFalse(new PreferenceService(RuntimeEnvironment.getApplication()).getIsHaveNotifyWeather());
		// Unticking removes every notification.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void backKeyAsksForARatingCancelFinishesOkRatesAndOnceRatedBackFinishes() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No city is added here; the back key opens the rating prompt instead of leaving.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog button's handler runs through the main looper, so it is idled before checking
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());

		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MARKET, nextActivity().getDataString());
		// Accepting stores the rate flag under PREFERENCE_KEY_RATE, and the activity stays open.
		assertTrue(main.getSharedPreferences(MainActivity.PREFERENCE_WEATHER_BASE_INFO, 0)
				.getBoolean(MainActivity.PREFERENCE_KEY_RATE, false));
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With the flag set, back finishes the activity at once with no prompt.
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingTheCurrentCityRefreshesTheNotificationOnlyThroughSetsCurrentCityIndex() {
		cities("London", "Paris");
		// Notifications must be on, or setsCurrentCityIndex would have nothing to refresh.
		new PreferenceService(RuntimeEnvironment.getApplication()).setIsHaveNotifyWeather(true);
		NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		GAPP.getsCurrentCityIndex();
		GAPP.setsCurrentCityIndex(1);
		// setsCurrentCityIndex(1) both moves the index and reposts the notification with Paris.
		assertEquals("Paris", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		// justSetsCurrentCityIndex moves the index only, so the notification still names Paris.
		GAPP.justSetsCurrentCityIndex(0);
		assertEquals(0, GAPP.getsCurrentCityIndex());
		assertEquals("Paris", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}
}
