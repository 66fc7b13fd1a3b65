/*
 * Schedules a series of reminder notifications, one message from the notifications string array
 * per step, at growing intervals. prepare is the entry point: it reads the current step from
 * shared preferences. If RemindService has flagged that a notification was shown, prepare runs the
 * registered callbacks and moves to the next step. It then sets the alarm for that step. Callbacks
 * must be added before prepare is called in order to run.
 */
package com.dradario.metronome.android.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;

import com.dradario.metronomefree.R;

import java.util.ArrayList;

public class Reminder {

    public static final int NOTIFICATION_ID = 65537;
    private static final int ALARM_REQUEST = 65538;
    private static final String KEY_DAY_IND = "reminder_day";
    public static final String KEY_MSG = "reminder_msg";
    public static final String KEY_NOTIFIED = "reminder_service";
    /**
     * Stored step meaning the series has ended and no alarm is set.
     */
    private static final int DAY_IND_INVALID = -1;
    /**
     * Delay in days before each step's alarm, indexed by step, so the step-0 alarm fires three
     * days after prepare.
     */
    public static final int[] DAYS = new int[]{3, 4, 5, 6};

    private final ArrayList<ReminderCallback> callbacks = new ArrayList<>();

    public void prepare(Context ctx) {
        SharedPreferences prefs = getPrefs(ctx);
        String[] notifications = ctx.getResources().getStringArray(R.array.notifications);
        int currentInd = prefs.getInt(KEY_DAY_IND, 0);

        // The flag is removed once handled, so each shown notification advances the step only
        // once.
        if (prefs.contains(KEY_NOTIFIED)) {
            if (currentInd < notifications.length) {
                if (currentInd != DAY_IND_INVALID) {
                    for (ReminderCallback callback : callbacks) {
                        callback.day = currentInd;
                        callback.run();
                    }
                }
                currentInd++;
            }
            prefs.edit().remove(KEY_NOTIFIED).commit();
        }

        if (currentInd >= notifications.length) {
            currentInd = DAY_IND_INVALID;
        }

        if (currentInd != DAY_IND_INVALID) {
            Intent i = new Intent(ctx, RemindReceiver.class);
            i.putExtra(KEY_MSG, notifications[currentInd]);
            // A fixed request code with FLAG_UPDATE_CURRENT makes a new schedule replace any
            // pending alarm instead of adding a second one.
            PendingIntent pi = PendingIntent.getBroadcast(ctx, ALARM_REQUEST, i, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // Example: step 1 waits 4 days, 4 * 86,400,000 = 345,600,000 ms after now.
            long time = System.currentTimeMillis() + DAYS[currentInd] * 24 * 60 * 60 * 1000;
            am.set(AlarmManager.RTC, time, pi);
        }
        prefs.edit().putInt(KEY_DAY_IND, currentInd).commit();
    }

    public void cancelNotification(Context ctx) {
        NotificationManagerCompat.from(ctx).cancel(NOTIFICATION_ID);
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void addCallback(ReminderCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * Each callback's day is set to the step just shown before run is called.
     */
    public abstract static class ReminderCallback implements Runnable {
        public int day;
    }
}
