/*
 * Runs Reminder.prepare against Robolectric's alarm service. The first alarm is set about three
 * days ahead. Each later prepare, run after the notified flag is stored, calls the callback with
 * the next day index, until the stored day becomes -1.
 */
package com.dradario.metronome.android.reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReminderTest {
    @Test
    public void eachShownReminderMovesToTheNextDayUntilTheLastOne() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final List<Integer> days = new ArrayList<>();
        Reminder reminder = new Reminder();
        reminder.addCallback(new Reminder.ReminderCallback() {
            @Override
            public void run() {
                days.add(day);
            }
        });
        // Taken just before prepare, so the difference below is the alarm delay.
        long now = System.currentTimeMillis();
        reminder.prepare(context);
        // the first reminder comes three days on
        long first = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - now;
        // 86,400,000 ms is one day; rounding absorbs the few milliseconds between now and prepare.
        assertEquals(3, Math.round(first / 86400000.0));

        for (int shown = 0; shown < 4; shown++) {
            // commit writes synchronously, so prepare reads the flag.
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(Reminder.KEY_NOTIFIED, "yes").commit();
            reminder.prepare(context);
        }
        assertEquals(java.util.Arrays.asList(0, 1, 2, 3), days);
        // A default of 0 is passed, so the check passes only if -1 was actually stored.
        assertEquals("no reminder after the last", -1,
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("reminder_day", 0));
    }
}
