/*
 * start creates the parent directory when it is missing, then configures and starts a
 * MediaRecorder on the path; stop ends the recording and releases the recorder.
 */
package com.brirorex.ui.notes.audio;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records from the microphone to a 3GP/AMR file at the given path.
 */
public class AudioRecorder {

    private final String mPath;

    private MediaRecorder mRecorder;

    public AudioRecorder(String path) {
        mPath = path;
    }

    public void start() throws IOException {
        File directory = new File(mPath).getParentFile();
        // A directory that cannot be made fails with IOException before any recorder exists, so a
        // later stop does nothing.
        if (directory != null && !directory.exists() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder and output
        // file, all before prepare; these calls keep that order.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mPath);
        mRecorder.prepare();
        mRecorder.start();
    }

    public void stop() {
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }
    }
}
