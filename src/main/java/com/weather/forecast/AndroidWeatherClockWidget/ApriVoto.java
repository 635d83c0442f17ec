/*
 * Asks the user to rate the app each time the activity resumes, unless the stored "hovotato" flag
 * is already true. If that flag is set, it finishes at once. Choosing yes saves the flag, opens
 * the store page and finishes. Choosing no shows a toast and finishes. onCreate must load the flag
 * and the icon id before onResume reads them, which the activity lifecycle order guarantees.
 */
package com.weather.forecast.AndroidWeatherClockWidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

public class ApriVoto extends Activity {

	private Context ctx;

	private SharedPreferences settings;
	private String configurazione = "com.weather.forecast.AndroidWeatherClockWidget.cfg";
	/**
	 * Loaded in onCreate and set to true by the positive button; onResume uses it to choose
	 * between the dialog and finish().
	 */
	boolean hovotato;

	/**
	 * Resource id of the "icon" drawable, looked up by name and used as the dialog icon.
	 */
	private int drwico;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);

		ctx = this;
		
		settings = ctx.getSharedPreferences(configurazione, Context.MODE_PRIVATE);
		hovotato = settings.getBoolean("hovotato", false);
		
		drwico = this.getResources().getIdentifier("icon",
				"drawable", this.getApplication().getPackageName());

	}

	@Override
	protected void onResume() {

		super.onResume();

		// onResume runs after onCreate, so hovotato already holds the stored value here.
		if (!hovotato) {
			new AlertDialog.Builder(this).setTitle("Rate me !!!")
					.setMessage("Support me ... Rate 5 stars this app ;)")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Toast.makeText(ctx, "Thank you for your vote!", Toast.LENGTH_LONG).show();
									
									settings = ctx.getSharedPreferences(
											configurazione, Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									// The in-memory flag is updated along with the stored one, so
									// the field and preferences agree.
									hovotato = true;
									
									editor.putBoolean("hovotato", hovotato);
									// commit() writes synchronously, so the flag is on disk before
									// the store opens and any later read sees true.
									editor.commit();
									
									
									
									
							        String url = "http://market.android.com/details?id=com.weather.forecast.AndroidWeatherClockWidget";
							        Uri uriUrl = Uri.parse(url); 
							        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl); 
							        startActivity(launchBrowser);
									
									// Finishing right after launching the store keeps this empty
									// activity off the back stack.
									finish(); 
									
								}
							})

					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Toast.makeText(ctx, "Oh nooo!", Toast.LENGTH_LONG).show();
									
									// Declining does not save the flag, so the prompt appears
									// again the next time this activity is started.
									finish(); 
									
								}
							}).setIcon(drwico).show();

		} else {
			finish(); 
		}

	}

}
