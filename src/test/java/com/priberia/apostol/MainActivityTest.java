/*
 * Checks the start screen: its header, its rows taken from MainActivity.TYPES, and how its options
 * menu opens. It also checks that redraws after a setting change keep the list's scroll position
 * and pick up changes made on another screen. The tests run in Robolectric's native graphics mode.
 */
package com.priberia.apostol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void startShowsHeaderAndRowsAndHeaderOrButtonOpensMenu() {
        // Each opener gets a fresh start screen; an open menu shows up as the "Цвет фона" text in
        // the newest window.
        for (int opener : new int[] {R.id.header, R.id.menuButton}) {
            MainActivity activity = Ui.start();
            assertEquals("Апостол", ((TextView) activity.findViewById(R.id.header)).getText().toString());
            ListView list = activity.findViewById(R.id.listView);
            assertEquals(MainActivity.TYPES.length, list.getAdapter().getCount());
            for (int i = 0; i < MainActivity.TYPES.length; i++) {
                assertEquals(MainActivity.TYPES[i], list.getAdapter().getItem(i));
            }
            assertFalse(Ui.newestWindowText(activity).contains("Цвет фона"));
            activity.findViewById(opener).performClick();
            Ui.idle();
            assertTrue(Ui.newestWindowText(activity).contains("Цвет фона"));
        }
    }

    @Test
    public void settingChangeKeepsTheListWhereItWasScrolled() {
        // A large list font makes the rows tall enough for row 3 to be first visible with its top
        // 10 pixels above the list.
        Ui.prefs().edit().putInt("list_font_size_pt", 30).commit();
        MainActivity activity = Ui.start();
        ListView list = activity.findViewById(R.id.listView);
        list.setSelectionFromTop(3, -10);
        Ui.idle();
        assertEquals(3, list.getFirstVisiblePosition());
        shadowOf(activity).clickMenuItem(R.id.increase_list_font);
        Ui.idle();
        // The increase redraws the list, yet both the first position and its -10 offset are kept.
        assertEquals(3, list.getFirstVisiblePosition());
        assertEquals(-10, list.getChildAt(0).getTop());
    }

    @Test
    public void settingChangedOnAnotherScreenShowsWhenTheStartScreenResumes() {
        // The controller is kept so the start screen can be paused and resumed by hand, which
        // Ui.start does not allow.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Ui.tapRow(main, 1);
        SobornyePoslaniyaActivity epistles = Ui.next(main, SobornyePoslaniyaActivity.class);
        shadowOf(epistles).clickMenuItem(R.id.background);
        Ui.answer(2, AlertDialog.BUTTON_POSITIVE);
        // Background 2 is chosen on the epistle screen, and after pause and resume the start
        // screen's header shows #ffea96.
        controller.pause().resume();
        TextView header = main.findViewById(R.id.header);
        assertEquals(Color.parseColor("#ffea96"), ((ColorDrawable) header.getBackground()).getColor());
    }
}
