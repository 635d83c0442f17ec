/*
 * Shows one page per saved city in a ViewAnimator, and each page is a vertical LinearLayout of
 * three text views at positions TEMPERATURE, DETAILS and UPDATING. loadCityView builds the pages
 * in WeatherData's order, so child index equals city index. Other code uses the two public
 * handlers by posting a message whose what is that index: one marks the page as updating, the
 * other redraws it from WeatherData. A horizontal fling moves one page and passes the new index to
 * changeCurrentCity, which writes it to GAPP and updates the title and background through
 * WorkspaceProxy.
 */
package com.melretix.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.melretix.weather.GAPP;
import com.weather.entity.WeatherEntity;
import com.weather.utils.ForecastUtil;
import com.weather.utils.WeatherData;

/**
 * One page per saved city, showing that city's weather from WeatherData. A fling shows the next or
 * previous city and makes it the current one.
 */
public class WeatherWorkspace extends ViewAnimator
{
	/**
	 * These are child positions inside a page, fixed by the order in which loadCityView adds the
	 * three text views.
	 */
	private static final int TEMPERATURE = 0;
	private static final int DETAILS = 1;
	private static final int UPDATING = 2;

	private final GestureDetector mGestureDetector;

	/** msg.what is a city index: that city's page shows it is updating. */
	public Handler updateStartHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// An index with no page is ignored, so a message for a city whose page is not built
			// changes nothing.
			if (msg.what < getChildCount())
				getPage(msg.what).getChildAt(UPDATING).setVisibility(View.VISIBLE);
		}
	};

	/** msg.what is a city index: that city's page is redrawn from WeatherData. */
	public Handler updateEndHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what < getChildCount())
				showWeather(getPage(msg.what), WeatherData.getInstance(getContext()).getWidgetEntity(msg.what));
		}
	};

	public WeatherWorkspace(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// Mostly vertical flings are left alone. With velocityX -900 and velocityY 1200
				// the fling counts as vertical and no page changes.
				if (getChildCount() == 0 || Math.abs(velocityX) < Math.abs(velocityY))
					return false;
				// A leftward fling (negative velocityX) shows the next page, and ViewAnimator
				// wraps around at both ends.
				if (velocityX < 0)
					showNext();
				else
					showPrevious();
				changeCurrentCity(getDisplayedChild());
				return true;
			}
		});
	}

	/** Builds one page per saved city and shows the current city's. */
	public void loadCityView()
	{
		removeAllViews();
		WeatherData weatherData = WeatherData.getInstance(getContext());
		for (int i = 0; i < weatherData.getWidgetEntityListCount(); i++)
		{
			LinearLayout page = new LinearLayout(getContext());
			page.setOrientation(LinearLayout.VERTICAL);
			page.setPadding(30, 30, 30, 30);
			// The text sizes follow the order TEMPERATURE, DETAILS, UPDATING: one large
			// temperature line and two smaller lines.
			for (int size : new int[] { 64, 18, 18 })
			{
				TextView text = new TextView(getContext());
				text.setTextColor(Color.WHITE);
				text.setTextSize(size);
				page.addView(text);
			}
			((TextView) page.getChildAt(UPDATING)).setText("Updating…");
			showWeather(page, weatherData.getWidgetEntity(i));
			addView(page);
		}
		if (getChildCount() > 0)
			setDisplayedChild(GAPP.getsCurrentCityIndex());
	}

	private LinearLayout getPage(int index)
	{
		return (LinearLayout) getChildAt(index);
	}

	private void showWeather(LinearLayout page, WeatherEntity entity)
	{
		TextView temperature = (TextView) page.getChildAt(TEMPERATURE);
		TextView details = (TextView) page.getChildAt(DETAILS);
		// Every redraw hides the updating line, which is how updateEndHandler ends the state that
		// updateStartHandler set.
		page.getChildAt(UPDATING).setVisibility(View.GONE);
		// A city with no loaded weather has a null temperature, because WeatherData keeps such a
		// city as an entity holding only its name.
		if (entity.getTemp_C() == null)
		{
			temperature.setText("--");
			details.setText("No weather yet");
			return;
		}
		temperature.setText(entity.getTemp_C() + "°C");
		details.setText(WeatherData.formatWeather(entity) + "\nObserved at " + entity.getObservation_time());
	}

	/** Makes the shown city the current one: GAPP's index, the title and the background follow. */
	private void changeCurrentCity(int index)
	{
		GAPP.setsCurrentCityIndex(index);
		WeatherEntity entity = WeatherData.getInstance(getContext()).getWidgetEntity(index);
		WorkspaceProxy.getInstance().changeCityTitle(entity.getCityName());
		String code = entity.getWeatherCode_day0();
		WorkspaceProxy.getInstance().getRootLayout()
			.setBackgroundResource(ForecastUtil.getCurWeatherBg(code == null ? 0 : Integer.valueOf(code)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		mGestureDetector.onTouchEvent(event);
		// This always returns true so the view keeps receiving the rest of the gesture. Without
		// that, the detector would not see the moves and the final up it needs to recognise a
		// fling.
		return true;
	}
}
