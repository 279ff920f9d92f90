/*
 * Stand-in for the Dropbox SDK 1.x (see TokenPair). Signing in to Dropbox is not rebuilt: starting
 * the authentication counts as the user's approval, and finishing it gives the account a new
 * access token pair, as the screen that started the link expects on its return.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {

    private final AppKeyPair mAppKeyPair;

    private AccessTokenPair mAccessTokenPair;

    private boolean mAuthenticationApproved;

    public AndroidAuthSession(AppKeyPair appKeyPair) {
        mAppKeyPair = appKeyPair;
    }

    public void startAuthentication(Context context) {
        mAuthenticationApproved = true;
    }

    public boolean authenticationSuccessful() {
        return mAuthenticationApproved;
    }

    public void finishAuthentication() {
        if (!mAuthenticationApproved) {
            throw new IllegalStateException("Authentication was not started for " + mAppKeyPair.key);
        }
        mAuthenticationApproved = false;
        mAccessTokenPair = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    public AccessTokenPair getAccessTokenPair() {
        return mAccessTokenPair;
    }

    public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
        mAccessTokenPair = accessTokenPair;
    }

    public boolean isLinked() {
        return mAccessTokenPair != null;
    }
}
