/*
 * Drives the About screen end to end under Robolectric. It opens the screen from the start
 * screen's menu and checks the bundled page and its "injectedObject" bridge. It then hands links
 * to the page's WebViewClient and reads back the intents the screen starts. It also checks that
 * the font and orientation menu items change both the page and the stored preferences. All steps
 * share one preferences store, so the font size seeded first is what later assertions count up
 * from.
 */
package com.priberia.apostol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutPageSendsMailAndRatesAndSetsFontAndOrientation() throws Exception {
        // The size is seeded before the activity starts, so the page opens at 30 and each increase
        // below adds one to it.
        Ui.prefs().edit().putInt("default_font_size", 30).commit();
        MainActivity main = Ui.start();
        shadowOf(main).clickMenuItem(R.id.about);
        AboutActivity about = Ui.next(main, AboutActivity.class);
        // The test expects the WebView to be the first child of the content frame, not a view
        // found by id.
        WebView web = (WebView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/about.html", web.getUrl());
        // Opening the asset throws if about.html is not packaged, so the asserted URL is backed by
        // a real file.
        about.getAssets().open("about.html").close();
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("injectedObject");
        assertEquals("версия 1.0", bridge.versionString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A mailto link is not loaded in the page; the screen must start a chooser that wraps an
        // ACTION_SEND mail intent.
        client.shouldOverrideUrlLoading(web, "mailto:");
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"contact@mailhost.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Апостол 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // This asset path is a marker link that must become a market details view for the app's
        // own package.
        client.shouldOverrideUrlLoading(web, "file:///android_asset/market_rate");
        Intent rate = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.priberia.apostol", rate.getDataString());
        // Any other link goes to another app as a view intent, while the page itself stays on
        // about.html.
        client.shouldOverrideUrlLoading(web, "https://example.org/");
        assertEquals("https://example.org/", shadowOf(about).getNextStartedActivity().getDataString());
        assertEquals("file:///android_asset/about.html", web.getUrl());
        // A device without an app store: the rate link does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "file:///android_asset/market_rate");

        assertEquals(30, web.getSettings().getDefaultFontSize());
        shadowOf(about).clickMenuItem(R.id.increase_font);
        assertEquals(31, web.getSettings().getDefaultFontSize());
        assertEquals(31, Ui.prefs().getInt("default_font_size", 0));
        // From the default, the toggle goes to landscape and stores that same constant under
        // "orientation".
        shadowOf(about).clickMenuItem(R.id.change_orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, about.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Ui.prefs().getInt("orientation", 0));
        shadowOf(about).clickMenuItem(R.id.about);
        // A second About screen is started and left alone; the steps below act on the first one.
        Ui.next(about, AboutActivity.class);
        // Back on the first About screen, its menu still sets its own page.
        shadowOf(about).clickMenuItem(R.id.increase_font);
        // 32 is 31 plus one, so the first screen's menu still acts on its own WebView and not on
        // the newer instance.
        assertEquals(32, web.getSettings().getDefaultFontSize());
    }
}
