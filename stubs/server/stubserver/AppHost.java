package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.selreren.livetv_beta1.GridChannel;
import ru.selreren.livetv_beta1.MyService;
import ru.selreren.livetv_beta1.R;
import ru.selreren.livetv_beta1.StartActivity;
import ru.selreren.livetv_beta1.VerboseChannel;

/**
 * Runs the app the way this host does: the launcher activity under Robolectric against the stub
 * server, ending on the channel grid, whose screen it prints. Not a test: the README's start
 * command runs it alone. The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	public static MyService service;
	public static final List<MediaPlayer> players = new ArrayList<>();

	@ClassRule
	public static final ExternalResource SERVER = StubServer.rule();

	@Test
	public void run() {
		GridChannel grid = openGrid().get();
		RecyclerView table = (RecyclerView) grid.findViewById(R.id.table_channel);
		await(() -> logosLoaded(table));
		System.out.println("== " + grid.getSupportActionBar().getTitle() + " (channel grid, "
				+ table.getAdapter().getItemCount() + " cells, logos loaded from the server)");
		StringBuilder screen = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i++) {
			View cell = table.getChildAt(i);
			TextView name = (TextView) cell.findViewById(R.id.name_channel);
			if (i > 0 && cell.getTop() != table.getChildAt(i - 1).getTop())
				screen.append('\n');
			screen.append(name == null ? "[ " + ((TextView) cell).getText() + " ]" : "| " + name.getText() + " ");
		}
		System.out.println(screen);
	}

	/**
	 * Starts the launcher and opens the grid that it hands the server's list to. Plays the host's
	 * part for MyService, which Robolectric does not create: the service that the grid starts is
	 * created with its intent and handed to every bindService.
	 */
	public static ActivityController<GridChannel> openGrid() {
		StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
		await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		ActivityController<GridChannel> grid = Robolectric
				.buildActivity(GridChannel.class, shadowOf(launcher).getNextStartedActivity()).create();
		Intent started = shadowOf(grid.get()).peekNextStartedService();
		service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 0).get();
		shadowOf(grid.get().getApplication()).setComponentNameAndServiceForBindService(
				started.getComponent(), service.onBind(started));
		return grid.start().postCreate(null).resume().visible();
	}

	/**
	 * Taps the grid's cell at position and opens the player screen that it starts, playing the
	 * device's part: MediaPlayer knows every stream as ten minutes of media, and the TextureView gets
	 * its surface. Each MediaPlayer that the app creates lands in players.
	 */
	public static ActivityController<VerboseChannel> openPlayer(GridChannel grid, int position) {
		players.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
		grid.Onselect(position);
		ActivityController<VerboseChannel> player = Robolectric
				.buildActivity(VerboseChannel.class, shadowOf(grid).getNextStartedActivity()).setup();
		TextureView view = (TextureView) player.get().findViewById(R.id.texture_view);
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return player;
	}

	/** The MediaPlayer that the app created last. */
	public static MediaPlayer newestPlayer() {
		return players.get(players.size() - 1);
	}

	/** True once every channel cell on screen shows its logo. */
	public static boolean logosLoaded(RecyclerView table) {
		for (int i = 0; i < table.getChildCount(); i++) {
			ImageView logo = (ImageView) table.getChildAt(i).findViewById(R.id.channel_image);
			if (logo != null && logo.getDrawable() == null)
				return false;
		}
		return true;
	}

	/** Runs the main looper, with real time for the network and timers, until done. */
	public static void await(BooleanSupplier done) {
		long until = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > until)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
