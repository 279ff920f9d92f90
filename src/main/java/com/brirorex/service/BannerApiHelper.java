/*
 * Sends one banner request to a configured URL, with BannerResponseHandler named as its handler.
 * Results arrive through the receiver inherited from ApiHelper.
 */
package com.brirorex.service;

import android.content.Context;

import com.brirorex.io.request.Request;
import com.brirorex.io.response.BannerResponseHandler;
import com.brirorex.utils.DetachableResultReceiver;

public class BannerApiHelper extends ApiHelper {

	// The system property "banner.api.url" points it at another server.
	private final String urlBanner = System.getProperty("banner.api.url", "http://203.0.113.10/banners/get/width/300/height/300/lang/ru/");
	
	public BannerApiHelper(Context context, DetachableResultReceiver.Receiver receiver) {
		super(context, receiver);
	}
	
	public void getBanner() {
		Request request = new Request(urlBanner, BannerResponseHandler.class);
		sendRequest(request);
	}

}
