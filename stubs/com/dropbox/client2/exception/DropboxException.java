/* Stand-in for the Dropbox SDK 1.x (see TokenPair): a failed call to the store. */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

    public DropboxException(String message) {
        super(message);
    }

    public DropboxException(Throwable cause) {
        super(cause);
    }
}
