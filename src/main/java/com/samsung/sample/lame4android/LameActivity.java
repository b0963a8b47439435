/*
 * Java binding for the native mp3lame library, loaded when the class initializes; the recorder
 * calls initEncoder first, then encodeFile, then destroyEncoder.
 */
package com.samsung.sample.lame4android;

public class LameActivity {

    static {
        System.loadLibrary("mp3lame");
    }

    public native void initEncoder(int channel, int sampleRate, int bitrate,
            int mode, int quality);

    public native int encodeFile(String source, String mp3file);

    public native void destroyEncoder();
}
