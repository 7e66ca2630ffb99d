/*
 * Shows a list of fourteen epistle titles and lets the user change display settings kept in the
 * preferences file named by MainActivity.PREFS_NAME. onCreate wires up the list, the header and
 * the menu button. onResume then reapplies the saved orientation, colour scheme and header
 * language and rebuilds the list, so settings changed on other screens show up on return. Menu
 * items either flip a value directly or open a single-choice dialog whose pending pick is held in
 * a static new_* field until OK writes it. Row taps go to PoslanieEventSelectedListener along with
 * three parallel arrays.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Класс для отображения списка посланий апостола Павла
 */
public class PoslaniyaPavlaActivity extends Activity {
    /**
     * Pending dialog choices, one per setting. Each dialog seeds its field with the saved value,
     * each radio click overwrites it, and only OK writes it to preferences, so Cancel leaves the
     * stored setting unchanged. Being static, they are shared by every instance of this screen.
     */
    public static int new_language = 0;
    public static int new_background = 0;
    public static int new_line_height = 0;
    public static int new_brightness = 0;
    public static int new_bold_font = 0;
    /**
     * The row order used everywhere: entry i here, entry i of CS_TYPES and entry i of JSON_FILES
     * belong together, and all three hold fourteen entries. Reordering or inserting in one array
     * without the others would pair a title with the wrong data.
     */
    public final static String[] TYPES = {
        "Послание к Римлянам",
        "1-е послание к Коринфянам",
        "2-е послание к Коринфянам",
        "Послание к Галатам",
        "Послание к Ефесянам",
        "Послание к Филиппийцам",
        "Послание к Колоссянам",
        "1-е послание к Фессалоникийцам",
        "2-е послание к Фессалоникийцам",
        "1-е послание к Тимофею",
        "2-е послание к Тимофею",
        "Послание к Титу",
        "Послание к Филимону",
        "Послание к Евреям"
    };
    /**
     * Alternate title strings in the same order as TYPES. This class only hands them to the item
     * listener and never shows them itself.
     */
    public final static String[] CS_TYPES = {
        "\u041a\u044a \u0440\u04381\u043c\u043bz\u043dw\u043c\u044a \u043f\u043e\u0441\u043ba\u043d\u0456\u0435",
        "\u041a\u044a \u043a\u043e\u0440j\u043dfz\u043dw\u043c\u044a \u043f\u043e\u0441\u043ba\u043d\u0456\u0435 \u043fe\u0440\u0432\u043e\u0435",
        "\u041a\u044a \u043a\u043e\u0440j\u043dfz\u043dw\u043c\u044a \u043f\u043e\u0441\u043ba\u043d\u0456\u0435 \u0432\u0442\u043e\u04400\u0435",
        "\u041a\u044a \u0433\u0430\u043ba\u0442w\u043c\u044a \u043f\u043e\u0441\u043ba\u043d\u0456\u0435",
        "\u041a\u044a \u04543\u0444\u0435\u0441e\u0454\u043c\u044a \u043f\u043e\u0441\u043ba\u043d\u0456\u0435",
        "\u041a\u044a \u0444\u0456\u043b\u0456\u043f\u043f\u0438\u0441j\u0454\u043c\u044a \u043f\u043e\u0441\u043ba\u043d\u0456\u0435",
        "\u041a\u044a \u043a\u043e\u043b\u043e\u0441\u0441a\u0454\u043c\u044a \u043f\u043e\u0441\u043ba\u043d\u0456\u0435",
        "\u041a\u044a \u0441\u043e\u043by\u043dz\u043dw\u043c\u044a \u043f\u043e\u0441\u043ba\u043d\u0456\u0435 \u043fe\u0440\u0432\u043e\u0435",
        "\u041a\u044a \u0441\u043e\u043by\u043dz\u043dw\u043c\u044a \u043f\u043e\u0441\u043ba\u043d\u0456\u0435 \u0432\u0442\u043e\u04400\u0435",
        "\u041a\u044a \u0442\u0456\u043c\u043efe\u044e \u043f\u043e\u0441\u043ba\u043d\u0456\u0435 \u043fe\u0440\u0432\u043e\u0435",
        "\u041a\u044a \u0442\u0456\u043c\u043efe\u044e \u043f\u043e\u0441\u043ba\u043d\u0456\u0435 \u0432\u0442\u043e\u04400\u0435\u0415",
        "\u041a\u044a \u0442j\u0442\u0443 \u043f\u043e\u0441\u043ba\u043d\u0456\u0435",
        "\u041a\u044a \u0444\u0456\u043b\u0438\u043c0\u043d\u0443 \u043f\u043e\u0441\u043ba\u043d\u0456\u0435",
        "\u041a\u043e \u04543\u0432\u0440e\u0454\u043c\u044a \u043f\u043e\u0441\u043ba\u043d\u0456\u0435"
    };
    /**
     * Asset paths in the same order as TYPES, passed to the item listener with the titles.
     */
    public final static String[] JSON_FILES = {
        "JSON/K_Rimlyanam.json",
        "JSON/K_Korinfyanam_1.json",
        "JSON/K_Korinfyanam_2.json",
        "JSON/K_Galatam.json",
        "JSON/K_Efesyanam.json",
        "JSON/K_Filippiycam.json",
        "JSON/K_Kolossyanam.json",
        "JSON/K_Fessalonikiycam_1.json",
        "JSON/K_Fessalonikiycam_2.json",
        "JSON/K_Timofeyu_1.json",
        "JSON/K_Timofeyu_2.json",
        "JSON/K_Titu.json",
        "JSON/K_Filimonu.json",
        "JSON/K_Evreyam.json"
    };
    /**
     * Backing list for the adapter. It is static, so it outlives a single screen and is shared
     * between instances.
     */
    final static List<String> list = new ArrayList<String>();

    /**
     * Clears before refilling, so repeated rebuilds from onCreate, onResume and the dialogs always
     * leave exactly fourteen entries rather than 28, 42 and so on. The list always holds the TYPES
     * titles, whatever the language setting is.
     */
    private void populateList() {
        if (!list.isEmpty()) list.clear();
        for (int i = 0; i < TYPES.length; i++)
            list.add(TYPES[i]);
    }

    /**
     * Builds the layout and the click handlers. Colours, header text and orientation are not set
     * here; onResume applies them right after, so the list is built once here and once again
     * there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Окно без заголовка
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Вид интерфейса, разметка - XML файл на res/layout
        setContentView(R.layout.activity_poslaniya_pavla);

        // Список посланий из XML файла
        ListView mlistView = (ListView) findViewById(R.id.listView);

        // On this first call the ListView has no children yet, so createListView restores position
        // 0 with offset 0.
        createListView();

        TextView tv = (TextView) findViewById(R.id.header);

        // Тап на верхней панели, заголовке - покажет меню
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsMenu();
            }
        });

        Button button = (Button) findViewById(R.id.menuButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openOptionsMenu();
            }
        });

        // The same listener instance serves every row; it gets all three parallel arrays, not the
        // adapter's list.
        PoslanieEventSelectedListener listener = new PoslanieEventSelectedListener(this, TYPES, CS_TYPES, JSON_FILES);
        mlistView.setOnItemClickListener(listener);
    }

    /**
     * Rebuilds the adapter while keeping the scroll position, so a font or colour change does not
     * jump the list back to the top. It records the first visible row and the pixel offset of its
     * top edge, swaps in a fresh adapter, then restores both.
     */
    private void createListView() {
        ListView lv = (ListView) findViewById(R.id.listView);
        int index = lv.getFirstVisiblePosition();
        View v = lv.getChildAt(0);
        // For example, if row 5 is first visible and scrolled up by 20 px, index is 5 and top is
        // -20, so setSelectionFromTop(5, -20) puts the half-hidden row back exactly. With no rows
        // drawn, top falls back to 0.
        int top = (v == null) ? 0 : (v.getTop());

        populateList();

        CustomListAdapter adapter = new CustomListAdapter(this, R.layout.custom_list, list);
        lv.setAdapter(adapter);

        lv.setSelectionFromTop(index, top);
    }

    /**
     * Runs on every return to the screen, so settings saved from this menu or from other screens
     * are applied here. The orientation stored by the change_orientation menu item defaults to
     * portrait when nothing has been saved.
     */
    protected void onResume() {
        super.onResume();
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);

        int screenOrientation = settings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(screenOrientation);

        setHeaderBackground();
        this.setHeaderText();
        createListView();
    }

    /**
     * The default language value 0 gives the Russian title in a bold serif system font. Any other
     * value loads the HirmIEUcs8.ttf asset and shows the alternate title string, which is written
     * for that font.
     */
    public void setHeaderText() {
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        TextView tv = (TextView) this.findViewById(R.id.header);

        int language = settings.getInt("language", 0);
        if (language == 0) {
            Typeface bold_font = Typeface.create(Typeface.SERIF, Typeface.BOLD);
            tv.setText("Послания апостола Павла");
            tv.setTypeface(bold_font);
        } else {
            Typeface CS_font = Typeface.createFromAsset(getAssets(), "HirmIEUcs8.ttf");
            tv.setText("\u041f\u043e\u0441\u043ba\u043d\u0456z \u0441\u2122a\u0433w \u0491\u043fc\u043b\u0430 \u041fav\u043b\u0430");
            tv.setTypeface(CS_font);
        }
    }

    /**
     * Restyles the header, the top bar and the page for the saved scheme index. The divider is
     * reset to grey on every call, so it does not stay black after the user leaves scheme 6. The
     * header and the top bar always get the same colour.
     */
    public void setHeaderBackground() {
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        int background = settings.getInt("background", 0);
        LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
        TextView tv = (TextView) this.findViewById(R.id.header);
        ListView lv = (ListView) this.findViewById(R.id.listView);
        lv.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
        lv.setDividerHeight(1);

        // Schemes 0 to 6 line up with the MainActivity.bg_colors dialog indices. For example, 1
        // gives a #444444 header with #b0b0b0 text on a black page. An index outside 0 to 6
        // matches no branch and keeps whatever colours the views already had.
        if (background == 0) {
            tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
            topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (background == 1) {
            tv.setBackgroundColor(Color.parseColor("#444444"));
            topLayout.setBackgroundColor(Color.parseColor("#444444"));
            tv.setTextColor(Color.parseColor("#b0b0b0"));
            layout.setBackgroundColor(Color.parseColor("#000000"));
        } else if (background == 2) {
            tv.setBackgroundColor(Color.parseColor("#ffea96"));
            topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#fff6c2"));
        } else if (background == 3) {
            tv.setBackgroundColor(Color.parseColor("#CCCCCC"));
            topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#e0e0e0"));
        } else if (background == 4) {
            tv.setBackgroundColor(Color.parseColor("#deb97e"));
            topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#f5e9d6"));
        } else if (background == 5) {
            tv.setBackgroundColor(Color.parseColor("#8e9ffa"));
            topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#cfd8ff"));
        } else if (background == 6) {
            tv.setBackgroundColor(Color.parseColor("#775c32"));
            topLayout.setBackgroundColor(Color.parseColor("#775c32"));
            tv.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundColor(Color.parseColor("#a68a5e"));
            // Only the darkest brown scheme swaps the grey divider for black.
            lv.setDivider(new ColorDrawable(Color.parseColor("#000000")));
            lv.setDividerHeight(1);
        }
    }

    /**
     * On screens whose size class is above LARGE (XLARGE, 4, versus LARGE, 3, after masking with
     * SCREENLAYOUT_SIZE_MASK), it briefly writes LARGE into the shared Configuration before asking
     * the superclass to open the menu. The full original screenLayout value is put back
     * afterwards, including its non-size bits.
     */
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

    // Опции в меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same menu resource name as MainActivity, so the items handled below come from
        // that shared menu.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    // Прикрепление функций к опциям в меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The editor made here is used only by the orientation and font-size cases. The dialog OK
        // handlers run later and open their own editors.
        boolean returnValue;
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        switch(item.getItemId()) {
            case R.id.change_orientation:
                // Toggles between the two values: portrait becomes landscape, and anything else,
                // including unspecified or sensor modes, becomes portrait. The value is saved
                // first so that onResume applies the same orientation after the activity is
                // recreated.
                int orientation = getRequestedOrientation();
                if (orientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    orientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                else{
                    orientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                editor.putInt("orientation", orientation);
                editor.commit();
                setRequestedOrientation(orientation);

                returnValue = true;
                break;
            case R.id.about:
                Intent intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);

                returnValue = true;
                break;
            case R.id.background:
                AlertDialog.Builder backgroundBuilder = new AlertDialog.Builder(this);
                backgroundBuilder.setTitle("Цвет фона");
                int background = settings.getInt("background", 0);
                new_background = background;
                // The saved index preselects the radio button. For example, a stored 2 opens with
                // the third colour checked, and OK without touching anything rewrites 2.
                backgroundBuilder.setSingleChoiceItems(MainActivity.bg_colors, background, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        new_background = item;
                    }
                });
                backgroundBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing
                    }
                });
                backgroundBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("background", new_background);
                        editor.commit();
                        // Reapplies the colours at once and rebuilds the adapter so its rows are
                        // redrawn after the change, keeping the scroll position.
                        setHeaderBackground();
                        createListView();
                    }
                });
                AlertDialog backgroundAlert = backgroundBuilder.create();
                backgroundAlert.show();

                returnValue = true;
                break;
            case R.id.increase_list_font:
                // There is no upper limit; each tap adds one point to the saved size (or to the
                // default when none is stored) and rebuilds the list in place.
                editor.putInt("list_font_size_pt", settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT) + 1);
                editor.commit();
                createListView();

                returnValue = true;
                break;
            case R.id.decrease_list_font:
                // Decreases stop at 1, so the list text never vanishes.
                editor.putInt("list_font_size_pt", Math.max(settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT) - 1, 1));
                editor.commit();
                createListView();

                returnValue = true;
                break;
            case R.id.change_language:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Выбрать язык");
                int language = settings.getInt("language", 0);
                new_language = language;
                builder.setSingleChoiceItems(MainActivity.LANGUAGE_ITEMS, language, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        new_language = item;
                    }
                });

                builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("language", new_language);
                        editor.commit();
                        // Only the header is refreshed; the list rows keep showing the TYPES
                        // titles.
                        setHeaderText();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                returnValue = true;
                break;
            case R.id.bold_font:
                // Index 0 is normal weight and 1 is bold, and the index itself is what gets stored
                // under bold_font.
                CharSequence bold_font_items[] = new CharSequence[2];
                bold_font_items[0] = "Нормальный";
                bold_font_items[1] = "Жирный";
                AlertDialog.Builder boldBuilder = new AlertDialog.Builder(this);
                boldBuilder.setTitle("Жирность шрифта");
                int bold_font = settings.getInt("bold_font", 0);
                new_bold_font = bold_font;
                boldBuilder.setSingleChoiceItems(bold_font_items, bold_font, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        new_bold_font = item;
                    }
                });
                boldBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing
                    }
                });
                boldBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("bold_font", new_bold_font);
                        // Only stores the choice; this handler neither rebuilds the list nor
                        // touches the header.
                        editor.commit();
                    }
                });
                boldBuilder.create().show();

                returnValue = true;
                break;
            case R.id.line_height:
                // The index, not the percentage, is saved. The default index 2 preselects 150%.
                CharSequence line_height_items[] = new CharSequence[5];
                line_height_items[0] = "110%";
                line_height_items[1] = "130%";
                line_height_items[2] = "150%";
                line_height_items[3] = "180%";
                line_height_items[4] = "200%";
                AlertDialog.Builder lineHeightBuilder = new AlertDialog.Builder(this);
                lineHeightBuilder.setTitle("Межстрочный интервал");
                int line_height = settings.getInt("line_height", 2);
                new_line_height = line_height;
                lineHeightBuilder.setSingleChoiceItems(line_height_items, line_height, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        new_line_height = item;
                    }
                });
                lineHeightBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing
                    }
                });
                lineHeightBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("line_height", new_line_height);
                        editor.commit();
                        // onResume also calls createListView and reapplies orientation and
                        // colours, so the list is rebuilt twice here.
                        createListView();
                        onResume();
                    }
                });
                lineHeightBuilder.create().show();

                returnValue = true;
                break;
            case R.id.white_letters_brightness:
                AlertDialog.Builder brightnessBuilder = new AlertDialog.Builder(this);
                brightnessBuilder.setTitle("Яркость белых букв");
                int brightness = settings.getInt("white_letters_brightness", 0);
                new_brightness = brightness;
                // The item labels come from MainActivity.brightness_list, and the chosen index is
                // saved under white_letters_brightness with a default of 0.
                brightnessBuilder.setSingleChoiceItems(MainActivity.brightness_list, brightness, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        new_brightness = item;
                    }
                });
                brightnessBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing
                    }
                });
                brightnessBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("white_letters_brightness", new_brightness);
                        editor.commit();
                        // The list is rebuilt and the whole resume routine is rerun, as in the
                        // line-height handler.
                        createListView();
                        onResume();
                    }
                });
                brightnessBuilder.create().show();
                returnValue = true;
                break;
            default:
                // Item ids not handled here fall through to the default Activity handling, and its
                // result is returned.
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }
}
