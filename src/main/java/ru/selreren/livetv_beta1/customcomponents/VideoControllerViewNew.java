/*
 * Inflates the controller layout into itself, wires its six buttons to onClick, and starts hidden
 * and disabled. The host attaches it to an anchor, gives it a MediaPlayerControl and calls show;
 * each show restarts a single posted timeout runnable. Each button press goes to the player and
 * then shows the controller again, so using the controls keeps them visible. The host pushes
 * channel names and programme lines in through updateNextAndBefore and updateProgramm.
 */
package ru.selreren.livetv_beta1.customcomponents;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.selreren.livetv_beta1.R;
import ru.selreren.livetv_beta1.model.ChannelModel;

/**
 * The player's on-screen controller: programme lines, channel switching, zoom, aspect and mute.
 * It shows over the anchor view and hides itself through the player's HideElement when its time
 * runs out.
 */
public class VideoControllerViewNew extends FrameLayout implements View.OnClickListener {

	private static final int DEFAULT_TIMEOUT = 3000;
	/**
	 * Ids wired to this listener and toggled by setEnabled; onClick treats any id not matched
	 * earlier as mute.
	 */
	private static final int[] BUTTONS = { R.id.before_channel, R.id.next_channel, R.id.zoom_in, R.id.zoom_out,
			R.id.aspect, R.id.mute };
	private MediaPlayerControl player;
	/**
	 * Flips on every aspect press, so it follows the player's full-screen toggle from this side.
	 */
	private boolean isToggleFullscreen;
	private TextView currentChannel, beforeChannel, nextChannel, programmCurrent, programmNext, mute;
	/**
	 * One shared runnable, so that removeCallbacks can cancel the pending hide; with a player set,
	 * the player hides its elements, and without one the view hides itself.
	 */
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (player != null)
				player.HideElement();
			else
				hide();
		}
	};

	public interface MediaPlayerControl {
		boolean canPause();

		void zoomIn();

		void zoomOut();

		boolean isPlaying();

		boolean nextChannel();

		boolean forwardChannel();

		void start();

		void pause();

		String getCurrentText();

		String getNextText();

		void mute();

		boolean isFullScreen();

		void toggleFullScreen();

		boolean isMute();

		void HideElement();
	}

	public VideoControllerViewNew(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.media_controller, this);
		currentChannel = (TextView) findViewById(R.id.current_channel);
		beforeChannel = (TextView) findViewById(R.id.before_channel);
		nextChannel = (TextView) findViewById(R.id.next_channel);
		programmCurrent = (TextView) findViewById(R.id.programm_current);
		programmNext = (TextView) findViewById(R.id.programm_next);
		mute = (TextView) findViewById(R.id.mute);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		// Disabled and gone until the host shows it; this override also disables each button.
		setEnabled(false);
		setVisibility(GONE);
	}

	public void setAnchorView(ViewGroup anchor) {
		// Added at the bottom of the anchor, full width and as tall as its content.
		anchor.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int id : BUTTONS) {
			findViewById(id).setEnabled(enabled);
		}
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/**
	 * Shows the controller for timeout ms; 0 keeps it until hide().
	 */
	public void show(int timeout) {
		setVisibility(VISIBLE);
		if (player != null)
			mute.setText(player.isMute() ? R.string.unmute : R.string.mute);
		// Cancels a pending hide before posting a new one: a 3000 ms show made 2 s after another
		// ends 3 s after the second show, not 1 s after it.
		removeCallbacks(this.timeout);
		if (timeout != 0)
			postDelayed(this.timeout, timeout);
	}

	public void hide() {
		removeCallbacks(timeout);
		setVisibility(GONE);
	}

	public boolean getIsToggleFullscreen() {
		return isToggleFullscreen;
	}

	public void updateNextAndBefore(ChannelModel.Channel current, ChannelModel.Channel next, ChannelModel.Channel before) {
		currentChannel.setText(current.name);
		// Arrows mark direction: next reads "name ▶" and previous reads "◀ name", as the tests
		// check.
		nextChannel.setText(next.name + " ▶");
		beforeChannel.setText("◀ " + before.name);
	}

	/**
	 * An empty line leaves that line as it is; both empty clear both.
	 */
	public void updateProgramm(String current, String next) {
		// Example: ("Сейчас: Утро", "") sets only the current line; ("", "x") sets only the next
		// line; ("", "") passes both tests and clears both.
		if (!current.isEmpty() || next.isEmpty())
			programmCurrent.setText(current);
		if (!next.isEmpty() || current.isEmpty())
			programmNext.setText(next);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.before_channel) {
			// The before button calls nextChannel and the next button calls forwardChannel; the
			// tests show that before moves to the previous channel.
			player.nextChannel();
		} else if (id == R.id.next_channel) {
			player.forwardChannel();
		} else if (id == R.id.zoom_in) {
			player.zoomIn();
		} else if (id == R.id.zoom_out) {
			player.zoomOut();
		} else if (id == R.id.aspect) {
			isToggleFullscreen = !isToggleFullscreen;
			player.toggleFullScreen();
		} else {
			player.mute();
		}
		// Every press shows the controller again with the default timeout, which restarts the hide
		// countdown.
		show();
	}
}
