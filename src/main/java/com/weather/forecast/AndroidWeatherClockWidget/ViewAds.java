// Stand-in for the ad networks' screens (AirPush, StartApp, AppLovin, ...): those are ad services
// and are not rebuilt, so this shows a plain panel naming the network from "aperto".
package com.weather.forecast.AndroidWeatherClockWidget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A full-screen text panel naming the ad passed in the "aperto" extra, which Servizio and the push
 * handling set. Any touch closes it.
 */
public class ViewAds extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView panel = new TextView(this);
		panel.setGravity(Gravity.CENTER);
		panel.setTextAppearance(this, android.R.style.TextAppearance_Large);
		// A missing extra shows as "null ad", because string concatenation turns null into that
		// text.
		panel.setText(getIntent().getStringExtra("aperto") + " ad\n(stand-in: the ad network is not rebuilt)");
		setContentView(panel);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		// The panel finishes on the first touch event of any kind, so even a finger going down
		// closes it.
		finish();
		return true;
	}

}
