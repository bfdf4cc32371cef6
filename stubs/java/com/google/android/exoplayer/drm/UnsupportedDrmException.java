package com.google.android.exoplayer.drm;

/**
 * Stand-in for ExoPlayer r1's UnsupportedDrmException (not served): why DRM could not be set up.
 */
public class UnsupportedDrmException extends Exception {
	public static final int REASON_UNSUPPORTED_SCHEME = 1;
	public final int reason;

	public UnsupportedDrmException(int reason) {
		this.reason = reason;
	}
}
