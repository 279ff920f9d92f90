/*
 * Pairs an integer action key with an optional RectF cropping rectangle; both can be replaced
 * later through the setters.
 */
package com.brirorex.model;

import android.graphics.RectF;

public class Action {

	private int mActionKey;
	private RectF mCropping;
	
	public Action(int actionKey, RectF cropping) {
		mActionKey = actionKey;
		mCropping = cropping;
	}

	public Action(int actionKey) {
		mActionKey = actionKey;
		// Leaves the cropping null, so callers of getCropping must handle a missing rectangle.
		mCropping = null;
	}

	public int getActionKey() {
		return mActionKey;
	}

	public void setctionKey(int actionKey) {
		this.mActionKey = actionKey;
	}

	public RectF getCropping() {
		return mCropping;
	}

	public void setCropping(RectF cropping) {
		mCropping = cropping;
	}
}
