package com.lannorio.android.utilities;

import android.util.Log;

/** Crash reporting is a service not rebuilt here: this writes to the Android log. */
public class CrashlyticsUtils {

    public static void crashLog(String key, String message) { Log.w("Crashlytics", key + ": " + message); }
}
