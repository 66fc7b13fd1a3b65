/*
 * Shows the reminder notification when started with a message extra, then records in shared
 * preferences that it was shown. Reminder.prepare reads that record on its next run to advance to
 * the next message. All the work happens in onStartCommand; onHandleWork is empty and onBind
 * returns null.
 */
package com.dradario.metronome.android.reminder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dradario.metronomefree.R;

public class RemindService extends JobIntentService {

    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onHandleWork(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(Reminder.KEY_MSG)) {
            String remindMsg = intent.getStringExtra(Reminder.KEY_MSG);
            // Tapping the notification opens the app's launch activity; SINGLE_TOP with CLEAR_TOP
            // reuses an existing instance instead of stacking a new one.
            Intent tap = getPackageManager().getLaunchIntentForPackage(getPackageName());
            tap.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tap.putExtra(Reminder.KEY_NOTIFIED, 0);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each reminder refresh the extras of
            // the same pending intent rather than create another.
            PendingIntent pendingIntent
                    = PendingIntent.getActivity(this, 0, tap, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(com.dradario.metronomefree.R.drawable.ic_notif)
                    .setColor(0xfff44336)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(remindMsg)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true).build();
            // The fixed id lets a newer reminder replace one still on screen, and lets
            // Reminder.cancelNotification remove it.
            NotificationManagerCompat.from(this).notify(Reminder.NOTIFICATION_ID, notification);
            // Reminder.prepare only checks that this key exists, not its value "yes".
            SharedPreferences.Editor editor = getPrefs(getBaseContext()).edit();
            editor.putString(Reminder.KEY_NOTIFIED, "yes");
            editor.commit();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Same preferences file as Reminder.getPrefs, named after the package, so both classes see the
     * flag.
     */
    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
