/*
 * Tests the promo library as the app hosts it. serveConfig starts a mock server that returns one
 * config with four promos (Alert, Cross, Graphics and Web) for every path except /promo.png, which
 * gets a bundled test image. It then points the app's config loader at that server, which must
 * happen before launch(). event sends a named promo event and runs half a second of frames, and
 * shown returns the latest dialog only while it is showing. Each test checks on which event count
 * a promo appears, what its buttons start and which analytics events it logs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dradario.custoppromos.PromoEvent;
import com.dradario.custoppromos.promos.activities.GraphicsActivity;
import com.dradario.metronome.Game;
import com.flurry.android.FlurryAgent;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PromosTest extends AppTest {
    /**
     * One server per test instance; serveConfig starts it, and stopServer shuts it down after each
     * test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Serves a config with one promo of each kind that the library shows itself, and their image. */
    private void serveConfig() throws Exception {
        server.start();
        String image = server.url("/promo.png").toString();
        // Handlers tie each promo to its own event and a comparator; the tests expect Alert on its
        // second event, Cross on every second one, Graphics on its second and Web on its first.
        final String config = "{\"features\":{\"promotions\":{\"promotions\":\"Alert,Cross,Graphics,Web\"}},"
                + "\"promo_templates\":{"
                + "\"Alert\":{\"promoName\":\"Alert\",\"promoType\":\"Simple_Alert\",\"title\":{\"en\":\"News\"},\"description\":\"Hello\","
                + "\"buttonAction\":\"Open\",\"buttonCancel\":\"Later\",\"url\":\"https://example.com\",\"totalImpressionsLimit\":1,"
                + "\"handlers\":[{\"event\":\"onAlert\",\"comparator\":\"MoreThan\",\"value\":2}]},"
                + "\"Cross\":{\"promoName\":\"Cross\",\"promoType\":\"simple_cross_promo\",\"title\":\"Drums\",\"description\":\"Try it\","
                + "\"buttonAction\":\"Get\",\"buttonCancel\":\"No\",\"appId\":\"com.dradario.realdrum2free\","
                + "\"handlers\":[{\"event\":\"onCross\",\"comparator\":\"Mod\",\"value\":2}]},"
                + "\"Graphics\":{\"promoName\":\"Graphics\",\"promoType\":\"graphics_promo\",\"imageUrl\":\"" + image + "\","
                + "\"url\":\"https://example.com/app\",\"handlers\":[{\"event\":\"onGraphics\",\"comparator\":\"MoreThan\",\"value\":1}]},"
                + "\"Web\":{\"promoName\":\"Web\",\"promoType\":\"web_graphics_promo\",\"url\":\"https://example.com/page\","
                + "\"handlers\":[{\"event\":\"onWeb\",\"comparator\":\"Equal\",\"value\":1}]}}}";
        // The image is read once into a buffer, and each response gets a clone, because an okio
        // Buffer is used up when it is written out.
        final Buffer png = new Buffer().readFrom(getClass().getResourceAsStream("/promo.png"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any other path, including the one the loader builds for the config, gets the
                // config JSON.
                return request.getPath().equals("/promo.png") ? new MockResponse().setBody(png.clone()) : new MockResponse().setBody(config);
            }
        });
        RemoteConfigTest.loadFrom(server);
    }

    private void event(String name) {
        // The half second of frames gives the promo time to show before the caller checks for it.
        Game.sendPromoEvent(new PromoEvent(name));
        frames.run(0.5f);
    }

    private Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The result is also null once the latest dialog has been dismissed, so a check after a
        // button click sees no dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void anAlertShowsOnItsEventWithinItsImpressionLimitAndReportsItsClick() throws Exception {
        serveConfig();
        launch();
        installBrowserStoreAndMail();
        event("onAlert");
        // The first onAlert shows nothing; the second shows the alert and logs its impression.
        assertEquals(null, shown());
        event("onAlert");
        AlertDialog alert = (AlertDialog) shown();
        assertNotNull(alert);
        assertTrue(FlurryAgent.events.contains("promo_impression {promo_name=Alert}"));
        // The positive button opens the promo's url and logs promo_click.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames.run(0.2f);
        assertEquals("https://example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(FlurryAgent.events.contains("promo_click {promo_name=Alert}"));

        // one impression at most
        event("onAlert");
        // After its one allowed impression, a third event may leave the same alert but must not
        // show a new dialog.
        assertFalse(shown() != null && shown() != alert);
    }

    @Test
    public void aCrossPromoOffersAnAppThatIsNotInstalledOnEverySecondEvent() throws Exception {
        serveConfig();
        launch();
        event("onCross");
        assertEquals(null, shown());
        // the event is counted once, not again on the next resume
        controller.pause().resume();
        frames.run(0.5f);
        assertEquals(null, shown());
        event("onCross");
        AlertDialog alert = (AlertDialog) shown();
        assertNotNull(alert);
        // The negative button closes the dialog and logs promo_closed.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames.run(0.2f);
        assertTrue(FlurryAgent.events.contains("promo_closed {promo_name=Cross}"));
    }

    @Test
    public void aGraphicsPromoShowsItsDownloadedImageAndAWebPromoItsPage() throws Exception {
        serveConfig();
        launch();
        // the first event queues the download, so the image is there for the next one
        event("onGraphics");
        frames.run(1);
        event("onGraphics");
        // The graphics promo starts GraphicsActivity, not a dialog, and passes the image URL and
        // the target URL as extras.
        Intent graphics = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphicsActivity.class.getName(), graphics.getComponent().getClassName());
        assertEquals(server.url("/promo.png").toString(), graphics.getStringExtra(GraphicsActivity.IMAGE_KEY));
        assertEquals("https://example.com/app", graphics.getStringExtra(GraphicsActivity.URL_KEY));
        // The started activity is built and set up from that intent so its image view can be
        // inspected.
        GraphicsActivity shown = Robolectric.buildActivity(GraphicsActivity.class, graphics).setup().get();
        frames.run(0.2f);
        // The image view is the first child of the first child of the content view.
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertNotNull("the downloaded image", image.getDrawable());
        image.performClick();
        // Clicking the image puts 4541 under ACTION_KEY in the result intent and finishes the
        // activity.
        assertEquals(4541, shadowOf(shown).getResultIntent().getIntExtra(GraphicsActivity.ACTION_KEY, -1));
        assertTrue(shown.isFinishing());
        // Passing a result with action 0 back to the host activity is what logs promo_closed for
        // Graphics.
        shadowOf(activity).receiveResult(graphics, android.app.Activity.RESULT_OK, new Intent().putExtra(GraphicsActivity.ACTION_KEY, 0));
        assertTrue(FlurryAgent.events.contains("promo_closed {promo_name=Graphics}"));

        event("onWeb");
        Dialog web = shown();
        assertNotNull(web);
        // The web promo is a dialog whose content view holds a WebView as its first child, loaded
        // with the promo's url.
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/page", shadowOf(page).getLastLoadedUrl());
    }
}
