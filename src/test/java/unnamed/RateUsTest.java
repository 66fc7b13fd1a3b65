/*
 * Tests the bundled rate dialog. rateDialog launches the app, sends two main-screen promo events
 * and returns the dialog's root layout once its opening animation has run. choose taps one smile
 * by sending down and up events to that layout. A low mark opens a mail to support, a high mark
 * opens the app's store page, and a finger sliding between smiles leaves only the last one it
 * reaches enlarged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.dradario.custoppromos.PromoConstants;
import com.dradario.metronome.Game;
import com.dradario.ratepopup.RateDialogConstraintLayout;
import com.flurry.android.FlurryAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RateUsTest extends AppTest {
    /** The bundled RateUs promo waits for the third main screen: the splash gave the first. */
    private RateDialogConstraintLayout rateDialog() {
        launch();
        installBrowserStoreAndMail();
        // Two more OnMainScreen events, added to the one sent at launch, reach the third that the
        // promo waits for.
        for (int i = 0; i < 2; i++) {
            Game.sendPromoEvent(PromoConstants.DefaultEvents.OnMainScreen.obtain());
            frames.run(0.3f);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(FlurryAgent.events.contains("custom_rate_dialog_impression"));
        // The root layout is found as the parent of the header view.
        RateDialogConstraintLayout layout = (RateDialogConstraintLayout) dialog.findViewById(R.id.header).getParent();
        // the smiles grow in turn and settle back
        frames.run(1.5f);
        return layout;
    }

    private void choose(RateDialogConstraintLayout layout, int smileId) {
        // The touch point is the smile's centre, worked out from its x, y, width and height in the
        // layout's coordinates.
        View smile = layout.findViewById(smileId);
        float x = smile.getX() + smile.getWidth() / 2f;
        float y = smile.getY() + smile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap; 0.6 s of frames follow so the
        // chosen action can run.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames.run(0.6f);
    }

    @Test
    public void aLowMarkWritesAnEmail() {
        RateDialogConstraintLayout layout = rateDialog();
        choose(layout, R.id.smile_sad);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The sad smile is mark 1 of 5: the subject and the click event both carry it, and the
        // dialog closes.
        assertEquals("Metronome: 1 of 5", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(FlurryAgent.events.contains("custom_rate_dialog_click {value=1}"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aHighMarkOpensTheStorePage() {
        RateDialogConstraintLayout layout = rateDialog();
        // The happy smile opens the store page instead of a mail.
        choose(layout, R.id.smile_happy);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dradario.metronomefree", store.getDataString());
    }

    @Test
    public void aFingerSlidingToTheNextSmileLeavesOnlyThatOneGrown() {
        RateDialogConstraintLayout layout = rateDialog();
        View sad = layout.findViewById(R.id.smile_sad);
        View neutral = layout.findViewById(R.id.smile_neutral);
        float y = sad.getY() + sad.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sad.getX() + sad.getWidth() / 2f, y, 0));
        frames.run(0.3f);
        // The move shares the down event's time base, and no up event is sent, so the finger
        // counts as still pressed when scales are read.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, neutral.getX() + neutral.getWidth() / 2f, y, 0));
        frames.run(0.3f);
        // After the slide, the sad smile is back at scale 1 and the neutral one is at 1.25.
        assertEquals(1f, sad.getScaleX(), 0.01f);
        assertEquals(1.25f, neutral.getScaleX(), 0.01f);
    }
}
