/*
 * Exercises the Android shell around the game: background playback and its notification, the
 * reminder alarm through its receiver, service and share dialog, the FAQ page with its download,
 * cache and bundled fallback, analytics read from FlurryAgent.events, the paid-app link and the
 * camera kept for the torch. Each test starts with launch(), then mixes game frames with
 * Robolectric shadows and reads fields such as metroTask through get().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.dradario.metronome.android.FaqActivity;
import com.dradario.metronome.android.reminder.RemindReceiver;
import com.dradario.metronome.android.reminder.RemindService;
import com.dradario.metronome.android.support.WebAppInterface;
import com.dradario.metronomefree.R;
import com.flurry.android.FlurryAgent;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

public class ShellTest extends AppTest {
    /**
     * Id of the notification posted while the metronome plays in the background; the tests look it
     * up both after leaving and after returning.
     */
    private static final int BACKGROUND_NOTIFICATION = 40976;

    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void leavingWhilePlayingKeepsTickingWithANotificationUntilTheAppIsBack() throws Exception {
        launch();
        frames.tap(main().playButton);
        controller.pause();
        // controller.pause() sends the activity to the background; with "wibg" unset, metroTask
        // remains and its playing flag is still true.
        assertTrue((Boolean) get(get(activity, "metroTask"), "playing"));
        assertNotNull(shadowOf(notifications()).getNotification(BACKGROUND_NOTIFICATION));
        // logEvent with timed true records the name plus " (timed)", and endTimedEvent records the
        // name plus " (end)", which is what the check after resume reads.
        assertTrue(FlurryAgent.events.contains("Digital_background (timed)"));

        controller.resume();
        // A few frames let the resumed activity remove the notification before it is checked.
        frames.run(0.2f);
        assertNull(shadowOf(notifications()).getNotification(BACKGROUND_NOTIFICATION));
        assertTrue(FlurryAgent.events.contains("Digital_background (end)"));
    }

    @Test
    public void withoutBackgroundPlayLeavingStopsTheMetronome() throws Exception {
        // Written before launch() so the activity starts with background play off; commit() writes
        // synchronously.
        prefs().edit().putBoolean("wibg", false).commit();
        launch();
        frames.tap(main().playButton);
        controller.pause();
        // Without background play, pausing drops metroTask altogether instead of keeping it
        // playing.
        assertNull(get(activity, "metroTask"));
        assertNull(shadowOf(notifications()).getNotification(BACKGROUND_NOTIFICATION));
    }

    @Test
    public void theReminderAlarmPostsItsNotificationAndTheNextVisitSharesItsMessage() throws Exception {
        launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The alarm scheduled at launch keeps the intent saved in its PendingIntent; its
        // "reminder_msg" must be the first entry of R.array.notifications.
        Intent alarm = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        String message = activity.getResources().getStringArray(R.array.notifications)[0];
        assertEquals(message, alarm.getStringExtra("reminder_msg"));

        // The alarm is delivered by hand; the receiver is checked only for starting RemindService,
        // which is then built and run with that started intent.
        new RemindReceiver().onReceive(activity, alarm);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RemindService.class.getName(), service.getComponent().getClassName());
        // Start id 1 here, start id 2 for the second reminder below; the notification is looked up
        // under 65537.
        Robolectric.buildService(RemindService.class, service).create().startCommand(0, 1);
        assertEquals(message, shadowOf(shadowOf(notifications()).getNotification(65537)).getContentText());

        // Pausing and resuming brings up the pending reminder as a dialog, whose positive button
        // starts a share chooser.
        controller.pause().resume();
        frames.run(0.2f);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames.run(0.2f);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its text is the reminder
        // message, a space, then R.string.more_free.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(message + " " + activity.getString(R.string.more_free), share.getStringExtra(Intent.EXTRA_TEXT));

        // the next reminder's OK only closes it
        Robolectric.buildService(RemindService.class, service).create().startCommand(0, 2);
        controller.pause().resume();
        frames.run(0.2f);
        AlertDialog next = (AlertDialog) ShadowDialog.getLatestDialog();
        // next != dialog rules out reading the first, already answered dialog again.
        assertTrue(next != dialog && next.isShowing());
        next.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames.run(0.2f);
        // No started activity means the negative button closed the dialog without sharing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Set by loadedPage() so the test can reach the WebView of the last FAQ page built, and its
     * shadow, afterwards.
     */
    private WebView web;

    /**
     * Builds a fresh FaqActivity for the intent and idles the main looper for up to five seconds
     * until its WebView has loaded some URL; returns null if nothing loaded in that time.
     */
    private String loadedPage(Intent intent) {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the content view, so the activity's layout
        // must put it there.
        web = (WebView) ((android.view.ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(web).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void theTermsLinksOpenTheFaqPageDownloadedOrCachedOrBundled() throws Exception {
        launch();
        activity.findViewById(R.id.tv_privacy_policy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaqActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://www.company.example/privacy-policy/", privacy.getStringExtra("http_or_file_url"));

        MockWebServer server = new MockWebServer();
        // Three responses for three loads: 200, saved to faq.html and shown from that file; 500
        // with the cache present, still the cached file; 500 after the file is deleted, the
        // bundled asset.
        server.enqueue(new MockResponse().setBody("<html><body>FAQ</body></html>"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        Intent faq = new Intent(activity, FaqActivity.class).putExtra("http_or_file_url", server.url("/faq").toString());
        // getAbsolutePath() begins with a slash, so this URL has four slashes after "file:"; the
        // activity's URL must match it exactly.
        String cached = "file:///" + activity.getCacheDir().getAbsolutePath() + "/faq.html";
        assertEquals(cached, loadedPage(faq));
        assertEquals(cached, loadedPage(faq));
        new java.io.File(activity.getCacheDir(), "faq.html").delete();
        assertEquals("file:///android_asset/support_tools_default.html", loadedPage(faq));
        server.shutdown();

        // the page's script reports its taps through the "Android" interface
        ((WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).clickHandler("manage_tap");
        // logEvent with params records the name, a space and the map's toString, hence
        // "{tab_tapped=1}"; the whole list is the failure message.
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("FAQ_manage_subs {tab_tapped=1}"));

        // a mail link opens a mail app
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@company.example"));
        // true from shouldOverrideUrlLoading means the WebView does not load the mailto link; the
        // SENDTO intent is read from the FaqActivity that owns the WebView.
        Intent mail = shadowOf((FaqActivity) web.getContext()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@company.example", mail.getDataString());
    }

    @Test
    public void theHeadsetTheDaysSinceInstallAndTheComingSoonAnswerReachTheAnalytics() throws Exception {
        // An install date two days back, 2 * 24 * 3600 * 1000 = 172,800,000 ms before now, must be
        // logged at launch as "day_1-3".
        prefs().edit().putLong("install_date_1", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        launch();
        assertTrue(FlurryAgent.events.toString(), FlurryAgent.events.contains("day_1-3"));
        // A headset plug broadcast with state 1 must show up as "headphones {parameter=on}" after
        // a frame.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        frames.run(0.1f);
        assertTrue(FlurryAgent.events.contains("headphones {parameter=on}"));

        // the bundled config's coming-soon alert waits for the settings screen
        installBrowserStoreAndMail();
        frames.tap(main().settingsButton);
        // Frames run a fixed 1.5 s instead of until a condition, so the alert must be showing by
        // then, or getLatestDialog gives an earlier dialog or null.
        frames.run(1.5f);
        AlertDialog comingSoon = (AlertDialog) ShadowDialog.getLatestDialog();
        comingSoon.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames.run(0.2f);
        assertTrue(FlurryAgent.events.contains("coming_soon {tap=yes}"));
    }

    @Test
    public void theNoAdsButtonOpensThePaidApp() throws Exception {
        launch();
        installBrowserStoreAndMail();
        frames.tap(main().classicButton);
        assertTrue(frames.runUntil(() -> game.currentScreen instanceof MetronomeScreen && !game.screenDrawEnabled, 3));
        frames.tap((com.badlogic.gdx.scenes.scene2d.Actor) get(game.currentScreen, "noAdsButton"));
        // The referrer value is URL-encoded: %3D is '=', giving utm_source=upgrade_button_analog;
        // the same analog suffix marks the removeads_analog_tap event.
        assertEquals("https://play.google.com/store/apps/details?id=com.dradario.metronome&referrer=utm_source%3Dupgrade_button_analog",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(FlurryAgent.events.contains("removeads_analog_tap"));
    }

    @Test
    public void theFreeBuildKeepsTheTorchOff() throws Exception {
        prefs().edit().putBoolean("flash", true).commit();
        launch();
        // Read back with default true, so false shows launch wrote the flag off, not merely
        // removed it.
        assertFalse(prefs().getBoolean("flash", true));
    }

    @Test
    public void theFirstBackCameraThatOpensIsKeptForTheTorch() {
        launch();
        // Two back-facing cameras, ids 0 and 1; the last opened id being 0 shows camera 1 was not
        // opened after camera 0.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, back);
        assertTrue(activity.initializeCamera(false));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
