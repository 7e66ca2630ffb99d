/*
 * Runs one settings walk-through on each of four list screens: the start screen and three screens
 * opened from its rows. Robolectric's parameterized runner supplies each screen. Each choice is
 * made in its dialog with Ui.answer and then checked both in the stored preferences and in the
 * redrawn header or first row. Cancel leaves a preference unset, while OK writes it and redraws at
 * once.
 */
package com.priberia.apostol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The settings menu of the four list screens, each reached from the start screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ListSettingsTest {

    /**
     * Each entry is a screen class and the start-screen row that opens it, with -1 marking the
     * start screen itself; the name pattern labels each run by its class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
            {MainActivity.class, -1}, {ContentsActivity.class, 0},
            {SobornyePoslaniyaActivity.class, 1}, {PoslaniyaPavlaActivity.class, 2}});
    }

    private final Class<? extends Activity> screen;
    private final int mainRow;

    public ListSettingsTest(Class<? extends Activity> screen, int mainRow) {
        this.screen = screen;
        this.mainRow = mainRow;
    }

    /**
     * Screens other than the start screen are reached by tapping mainRow, and Ui.next checks the
     * started class.
     */
    private Activity open() {
        MainActivity main = Ui.start();
        if (mainRow < 0) return main;
        Ui.tapRow(main, mainRow);
        return Ui.next(main, screen);
    }

    private static TextView firstRow(Activity activity) {
        // Idling lets the list lay out its rows again after a redraw, before the first child is
        // read.
        Ui.idle();
        return ((ListView) activity.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.textView);
    }

    @Test
    public void okSavesAndRedrawsAndCancelKeeps() {
        Activity activity = open();
        ShadowActivity menu = shadowOf(activity);
        TextView header = activity.findViewById(R.id.header);
        String russianHeader = header.getText().toString();

        menu.clickMenuItem(R.id.background);
        Ui.answer(1, AlertDialog.BUTTON_NEGATIVE);
        // contains proves that Cancel wrote nothing at all, not even a default.
        assertFalse(Ui.prefs().contains("background"));
        menu.clickMenuItem(R.id.background);
        Ui.answer(1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, Ui.prefs().getInt("background", 0));
        // Background 1 paints the header #444444 and the rows #595959.
        assertEquals(Color.parseColor("#444444"), ((ColorDrawable) header.getBackground()).getColor());
        assertEquals(Color.parseColor("#595959"), firstRow(activity).getCurrentTextColor());
        menu.clickMenuItem(R.id.white_letters_brightness);
        Ui.answer(5, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, firstRow(activity).getCurrentTextColor());

        menu.clickMenuItem(R.id.change_language);
        Ui.answer(1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, Ui.prefs().getInt("language", 0));
        // Language 1 replaces the Russian header read at the start.
        assertNotEquals(russianHeader, header.getText().toString());

        menu.clickMenuItem(R.id.increase_list_font);
        menu.clickMenuItem(R.id.increase_list_font);
        menu.clickMenuItem(R.id.decrease_list_font);
        // Two increases and one decrease net one step to 11, so the default is 10 pt and each step
        // is 1 pt.
        assertEquals(11, Ui.prefs().getInt("list_font_size_pt", 0));
        // The row reports its size in pixels, so 11 pt is converted with the screen's display
        // metrics before comparing.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 11, activity.getResources().getDisplayMetrics());
        assertEquals(size, firstRow(activity).getTextSize(), 0.01f);

        menu.clickMenuItem(R.id.line_height);
        Ui.answer(4, AlertDialog.BUTTON_POSITIVE);
        assertEquals(4, Ui.prefs().getInt("line_height", 0));
        menu.clickMenuItem(R.id.bold_font);
        Ui.answer(1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, Ui.prefs().getInt("bold_font", 0));

        menu.clickMenuItem(R.id.change_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Ui.prefs().getInt("orientation", 0));
        menu.clickMenuItem(R.id.about);
        Ui.next(activity, AboutActivity.class);
    }
}
