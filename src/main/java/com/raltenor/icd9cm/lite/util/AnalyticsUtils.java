package com.raltenor.icd9cm.lite.util;

import android.content.Context;
import android.util.Log;

/**
 * Analytics is an outside service: page views and events are written to the log and sent
 * nowhere.
 */
public class AnalyticsUtils {

	private static final String TAG = "AnalyticsUtils";
	private static AnalyticsUtils sInstance;

	/**
	 * There is one instance for the whole process, and the context is not kept. The method is
	 * synchronized so two first calls still make only one instance.
	 */
	public static synchronized AnalyticsUtils getInstance(Context context) {
		if (sInstance == null)
			sInstance = new AnalyticsUtils();
		return sInstance;
	}

	public void trackPageView(String path) {
		Log.d(TAG, "page view " + path);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
	}
}
