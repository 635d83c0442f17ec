/*
 * A lazily created singleton that holds a root layout and a name view, so code without a reference
 * to the activity can change the background and the city title.
 */
package com.melretix.weather.view;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds MainActivity's root layout and city-name view so the workspace can change them.
 */
public class WorkspaceProxy
{
	private static WorkspaceProxy sInstance;

	private FrameLayout mRootLayout;
	private TextView mNameView;

	public static synchronized WorkspaceProxy getInstance()
	{
		if (sInstance == null)
			sInstance = new WorkspaceProxy();
		return sInstance;
	}

	public FrameLayout getRootLayout()
	{
		return mRootLayout;
	}

	public void setRootLayout(FrameLayout rootLayout)
	{
		mRootLayout = rootLayout;
	}

	public void setNameView(TextView nameView)
	{
		mNameView = nameView;
	}

	public void changeCityTitle(String cityName)
	{
		// setNameView must have been called first, and the view is held until it is replaced.
		mNameView.setText(cityName);
	}
}
