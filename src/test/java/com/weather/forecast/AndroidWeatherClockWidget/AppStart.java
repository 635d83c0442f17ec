/*
 * Begins with the launch intent and builds each started activity with the intent that started it;
 * it then takes the next started activity until none is left. After each screen, queued service
 * stops are handled before queued starts. A stop destroys the controller stored under that class
 * name, and a start builds, creates and starts the service, then stores it under its class name.
 * This way a stop and a restart queued by the same screen leave a new running instance.
 */
package com.weather.forecast.AndroidWeatherClockWidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

/**
 * The app's start under Robolectric: with the stand-in server up, launches the launcher activity,
 * starts the activities and services it starts in turn, and saves each screen that shows to
 * target/screens/NAME.png. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start(new File("stubs/data"));
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication android = shadowOf(app);
		Map<String, ServiceController<? extends Service>> services = new HashMap<>();
		// Null when the package has no launcher activity, in which case the loop does not run.
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (next != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// setup() runs create, start and resume and lays out the window, which save() needs
			// for a non-zero size.
			Activity activity = Robolectric.buildActivity(screen, next).setup().get();
			// Some screens finish from a background thread; give them two seconds.
			for (int i = 0; i < 100 && !activity.isFinishing(); i++)
				Thread.sleep(20);
			// A screen that finished within the wait is not saved.
			if (!activity.isFinishing())
				save(activity, screen.getSimpleName());
			// Stops are handled first: if a screen queued a stop and a restart, handling starts
			// first would make putIfAbsent keep the old controller, and the stop that follows
			// would then destroy the only one being tracked.
			for (Intent stop; (stop = android.getNextStoppedService()) != null; ) {
				ServiceController<? extends Service> running = services.remove(stop.getComponent().getClassName());
				if (running != null)
					running.destroy();
			}
			for (Intent start; (start = android.getNextStartedService()) != null; ) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> service = (Class<? extends Service>) Class.forName(start.getComponent().getClassName());
				// startCommand is given flags 0 and start id 1; putIfAbsent keeps whichever
				// controller was stored first for that class.
				services.putIfAbsent(service.getName(), Robolectric.buildService(service, start).create().startCommand(0, 1));
			}
			// The next activity comes from the queue that the screens just run have filled, so the
			// walk follows the app's own chain of starts.
			next = android.getNextStartedActivity();
		}
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static void save(Activity activity, String name) throws Exception {
		View window = activity.getWindow().getDecorView();
		// Bitmap.createBitmap throws for a zero width or height, so the activity must already be
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// mkdirs returns false when the folder already exists; the result is not needed.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
