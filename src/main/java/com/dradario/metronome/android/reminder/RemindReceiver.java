/*
 * Receives the reminder alarm broadcast and forwards its extras, including the message, to
 * RemindService, which shows the notification.
 */
package com.dradario.metronome.android.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, RemindService.class);
        // Broadcasts without a message are dropped before the service is started.
        if (!intent.hasExtra(Reminder.KEY_MSG)) {
            return;
        }
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);
    }

}
