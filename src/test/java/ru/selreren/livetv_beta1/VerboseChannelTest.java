/*
 * Robolectric tests for the player screen, opened from a grid position through AppHost against the
 * stub server. They cover playing the chosen stream, retrying over alternative streams after
 * errors, the offline and cancel paths of the loading dialog, and the state text on screen. They
 * also cover the buffering watchdog, HDMI audio, the programme countdown text, channel wrapping,
 * zoom, aspect, mute, the controller's timeout and pausing during calls. Each test's controller is
 * destroyed afterwards.
 */
package ru.selreren.livetv_beta1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.TextureView;
import android.widget.TextView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VerboseChannelTest {
	private ActivityController<VerboseChannel> controller;
	private VerboseChannel player;

	@ClassRule
	public static final ExternalResource SERVER = StubServer.rule();

	@After
	public void closePlayer() {
		// Destroys the player screen after every test, so each test starts from a fresh grid and
		// activity.
		controller.destroy();
	}

	private void open(int gridPosition) {
		// Opens a grid, then the player for the channel at that grid position, which can differ
		// from the list index because of the banners.
		controller = AppHost.openPlayer(AppHost.openGrid().get(), gridPosition);
		player = controller.get();
	}

	private String text(int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private static void assertStream(String url) {
		// Compares against the newest MediaPlayer created, since every retry or switch builds a
		// new one.
		assertEquals(DataSource.toDataSource(url), shadowOf(AppHost.newestPlayer()).getDataSource());
	}

	private void click(int id) {
		player.findViewById(id).performClick();
	}

	private static void awaitNewPlayer() {
		// Counts the MediaPlayers, waits for one more to be created, then runs main-looper work
		// due in the next 100 ms so its preparation finishes.
		int count = AppHost.players.size();
		AppHost.await(() -> AppHost.players.size() > count);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void channelFromGridPreparesAndPlays() {
		open(5);
		assertStream("http://channels.example/live/5.m3u8");
		assertTrue(AppHost.newestPlayer().isPlaying());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, player.findViewById(R.id.status_hls).getVisibility());
	}

	@Test
	public void errorRetriesThroughStreamArrayThenContentLink() {
		open(1);
		// A platform error on the first stream triggers the retry path.
		shadowOf(AppHost.newestPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The loading dialog says this is retry number 1.
		assertEquals(player.getString(R.string.replay_hls, 1),
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		awaitNewPlayer();
		// Position 1 is channel id 2; the first retry uses its alternative stream, and the next
		// error falls back to the channel's own link.
		assertStream("http://channels.example/live/2-a.m3u8");
		shadowOf(AppHost.newestPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		awaitNewPlayer();
		assertStream("http://channels.example/live/2.m3u8");
	}

	@Test
	public void offlineAtRetryShowsDialogThatClosesPlayer() {
		open(0);
		// Going offline before the error makes the retry show an alert instead of starting a new
		// stream.
		shadowOf(player.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(AppHost.newestPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button and the pending main-looper work run, the screen is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void cancellingLoadingDialogStopsTimersAndShowsError() throws InterruptedException {
		open(0);
		shadowOf(AppHost.newestPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// Cancelling the loading dialog stops retrying: the error text shows, and no new
		// MediaPlayer appears.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(player.getString(R.string.error_hls), text(R.id.status_hls));
		assertEquals(View.VISIBLE, player.findViewById(R.id.status_hls).getVisibility());
		int count = AppHost.players.size();
		// Waits 7.5 s of wall time, then runs posted work, to give any retry timer the chance to
		// fire.
		Thread.sleep(7500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count, AppHost.players.size());
	}

	@Test
	public void playerStatesReachTheScreen() {
		open(0);
		// Buffering start shows the buffering text, buffering end hides the status line, and
		// completion shows the end text.
		shadowOf(AppHost.newestPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertEquals(player.getString(R.string.buffering), text(R.id.status_hls));
		assertEquals(View.VISIBLE, player.findViewById(R.id.status_hls).getVisibility());
		shadowOf(AppHost.newestPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertEquals(View.GONE, player.findViewById(R.id.status_hls).getVisibility());
		shadowOf(AppHost.newestPlayer()).invokeCompletionListener();
		assertEquals(player.getString(R.string.end_hls), text(R.id.status_hls));
	}

	@Test
	public void bufferingWatchdogSwitchesToOtherStream() {
		open(1);
		// Calling the watchdog callback directly with true switches channel 2 to its alternative
		// stream without any error.
		player.BufferingReplay(true);
		assertStream("http://channels.example/live/2-a.m3u8");
	}

	@Test
	public void hdmiAudioPlugReachesPlayer() throws Exception {
		open(0);
		// The capabilities field is private and read by reflection; it stays null until an HDMI
		// plug broadcast arrives.
		Field capabilities = VerboseChannel.class.getDeclaredField("audioCapabilities");
		capabilities.setAccessible(true);
		assertNull(capabilities.get(player));
		// A plugged state with 6 channels and AC3 encoding.
		player.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
				.putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1).putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 6)
				.putExtra(AudioManager.EXTRA_ENCODINGS, new int[] { AudioFormat.ENCODING_AC3 }));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(capabilities.get(player));
	}

	@Test
	public void programmeInfoShowsCurrentAndCountsDown() {
		open(0);
		// The schedule comes from the stub server asynchronously; a filled next line means the
		// reply has arrived.
		AppHost.await(() -> !text(R.id.programm_next).isEmpty());
		assertTrue(text(R.id.programm_current).matches("Сейчас: (Утро|Новости|Фильм|Вечер)"));
		// Hours appear only when they are not zero, so the pattern also allows the minutes part
		// alone.
		assertTrue(text(R.id.programm_next).matches("Через (\\d+ ч )?\\d+ мин: (Утро|Новости|Фильм|Вечер)"));

		// Direct countdown calls: (9, 59) prints hours and minutes, (1, 0) keeps the zero minutes,
		// and (0, 5) drops the hour part.
		player.DownLoadProgramm(9, 59);
		assertTrue(text(R.id.programm_next).startsWith("Через 9 ч 59 мин: "));
		player.DownLoadProgramm(1, 0);
		assertTrue(text(R.id.programm_next).startsWith("Через 1 ч 0 мин: "));
		player.DownLoadProgramm(0, 5);
		assertTrue(text(R.id.programm_next).startsWith("Через 5 мин: "));
		// With zero time left the line changes away from the 5-minute text; the test only waits
		// for that change.
		player.DownLoadProgramm(0, 0);
		AppHost.await(() -> !text(R.id.programm_next).startsWith("Через 5 мин: "));

		// A JSON null reply clears both programme lines.
		player.onReplyServer(new StringReader("null"), "null".getBytes());
		assertEquals("", text(R.id.programm_current));
		assertEquals("", text(R.id.programm_next));
	}

	@Test
	public void channelButtonsSwitchAndWrapAtBothEnds() {
		open(0);
		// Channel 0 wraps backwards to the last channel and forwards to the second.
		assertEquals("◀ Юг", text(R.id.before_channel));
		assertEquals("Спорт ▶", text(R.id.next_channel));
		click(R.id.before_channel);
		assertEquals("Юг", text(R.id.current_channel));
		assertEquals("◀ Север", text(R.id.before_channel));
		assertEquals("Новости 24 ▶", text(R.id.next_channel));
		// Going back from the first channel lands on id 44, the last one, whose schedule has its
		// own titles.
		assertStream("http://channels.example/live/44.m3u8");
		AppHost.await(() -> text(R.id.programm_current).matches("Сейчас: (Хиты|Концерт|Чарт)"));
		click(R.id.next_channel);
		assertEquals("Новости 24", text(R.id.current_channel));
		// Forward from the last channel wraps to id 1.
		assertStream("http://channels.example/live/1.m3u8");
	}

	@Test
	public void failedScheduleClearsLastChannelsProgramme() {
		open(0);
		AppHost.await(() -> !text(R.id.programm_current).isEmpty());
		// A failing schedule request for the new channel empties the programme line rather than
		// keeping the old channel's text; status is restored in finally.
		StubServer.status = 500;
		try {
			click(R.id.next_channel);
			AppHost.await(() -> text(R.id.programm_current).isEmpty());
		} finally {
			StubServer.status = 200;
		}
	}

	@Test
	public void zoomAspectAndMuteControls() {
		open(0);
		// A 1280 by 720 video in a 1600 by 1200 frame, fitted to width, gives 1600 × 720 / 1280 =
		// 900 high; the aspect button toggles to the full 1200 and back.
		player.onVideoSizeChanged(1280, 720, 0, 1f);
		View frame = player.findViewById(R.id.video_frame);
		assertEquals(900, measuredHeight(frame));
		click(R.id.aspect);
		assertEquals(1200, measuredHeight(frame));
		click(R.id.aspect);
		assertEquals(900, measuredHeight(frame));

		click(R.id.zoom_in);
		// Each zoom step scales the texture by 5%: 1.05 after zoom in, and 1 again after zoom out.
		assertEquals(1.05f, scaleX(), 0.001f);
		click(R.id.zoom_out);
		assertEquals(1f, scaleX(), 0.001f);

		click(R.id.mute);
		// Mute sets the MediaPlayer's volume to 0, and the button then offers unmute; a second
		// press restores volume 1.
		assertEquals(0f, shadowOf(AppHost.newestPlayer()).getLeftVolume(), 0f);
		assertEquals(player.getString(R.string.unmute), text(R.id.mute));
		click(R.id.mute);
		assertEquals(1f, shadowOf(AppHost.newestPlayer()).getLeftVolume(), 0f);
	}

	private static int measuredHeight(View frame) {
		// Measures at exactly 1600 by 1200, so the frame's computed height can be compared.
		frame.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		return frame.getMeasuredHeight();
	}

	private float scaleX() {
		// Reads the horizontal scale from the texture view's transform matrix.
		float[] values = new float[9];
		((TextureView) player.findViewById(R.id.texture_view)).getTransform(null).getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void controllerShowsOnTouchAndHidesAfterItsTime() {
		open(0);
		// The controller is the grandparent of the programme line.
		View controllerView = (View) player.findViewById(R.id.programm_current).getParent().getParent();
		assertEquals(View.GONE, controllerView.getVisibility());
		player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, controllerView.getVisibility());
		// After the 3000 ms default timeout the posted hide has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, controllerView.getVisibility());
	}

	@Test
	public void callsPauseAndIdleResumes() {
		open(0);
		TelephonyManager telephony = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing and off-hook pause the MediaPlayer, and idle resumes it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(AppHost.newestPlayer().isPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(AppHost.newestPlayer().isPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(AppHost.newestPlayer().isPlaying());
	}
}
