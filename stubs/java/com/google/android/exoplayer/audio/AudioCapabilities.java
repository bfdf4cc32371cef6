package com.google.android.exoplayer.audio;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;

import java.util.Arrays;

/**
 * Stand-in for ExoPlayer r1's AudioCapabilities (not served): the encodings and channel count that
 * an HDMI audio plug broadcast reports; stereo PCM when nothing is plugged in.
 */
public class AudioCapabilities {
	private final int[] encodings;
	private final int maxChannelCount;

	AudioCapabilities(int[] encodings, int maxChannelCount) {
		// Keeps the array unsorted, while ExoPlayer sorts a copy, so equals here also compares
		// encoding order.
		this.encodings = encodings;
		this.maxChannelCount = maxChannelCount;
	}

	static AudioCapabilities getCapabilities(Intent intent) {
		if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0)
			return new AudioCapabilities(new int[] { AudioFormat.ENCODING_PCM_16BIT }, 2);
		int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
		return new AudioCapabilities(encodings == null ? new int[0] : encodings,
				intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AudioCapabilities && maxChannelCount == ((AudioCapabilities) other).maxChannelCount
				&& Arrays.equals(encodings, ((AudioCapabilities) other).encodings);
	}

	@Override
	public int hashCode() {
		return 31 * maxChannelCount + Arrays.hashCode(encodings);
	}
}
