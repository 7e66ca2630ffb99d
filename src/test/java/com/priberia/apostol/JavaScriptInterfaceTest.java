/*
 * Reads the values that the page script gets from the bridge, fetched from the reading screen's
 * WebView under "injectedObject". Preferences written after the bridge exists show up in its next
 * answers, so each value is read at call time.
 */
package com.priberia.apostol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {

    /** The bridge that the reading screen hands to its page as "injectedObject". */
    private static JavaScriptInterface bridge() {
        MainActivity main = Ui.start();
        Ui.tapRow(main, 4);
        InfoActivity page = Ui.next(main, InfoActivity.class);
        return (JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("injectedObject");
    }

    @Test
    public void bridgeAnswersFromTheCurrentSettings() {
        JavaScriptInterface bridge = bridge();
        // With nothing stored: background 0, regular weight, grey "#595959" and line height 150%.
        assertEquals(0, bridge.backgroundCode());
        assertEquals(0, bridge.boldFont());
        assertEquals("#595959", bridge.whiteLettersColorString());
        assertEquals("150%", bridge.lineHeightString());
        assertEquals("версия 1.0", bridge.versionString());
        Ui.prefs().edit().putInt("background", 1).putInt("bold_font", 1)
            .putInt("white_letters_brightness", 5).putInt("line_height", 0).commit();
        assertEquals(1, bridge.backgroundCode());
        assertEquals(1, bridge.boldFont());
        // Brightness 5 gives white, and line height 0 gives 110%.
        assertEquals("#ffffff", bridge.whiteLettersColorString());
        assertEquals("110%", bridge.lineHeightString());
    }

    @Test
    public void outOfRangeBrightnessAndLineHeightFallBack() {
        // Brightness 6 and line height 5 are outside the values the bridge maps, so it falls back
        // to "#999999" and 150%. The start screen's rows use the same fallback grey.
        Ui.prefs().edit().putInt("background", 1).putInt("white_letters_brightness", 6)
            .putInt("line_height", 5).commit();
        JavaScriptInterface bridge = bridge();
        assertEquals("#999999", bridge.whiteLettersColorString());
        assertEquals("150%", bridge.lineHeightString());
        ListView list = Ui.start().findViewById(R.id.listView);
        TextView row = list.getChildAt(0).findViewById(R.id.textView);
        assertEquals(Color.parseColor("#999999"), row.getCurrentTextColor());
    }
}
