/*
 * Schedules a repeating alarm that launches MainActivity once a day.
 */
package com.qualatro.moequest.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.qualatro.moequest.module.commonality.MainActivity;

public class AlarmManagerUtils
{
    /** A daily alarm that opens the app. */
    public static void register(Context context)
    {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each call, so
        // setRepeating replaces the earlier alarm rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first firing comes one full day after the call; RTC_WAKEUP wakes the device for it.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
