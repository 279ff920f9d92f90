/*
 * Starts RequestService with a Request and an optional result receiver. The constructor makes the
 * receiver only when a callback is given, so sendRequest then passes null as the status receiver.
 */
package com.brirorex.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brirorex.io.request.Request;
import com.brirorex.utils.DetachableResultReceiver;

public class ApiHelper {

	protected DetachableResultReceiver mResultReceiver;
	protected Context mContext;
	
	public ApiHelper(Context context, DetachableResultReceiver.Receiver receiver) {
		mContext = context;
		if (receiver!=null) {
			// new Handler() binds to the looper of the constructing thread, so results are
			// delivered on that thread.
			mResultReceiver = new DetachableResultReceiver(new Handler());
			mResultReceiver.setReceiver(receiver);
		}
	}

	public void sendRequest(Request request) {
		Intent serviceIntent = new Intent(mContext, RequestService.class);
		serviceIntent.putExtra(RequestService.EXTRA_REQUEST, request);
		serviceIntent.putExtra(RequestService.EXTRA_STATUS_RECEIVER, mResultReceiver);
		mContext.startService(serviceIntent);
	}
}
