/*
 * Walks the book lists the way a reader does: start screen rows, then the epistle lists, then a
 * book's chapter list, then one chapter's page. Along the way it checks headers, row counts and
 * the loaded asset URLs. The last test reads the bundled JSON chapter indexes directly and checks
 * that each listed page exists under all three language prefixes. The helpers take any Activity
 * and find views by the shared ids R.id.listView and R.id.header, so one helper serves every list
 * screen.
 */
package com.priberia.apostol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    /**
     * The adapter is read rather than child views, so counts include rows that are not laid out on
     * screen.
     */
    private static ListAdapter rows(Activity screen) {
        return ((ListView) screen.findViewById(R.id.listView)).getAdapter();
    }

    private static String header(Activity screen) {
        return ((TextView) screen.findViewById(R.id.header)).getText().toString();
    }

    /**
     * Builds the ContentsActivity from the intent that the tap started; Ui.next fails the test if
     * that intent names another class.
     */
    private static ContentsActivity openBook(Activity list, int row) {
        Ui.tapRow(list, row);
        return Ui.next(list, ContentsActivity.class);
    }

    /**
     * Checks that the last row carries the chapter count. For Acts, 28 chapters put "Глава 28" at
     * index 27.
     */
    private static void assertChapters(Activity contents, String header, int chapters) {
        assertEquals(header, header(contents));
        assertEquals(chapters, rows(contents).getCount());
        assertEquals("Глава " + chapters, rows(contents).getItem(chapters - 1));
    }

    @Test
    public void mainRowsZeroAndThreeOpenActsAndRevelation() {
        MainActivity main = Ui.start();
        assertChapters(openBook(main, 0), "Деяния святых апостолов", 28);
        assertChapters(openBook(main, 3), "Откровение святого Иоанна Богослова", 22);
    }

    @Test
    public void epistleListsOpenEachEpistlesChapters() {
        MainActivity main = Ui.start();
        // Rows 1 and 2 of the start screen open the two epistle lists, each its own activity type;
        // the same main instance serves both taps.
        Ui.tapRow(main, 1);
        SobornyePoslaniyaActivity catholic = Ui.next(main, SobornyePoslaniyaActivity.class);
        assertEquals(7, rows(catholic).getCount());
        assertChapters(openBook(catholic, 1), "1-е послание апостола Петра", 5);
        Ui.tapRow(main, 2);
        PoslaniyaPavlaActivity pauline = Ui.next(main, PoslaniyaPavlaActivity.class);
        assertEquals(14, rows(pauline).getCount());
        assertChapters(openBook(pauline, 13), "Послание к Евреям", 13);
    }

    @Test
    public void chapterRowOpensThePageOfTheChosenLanguage() throws Exception {
        // Each array index equals the stored "language" value: 0 has no prefix, 1 uses CS_, 2 uses
        // PAR_.
        String[] prefixes = {"", "CS_", "PAR_"};
        for (int language = 0; language < prefixes.length; language++) {
            Ui.prefs().edit().putInt("language", language).commit();
            // A fresh start screen is built for each language, so the value just stored is read
            // when the chapter page is built.
            ContentsActivity acts = openBook(Ui.start(), 0);
            // Row 2 is the third chapter, hence Chapter_03.html.
            Ui.tapRow(acts, 2);
            InfoActivity page = Ui.next(acts, InfoActivity.class);
            String file = prefixes[language] + "Deyaniya/Chapter_03.html";
            assertEquals("file:///android_asset/" + file, ((WebView) page.findViewById(R.id.webView)).getUrl());
            page.getAssets().open(file).close();
        }
    }

    @Test
    public void continueReadingWithNothingSavedOpensActsChapterOne() throws Exception {
        MainActivity main = Ui.start();
        // Row 4 is continue reading; with no saved position it falls back to Acts chapter 1 at the
        // top.
        Ui.tapRow(main, 4);
        InfoActivity page = Ui.next(main, InfoActivity.class);
        WebView web = page.findViewById(R.id.webView);
        assertEquals("file:///android_asset/Deyaniya/Chapter_01.html", web.getUrl());
        assertEquals(0, web.getScrollY());
        page.getAssets().open("Deyaniya/Chapter_01.html").close();
    }

    @Test
    public void everyBookTheCodeNamesListsPagesThatExistInAllLanguages() throws Exception {
        // Acts and Revelation are named here directly, while the epistle screens expose their
        // files through JSON_FILES, so any book added there is checked too.
        List<String> books = new ArrayList<>(Arrays.asList("JSON/Deyaniya.json", "JSON/Otkrovenie.json"));
        books.addAll(Arrays.asList(SobornyePoslaniyaActivity.JSON_FILES));
        books.addAll(Arrays.asList(PoslaniyaPavlaActivity.JSON_FILES));
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        for (String book : books) {
            // Each file is an object whose "list" array holds entries with a "name" and a "file".
            JSONArray list = new JSONObject(read(assets.open(book))).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                assertEquals("Глава " + (i + 1), list.getJSONObject(i).getString("name"));
                for (String prefix : new String[] {"", "CS_", "PAR_"}) {
                    // open throws for a missing asset, which fails the test; the stream is closed
                    // at once because only existence matters.
                    assets.open(prefix + list.getJSONObject(i).getString("file")).close();
                }
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8, and try-with-resources on the existing variable closes it
     * even on failure.
     */
    private static String read(InputStream in) throws Exception {
        try (in) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
