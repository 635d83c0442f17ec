// Stand-in for the Google ads SDK's AdView: a plain placeholder banner; the ad network is not rebuilt.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setText("Ad banner placeholder");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setHeight((int) (size.height * activity.getResources().getDisplayMetrics().density));
	}

	/**
	 * Does nothing here, so the placeholder text stays; the SDK's AdView requests and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
