/*
 * Stand-in for the Dropbox SDK 1.x (not served by any registry, and its server can't be had here):
 * a key and its secret.
 */
package com.dropbox.client2.session;

public class TokenPair {

    public final String key;

    public final String secret;

    public TokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
