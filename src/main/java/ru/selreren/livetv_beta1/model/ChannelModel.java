/*
 * Plain public fields filled by Gson from the channel-list reply: the channel list, the ad
 * schedule settings and a buffering time.
 */
package ru.selreren.livetv_beta1.model;

import java.util.List;

/**
 * The channel list as the channels server sends it (read with Gson).
 */
public class ChannelModel {
	public List<Channel> channels;
	public AdFullScreenSettings adFullScreenSettings;
	public int timeBuffering;

	public static class Channel {
		public String id;
		public String name;
		public String logo;
		public String stream;
		/**
		 * The player's error retries go through these alternative streams before falling back to
		 * the channel's own link.
		 */
		public String[] stream_array;

		public Channel(String name, String id) {
			this.name = name;
			this.id = id;
		}
	}

	public static class AdFullScreenSettings {
		public String timeShowAd;
		public int amountStepsShowAD;
	}
}
