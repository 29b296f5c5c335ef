// Stand-in for the ad service's banner view: a plain empty view the layout can hold; it shows
// no ad and requests nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
		// The stand-in sends no request.
	}
}
