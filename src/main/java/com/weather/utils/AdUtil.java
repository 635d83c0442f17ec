package com.weather.utils;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.weather.forecast.AndroidWeatherClockWidget.R;

//广告显示
public class AdUtil {
    /**
     * The activity's current layout must hold a LinearLayout with id googlead, or findViewById
     * returns null and addView fails.
     */
    public static void showAD(Activity act) {
        // Create an ad.
        AdView adView = new AdView(act, AdSize.BANNER, "");
    
        // Add the ad view to your activity layout
        LinearLayout adContainer = (LinearLayout) act.findViewById(R.id.googlead);
        adContainer.addView(adView);
    
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());
    }
}
