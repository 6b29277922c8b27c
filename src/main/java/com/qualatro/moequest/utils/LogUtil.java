/*
 * Writes verbose log lines under one fixed tag; a null message is logged as "null".
 */
package com.qualatro.moequest.utils;

import android.util.Log;

public class LogUtil
{
    private static final String TAG = "xiaomishu";

    public static void all(String msg)
    {
        Log.v(TAG, String.valueOf(msg));
    }
}
