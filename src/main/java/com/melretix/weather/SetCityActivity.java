/*
 * Lets the user manage the saved cities held by WeatherData. onCreate builds the whole screen in
 * code, and showCities refills the list adapter from WeatherData so that list positions equal
 * WeatherData indexes. Adding calls WeatherData.addCity on a new thread and reports the result
 * back through runOnUiThread. A tap stores the position as GAPP's current-city index and closes
 * the screen. A long-press removes the city at that position and refreshes the list.
 */
package com.melretix.weather;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weather.utils.WeatherData;

import java.util.ArrayList;

/**
 * The saved cities: add one by name, tap one to make it current, long-press one to remove it.
 */
public class SetCityActivity extends Activity
{
	private EditText cityNameEdit;
	private ArrayAdapter<String> cityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout addRow = new LinearLayout(this);
		cityNameEdit = new EditText(this);
		cityNameEdit.setHint("City name");
		cityNameEdit.setSingleLine();
		// A width of 0 with weight 1 lets the text field take all the row width that the Add
		// button leaves.
		addRow.addView(cityNameEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button addButton = new Button(this);
		addButton.setText("Add");
		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The name is trimmed, so a name of only spaces becomes empty and addCity turns it
				// away.
				addCity(cityNameEdit.getText().toString().trim());
			}
		});
		addRow.addView(addButton);
		root.addView(addRow);

		TextView tips = new TextView(this);
		tips.setText("Tap a city to show it, long-press a city to remove it.");
		root.addView(tips);

		ListView cityList = new ListView(this);
		// The adapter starts empty and showCities fills it, so the call at the end of onCreate
		// must come after the adapter exists.
		cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				GAPP.setsCurrentCityIndex(position);
				finish();
			}
		});
		cityList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Removing by position relies on the adapter and WeatherData's list being in the
				// same order. showCities then rebuilds the adapter so later positions stay in
				// step.
				WeatherData.getInstance(SetCityActivity.this).removeCity(position);
				showCities();
				// Returning true consumes the long-press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
		root.addView(cityList);
		setContentView(root);
		showCities();
	}

	private void showCities()
	{
		WeatherData weatherData = WeatherData.getInstance(this);
		// The adapter is cleared and refilled in WeatherData's order, so adapter position i is
		// WeatherData index i.
		cityAdapter.clear();
		for (int i = 0; i < weatherData.getWidgetEntityListCount(); i++)
			cityAdapter.add(weatherData.getWidgetEntity(i).getCityName());
	}

	/** The weather is fetched off the UI thread; the city is added only when the server knows it. */
	private void addCity(final String cityName)
	{
		if (cityName.length() == 0)
		{
			Toast.makeText(this, "Please enter a city name", Toast.LENGTH_LONG).show();
			return;
		}
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// addCity is called off the UI thread. added is final so the runnable posted back
				// to the UI thread can capture it.
				final boolean added = WeatherData.getInstance(SetCityActivity.this).addCity(cityName);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The field is cleared only on success, so a rejected name stays in it for
						// correction.
						if (added)
						{
							cityNameEdit.setText("");
							showCities();
						}
						else
						{
							Toast.makeText(SetCityActivity.this, "No weather found for " + cityName, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}).start();
	}
}
