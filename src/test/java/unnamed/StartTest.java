package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dradario.metronomefree.R;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startShowsTheDigitalScreenWithTermsAndTheFirstStartTutorial() {
        launchFirstTime();
        MainScreen screen = main();
        assertNotNull(screen.playButton.getStage());
        assertNotNull(screen.taktButton.getStage());
        assertEquals("1/4", screen.measureLabel.getText().toString());
        assertNotNull("tutorial on first start", screen.hintLabel.getStage());
        TextView privacy = activity.findViewById(R.id.tv_privacy_policy);
        assertTrue(privacy.isShown());
    }
}
