/*
 * Wraps a MediaPlayer in a small state machine. prepare makes a fresh MediaPlayer, lets the
 * RendererBuilder set its source, attaches surface and volume, and prepares asynchronously. The
 * MediaPlayer's callbacks then move the state through READY, BUFFERING and ENDED, or back to IDLE
 * on errors, and every change goes to all listeners. Play-when-ready, mute, backgrounding and
 * surface are kept as fields, so they can be set at any time and are applied again to each new
 * MediaPlayer. release frees the MediaPlayer and returns to IDLE.
 */
package ru.selreren.livetv_beta1.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one stream with the platform's MediaPlayer and reports its states to the listeners.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener {

	/**
	 * Sent through onStateChanged; IDLE is both the starting state and the state after a failure
	 * or release.
	 */
	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;
	public static final int TYPE_AUDIO = 1;

	public interface Listener {
		void onStateChanged(boolean playWhenReady, int playbackState);

		void onError(Exception e);

		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
	}

	/**
	 * Sets up a new media player for the stream it was made for.
	 */
	public interface RendererBuilder {
		void buildRenderers(MediaPlayer mediaPlayer) throws IOException;
	}

	public interface InfoListener {
		void onInfo(int what, int extra);
	}

	public interface InternalErrorListener {
		void onInternalError(int what, int extra);
	}

	/**
	 * The last known video size; it is 0 by 0 until the MediaPlayer reports one.
	 */
	public static class Format {
		public final int width, height;

		Format(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * start and pause only set play-when-ready, so they are safe in any state.
	 */
	public class PlayerControl {
		public void start() {
			setPlayWhenReady(true);
		}

		public void pause() {
			setPlayWhenReady(false);
		}

		public boolean isPlaying() {
			// Only READY counts: while BUFFERING this returns false even if the MediaPlayer says
			// it is playing.
			return state == STATE_READY && mediaPlayer.isPlaying();
		}
	}

	private final RendererBuilder rendererBuilder;
	/**
	 * Copy-on-write, so listeners added during a callback do not disturb the loop over them.
	 */
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
	private final PlayerControl playerControl = new PlayerControl();
	private InfoListener infoListener;
	private InternalErrorListener internalErrorListener;
	private MediaPlayer mediaPlayer;
	private Surface surface;
	/**
	 * Written only by setState and release; release changes it without notifying listeners.
	 */
	private int state = STATE_IDLE;
	private boolean playWhenReady, muted, backgrounded;
	private Format format = new Format(0, 0);

	public Player(RendererBuilder rendererBuilder) {
		this.rendererBuilder = rendererBuilder;
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void setInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	public void setInternalErrorListener(InternalErrorListener listener) {
		internalErrorListener = listener;
	}

	public PlayerControl getPlayerControl() {
		return playerControl;
	}

	public Format getFormat() {
		return format;
	}

	public void prepare() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		// State becomes PREPARING and listeners hear it before any source is set, so a failure
		// that follows still comes after a PREPARING report.
		setState(STATE_PREPARING);
		try {
			// Order: source first, then surface and volume, then prepareAsync. An IOException from
			// the builder skips preparation and reports failure, which leaves the state IDLE.
			rendererBuilder.buildRenderers(mediaPlayer);
			attachSurface();
			applyVolume();
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			fail(e);
		}
	}

	public void release() {
		// A second call finds null and only resets the state.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		state = STATE_IDLE;
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		// In IDLE, PREPARING or ENDED only the flag is stored, and onPrepared starts playback
		// later if it is still true; pausing checks isPlaying first, so an already paused player
		// is not paused again.
		if (state == STATE_READY || state == STATE_BUFFERING) {
			if (playWhenReady) {
				mediaPlayer.start();
			} else if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		attachSurface();
	}

	public void blockingClearSurface() {
		// Clears the stored surface, so a later setBackgrounded(false) does not attach the old one
		// again.
		surface = null;
		attachSurface();
	}

	/**
	 * Backgrounded, the sound goes on without the picture.
	 */
	public void setBackgrounded(boolean backgrounded) {
		this.backgrounded = backgrounded;
		attachSurface();
	}

	/**
	 * Backgrounded, the media player draws nowhere; otherwise on the current surface.
	 */
	private void attachSurface() {
		// Without a MediaPlayer the surface is only stored, and prepare attaches it later.
		if (mediaPlayer != null)
			mediaPlayer.setSurface(backgrounded ? null : surface);
	}

	/**
	 * Only the audio track can be chosen: -1 is off, 0 is on.
	 */
	public int getSelectedTrack(int type) {
		return muted ? -1 : 0;
	}

	public void setSelectedTrack(int type, int index) {
		// Any index other than -1 unmutes, e.g. 0 or 2; the volume is applied now if a MediaPlayer
		// exists, and otherwise at the next prepare.
		muted = index == -1;
		if (mediaPlayer != null)
			applyVolume();
	}

	/**
	 * Public fan-out that the MediaPlayer callback below uses; it pushes the size to every
	 * listener.
	 */
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		for (Listener listener : listeners)
			listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		format = new Format(width, height);
		// The platform callback gives no rotation or pixel ratio, so 0 and 1 are passed; format is
		// updated before the listeners run, so they can read it.
		onVideoSizeChanged(width, height, 0, 1f);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// start happens before READY is announced, so a listener that sees READY with
		// play-when-ready true finds playback running.
		if (playWhenReady)
			mp.start();
		setState(STATE_READY);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (infoListener != null)
			infoListener.onInfo(what, extra);
		// Buffering start and end move the state between BUFFERING and READY; other info codes
		// only reach the info listener.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			setState(STATE_BUFFERING);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			setState(STATE_READY);
		}
		// Returning true marks the info as handled.
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (internalErrorListener != null)
			internalErrorListener.onInternalError(what, extra);
		// The internal-error listener sees the raw codes first. Then every listener gets an
		// IOException carrying them, such as "MediaPlayer error 1, 0", and the state drops to
		// IDLE. Returning true tells the platform the error is handled, so onCompletion is not
		// called for it.
		fail(new IOException("MediaPlayer error " + what + ", " + extra));
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(STATE_ENDED);
	}

	private void fail(Exception e) {
		// Listeners hear the error before the change to IDLE.
		for (Listener listener : listeners)
			listener.onError(e);
		setState(STATE_IDLE);
	}

	private void applyVolume() {
		// Muting sets volume 0 on both channels, and unmuting restores full volume 1.
		float volume = muted ? 0f : 1f;
		mediaPlayer.setVolume(volume, volume);
	}

	private void setState(int state) {
		// The state is stored before notifying, so listeners that read it see the new value;
		// playWhenReady is sent along with it.
		this.state = state;
		for (Listener listener : listeners)
			listener.onStateChanged(playWhenReady, state);
	}
}
