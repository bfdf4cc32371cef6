/*
 * Fetches the channel list and the current schedule for one channel over HTTP with an asynchronous
 * client, and hands every reply to a single listener. The object is its own response handler, so
 * both requests share onSuccess and onFailure, and the listener gets no tag saying which request
 * answered.
 */
package ru.selreren.livetv_beta1;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import org.apache.http.Header;

public class RequestsToServer extends AsyncHttpResponseHandler {
	private AsyncHttpClient client;
	
	 private OnReplyServerListener mListenerResponse;
	  public interface OnReplyServerListener{
		 public void onReplyServer(Reader responseJSON,byte[] binaryData);
	  }

	public RequestsToServer(OnReplyServerListener listener){
		mListenerResponse=listener;
		client = new AsyncHttpClient();
		
	}
	public void getChannel(){
		client.get("http://channels.example/m/tv.php", this);
	}
	
	public void getProgramm(String id){
		 RequestParams params = new RequestParams();  
		 // The schedule endpoint takes the channel id as the query parameter id_chanel.
		 params.add("id_chanel", id);
		 client.get("http://schedule.example/andr/current_programm.php",params,this);	 
	}
	
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
		// The body goes out both as a character stream for JSON parsing and as raw bytes;
		// InputStreamReader decodes with the platform default charset.
		ByteArrayInputStream responseTest = new ByteArrayInputStream(responseBody);
		Reader reader = new InputStreamReader(responseTest);
		mListenerResponse.onReplyServer(reader,responseBody);

	}

	/**
	 * A network or HTTP error reaches the listener as an empty reader and null binaryData.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		mListenerResponse.onReplyServer(new StringReader(""), null);
	}



}
