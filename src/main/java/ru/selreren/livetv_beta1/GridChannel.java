/*
 * Main channel grid screen. On creation it reports a screen view to analytics, decodes the channel
 * list from JSON bytes in the launching intent, inserts two ad placeholders and shows the list in
 * a grid whose column count follows orientation. It also starts MyService with the ad period and
 * step count from that JSON, and binds to it between onStart and onStop. Tapping a channel opens
 * VerboseChannel for a result. When that returns, the service decides whether AdFullScreen shows
 * an interstitial, and then restarts its cooldown timer.
 */
package ru.selreren.livetv_beta1;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import ru.selreren.livetv_beta1.customcomponents.CheckInthernet;
import ru.selreren.livetv_beta1.model.ChannelModel;

public class GridChannel extends AppCompatActivity implements ChannelAdapterRV.OnSelectChannelListner {

	public static final String AGR_DATA_CHANNEL = "";
	public static final String AGR_PERIOD_TIME = "period_time";
	byte[] bytes;
	private ChannelModel data;
	private RecyclerView channel;
	Toolbar toolbar;
	private GridLayoutManager mLayoutManager;
	private ChannelAdapterRV adapter;
	AdFullScreen adFullScreen;
	int display_mode;
	private Tracker t;
	private int numberColum;
	int oneAdPosition, twoAdPosition;// позиция рекламных баннеров
	Intent intent;
	private MyService myService;
	private ServiceConnection sConn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_layout);
		// get a Tracker
		t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName("GridChannel");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		toolbar = (Toolbar) findViewById(R.id.toolbar_channel);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.app_name));
		toolbar.setLogo(R.mipmap.ic_launcher);
		channel = (RecyclerView) findViewById(R.id.table_channel);
		channel.setHasFixedSize(true);
		// Must run after channel is looked up, since it sets the layout manager and adapter on
		// that view. It must also run before the service intent is built, which reads the decoded
		// data.
		addData();
		adFullScreen = new AdFullScreen(this, this, null);

		intent = new Intent(this, MyService.class);
		// Long.decode accepts decimal, 0x hex or leading-zero octal text and throws
		// NumberFormatException otherwise. The value becomes the service's Timer delay in
		// milliseconds.
		intent.putExtra(AGR_PERIOD_TIME, Long.decode(data.adFullScreenSettings.timeShowAd));
		intent.putExtra(MyService.AGR_AMOUNT_STEPS, data.adFullScreenSettings.amountStepsShowAD);
		startService(intent);
		// The connection is only used by bindService in onStart, and myService stays null until
		// the binding completes.
		sConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				myService = ((MyService.MyBinder) binder).getService();

			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
	}

	private void addData() {
		bytes = getIntent().getByteArrayExtra(AGR_DATA_CHANNEL);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
		Reader reader = new InputStreamReader(inputStream);

		Gson gson = new Gson();
		data = gson.fromJson(reader, ChannelModel.class);
		display_mode = getResources().getConfiguration().orientation;

		if (Configuration.ORIENTATION_PORTRAIT == display_mode) {
			numberColum = 4;
		} else {
			numberColum = 6;
		}
		mLayoutManager = new GridLayoutManager(this, numberColum);
		channel.setLayoutManager(mLayoutManager);
		// With 4 columns the first banner lands at index 4, the start of row two, and the second
		// at 4*7+1 = 29. With 6 columns they land at 6 and 43. The second index is computed after
		// the first insert, so it already counts the first placeholder. List.add throws
		// IndexOutOfBoundsException if the list is shorter than the index.
		oneAdPosition = numberColum * 1;
		data.channels.add(oneAdPosition, new ChannelModel.Channel("myAd", getString(R.string.banner_ad_unit_id)));
		twoAdPosition = numberColum * 7 + 1;
		data.channels.add(twoAdPosition, new ChannelModel.Channel("myAd", getString(R.string.banner_ad_unit_id_two)));
		adapter = new ChannelAdapterRV(this, data.channels, this, oneAdPosition, twoAdPosition);

		assDataView();

	}

	private void assDataView() {
		channel.setAdapter(adapter);
		// Banners span every column, so each fills a whole row while a channel takes one cell.
		mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {

				int viewType = adapter.getItemViewType(position);

				switch (viewType) {
				case ChannelAdapterRV.TYPE_ITEM:
					return 1;
				case ChannelAdapterRV.TYPE_AD:
					return numberColum;
				case ChannelAdapterRV.TYPE_AD_TWO:
					return numberColum;
				}
				return -1;
			}
		});

	}

	@Override
	protected void onStart() {
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// Flag 0 binds without creating the service, which was already started in onCreate.
		bindService(intent, sConn, 0);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		unbindService(sConn);
	}

	@Override
	public void Onselect(int position) {
		// Placeholder entries are recognised by a name containing myAd, so taps on them do
		// nothing.
		if (!data.channels.get(position).name.contains("myAd")) {
			CheckInthernet check = new CheckInthernet(getApplicationContext());
			if (check.isConnectingToInternet()) {
				t.send(
						new HitBuilders.EventBuilder().setCategory("name_channel").setAction("select_on_android")
								.setLabel(data.channels.get(position).name).build());
				Intent intent = new Intent(this, VerboseChannel.class);
				intent.putExtra("content_link", data.channels.get(position).stream);
				intent.putExtra("content_byte", bytes);
				intent.putExtra("id_channel", data.channels.get(position).id);
				// Converts the adapter position back to the channel's index without placeholders.
				// With 4 columns, position 30 becomes 28, position 10 becomes 9, and positions
				// below 4 stay unchanged.
				if (twoAdPosition < position) {
					position -= 2;
				} else if (oneAdPosition < position) {
					position -= 1;
				}
				intent.putExtra("index_channel", position);
				// Request code 1; onActivityResult does not look at it.
				startActivityForResult(intent, 1);
			} else {
				openNotInternetDialog();
			}
		}
	}

	// показ полноэкранной рекламы fullScreenAd
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the service is not bound yet, no ad is considered and AdFullScreen is created anew.
		if (adFullScreen != null && myService != null) {
			// myService.showAd() runs on every return, so the step counter advances even when
			// AdFullScreen declines. After an ad is shown, the flag is cleared and a timer
			// restores it once the period has passed.
			if (adFullScreen.showAd(resultCode, myService.showAd())) {
				myService.setFlagShowAd();
				myService.schedule();
			} else if (myService.getShowFlag()) {
				myService.setFlagNoShowAd();
			}
		} else {
			adFullScreen = new AdFullScreen(this, this, null);
		}

	}

	/**
	 * The OK handler is empty; pressing the positive button just dismisses the dialog.
	 */
	private void openNotInternetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
		builder.setTitle(getString(R.string.title_internet));
		builder.setMessage(R.string.description_internet);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both menu items open an external page through an ACTION_VIEW intent.
		if (item.getItemId() == R.id.link_about_us) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.site.example/contacts/"));
			startActivity(i);
		} else if (item.getItemId() == R.id.go_web) {
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.site.example/?utm_source=Tv_App&utm_medium=app&utm_campaign=v.1.4"));
			startActivity(i);
		}
		return super.onOptionsItemSelected(item);
	}
}
