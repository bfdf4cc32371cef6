/*
 * Starts the Ad screen after a successful return when an ad is due, then watches the application's
 * activity lifecycle until an Ad activity is destroyed. showAd sets the show flag, registers this
 * object for lifecycle callbacks, starts Ad and calls showAD. onActivityDestroyed clears the flag,
 * unregisters and calls closeAd, so the listener hears showAD before closeAd for each ad.
 */
package ru.selreren.livetv_beta1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the app's own full-screen ad (the Ad screen) and tells the listener when it opens and
 * closes.
 */
public class AdFullScreen implements Application.ActivityLifecycleCallbacks {

	/**
	 * Its Application is where the lifecycle callbacks are registered and unregistered.
	 */
	private Activity activity;
	private Context context;
	private CloseAdListner listner;
	/**
	 * True from a successful showAd until an Ad activity is destroyed; read through isShow.
	 */
	private boolean show;

	public interface CloseAdListner {
		void closeAd();

		void showAD();
	}

	public AdFullScreen(Activity activity, Context context, CloseAdListner listner) {
		this.activity = activity;
		this.context = context;
		this.listner = listner;
	}

	/**
	 * Opens the Ad screen when the caller returned with RESULT_OK and an ad is due.
	 */
	public boolean showAd(int resultCode, boolean due) {
		if (resultCode != Activity.RESULT_OK || !due) {
			return false;
		}
		// Set before registering and starting, so isShow already reads true when showAD runs.
		show = true;
		activity.getApplication().registerActivityLifecycleCallbacks(this);
		context.startActivity(new Intent(context, Ad.class));
		if (listner != null)
			listner.showAD();
		return true;
	}

	public boolean isShow() {
		return show;
	}

	@Override
	public void onActivityDestroyed(Activity closed) {
		// Every activity in the application reports here while registered; only an Ad ending
		// clears the flag, drops the registration and fires closeAd, and other activities are
		// ignored.
		if (closed instanceof Ad) {
			show = false;
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			if (listner != null)
				listner.closeAd();
		}
	}

	@Override
	public void onActivityCreated(Activity a, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity a) {
	}

	@Override
	public void onActivityResumed(Activity a) {
	}

	@Override
	public void onActivityPaused(Activity a) {
	}

	@Override
	public void onActivityStopped(Activity a) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity a, Bundle outState) {
	}
}
