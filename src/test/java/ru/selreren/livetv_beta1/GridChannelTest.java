/*
 * Robolectric tests for the launcher and the channel grid, all served by the stub server. They
 * check that the launcher passes the server's list on or reports failure, and they check the
 * grid's layout with two banner rows in portrait and landscape. They also cover the menu links,
 * how a tapped position maps past the banners to a channel index, the offline dialog and the
 * per-name tracker cache.
 */
package ru.selreren.livetv_beta1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import ru.selreren.livetv_beta1.GoogleAnalyticsApp.TrackerName;
import ru.selreren.livetv_beta1.model.ChannelModel;
import stubserver.AppHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GridChannelTest {

	@ClassRule
	public static final ExternalResource SERVER = StubServer.rule();

	private static RecyclerView table(GridChannel grid) {
		return (RecyclerView) grid.findViewById(R.id.table_channel);
	}

	@Test
	public void launcherOpensGridWithServersList() {
		StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The request completes asynchronously, so the test polls until the launcher has started
		// something.
		AppHost.await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		Intent grid = shadowOf(launcher).getNextStartedActivity();
		assertEquals(GridChannel.class.getName(), grid.getComponent().getClassName());
		// The extra carries the reply's bytes as received; decoded as UTF-8 JSON, they must give
		// the full 44-channel list.
		ChannelModel list = new Gson().fromJson(
				new String(grid.getByteArrayExtra(GridChannel.AGR_DATA_CHANNEL), StandardCharsets.UTF_8), ChannelModel.class);
		assertEquals(44, list.channels.size());
		assertEquals("Новости 24", list.channels.get(0).name);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void launcherFailingToGetListSaysSoAndCloses() {
		// A 500 status makes the request fail, so the launcher gets null bytes; status is shared
		// static state and is restored in finally, so later tests see 200.
		StubServer.status = 500;
		try {
			StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
			AppHost.await(launcher::isFinishing);
			assertEquals(launcher.getString(R.string.description_internet), ShadowToast.getTextOfLatestToast());
			// Peeks rather than gets, because nothing may have been started at all.
			assertNull(shadowOf(launcher).peekNextStartedActivity());
		} finally {
			StubServer.status = 200;
		}
	}

	@Test
	public void gridShowsChannelsBannersToolbarAndStartsAdService() {
		GridChannel grid = AppHost.openGrid().get();
		RecyclerView table = table(grid);
		// Portrait uses 4 columns.
		assertEquals(4, ((GridLayoutManager) table.getLayoutManager()).getSpanCount());
		// 44 channels plus 2 banner rows give 46 items.
		assertEquals(46, table.getAdapter().getItemCount());
		// In portrait the first banner sits at position 4, right after the first row of 4
		// channels, and the second banner at 29.
		assertEquals(ChannelAdapterRV.TYPE_AD, table.getAdapter().getItemViewType(4));
		assertEquals(ChannelAdapterRV.TYPE_AD_TWO, table.getAdapter().getItemViewType(29));
		// Logos load asynchronously; waiting for them keeps the drawable check below from
		// depending on timing.
		AppHost.await(() -> AppHost.logosLoaded(table));
		// Child 1 is the second channel, because position 0 holds the first channel and the first
		// banner is at 4.
		assertEquals("Спорт", ((TextView) table.getChildAt(1).findViewById(R.id.name_channel)).getText());
		assertNotNull(((ImageView) table.getChildAt(1).findViewById(R.id.channel_image)).getDrawable());
		// The banner spans the whole row, so it is as wide as the table.
		assertEquals(table.getWidth(), table.getChildAt(4).getWidth());
		assertEquals("Live TV", grid.getSupportActionBar().getTitle());
		assertNotNull(grid.toolbar.getLogo());
		Tracker tracker = ((GoogleAnalyticsApp) grid.getApplication()).getTracker(TrackerName.APP_TRACKER);
		// The last hit sent by the app tracker names this screen.
		assertEquals("GridChannel", tracker.hits.get(tracker.hits.size() - 1).get("screen"));
		Intent service = shadowOf(grid).getNextStartedService();
		// The grid starts the ad service with a 60000 ms period and 3 steps, values that AdTest
		// replaces with a shorter period.
		assertEquals(60000L, service.getLongExtra(GridChannel.AGR_PERIOD_TIME, 0));
		assertEquals(3, service.getIntExtra(MyService.AGR_AMOUNT_STEPS, 0));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeGridHasSixColumns() {
		RecyclerView table = table(AppHost.openGrid().get());
		// Landscape uses 6 columns, and the banners move to positions 6 and 43.
		assertEquals(6, ((GridLayoutManager) table.getLayoutManager()).getSpanCount());
		assertEquals(ChannelAdapterRV.TYPE_AD, table.getAdapter().getItemViewType(6));
		assertEquals(ChannelAdapterRV.TYPE_AD_TWO, table.getAdapter().getItemViewType(43));
	}

	@Test
	public void menuItemsOpenWebSite() {
		GridChannel grid = AppHost.openGrid().get();
		shadowOf(grid).clickMenuItem(R.id.link_about_us);
		Intent about = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, about.getAction());
		// The about item opens a view intent for the contacts page, and the site item's link
		// carries a query string.
		assertEquals("http://www.site.example/contacts/", about.getDataString());
		shadowOf(grid).clickMenuItem(R.id.go_web);
		assertTrue(shadowOf(grid).getNextStartedActivity().getDataString().startsWith("http://www.site.example/?utm_source="));
	}

	@Test
	public void tappingChannelOpensPlayerAndBannerDoesNothing() {
		GridChannel grid = AppHost.openGrid().get();
		// Position 5 lies after the first banner at 4, so it is channel index 4 with id 5.
		table(grid).getChildAt(5).performClick();
		Intent open = shadowOf(grid).getNextStartedActivity();
		assertEquals(VerboseChannel.class.getName(), open.getComponent().getClassName());
		// The player gets the channel's link, its id, its list index and the whole list's bytes
		// unchanged.
		assertEquals("http://channels.example/live/5.m3u8", open.getStringExtra("content_link"));
		assertEquals("5", open.getStringExtra("id_channel"));
		assertEquals(4, open.getIntExtra("index_channel", -1));
		assertArrayEquals(grid.getIntent().getByteArrayExtra(GridChannel.AGR_DATA_CHANNEL),
				open.getByteArrayExtra("content_byte"));
		Tracker tracker = ((GoogleAnalyticsApp) grid.getApplication()).getTracker(TrackerName.APP_TRACKER);
		Map<String, String> event = tracker.hits.get(tracker.hits.size() - 1);
		assertEquals("name_channel", event.get("category"));
		// A tap also sends an event with the channel name as its label.
		assertEquals("Детский", event.get("label"));

		// Position 4 is the banner, and clicking it starts nothing.
		table(grid).getChildAt(4).performClick();
		assertNull(shadowOf(grid).getNextStartedActivity());
	}

	@Test
	public void indexMapsBackPastBothBanners() {
		GridChannel grid = AppHost.openGrid().get();
		// Pairs of position and expected index. Before the first banner they match (3 to 3).
		// Between the banners one is taken off (5 to 4, 28 to 27), and after the second banner two
		// are taken off (30 to 28, 45 to 43). In the stub list the id is always the index plus
		// one.
		int[][] positionToIndex = { { 3, 3 }, { 5, 4 }, { 28, 27 }, { 30, 28 }, { 45, 43 } };
		for (int[] pair : positionToIndex) {
			grid.Onselect(pair[0]);
			Intent open = shadowOf(grid).getNextStartedActivity();
			assertEquals(pair[1], open.getIntExtra("index_channel", -1));
			assertEquals(String.valueOf(pair[1] + 1), open.getStringExtra("id_channel"));
		}
		// 29 is the second banner, so selecting it opens nothing.
		grid.Onselect(29);
		assertNull(shadowOf(grid).getNextStartedActivity());
	}

	@Test
	public void offlineTapShowsNoInternetDialog() {
		GridChannel grid = AppHost.openGrid().get();
		// Clearing the active network makes the grid's connectivity check report offline.
		shadowOf(grid.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		grid.Onselect(0);
		assertNull(shadowOf(grid).getNextStartedActivity());
		// Instead of starting the player, the grid shows a dialog with the no-internet text.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(grid.getString(R.string.description_internet),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void trackersAreCachedPerName() {
		GoogleAnalyticsApp app = (GoogleAnalyticsApp) RuntimeEnvironment.getApplication();
		Tracker appTracker = app.getTracker(TrackerName.APP_TRACKER);
		// Asking twice for the same name returns the same tracker, and different names give
		// different trackers.
		assertSame(appTracker, app.getTracker(TrackerName.APP_TRACKER));
		assertEquals("UA-00000000-0", appTracker.trackingId);
		assertNotSame(appTracker, app.getTracker(TrackerName.GLOBAL_TRACKER));
		assertNotSame(app.getTracker(TrackerName.GLOBAL_TRACKER), app.getTracker(TrackerName.ECOMMERCE_TRACKER));
		assertSame(app.getTracker(TrackerName.ECOMMERCE_TRACKER), app.getTracker(TrackerName.ECOMMERCE_TRACKER));
	}
}
