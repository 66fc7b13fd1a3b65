/*
 * Checks how STRING_PARSER reads a field. An object of languages gives the entry for the default
 * locale's language, or the English one when that entry is not a string, as the French one is
 * here. A plain string comes back as it is, and an object with no fitting entry throws
 * JSONException.
 */
package com.dradario.custoppromos.features.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParserTest {
    /**
     * Taken at construction and restored after each test, because the default locale is JVM-wide
     * and would leak into other tests.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void localizedStringTakesDeviceLanguageThenEnglish() throws JSONException {
        JSONObject config = new JSONObject("{\"title\":{\"en\":\"Hi\",\"de\":\"Hallo\",\"fr\":7},\"plain\":\"Same\"}");
        Locale.setDefault(Locale.GERMANY);
        assertEquals("Hallo", Parser.STRING_PARSER.call(config, "title"));
        Locale.setDefault(Locale.FRANCE);
        assertEquals("Hi", Parser.STRING_PARSER.call(config, "title"));
        assertEquals("Same", Parser.STRING_PARSER.call(config, "plain"));
        try {
            Parser.STRING_PARSER.call(new JSONObject("{\"title\":{\"de\":\"Hallo\"}}"), "title");
            fail("no language fits");
        } catch (JSONException expected) {
            // neither French nor English
        }
    }
}
