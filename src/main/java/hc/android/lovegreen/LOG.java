/*
 * Static helpers that send debug messages to the Android log under one fixed tag. MYTAG is false,
 * so NOISE and WEATHER are false as well; the tag-taking D overload, DebugWeather and DebugNoise
 * never log, while D(String) and Debug do.
 */
package hc.android.lovegreen;

import android.util.Log;

public final class LOG {
    private static final String TAG = "HcLoveGreen";
    private static final boolean MYTAG = false;
    private static final boolean DEBUG = true;
    private static final boolean D = true;
    /**
     * These are compile-time constants, yet the message strings are still built at each call site
     * before the check.
     */
    private static final boolean NOISE = MYTAG&D;
    private static final boolean WEATHER = MYTAG&D;
    
    public static final void D(String debug) {
        if(D)Log.d(TAG,debug);
    }
    
    public static final void D(String debug,String tag) {
        if(NOISE){
            Log.d(tag,debug);
        }
    }
    
    public static final void Debug(String debug) {
        if(DEBUG)Log.d(TAG,debug);
    }
    
    public static final void DebugWeather(String debug) {
        if(WEATHER)Log.d(TAG,debug);
    }
    
    public static final void DebugNoise(String debug) {
        if(NOISE)Log.d(TAG,debug);
    }
}
