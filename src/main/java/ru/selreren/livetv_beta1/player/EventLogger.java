/*
 * Implements all three player listener interfaces, so one instance can serve as state listener,
 * info listener and internal-error listener. startSession marks the clock, and every later line
 * carries the elapsed time. Errors go to the error log level and everything else goes to debug.
 */
package ru.selreren.livetv_beta1.player;

import android.os.SystemClock;
import android.util.Log;

import java.util.Locale;

/**
 * Logs one playback session: states, errors, sizes and what the info and internal-error
 * listeners hear, each with the seconds since the session started.
 */
public class EventLogger implements Player.Listener, Player.InfoListener, Player.InternalErrorListener {
	private static final String TAG = "EventLogger";
	private long sessionStartTimeMs;

	public void startSession() {
		// elapsedRealtime is monotonic, so the offsets are not affected by wall-clock changes.
		sessionStartTimeMs = SystemClock.elapsedRealtime();
		Log.d(TAG, "start [0]");
	}

	public void endSession() {
		Log.d(TAG, "end [" + time() + "]");
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int state) {
		Log.d(TAG, "state [" + time() + ", " + playWhenReady + ", " + state + "]");
	}

	@Override
	public void onError(Exception e) {
		Log.e(TAG, "playerFailed [" + time() + "]", e);
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + pixelWidthHeightRatio + "]");
	}

	@Override
	public void onInfo(int what, int extra) {
		Log.d(TAG, "info [" + time() + ", " + what + ", " + extra + "]");
	}

	@Override
	public void onInternalError(int what, int extra) {
		Log.e(TAG, "internalError [" + time() + ", " + what + ", " + extra + "]");
	}

	private String time() {
		// Converts milliseconds to seconds with two decimals, using the US locale for a dot
		// separator; 1534 ms after start prints 1.53. Before startSession the start is 0, so the
		// offset is the time since boot.
		return String.format(Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
	}
}
