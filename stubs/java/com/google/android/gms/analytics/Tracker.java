package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker (not served): keeps and logs the hits sent to it.
 */
public class Tracker {
	public final String trackingId;
	public final List<Map<String, String>> hits = new ArrayList<>();
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		// Tags the caller's map; the real tracker copies each hit.
		hit.put("screen", screenName);
		hits.add(hit);
		Log.i("Tracker", trackingId + " " + hit);
	}
}
