/*
 * Shows the app's start screen, built entirely in code rather than from a layout resource: a
 * header with the icon and title, a fixed description, and two buttons inside a scroll view. One
 * button opens the store page for this package. The other starts another activity by class name
 * and then stacks ApriVoto on top of it. Once the view is set, onCreate also launches LoadData,
 * which refreshes stored settings in the background and then closes itself.
 */
package com.weather.forecast.AndroidWeatherClockWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class ActPrincipale extends Activity {
	private Context ctx;
	private SharedPreferences settings;
	private String varNome;
	/**
	 * Same preferences file name used by ApriVoto, InizioAttivita and LoadData, so all four read
	 * and write one shared store.
	 */
	private String configurazione = "com.weather.forecast.AndroidWeatherClockWidget.cfg";
	boolean hovotato = false;
	LinearLayout lout;
	boolean bypass;
	private String testo = "This app fully complies with the rules for Google Play apps, issued in March 2014. This app does not contain pop-up ads that spoof a system, service or app notification and tricks to make click where you shouldn't. This app does not add homescreen shortcuts, browser bookmarks or icons on the user's device as a service to third parties or for advertising purposes.";
	
	InputStream is = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);		
		ctx = this;		
		
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);

		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setPadding(10, 10, 10, 10);
		header.setGravity(Gravity.CENTER);

		ImageView icon = new ImageView(this);
		icon.setPadding(0, 0, 15, 0);
		
		
		// The icon is looked up by name at runtime through getIdentifier rather than through a
		// generated R constant.
		icon.setImageResource(this.getResources().getIdentifier("icon",
				"drawable", this.getApplication().getPackageName()));
		
		
		
		TextView title = new TextView(this);
		title.setTextAppearance(this,
				android.R.style.TextAppearance_Large);
		title.setTextColor(Color.YELLOW);
		varNome="Android Weather Clock Widget";
		title.setText(varNome);
		
		

		header.addView(icon);
		header.addView(title);		
		content.addView(header);


		LinearLayout descBox = new LinearLayout(this);
		descBox.setOrientation(LinearLayout.VERTICAL);
		descBox.setPadding(40, 20, 40, 20);

		TextView description = new TextView(this);
		
	
		description.setText(testo);
	
		
		descBox.addView(description);
		content.addView(descBox);


		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		buttons.setPadding(30, 20, 30, 20);
		
		// Reads the flag that ApriVoto writes once the user agrees to rate; it is false when the
		// key has never been written.
		settings = ctx.getSharedPreferences(configurazione, Context.MODE_PRIVATE);
		hovotato = settings.getBoolean("hovotato", false);
		
	
						 
		
		Button b2 = new Button(this);
		b2.setText("Support me, rate this app!");
		
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The thank-you toast appears before the store page opens, whether or not a rating
				// is actually given.
				Toast.makeText(ctx, "Thank you for your vote!", Toast.LENGTH_LONG).show();
				
				String url = "http://market.android.com/details?id=com.weather.forecast.AndroidWeatherClockWidget";
		        Uri uriUrl = Uri.parse(url); 
		        // ACTION_VIEW on the parsed URI lets the system choose which app handles the link.
		        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl); 
		        startActivity(launchBrowser);
				
			}
		});
		buttons.addView(b2);



		Button b3 = new Button(this);
		b3.setText("Open this app!");
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				try {
					// Each launch sits in its own try block, so a ClassNotFoundException here is
					// only logged and the ApriVoto launch below still runs.
					Class <?> ourClass = Class.forName("com.melretix.weather.MainActivity");
					Intent ourIntent = new Intent(getApplicationContext(), ourClass);
					startActivity(ourIntent);
			 
				} catch (ClassNotFoundException e) { 
					e.printStackTrace(); 
				}
				 
				
				try {
					// Started second, ApriVoto lands on top of the previous activity and is the
					// one the user sees first.
					Class <?> ourClass = Class.forName("com.weather.forecast.AndroidWeatherClockWidget.ApriVoto");
					Intent ourIntent = new Intent(getApplicationContext(), ourClass);
					startActivity(ourIntent);
			 
				} catch (ClassNotFoundException e) { 
					e.printStackTrace(); 
				}
				
	
			}
		});

		buttons.addView(b3);

		
		content.addView(buttons);


		// The scroll view wraps all content so the text and buttons stay reachable on short
		// screens.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);

		root.addView(scroll);


		setContentView(root);
		
		// LoadData is started after setContentView, so it opens over this screen and this screen
		// shows again when LoadData finishes.
		try {
			Class <?> ourClass = Class.forName("com.weather.forecast.AndroidWeatherClockWidget.LoadData");
			Intent ourIntent = new Intent(ctx, ourClass);
			startActivity(ourIntent);
	 
		} catch (ClassNotFoundException e) {
			e.printStackTrace(); 
		}
		
	}
	

	/**
	 * Returning true marks touches that reach the activity itself as handled; child views still
	 * get their own touch events first.
	 */
	@Override 
	public boolean onTouchEvent(MotionEvent evt)  {   return true; }
		
	
	
	
	
}
