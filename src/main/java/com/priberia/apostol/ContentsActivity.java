/*
 * Shows the list of reading items for one category. onCreate reads the asset JSON file named in
 * the launching intent and parses it into matching name and file arrays. The names go to
 * CustomListAdapter and the file names go to EventSelectedListener. Appearance comes from shared
 * preferences (language, background, list font size, orientation), which the options menu edits.
 * Each dialog holds the user's choice in a public static field and writes it only on OK, then
 * re-applies the affected views. onResume re-reads the preferences and rebuilds the list, so
 * settings changed while another activity was in front take effect on return.
 */
package com.priberia.apostol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentsActivity extends Activity {
    /**
     * Null until parseJsonString first succeeds. Being static, it is shared by every instance of
     * this activity and keeps the last parsed category.
     */
    private static String ITEM_NAMES[];  // names of reading items
    /**
     * Set from the intent in onCreate and kept static so that setHeaderText, called again from
     * onResume and the language dialog, can switch between the two headers without the intent.
     */
    private static String HEADER_TEXT = "";  // header text in Russian
    private static String CS_HEADER_TEXT = "";  // header text in Church Slavonic
    /**
     * Index-aligned with ITEM_NAMES: the row at position i opens HTML_FILES[i].
     */
    private static String HTML_FILES[];  // html file names corresponding to names
    /**
     * These new_* fields hold the row picked in an open single-choice dialog. Each is seeded with
     * the stored preference when its dialog opens and written to preferences only when OK is
     * pressed. They are static so the anonymous listeners can assign them.
     */
    public static int new_language = 0;
    public static int new_background = 0;
    public static int new_line_height = 0;
    public static int new_brightness = 0;
    public static int new_bold_font = 0;
    /**
     * This single list instance is handed to every adapter that createListView builds, so it is
     * cleared and refilled rather than replaced.
     */
    final static List<String> list= new ArrayList<String>();

    /**
     * Copies ITEM_NAMES into list, so parseJsonString must have run first. Clearing first keeps the
     * repeated calls from onResume and the menu from duplicating rows.
     */
    private void populateList() {

        if(!list.isEmpty())
            list.clear();

        for (int i=0; i < ITEM_NAMES.length; ++i) {
            String item = ITEM_NAMES[i];
            list.add(item);
        }
    }

    /**
     * Rebuilds the list with a fresh CustomListAdapter so every row re-reads the preferences for
     * colour and font size. Replacing the adapter would scroll back to the top. To avoid that, the
     * first visible row and its pixel offset are captured before the adapter is set and restored
     * after it. Example: if row 5 is first visible and scrolled 12 px above the top edge, index is
     * 5 and top is -12.
     */
    private void createListView() {

        // populate the list
        ListView lv = (ListView) findViewById(R.id.listView);
        // Refills the shared list before the adapter is built, so the new adapter sees the current
        // names.
        populateList();

        // save position
        int index = lv.getFirstVisiblePosition();
        View v = lv.getChildAt(0);
        // Child 0 is the first visible row view. When the list has no row views, getChildAt
        // returns null and the offset defaults to 0.
        int top = (v == null) ? 0 : v.getTop();

        // Instantiating an adapter to populate the ListView
        lv.setAdapter(new CustomListAdapter(this,R.layout.custom_list, list));

        // restore position
        lv.setSelectionFromTop(index, top);
    }

    @Override
    // onCreate is executed when the object is created or an app is closed and then restarted
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // get header text of the selected category
        Intent intent = getIntent();
        // The extra names an asset path, not a file system path; readJsonFile opens it with
        // getAssets().
        String jsonFile = intent.getStringExtra(MainActivity.JSON_FILE);
        String json = readJsonFile(jsonFile);

        setContentView(R.layout.activity_contents);

        // These header texts are read after setContentView because setHeaderText, which follows,
        // looks up the header view in the inflated layout.
        HEADER_TEXT = intent.getStringExtra(MainActivity.HEADER_TEXT);
        CS_HEADER_TEXT = intent.getStringExtra(MainActivity.CS_HEADER_TEXT);

        setHeaderText();
        // Parsing fills ITEM_NAMES and HTML_FILES, which createListView and the click listener read,
        // so it must stay before both.
        parseJsonString(json);
        setHeaderBackground();
        createListView();

        // function called when clicking title
        TextView tv = (TextView) findViewById(R.id.header);
        // Tapping the title opens the same menu as the menu button. Both go through the overridden
        // openOptionsMenu below.
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openOptionsMenu();
            }
        });

        // Add click event handler for my menu button
        final Button button = (Button) findViewById(R.id.menuButton);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openOptionsMenu();
            }
        });

        //get the listview
        final ListView mlistView = (ListView) findViewById(R.id.listView);
        final Activity mActivity = this;
        // The listener keeps this array reference. List positions are mapped straight to its
        // indices, so the array must come from the same parse that filled ITEM_NAMES.
        final String[] mHtmlFiles = HTML_FILES;

        // onitemclicked event handler
        // Create and set listener to the listview
        EventSelectedListener listener = new EventSelectedListener(mActivity, mHtmlFiles);
        mlistView.setOnItemClickListener(listener);
    }

    /**
     * Language 0 shows HEADER_TEXT in bold serif. Any other stored value shows CS_HEADER_TEXT in
     * the font loaded from assets. The typeface is created from assets again on every call.
     */
    public void setHeaderText() {

        // load pref
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);

        // get header text view
        TextView tv = (TextView) findViewById(R.id.header);

        // change language
        int language = settings.getInt("language", 0);

        if(language==0) {
            Typeface face = Typeface.create(Typeface.SERIF, Typeface.BOLD);
            tv.setText(HEADER_TEXT);
            tv.setTypeface(face);
        }
        else {
            Typeface face = Typeface.createFromAsset(getAssets(), "HirmIEUcs8.ttf");
            tv.setText(CS_HEADER_TEXT);
            tv.setTypeface(face);
        }
    }

    /**
     * The stored background code 0–6 selects colours for the header text and its background, the
     * top bar and the body layout. For any other value the colours are left as they were, and only
     * the divider is reset.
     */
    public void setHeaderBackground() {

        // load pref
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);

        // get header background color
        int background = settings.getInt("background", 0);

        // get header text view
        LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
        TextView tv = (TextView) findViewById(R.id.header);

        //get list
        ListView lv = (ListView) findViewById(R.id.listView);
        // The divider is reset to grey before the branches so that switching away from option 6,
        // which alone sets a black divider, restores the grey one.
        lv.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
        lv.setDividerHeight(1);

        //change header background color
        if(background==0) {
            // In each branch the header TextView and topLayout get the same colour, so the title
            // strip reads as one bar. The body layout gets a separate colour.
            tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
            topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        else if (background==1) {
            tv.setBackgroundColor(Color.parseColor("#444444"));
            topLayout.setBackgroundColor(Color.parseColor("#444444"));
            tv.setTextColor(Color.parseColor("#b0b0b0"));
            layout.setBackgroundColor(Color.parseColor("#000000"));
        }
        else if (background==2) {
            tv.setBackgroundColor(Color.parseColor("#ffea96"));
            topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#fff6c2"));
        }
        else if (background==3) {
            tv.setBackgroundColor(Color.parseColor("#CCCCCC"));
            topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }
        else if (background==4) {
            tv.setBackgroundColor(Color.parseColor("#deb97e"));
            topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#f5e9d6"));
        }
        else if (background==5) {
            tv.setBackgroundColor(Color.parseColor("#8e9ffa"));
            topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#cfd8ff"));
        }
        else if (background==6) {
            tv.setBackgroundColor(Color.parseColor("#775c32"));
            topLayout.setBackgroundColor(Color.parseColor("#775c32"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#a68a5e"));
            // Only option 6 overrides the grey divider set above.
            lv.setDivider(new ColorDrawable(Color.parseColor("#000000")));
            lv.setDividerHeight(1);
        }
    }

    /**
     * Reads the whole asset one byte at a time into memory. If the asset cannot be opened or a
     * read fails, the stack trace is printed and whatever was collected is returned. That may be
     * an empty string, which parseJsonString then fails to parse.
     */
    private String readJsonFile(String jsonFile) {

        // read json file and store in json variable
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            InputStream inputStream = getAssets().open(jsonFile);
            int i;
            try {
                i = inputStream.read();
                while (i != -1) {
                    outputStream.write(i);
                    i = inputStream.read();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // ByteArrayOutputStream.toString() decodes the bytes with the platform's default charset.
        String json = outputStream.toString();
        return json;
    }

    /**
     * Expects an object with a "list" array of entries holding "name" and "file". Both arrays are
     * filled in the same loop, so ITEM_NAMES[i] and HTML_FILES[i] describe the same item. On any
     * parse error the exception is printed and both fields keep their previous values.
     */
    private void parseJsonString(String json) {

        // parse json string and populate list and item names array
        try{
            JSONObject jObject = new JSONObject(json);
            JSONArray jArray = jObject.getJSONArray("list");

            ArrayList<String> res_list = new ArrayList<String>();
            ArrayList<String> res_files = new ArrayList<String>();

                   // getString throws when an entry lacks "name" or "file". A single bad entry
                   // therefore abandons the whole list instead of being skipped.
                   for (int i=0; i < jArray.length(); i++)
               {
                   JSONObject oneObject = jArray.getJSONObject(i);
                   // Pulling items from the array
                   res_list.add(oneObject.getString("name"));
                   res_files.add(oneObject.getString("file"));
               }

            // The fields are assigned only after the loop finishes, so a failure partway through
            // never leaves the two arrays with different lengths.
            ITEM_NAMES = res_list.toArray(new String[0]);
            HTML_FILES = res_files.toArray(new String[0]);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onResume runs after onCreate and again each time this activity returns to the front. It
     * re-applies the saved orientation (portrait if none is stored), then the colours, header text
     * and list, so changes made in other activities show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // load pref
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);

        int orientation = settings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(orientation);

        setHeaderBackground();
        setHeaderText();
        createListView();
    }

    /**
     * When the size bits of screenLayout exceed LARGE, the configuration is reported as LARGE
     * while the menu opens and is then set back. The Configuration object is changed in place, so
     * the restore must always follow the super call.
     */
    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            // This assignment replaces every bit of screenLayout, not only the size bits, which is
            // why the full original value is saved and restored.
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    /**
     * Direct actions (orientation, font size) commit at once and redraw. Dialog actions only show
     * a dialog and return true; their change is committed later, in the dialog's OK handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // load pref
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Handle item selection
        switch (item.getItemId()) {

            // Rotate screen
            case R.id.change_orientation: {

                // get the current orientation
                int orientation = getRequestedOrientation();
                int new_orientation;

                // Any requested orientation other than portrait, including unspecified, switches
                // to portrait. So the first toggle on a device that has no stored preference
                // yields landscape only if portrait was the requested value.
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    new_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                else {
                    new_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }

                // The choice is stored as well as applied, because onResume re-applies the stored
                // orientation each time the activity comes back.
                editor.putInt("orientation", new_orientation);
                editor.commit();
                setRequestedOrientation(new_orientation);
                return true;
            }

            // about menu
            case R.id.about:
            {
                // switch to the About activity
                Intent intent = new Intent();
                intent.setClass(ContentsActivity.this, AboutActivity.class);
                startActivity(intent);
                return true;
            }

            // Set background
            case R.id.background: {
                // show popup menu to select background color
                AlertDialog.Builder backgroundBuilder = new AlertDialog.Builder(this);
                backgroundBuilder.setTitle("Цвет фона");
                int background = settings.getInt("background", 0);
                // Seeding the staged value with the stored one means pressing OK without tapping a
                // row keeps the current background. The other dialogs below seed their fields the
                // same way.
                new_background = background;
                // The tapped row index becomes the stored background code. The order of
                // MainActivity.bg_colors must therefore match the 0–6 branches in
                // setHeaderBackground and CustomListAdapter.
                backgroundBuilder.setSingleChoiceItems(MainActivity.bg_colors, background, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        new_background = item;
                    }
                });
                // Cancel commits nothing. The staged new_background is left as is but is reseeded
                // from preferences the next time the dialog opens.
                backgroundBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                backgroundBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // load pref
                        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("background", new_background);
                        editor.commit();
                        // Both calls are needed: setHeaderBackground recolours the header and
                        // body, and createListView builds a new adapter so each row re-reads the
                        // background code.
                        setHeaderBackground();
                        createListView();
                    }
                });

                AlertDialog backgroundAlert = backgroundBuilder.create();
                backgroundAlert.show();
                return true;
            }

            // Increase list font size
            case R.id.increase_list_font: {
                // The size is in points and is read by CustomListAdapter. There is no upper limit.
                // Example: a stored 14 becomes 15, and createListView redraws the rows at the new
                // size.
                int size = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
                ++size;
                editor.putInt("list_font_size_pt", size);
                editor.commit();
                createListView();
                return true;
            }

            // Decrease list font size
            case R.id.decrease_list_font: {
                int size = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
                // The lower bound is 1 point. Example: 2 becomes 1, and 1 stays 1.
                size = Math.max(size - 1, 1);
                editor.putInt("list_font_size_pt", size);
                editor.commit();
                createListView();
                return true;
            }

            // change language
            case R.id.change_language: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Выбрать язык");
                int language = settings.getInt("language", 0);
                new_language = language;
                // The stored index is the language code. setHeaderText treats 0 as Russian and any
                // other value as Church Slavonic. EventSelectedListener maps 1 and 2 to different
                // file prefixes.
                builder.setSingleChoiceItems(MainActivity.LANGUAGE_ITEMS, language, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        new_language = item;
                    }
                });
                builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // load pref
                        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("language", new_language);
                        // Only the header is refreshed here. The list names come from the same
                        // JSON for every language, and the language only changes which HTML file a
                        // row opens, which is read at click time.
                        editor.commit();
                        // refresh page
                        setHeaderText();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }

            // Set line height
            case R.id.line_height: {

                // Only the row index 0–4 is stored under "line_height". The default index 2 is the
                // "150%" entry.
                CharSequence[] line_height_items = {"110%", "130%", "150%", "180%", "200%"};

                AlertDialog.Builder lineHeightBuilder = new AlertDialog.Builder(this);
                lineHeightBuilder.setTitle("Межстрочный интервал");
                int line_height = settings.getInt("line_height", 2);
                new_line_height = line_height;
                lineHeightBuilder.setSingleChoiceItems(line_height_items, line_height, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        new_line_height = item;
                    }
                });
                lineHeightBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                lineHeightBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // load pref
                        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("line_height", new_line_height);
                        editor.commit();
                        // createListView redraws the list, then onResume is called directly. It
                        // re-applies orientation, colours and header text, and rebuilds the list a
                        // second time.
                        createListView();
                        onResume();
                    }
                });

                AlertDialog lineHeightAlert = lineHeightBuilder.create();
                lineHeightAlert.show();

                return true;
            }

            // bold font
            case R.id.bold_font:
            {
                // Index 0 (normal) or 1 (bold) is stored under "bold_font". OK only commits the
                // value and redraws nothing in this activity.
                CharSequence[] bold_font_items = {"Нормальный", "Жирный"};

                AlertDialog.Builder boldBuilder = new AlertDialog.Builder(this);
                boldBuilder.setTitle("Жирность шрифта");
                int bold = settings.getInt("bold_font", 0);
                new_bold_font = bold;
                boldBuilder.setSingleChoiceItems(bold_font_items, bold, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        new_bold_font = item;
                    }
                });
                boldBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                boldBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // load pref
                        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("bold_font", new_bold_font);
                        editor.commit();
                    }
                });

                AlertDialog boldAlert = boldBuilder.create();
                boldAlert.show();

                return true;
            }

            case R.id.white_letters_brightness:
            {
                AlertDialog.Builder brightnessBuilder = new AlertDialog.Builder(this);
                brightnessBuilder.setTitle("Яркость белых букв");
                // The stored index selects a colour from MainActivity.brightness_colors in
                // CustomListAdapter, which uses it only under background 1.
                int brightness = settings.getInt("white_letters_brightness", 0);
                new_brightness = brightness;
                brightnessBuilder.setSingleChoiceItems(MainActivity.brightness_list, brightness, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        new_brightness = item;
                    }
                });
                brightnessBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                brightnessBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // load pref
                        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("white_letters_brightness", new_brightness);
                        editor.commit();
                        // Rebuilding the list is what applies the new brightness, because the
                        // adapter reads it per row.
                        createListView();
                        onResume();
                    }
                });

                AlertDialog brightnessAlert = brightnessBuilder.create();
                brightnessAlert.show();

                return true;
            }


            default:
                // Items this switch does not handle go to the platform's default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
