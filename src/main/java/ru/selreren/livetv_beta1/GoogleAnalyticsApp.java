package ru.selreren.livetv_beta1;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsApp extends Application {

	public static int GENERAL_TRACKER = 0;
	private static final String PROPERTY_ID = "UA-00000000-0"; // you enter your
																// number here

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER, 
	}

	public HashMap mTrackers = new HashMap();



	/**
	 * Creates one Tracker per TrackerName on first request and caches it. Synchronized so two
	 * callers cannot both create one for the same name.
	 */
	synchronized public Tracker getTracker(TrackerName appTracker) {

		if (!mTrackers.containsKey(appTracker)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;

			// Any name other than APP_TRACKER or GLOBAL_TRACKER gets the ecommerce configuration.
			if (appTracker == TrackerName.APP_TRACKER) {
				/*
				 * Returns a new Tracker instance with the specified property
				 * ID.
				 */
				t = analytics.newTracker(PROPERTY_ID);
			}
			else if (appTracker == TrackerName.GLOBAL_TRACKER) {
				/*
				 * Returns a Tracker configured from the global tracker
				 * configuration file in res/xml.
				 */
				t = analytics.newTracker(R.xml.global_tracker);
			}
			else {
				/*
				 * ecommerce tracker
				 */
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			mTrackers.put(appTracker, t);
		}

		return (Tracker) mTrackers.get(appTracker);
	}

}
