/*
 * Robolectric tests for the full-screen ad flow, run against a stub server started once for the
 * class. They drive GridChannel and VerboseChannel through AppHost and check whether Ad is the
 * next activity started after a player returns. They also check that a channel switch shows the ad
 * with playback paused until the Ad screen is destroyed.
 */
package ru.selreren.livetv_beta1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

	@ClassRule
	public static final ExternalResource SERVER = StubServer.rule();

	/** Opens a channel, comes back with resultCode, and tells whether the Ad screen was started. */
	private static boolean returnFromPlayer(GridChannel grid, int resultCode) {
		// Selecting position 0 starts the player; feeding that started intent back as a result
		// makes the player appear to return with resultCode.
		grid.Onselect(0);
		shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivity(), resultCode, null);
		// The Ad intent, if there is one, is the next activity the grid starts after receiving the
		// result.
		return isAd(shadowOf(grid).getNextStartedActivity());
	}

	private static boolean isAd(Intent intent) {
		// A null intent means nothing was started, which counts as no ad.
		return intent != null && Ad.class.getName().equals(intent.getComponent().getClassName());
	}

	@Test
	public void returnFromPlayerOpensAdScreenThatCloses() {
		GridChannel grid = AppHost.openGrid().get();
		assertTrue(returnFromPlayer(grid, Activity.RESULT_OK));
		Ad ad = Robolectric.buildActivity(Ad.class).setup().get();
		// The Ad screen loads its page from the stub host into its web view.
		assertEquals("http://app.example/andr/ad-html", shadowOf((WebView) ad.findViewById(R.id.webView)).getLastLoadedUrl());
		ad.findViewById(R.id.ad_close).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void adsComeEveryThirdReturnOnceTheTimerAllowsThem() throws InterruptedException {
		GridChannel grid = AppHost.openGrid().get();
		// The host redelivers the start with a short interval, so that the timer fires within the test.
		AppHost.service.onStartCommand(new Intent().putExtra(GridChannel.AGR_PERIOD_TIME, 300L)
				.putExtra(MyService.AGR_AMOUNT_STEPS, 3), 0, 0);
		boolean[] shown = new boolean[7];
		for (int i = 0; i < 4; i++)
			shown[i] = returnFromPlayer(grid, Activity.RESULT_OK);
		// Twice the 300 ms period, so the timer has fired at least once before the second batch of
		// returns.
		Thread.sleep(600);
		for (int i = 4; i < 7; i++)
			shown[i] = returnFromPlayer(grid, Activity.RESULT_OK);
		// The first return shows an ad; returns 2 to 4 show none while the timer has not fired;
		// after it fires, the third return, index 6, shows one.
		assertArrayEquals(new boolean[] { true, false, false, false, false, false, true }, shown);
	}

	@Test
	public void cancelledReturnShowsNoAd() {
		assertFalse(returnFromPlayer(AppHost.openGrid().get(), Activity.RESULT_CANCELED));
	}

	@Test
	public void channelSwitchShowsAdWhilePlaybackStaysPaused() {
		ActivityController<VerboseChannel> player = AppHost.openPlayer(AppHost.openGrid().get(), 0);
		player.get().findViewById(R.id.next_channel).performClick();
		Intent ad = shadowOf(player.get()).getNextStartedActivity();
		assertTrue(isAd(ad));
		// Lets main-looper work due within 100 ms run before the paused state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		MediaPlayer media = AppHost.newestPlayer();
		assertFalse(media.isPlaying());
		ActivityController<Ad> adScreen = Robolectric.buildActivity(Ad.class, ad).setup();
		adScreen.get().findViewById(R.id.ad_close).performClick();
		// Destroying the Ad activity fires the lifecycle callback that resumes playback.
		adScreen.pause().stop().destroy();
		assertTrue(media.isPlaying());
	}

	@Test
	public void backFromPlayerReportsOk() {
		VerboseChannel player = AppHost.openPlayer(AppHost.openGrid().get(), 0).get();
		player.onBackPressed();
		// Back from the player sets RESULT_OK, the result that lets the grid show an ad.
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		assertTrue(player.isFinishing());
	}
}
