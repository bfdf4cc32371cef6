package com.google.android.exoplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Stand-in for ExoPlayer r1's AudioCapabilitiesReceiver (not served): while registered, passes
 * each HDMI audio plug broadcast to the listener as AudioCapabilities.
 */
public class AudioCapabilitiesReceiver extends BroadcastReceiver {
	private final Context context;
	private final Listener listener;

	public interface Listener {
		void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
	}

	public AudioCapabilitiesReceiver(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	public AudioCapabilities register() {
		return AudioCapabilities.getCapabilities(
				context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)));
	}

	public void unregister() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Forwards the initial sticky broadcast too; ExoPlayer ignores it, since register already
		// returned those capabilities.
		listener.onAudioCapabilitiesChanged(AudioCapabilities.getCapabilities(intent));
	}
}
