/*
 * Holds one banner's bitmap, title, text, link URL and image URL in a singleton that is created
 * lazily on the first getInstance call. One part of the app can store a banner, and another can
 * read it back. Setters replace the stored value, and each getter returns null until its value is
 * set.
 */
package com.brirorex.utils;

import android.graphics.Bitmap;

public class BannerHelper {

	private static BannerHelper instance;

	private Bitmap mBannerImage;
	private String mBannerUrl;
	private String mBannerImageUrl;
	private String mBannerTitle;
	private String mBannerText;

	private BannerHelper() {

	}

	public static BannerHelper getInstance() {
		if (instance == null) {
			instance = new BannerHelper();
		}
		return instance;
	}

	public void setBanner(Bitmap banner) {
		this.mBannerImage = banner;
	}

	public Bitmap getBanner() {
		return mBannerImage;
	}

	public void setBannerTitle(String title) {
		this.mBannerTitle = title;
	}

	public String getBannerTitle() {
		return this.mBannerTitle;
	}

	public void setBannerText(String text) {
		this.mBannerText = text;
	}

	public String getBannerText() {
		return this.mBannerText;
	}

	public void setBannerUrl(String url) {
		this.mBannerUrl = url;
	}

	public String getBannerUrl() {
		return mBannerUrl;
	}

	public void setBannerImageUrl(String imgUrl) {
		this.mBannerImageUrl = imgUrl;
	}

	public String getBannerImageUrl() {
		return mBannerImageUrl;
	}

}
