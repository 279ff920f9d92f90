/* Stand-in for the Dropbox SDK 1.x (see TokenPair): the token pair of a linked account. */
package com.dropbox.client2.session;

public class AccessTokenPair extends TokenPair {

    public AccessTokenPair(String key, String secret) {
        super(key, secret);
    }
}
