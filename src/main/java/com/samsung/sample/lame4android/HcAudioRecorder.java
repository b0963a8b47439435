/*
 * Records microphone audio as raw 16-bit PCM into a temp file on a background thread, then encodes
 * that file to MP3 through the native LameActivity binding and reports the result path and a rough
 * level meter through callbacks. Construction probes sample rates and channel layouts for a
 * working AudioRecord, allocates the shared sample buffer and initializes the encoder with the
 * chosen channel count and rate. The volatile isRecording flag is the only signal between the
 * caller and the writer thread. stopRecord clears it, stops capture and joins the writer so the
 * temp file is closed before encodeFile reads it. After onDestory, startRecord and stopRecord
 * throw because mRecord is null.
 */
package com.samsung.sample.lame4android;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HcAudioRecorder {

    private static final String TAG = "jrjin HcAudioRecorder";
    
    /**
     * Default temp path, used whenever a constructor or setFilePath receives a null or empty path.
     */
    private static final String TEMP = Environment
            .getExternalStorageDirectory() + "/temp.raw";
    
    private static final String MP3 = Environment
            .getExternalStorageDirectory() + "/hcAudio.mp3";
    
    /**
     * Volatile so the writer thread sees the change made by startRecord or stopRecord and leaves
     * its loop.
     */
    private volatile boolean isRecording = false;
    
    private String mTempFile;
    
    private String mMp3File;
    
    private static final int BITRATE = 128;

    private AudioRecord mRecord;

    private LameActivity mLameMp3;

    private Thread mWriter;

    /**
     * Probing order: the first rate that yields an initialized recorder wins, so 16000 Hz is
     * preferred and 44100 Hz is tried last.
     */
    private static int[] mSampleRates = new int[] { 16000, 8000, 11025, 22050,
            44100 };
    
    /**
     * Sized to the value getMinBufferSize returns, which counts bytes, so as shorts it holds twice
     * that many bytes; written by findAudioRecord and read only by the writer thread.
     */
    private short[] mBuffer;
    
    private FormatCallback mCallback;
    
    private int mFormat;
    
    private int mRate;
    
    private int mChannel;
        
    
    /**
     * Scale factor in the level formula; pomosno holds the averaged amplitude and dB the last
     * computed level.
     */
    private float bazdar = 1;
    private int dB = 0;
    private float pomosno = 0;
    
    public HcAudioRecorder() {
        this(TEMP, MP3);
    }
    
    /**
     * If no recorder configuration works, mRecord stays null, the encoder is never created and
     * isCanRecord returns false.
     */
    public HcAudioRecorder(String temp, String mp3) {
        this.mTempFile = temp;
        if(TextUtils.isEmpty(mTempFile)) {
            mTempFile = TEMP;
        }
        
        this.mMp3File = mp3;
        if(TextUtils.isEmpty(mMp3File)) {
            mMp3File = MP3;
        }
        initAudio();
    }
    
    /**
     * Changes only the paths; audio setup is untouched, and the new paths take effect on the next
     * startRecord or stopRecord.
     */
    public void setFilePath(String temp, String mp3) {
        this.mTempFile = temp;
        if(TextUtils.isEmpty(mTempFile)) {
            mTempFile = TEMP;
        }
        
        this.mMp3File = mp3;
        if(TextUtils.isEmpty(mMp3File)) {
            mMp3File = MP3;
        }
    }
    
    public void setCallback(FormatCallback callback) {
        mCallback = callback;
    }
    
    public interface FormatCallback {
        void formatEnd(String filepath);
    }
    
    public interface MeterCallback {
        void postDB(int db);
    }

    /**
     * Tries every rate with mono before stereo and returns the first recorder that reaches
     * STATE_INITIALIZED, setting mBuffer, mRate, mFormat and mChannel as a side effect; for
     * example, if 16000 Hz mono works, no other combination is tried. Returns null when all
     * combinations fail.
     */
    private AudioRecord findAudioRecord() {
        
        for (int rate : mSampleRates) {
            // only 16-bit: the writer reads shorts and the encoder takes 16-bit samples
            for (short audioFormat : new short[] {
                    AudioFormat.ENCODING_PCM_16BIT }) {
                for (short channelConfig : new short[] {
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.CHANNEL_IN_STEREO }) {
                    try {
                        Log.d(TAG, "Attempting rate " + rate + "Hz, bits: "
                                + audioFormat + ", channel: "
                                + channelConfig);
                        int bufferSize = AudioRecord.getMinBufferSize(rate,
                                channelConfig, audioFormat);
                        Log.d(TAG, "buffer size = " + bufferSize);
                        // ERROR_BAD_VALUE marks a combination the device does not support, so that
                        // combination is skipped.
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            // check if we can instantiate and have a success
                            AudioRecord recorder = new AudioRecord(
                                    MediaRecorder.AudioSource.MIC, rate,
                                    channelConfig, audioFormat, bufferSize);
                            // A constructed recorder can still be uninitialized; the state check
                            // rejects it and probing continues.
                            if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                
                                mBuffer = new short[bufferSize];
                                
                                mRate = rate;
                                mFormat = audioFormat;
                                mChannel = channelConfig;
                                
                                return recorder;
                            }
                        }
                    } catch (Exception e) {
                        // Construction exceptions such as an invalid argument are logged and the
                        // next combination is tried.
                        Log.d(TAG, "rate Exception, keep trying. e = " + e);
                    }
                }
            }
        }

        return null;
    }

    /**
     * The writer loop reads one buffer of samples at a time and writes each sample big-endian
     * through DataOutputStream. It then estimates a level for the meter callback.
     */
    private void startBufferedWrite(final File file) {

        mWriter = new Thread(new Runnable() {

            @Override
            public void run() {
                DataOutputStream output = null;
                try {
                    output = new DataOutputStream(new BufferedOutputStream(
                            new FileOutputStream(file)));
                    while (isRecording) {

                        // Blocks until samples arrive and may return fewer than the buffer length;
                        // a negative error code writes nothing because the loop condition fails at
                        // once.
                        int readSize = mRecord.read(mBuffer, 0, mBuffer.length);
                        int i = 0;
                        for (; i < readSize; i++) {
                            output.writeShort(mBuffer[i]);
                        }
                        // average amplitude of the first half of the buffer
                        for (int j = 0; j < mBuffer.length / 2; j++) {  
                	        pomosno += Math.abs(mBuffer[j]);  
                        }  
                        // Example: if the first half of a 2000-sample buffer sums to 50000,
                        // pomosno becomes 50 and dB becomes (int)(10 * ln 50) = 39.
                        pomosno = pomosno / (mBuffer.length / 2);
                        dB = (int) (10 * bazdar * Math.log(pomosno));  
                        // Only levels above 10 are reported, offset by 10, so 39 is posted as 49;
                        // this runs on the writer thread, not the UI thread.
                        if(mMeterCallback != null && dB > 10) {
                            mMeterCallback.postDB(dB+10);
                        }
                    }
                    Log.d(TAG, "it is recording end!");
                } catch (IOException e) {
                    Log.d(TAG, "recording error e = "+e);
                } finally {
                    // Clearing the flag here also ends the recording state when an IOException
                    // stops the loop; flush and close errors are ignored.
                    isRecording = false;
                    if (null != output) {
                        try {
                            output.flush();
                        } catch (IOException e) {
                        } finally {
                            try {
                                output.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }

        });
        mWriter.start();
    }

    /**
     * Called once from the constructor; mLameMp3 exists only when probing succeeded.
     */
    private void initAudio() {
        mRecord = findAudioRecord();
        Log.d("jrjin", " initAudio mRecord = "+mRecord);
        if (mRecord != null) {
            mLameMp3 = new LameActivity();
            // channel count (1 or 2) and LAME quality 2 (high)
            mLameMp3.initEncoder(mChannel == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1,
                    mRate, BITRATE, 1, 2);
        }
    }

    /**
     * Acts as a toggle. The first call starts capture and then the writer, so reads see an active
     * recorder. A call while recording only clears the flag and stops capture, without joining the
     * writer or encoding, which stopRecord does.
     */
    public void startRecord() {
        if(this.mRecord == null) {
            throw new NullPointerException("startRecord AudioRecord 没有初始化！");
        }
        if (isRecording) {
            isRecording = false;
            if (mRecord != null && mRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                Log.d(TAG, "in startRecord before stop state = "+mRecord.getState());
                mRecord.stop();
            }
        } else {
            isRecording = true;
            if (mRecord != null && mRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                Log.d(TAG, "in startRecord before start recording state = "+mRecord.getState());
                mRecord.startRecording();
                // Any old temp file is removed before the writer recreates it.
                File file = new File(mTempFile);
                if (file.exists()) {
                    file.delete();
                }
                startBufferedWrite(new File(mTempFile));
            }
        }
    }
    
    /**
     * Does nothing unless recording. The order matters: stop capture, wait for the writer, then
     * encode the finished temp file.
     */
    public void stopRecord() {
        if(this.mRecord == null) {
            throw new NullPointerException("stopRecord AudioRecord 没有初始化！");
        }
        if (isRecording) {
            isRecording = false;
            if (mRecord != null) {
                Log.d(TAG, "in stopRecord before stop state = "+mRecord.getState());
                mRecord.stop();
            }
            try {
                // Waits until the writer has left its loop and closed the stream, so the temp file
                // is complete before encoding.
                mWriter.join();
            } catch (InterruptedException e) {
            }
            File file = new File(mTempFile);
            if (file.exists()) {
                File mp3 = new File(mMp3File);
                if (mp3.exists()) {
                    mp3.delete();
                }
                Log.d(TAG, "before encode time = "+System.currentTimeMillis());
                // The result code is only logged; formatEnd is called with the MP3 path whatever
                // it is.
                int result = mLameMp3.encodeFile(mTempFile, mMp3File);
                Log.d(TAG, "after encode time = "+System.currentTimeMillis()+" result = "+result);
                if(mCallback != null) {
                    mCallback.formatEnd(mMp3File);
                }
            }
        }
    }
    
    /**
     * Frees the recorder and the native encoder; later start or stop calls throw
     * NullPointerException.
     */
    public void onDestory() {
        Log.d(TAG, "it is onDestory! ");
        if (mRecord != null) {
            mRecord.release();
            mRecord = null;
        }
        if (mLameMp3 != null) {
            mLameMp3.destroyEncoder();
            mLameMp3 = null;
        }
    }
    
    /**
     * True only while a probed recorder exists, that is, after successful probing and before
     * onDestory.
     */
    public boolean isCanRecord() {
        return mRecord != null;
    }
    
    private MeterCallback mMeterCallback;
    /**
     * Overload of setCallback chosen by parameter type; the meter callback is invoked from the
     * writer thread.
     */
    public void setCallback(MeterCallback meterCallback) {
        mMeterCallback = meterCallback;
    }
}
