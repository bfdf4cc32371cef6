/*
 * Holds one URL and User-Agent and, each time the player prepares, sets them as the data source of
 * the fresh MediaPlayer.
 */
package ru.selreren.livetv_beta1.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

/**
 * Points the media player at an HLS stream, sent with the given User-Agent.
 */
public class HlsRendererBuilder implements Player.RendererBuilder {
	private final Context context;
	private final String userAgent;
	private final String url;

	public HlsRendererBuilder(Context context, String userAgent, String url) {
		this.context = context;
		this.userAgent = userAgent;
		this.url = url;
	}

	@Override
	public void buildRenderers(MediaPlayer mediaPlayer) throws IOException {
		// The User-Agent goes in as a request header map; setDataSource can throw IOException,
		// which Player.prepare turns into an error for its listeners.
		mediaPlayer.setDataSource(context, Uri.parse(url), Collections.singletonMap("User-Agent", userAgent));
	}
}
