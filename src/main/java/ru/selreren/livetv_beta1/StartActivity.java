/*
 * Launcher with no layout: onCreate fires the channel-list request, and the reply callback either
 * forwards the raw bytes to GridChannel under AGR_DATA_CHANNEL or shows the no-internet toast;
 * either way the launcher then finishes itself.
 */
package ru.selreren.livetv_beta1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.Reader;

/**
 * Launcher: asks the server for the channel list and opens the grid with the reply, or says that
 * the list could not be had.
 */
public class StartActivity extends Activity implements RequestsToServer.OnReplyServerListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new RequestsToServer(this).getChannel();
	}

	@Override
	public void onReplyServer(Reader responseJSON, byte[] binaryData) {
		// A null byte array marks a failed request; the Reader is not used here.
		if (binaryData == null) {
			Toast.makeText(this, R.string.description_internet, Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(this, GridChannel.class);
			intent.putExtra(GridChannel.AGR_DATA_CHANNEL, binaryData);
			startActivity(intent);
		}
		finish();
	}
}
