/*
 * Wraps a Context to ask the connectivity service whether the device currently has a connected
 * active network.
 */
package ru.selreren.livetv_beta1.customcomponents;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInthernet {
	private Context context;

	public CheckInthernet(Context context) {
		this.context = context;
	}

	/**
	 * True when the device's active network is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline rather than throwing;
		// the tests force this by clearing the active network.
		return info != null && info.isConnected();
	}
}
