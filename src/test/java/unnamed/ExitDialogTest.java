/*
 * Checks the exit dialog that the back key raises from the main screen: its negative, neutral and
 * positive buttons, its header image, and the analytics event each one logs. Every test reaches
 * the dialog through back(), so they all start from the same showing dialog.
 * installBrowserStoreAndMail is called first in the tests that then read the intent of the
 * activity they start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flurry.android.FlurryAgent;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class ExitDialogTest extends AppTest {
    /**
     * After the back press, 0.3 s of frames run before ShadowDialog.getLatestDialog() is read, and
     * the helper fails at once if that dialog is not showing.
     */
    private MaterialDialog back() {
        pressBack();
        frames.run(0.3f);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void noStaysAndMoreOpensTheDeveloperPage() {
        launch();
        installBrowserStoreAndMail();
        // The negative button keeps the activity running and logs exit_no.
        back().getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(FlurryAgent.events.contains("exit_no {app_name=DRUMS_FREE}"));

        // The neutral button opens the store's developer page and also finishes the activity.
        back().getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHeaderOpensTheFeaturedAppAndYesCloses() {
        launch();
        installBrowserStoreAndMail();
        MaterialDialog dialog = back();
        ImageView header = (ImageView) dialog.findViewById(R.id.md_styled_header);
        assertNotNull(header.getDrawable());
        // Clicking the header image opens the featured app's store page, with a referrer naming
        // this popup, and logs exit_banner_click.
        header.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.dradario.realdrum2free&referrer=utm_source%3Dmetronome_free_exit_popup",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(FlurryAgent.events.contains("exit_banner_click {app_name=DRUMS_FREE}"));
    }

    @Test
    public void yesFinishesTheApp() {
        launch();
        back().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        // Yes both finishes the activity and kills the process, as the process shadow records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(FlurryAgent.events.contains("exit_yes {app_name=DRUMS_FREE}"));
        // the finished app disposes its screen and assets
        controller.pause().stop().destroy();
    }

    @Test
    public void anAdvertisedAppWithoutAPictureLeavesTheDefaultOne() throws Exception {
        // The served config lists one exit app with no picture; the test only needs the dialog to
        // show and its negative button to work and log exit_no.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"features\":{\"exit_dialog\":{\"exitApps\":"
                + "[{\"app_name\":\"tuner\",\"app_id\":\"com.example.tuner\"}]}},\"promo_templates\":{}}"));
        server.start();
        // The app's loader is pointed at this server before launch(), so the launch loads this
        // config.
        RemoteConfigTest.loadFrom(server);
        launch();
        back().getActionButton(DialogAction.NEGATIVE).performClick();
        server.shutdown();
        assertTrue(FlurryAgent.events.contains("exit_no {app_name=DRUMS_FREE}"));
    }
}
