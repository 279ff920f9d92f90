/*
 * Creates a MediaPlayer on each play call, prepares it synchronously from the path or URI string,
 * and starts it; stop releases the player.
 */
package com.brirorex.ui.notes.audio;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays an audio file; the end of the playback reaches the completion listener.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    private final String mUri;

    private final MediaPlayer.OnCompletionListener mCompletionListener;

    private MediaPlayer mPlayer;

    public AudioPlayer(String uri, MediaPlayer.OnCompletionListener completionListener) {
        mUri = uri;
        mCompletionListener = completionListener;
    }

    public void play() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(mCompletionListener);
        try {
            mPlayer.setDataSource(mUri);
            // prepare blocks until the source is ready, so the calling thread waits. An
            // IOException is only logged, and nothing plays.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e(TAG, "Cannot play " + mUri + ": " + e);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            // The field is nulled after release, so a second stop does nothing.
            mPlayer.release();
            mPlayer = null;
        }
    }
}
