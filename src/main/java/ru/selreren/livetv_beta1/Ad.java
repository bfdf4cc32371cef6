/*
 * Full-screen activity that loads a remote HTML ad page into a WebView and sets that WebView up
 * for a mobile page with JavaScript, no zoom and overlay scrollbars. A close button is the exit,
 * and it only finishes the activity.
 */
package ru.selreren.livetv_beta1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class Ad extends Activity {

	Button close;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_layout);
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("http://app.example/andr/ad-html");
		close = (Button) findViewById(R.id.ad_close);

		final WebSettings webSettings = webView.getSettings();

		String ua = "Mozilla/5.0 (Linux; Android 4.1.1; HTC One X BuildPlans/JRO03C) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.58 Mobile Safari/537.31";

		webSettings.setUserAgentString(ua);

		// Wide viewport together with overview mode lays the page out at its declared width and
		// then scales it down to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);

		webView.setPadding(0, 0, 0, 0);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Closing only finishes this activity, which returns the user to whatever screen started
		// it.
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}
}
