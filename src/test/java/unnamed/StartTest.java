/*
 * Checks what a first launch shows and that a render-thread worker drops its tasks once
 * unsubscribed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dradario.metronomefree.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import rx.Scheduler;

public class StartTest extends AppTest {
    @Test
    public void startShowsTheDigitalScreenWithTermsAndTheFirstStartTutorial() {
        launchFirstTime();
        MainScreen screen = main();
        assertNotNull(screen.playButton.getStage());
        assertNotNull(screen.taktButton.getStage());
        assertEquals("1/4", screen.measureLabel.getText().toString());
        // Only launchFirstTime() is expected to show the hint; the message names the reason if it
        // is missing.
        assertNotNull("tutorial on first start", screen.hintLabel.getStage());
        TextView privacy = activity.findViewById(R.id.tv_privacy_policy);
        assertTrue(privacy.isShown());
    }

    @Test
    public void theTasksOfAnUnsubscribedRenderThreadWorkerDoNotRun() {
        launch();
        Scheduler.Worker worker = MainThreadScheduler.getInstance().createWorker();
        // One flag per task, immediate and 10 ms delayed; unsubscribing before any frame, then 0.3
        // s of frames, far past the delay, must leave both false.
        boolean[] ran = {false, false};
        worker.schedule(() -> ran[0] = true);
        worker.schedule(() -> ran[1] = true, 10, TimeUnit.MILLISECONDS);
        worker.unsubscribe();
        frames.run(0.3f);
        assertFalse(ran[0] || ran[1]);
    }
}
