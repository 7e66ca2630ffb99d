/*
 * Exercises the chapter reading screen: its options menu, long-press and touch listeners, volume
 * keys, link handling and saved reading position. Each test reaches the screen as a user would,
 * start row 0 and then Acts row 1, so the page is always Acts chapter 2. Settings are written to
 * the shared preferences. A second screen opened later in the same test reads them back, which is
 * how persistence is checked.
 */
package com.priberia.apostol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * This is where openChapter's taps lead; the menu's anchor jumps are checked by appending a
     * fragment to it.
     */
    private static final String CHAPTER = "file:///android_asset/Deyaniya/Chapter_02.html";

    /** Opens chapter 2 of Acts from the start screen. */
    private static InfoActivity openChapter() {
        MainActivity main = Ui.start();
        Ui.tapRow(main, 0);
        ContentsActivity acts = Ui.next(main, ContentsActivity.class);
        Ui.tapRow(acts, 1);
        return Ui.next(acts, InfoActivity.class);
    }

    private static WebView web(InfoActivity page) {
        return page.findViewById(R.id.webView);
    }

    /** A tap as the page's touch listener sees it: true when the tap was taken for paging. */
    private static boolean touch(WebView web, float x, float y) {
        long now = SystemClock.uptimeMillis();
        View.OnTouchListener listener = shadowOf(web).getOnTouchListener();
        listener.onTouch(web, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The DOWN result is ignored; only the UP at the same point and time decides whether the
        // tap was taken.
        return listener.onTouch(web, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void menuChangesFontJumpsToAnchorsAndHidesTheMenuButton() {
        InfoActivity page = openChapter();
        assertEquals(CHAPTER, web(page).getUrl());
        // One increase gives 26 and the later decrease gives 25, so the default size here is 25.
        shadowOf(page).clickMenuItem(R.id.increase_font);
        assertEquals(26, web(page).getSettings().getDefaultFontSize());
        assertEquals(26, Ui.prefs().getInt("default_font_size", 0));
        shadowOf(page).clickMenuItem(R.id.end);
        // End and beginning jump by reloading the same page with a fragment, not by scrolling.
        assertEquals(CHAPTER + "#end", web(page).getUrl());
        shadowOf(page).clickMenuItem(R.id.beginning);
        assertEquals(CHAPTER + "#beginning", web(page).getUrl());
        // This item toggles the top bar: here it hides it, and on the second screen it shows it
        // again and stores 1.
        shadowOf(page).clickMenuItem(R.id.show_menu_button);
        assertEquals(View.GONE, page.findViewById(R.id.topLayout).getVisibility());
        shadowOf(page).clickMenuItem(R.id.change_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Ui.prefs().getInt("orientation", 0));
        shadowOf(page).clickMenuItem(R.id.about);
        Ui.next(page, AboutActivity.class);

        // The new screen, reached the same way, must start with the stored font size and the
        // hidden bar.
        InfoActivity again = openChapter();
        assertEquals(26, web(again).getSettings().getDefaultFontSize());
        assertEquals(View.GONE, again.findViewById(R.id.topLayout).getVisibility());
        shadowOf(again).clickMenuItem(R.id.decrease_font);
        shadowOf(again).clickMenuItem(R.id.show_menu_button);
        assertEquals(View.VISIBLE, again.findViewById(R.id.topLayout).getVisibility());
        assertEquals(25, Ui.prefs().getInt("default_font_size", 0));
        assertEquals(1, Ui.prefs().getInt("show_menu_button", 0));
    }

    @Test
    public void longPressIsConsumedUnlessCopyingIsAllowed() {
        InfoActivity page = openChapter();
        // True means the long press is consumed while copying is off.
        assertTrue(shadowOf(web(page)).getOnLongClickListener().onLongClick(web(page)));
        shadowOf(page).clickMenuItem(R.id.allow_copying);
        // Picking entry 1 and then cancelling leaves copying off, so the press is still consumed.
        Ui.answer(1, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(web(page)).getOnLongClickListener().onLongClick(web(page)));
        shadowOf(page).clickMenuItem(R.id.allow_copying);
        // Entry 1 with OK stores 1, and the listener then returns false, leaving the press to the
        // WebView.
        Ui.answer(1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, Ui.prefs().getInt("allow_copying", 0));
        assertFalse(shadowOf(web(page)).getOnLongClickListener().onLongClick(web(page)));
    }

    @Test
    public void volumeKeysAndTapsPageAndTopLeftTapOpensTheMenu() {
        InfoActivity page = openChapter();
        for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}) {
            // Both volume keys are consumed on down and up, so they never reach the default
            // handling.
            assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
        }
        WebView web = web(page);
        // Robolectric's WebView leaves its frame to a browser engine it lacks: give it a size.
        ReflectionHelpers.setField(web, "mRight", 300);
        ReflectionHelpers.setField(web, "mBottom", 400);
        // On a 300 by 400 view, taps near the right edge at the top and the bottom are taken for
        // paging; a tap at mid-height on that edge is not.
        assertTrue(touch(web, 295, 5));
        assertTrue(touch(web, 295, 395));
        assertFalse(touch(web, 295, 200));
        assertFalse(Ui.newestWindowText(page).contains("В начало"));
        // A top-left tap is not consumed, but it opens the options menu, which appears only after
        // the looper runs; hence the checks before and after Ui.idle().
        assertFalse(touch(web, 5, 5));
        Ui.idle();
        assertTrue(Ui.newestWindowText(page).contains("В начало"));
    }

    @Test
    public void popupLinkShowsItsTextAndOtherLinksLoadInPlace() {
        WebView web = web(openChapter());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The text after "showpopup:" is percent-decoded to form the popup message, here "Слово".
        assertTrue(client.shouldOverrideUrlLoading(web, "showpopup:%D0%A1%D0%BB%D0%BE%D0%B2%D0%BE"));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertEquals("Слово", shadowOf(popup).getMessage().toString());
        // "50%" has no two hex digits after the sign, so decoding falls back to "Message"; the
        // first dialog's message changes, so the screen reuses one dialog.
        assertTrue(client.shouldOverrideUrlLoading(web, "showpopup:50%"));
        assertEquals("Message", shadowOf(popup).getMessage().toString());
        // An empty payload gives an empty message rather than the fallback.
        assertTrue(client.shouldOverrideUrlLoading(web, "showpopup:"));
        assertEquals("", shadowOf(popup).getMessage().toString());
        String link = "file:///android_asset/Deyaniya/Chapter_03.html";
        // Other links also return true, and the screen loads them into the same WebView, so its
        // URL changes in place.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals(link, web.getUrl());
    }

    @Test
    public void backKeySavesThePageAndScrollThatContinueReadingRestoresOnce() {
        InfoActivity page = openChapter();
        web(page).scrollTo(0, 120);
        // Only ACTION_DOWN is sent, so the page and its scroll of 120 must be saved on key down.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        MainActivity main = Ui.start();
        Ui.tapRow(main, 4);
        WebView web = web(Ui.next(main, InfoActivity.class));
        assertEquals(CHAPTER, web.getUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The restore runs after onPageFinished with a delay that 300 ms of idling covers.
        client.onPageFinished(web, CHAPTER);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(120, web.getScrollY());
        web.scrollTo(0, 0);
        // A later page-finished, even for the same chapter, does not scroll again: the saved
        // position is applied once.
        client.onPageFinished(web, CHAPTER + "#end");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(0, web.getScrollY());
    }
}
