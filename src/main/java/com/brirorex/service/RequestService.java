/*
 * Executes one HTTP request per incoming intent on the IntentService worker thread and reports its
 * progress to the ResultReceiver carried in that intent. onHandleIntent checks connectivity, sends
 * STATUS_RUNNING, runs the parcelled Request through HttpManager, passes the raw answer to the
 * request's ResponseHandler, and ends with either STATUS_OK plus the parcelled Response or
 * STATUS_ERROR plus a message. sendResult and sendError share the mReceiver field, which is reset
 * from each intent before any status goes out.
 */
package com.brirorex.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.brirorex.R;
import com.brirorex.io.HttpManager;
import com.brirorex.io.request.Request;
import com.brirorex.io.response.Response;
import com.brirorex.io.response.ResponseHandler;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.ClientProtocolException;

public class RequestService extends IntentService {
	
	/**
	 * Result codes passed to ResultReceiver.send: STATUS_ERROR carries
	 * EXTRA_RESPONSE_ERROR_MESSAGE and STATUS_OK carries EXTRA_RESPONSE in its Bundle, while
	 * STATUS_RUNNING is sent with no data.
	 */
	public final static int STATUS_RUNNING = 0x1;
	public final static int STATUS_ERROR = 0x2;
	public final static int STATUS_OK = 0x3;

	public final static String EXTRA_STATUS_RECEIVER = "com.brirorex.EXTRA_RECEIVER";
	public final static String EXTRA_REQUEST = "com.brirorex.EXTRA_REQUEST";
	public final static String EXTRA_RESPONSE = "com.brirorex.EXTRA_RESPONSE";
	public final static String EXTRA_RESPONSE_ERROR_MESSAGE = "com.brirorex.EXTRA_ERROR";
	
	/**
	 * Replaced at the start of every onHandleIntent call; when the intent has no receiver it stays
	 * null and sendResult drops every status for that intent.
	 */
	private ResultReceiver mReceiver;
	
	private static final String TAG = "RequestService";
	private static final boolean LOG = true;

	public RequestService() {
		super(TAG);
	}

	/** Called whenever IntentService receive intent with work to do. */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Takes ResultReceiver used to callback, used to execute "actions" inside activity
		mReceiver = intent.getParcelableExtra(EXTRA_STATUS_RECEIVER);
		
		// Check if phone has Internet connection
		if (!internetAvailable()) {
			// Roaming counts as offline here, so the request is never sent and the receiver gets
			// only this error, without STATUS_RUNNING before it.
			sendError(getString(R.string.error_connection));
			return;
		}
		
		// Send message to UI thread, so we could show progress dialog while loading
		sendResult(STATUS_RUNNING, null);
		
		// Obtain the request
		Request request;
		try {
			request = intent.getParcelableExtra(EXTRA_REQUEST);
			// Send synchronous request to the server and catch any error
			String serverAnswer = HttpManager.executeHttp(request);

			// Log the serverAnswer
			if (LOG) Log.d(TAG, "Server response: " + serverAnswer);

			// Get Handler for the response
			ResponseHandler responseHandler = request.getResponseHandler();
			
			if (responseHandler != null) {
				Response response = responseHandler.handleResponse(this, serverAnswer);
				
				if (response.isSuccessed()) {
					Bundle data = new Bundle();
					data.putParcelable(EXTRA_RESPONSE, response);
					sendResult(STATUS_OK, data);
				} else {
					sendError(response.getErrorMessage());;
				}
			}
			
		} catch (ClientProtocolException e) {
			// Each failure from the HTTP call or the request URI ends the intent with the
			// exception message as the error text.
			sendError(e.getMessage());
		} catch (URISyntaxException e) {
			sendError(e.getMessage());
		} catch (IOException e) {
			sendError(e.getMessage());
		}
	}
	
	private void sendResult(int resultCode, Bundle data) {
		if (mReceiver != null) {
			mReceiver.send(resultCode, data);
		}
	}
	
	private void sendError(String message) {
		if (LOG) Log.e(TAG, "Error occured: " + message);
		Bundle error = new Bundle();
		error.putString(EXTRA_RESPONSE_ERROR_MESSAGE, message);
		sendResult(STATUS_ERROR, error);
	}
	
	private boolean internetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		// isRoaming is checked only when a network exists; a connected but roaming network makes
		// internetAvailable return false.
		boolean isRoaming = activeNetwork != null && activeNetwork.isRoaming();

		return isConnected && !isRoaming;
	}
}
