/*
 * Shows the app's top-level book list and lets the user change display settings from the options
 * menu, storing every choice as an int in the preferences file named by PREFS_NAME. onCreate
 * builds the list and wires the header text, the menu button and list taps; onResume then reads
 * orientation, background and language back from those preferences and rebuilds the list, so each
 * return to this screen reflects what is stored. Each settings dialog seeds a static new_* field
 * from the stored value, updates it as radio items are tapped, and writes it back only when OK is
 * pressed. The string constants are the intent extra keys that both list listeners use.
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

public class MainActivity extends Activity
{
  /**
   * Intent extra keys: the listeners put the asset JSON path, the header text, the alternate
   * header string and the header color under the first four, and the continue-reading file and
   * scroll position under the last two.
   */
  public final static String JSON_FILE =
    "com.priberia.apostol.JSON_FILE";
  final public static String HEADER_TEXT =
    "com.priberia.apostol.HEADER_TEXT";
  final public static String CS_HEADER_TEXT =
    "com.priberia.apostol.CS_HEADER_TEXT";
  public final static String HEADER_COLOR =
    "com.priberia.apostol.HEADER_COLOR";
  public final static String SELECTED_FILE =
    "com.priberia.apostol.SELECTED_FILE";
  public final static String SCROLL_POSITION =
    "com.priberia.apostol.SCROLL_POSITION";
  final public static int DEFAULT_FONT_SIZE = 25;
  /**
   * Single preferences file that every setting here and in MainEventSelectedListener is read from
   * and written to.
   */
  final public static String PREFS_NAME = "MyPrefsFile";
  /**
   * Fallback when list_font_size_pt has never been stored; the increase and decrease items step
   * from it by one point.
   */
  final public static int DEFAULT_LIST_FONT_SIZE_PT = 10;
  /**
   * The chosen index (0, 1 or 2) is what gets stored under language; setHeaderText treats 0 as one
   * case and any other value as the other.
   */
  final public static CharSequence[] LANGUAGE_ITEMS =
                   { "Русский","Церковнославянский","Параллельный" };
  /**
   * The stored background index selects the branch of the same number in setHeaderBackground, 0 to
   * 6 in this order.
   */
  final public static CharSequence[] bg_colors =
    { "Белый","Чёрный","Жёлтый","Серый","Бежевый","Голубой","Коричневый" };
  /**
   * brightness_list and brightness_colors line up by index, e.g. index 2 pairs 60% with #999999;
   * only the index is stored under white_letters_brightness.
   */
  final public static CharSequence[] brightness_list =
    { "35%","45%","60%","75%","90%","100%" };
  final public static String[] brightness_colors =
    { "#595959","#737373","#999999","#bfbfbf","#e6e6e6","#ffffff" };
  /**
   * Pending dialog choices: each is seeded from preferences when its dialog opens, overwritten by
   * radio taps and persisted only by OK. Being static, each keeps the last tapped value until its
   * dialog opens again.
   */
  public static int new_language = 0;
  public static int new_background = 0;
  public static int new_line_height = 0;
  public static int new_brightness = 0;
  public static int new_bold_font = 0;
  /**
   * Row labels in display order; MainEventSelectedListener branches on row position, so reordering
   * these means changing its position checks too.
   */
  final public static String[] TYPES =
  {
    "Деяния святых апостолов",
    "Соборные послания апостолов",
    "Послания апостола Павла",
    "Откровение святого Иоанна Богослова",
    "Продолжить чтение"
  };

  /**
   * Static backing list for the adapter, shared by every instance of this activity and refilled by
   * populateList on each rebuild.
   */
  static final List<String> list = new ArrayList<String>();

  /**
   * Rebuilds the five rows from TYPES; clearing first stops the repeated calls from onCreate,
   * onResume and the dialogs from appending duplicates.
   */
  private void populateList()
  {
    // first clear list
    if (! list.isEmpty()) list.clear();
    list.add(MainActivity.TYPES[0]);
    list.add(MainActivity.TYPES[1]);
    list.add(MainActivity.TYPES[2]);
    list.add(MainActivity.TYPES[3]);
    list.add(MainActivity.TYPES[4]);
  }

  /**
   * Attaches a fresh CustomListAdapter so rows are rebuilt after a setting changes, while keeping
   * the list where the user had scrolled.
   */
  private void createListView()
  {
    ListView lv       = (ListView)findViewById(R.id.listView);
    populateList();

    // keep the current scroll position of the list
    int index=lv.getFirstVisiblePosition();
    // Position and pixel offset are read before setAdapter resets the list; if no row is laid out
    // yet, as on the first call from onCreate, the offset is 0.
    View v=lv.getChildAt(0);
    int top =(v==null)? 0: v.getTop();
    lv.setAdapter(new CustomListAdapter(this,R.layout.custom_list,list));

    // Restores the saved spot, e.g. index 2 with top -15 puts row 2 fifteen pixels above the
    // list's top edge, as it was.
    lv.setSelectionFromTop(index,top);
  }


  /**
   * Builds the screen with no title bar; requestWindowFeature has to run before setContentView.
   * Both the header and the menu button open the options menu. Colors and the title font are not
   * set here, since onResume follows and applies them.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_main);
    ListView mlistView = (ListView)findViewById(R.id.listView);
    createListView();
    final TextView tv = (TextView)findViewById(R.id.header);
    tv.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        openOptionsMenu();
      }
    });
    final Button button = (Button)findViewById(R.id.menuButton);
    button.setOnClickListener(new View.OnClickListener()
    {
        public void onClick(View v) {
          openOptionsMenu();
        }
    });
    MainEventSelectedListener listener = new MainEventSelectedListener(this);
    mlistView.setOnItemClickListener(listener);
  }

  /**
   * Language 0 shows the plain title in a bold serif face; any other stored value loads the asset
   * font HirmIEUcs8.ttf and shows the escaped title string in it.
   */
  public void setHeaderText()
  {
    SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
    TextView tv = (TextView)findViewById(R.id.header);
    int language = settings.getInt("language",0);
    if (language == 0)
    {
      Typeface face = Typeface.create(Typeface.SERIF, Typeface.BOLD);
      tv.setText("Апостол");
      tv.setTypeface(face);
    }
    else
    {
      Typeface face =
        Typeface.createFromAsset(getAssets(),
                                 "HirmIEUcs8.ttf");
      tv.setText("\u0491\u043fc\u043b\u044a");
      tv.setTypeface(face);
    }
  }

  /**
   * Gives the header and top bar one color and the page area a paired color for the stored index.
   * The divider is reset to grey on every call first, so only choice 6 ends with a black divider,
   * and a value outside 0 to 6 changes nothing but the divider.
   */
  public void setHeaderBackground()
  {
    SharedPreferences settings =
                 getSharedPreferences(MainActivity.PREFS_NAME, 0);
    int background = settings.getInt("background",0);
    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
    LinearLayout topLayout    = (LinearLayout)findViewById(R.id.topLayout);
    TextView tv               = (TextView)findViewById(R.id.header);
    ListView lv               = (ListView)findViewById(R.id.listView);
    lv.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
    lv.setDividerHeight(1);

    if (background==0)
    {
      tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
      topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
      tv.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
    } else if (background==1) {
      tv.setBackgroundColor(Color.parseColor("#444444"));
      topLayout.setBackgroundColor(Color.parseColor("#444444"));
      tv.setTextColor(Color.parseColor("#b0b0b0"));
      linearLayout.setBackgroundColor(Color.parseColor("#000000"));
    } else if (background==2) {
      tv.setBackgroundColor(Color.parseColor("#ffea96"));
      topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
      tv.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#fff6c2"));
    } else if (background==3) {
      tv.setBackgroundColor(Color.parseColor("#CCCCCC"));
      topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
      tv.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
    } else if (background==4) {
      tv.setBackgroundColor(Color.parseColor("#deb97e"));
      topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
      tv.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#f5e9d6"));
    } else if (background==5) {
      tv.setBackgroundColor(Color.parseColor("#8e9ffa"));
      topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
      tv.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#cfd8ff"));
    } else if (background==6) {
      tv.setBackgroundColor(Color.parseColor("#775c32"));
      topLayout.setBackgroundColor(Color.parseColor("#775c32"));
      tv.setTextColor(Color.parseColor("#000000"));
      linearLayout.setBackgroundColor(Color.parseColor("#a68a5e"));
      lv.setDivider(new ColorDrawable(Color.parseColor("#000000")));
      lv.setDividerHeight(1);
    }
  }

  /**
   * Runs after onCreate and on every return to this screen, reapplying the saved orientation
   * (portrait when none is stored), colors, title font and list from whatever the preferences hold
   * now.
   */
  @Override
  protected void onResume()
  {
    super.onResume();
    System.out.println("MainActivity onResume called!!!");
    
    SharedPreferences settings =
      getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
    int curr_orientation = settings.getInt("orientation",
                      ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    this.setRequestedOrientation(curr_orientation);

    // reapply the stored header background and font
    setHeaderBackground();
    setHeaderText();
    
    createListView();
  }

  /**
   * Screens whose size class is above SCREENLAYOUT_SIZE_LARGE report LARGE only while
   * super.openOptionsMenu() runs. The whole original screenLayout value, including its non-size
   * bits that the assignment wipes, is put back right afterwards.
   */
  @Override
  public void openOptionsMenu()
  {
    Configuration config = getResources().getConfiguration();
    if((config.screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >
                     Configuration.SCREENLAYOUT_SIZE_LARGE)
    {
      int originalScreenLayout = config.screenLayout;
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
      return true;
    }

  /**
   * Recognized ids return true to mark them handled. The editor made here serves only the
   * immediate actions (font size, orientation); dialog buttons run later and open their own.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    SharedPreferences settings =
      getSharedPreferences(MainActivity.PREFS_NAME,0);
    SharedPreferences.Editor editor = settings.edit();

    switch(item.getItemId())
    {
      case R.id.change_language:
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Выбрать язык");
        // Preselects the stored choice and seeds new_language, so OK pressed without a tap stores
        // the same value again.
        int language = settings.getInt("language",0);
        new_language = language;
        builder.setSingleChoiceItems(MainActivity.LANGUAGE_ITEMS,
            language, new DialogInterface.OnClickListener() {
            // Radio taps only update the static field; the dialog stays open until a button is
            // pressed.
            public void onClick(DialogInterface dialog, int item) {
              new_language = item;
            }
            });

        builder.setNegativeButton("Отмена",
            new DialogInterface.OnClickListener()
            {
            public void onClick(DialogInterface dialog, int which) {
                  // Do nothing -- don't change language
                  }
            });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
            public void onClick(DialogInterface dialog, int which) {
                  SharedPreferences settings =
                        getSharedPreferences(MainActivity.PREFS_NAME,0);
                  SharedPreferences.Editor editor = settings.edit();
                  // commit writes synchronously before the header is redrawn; the list is not
                  // rebuilt for a language change.
                  editor.putInt("language", new_language);
                  editor.commit();
                  setHeaderText();
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
        return true;

      case R.id.background:
        AlertDialog.Builder backgroundBuilder = new AlertDialog.Builder(this);
        backgroundBuilder.setTitle("Цвет фона");
        int background = settings.getInt("background",0);
        new_background = background;
        backgroundBuilder.setSingleChoiceItems(MainActivity.bg_colors,
            background, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
              new_background = item;
            }
            });

        backgroundBuilder.setNegativeButton("Отмена",
            new DialogInterface.OnClickListener()
            {
            // Cancel changes neither the stored value nor the screen; new_background keeps the
            // abandoned choice until the dialog is next opened and reseeded.
            public void onClick(DialogInterface dialog, int which) {
                  // Do nothing -- don't change background
                  }
            });

        backgroundBuilder.setPositiveButton("OK",
            new DialogInterface.OnClickListener()
            {
            public void onClick(DialogInterface dialog, int which) {
                  SharedPreferences settings =
                        getSharedPreferences(MainActivity.PREFS_NAME,0);
                  SharedPreferences.Editor editor = settings.edit();
                  editor.putInt("background", new_background);
                  // and now let's change the background of header
                  editor.commit();
                  // Both the header colors and the list adapter are refreshed after saving, so the
                  // rebuilt rows are created after the new value is stored.
                  setHeaderBackground();
                  createListView();
                }
            });
        AlertDialog backgroundAlert = backgroundBuilder.create();
        backgroundAlert.show();
        return true;
      // Steps the stored size up by one from DEFAULT_LIST_FONT_SIZE_PT, so the first press stores
      // 11; nothing caps it.
      case R.id.increase_list_font:
        int f = settings.getInt("list_font_size_pt",
                                 MainActivity.DEFAULT_LIST_FONT_SIZE_PT);        
        editor.putInt("list_font_size_pt", f+1);
        editor.commit();
        createListView();
        return true;

      case R.id.decrease_list_font:
        int f1 = settings.getInt("list_font_size_pt",
                                 MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
        // Clamped at 1: from 1, max(0, 1) stores 1 again.
        editor.putInt("list_font_size_pt", Math.max(f1-1, 1));
        editor.commit();
        createListView();
        return true;
      case R.id.change_orientation:
        // Toggles from the currently requested orientation, not the stored one; any value other
        // than portrait, including unspecified, becomes portrait.
        int orientation = getRequestedOrientation();
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
          // set landscape
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
          // set portrait
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Saved before applying, so onResume, which reads this key, keeps the same orientation the
        // next time it runs.
        editor.putInt("orientation", orientation);
        editor.commit();
        setRequestedOrientation(orientation);

        return true;
      case R.id.about:
        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        startActivity(intent);
        return true;
      // The bold choice (0 normal, 1 bold) is only stored; nothing on this screen is redrawn after
      // OK.
      case R.id.bold_font:
        CharSequence[] items = { "Нормальный", "Жирный" };
        AlertDialog.Builder bold_builder = new AlertDialog.Builder(this);
        bold_builder.setTitle("Жирность шрифта");
        int bold_font = settings.getInt("bold_font",0);
        new_bold_font = bold_font;
        bold_builder.
            setSingleChoiceItems(items, bold_font,
                new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    new_bold_font = item;
                    }
                });

        bold_builder.setNegativeButton("Отмена",
            new DialogInterface.OnClickListener()
            {
            public void onClick(DialogInterface dialog, int which)
            {
              // do nothing, preserve old bold_font settings
            }
            });

        bold_builder.setPositiveButton("OK",
            new DialogInterface.OnClickListener()
            {
            public void onClick(DialogInterface dialog, int which)
            {
                  SharedPreferences settings =
                    getSharedPreferences(MainActivity.PREFS_NAME,0);
                  SharedPreferences.Editor editor = settings.edit();

                  editor.putInt("bold_font", new_bold_font);
                  editor.commit();
            }
          });
        AlertDialog b_alert = bold_builder.create();
        b_alert.show();
        return true;
      case R.id.line_height:
        CharSequence[] line_height_items =
          {"110%","130%","150%","180%","200%"};
        AlertDialog.Builder line_height_builder =
          new AlertDialog.Builder(this);
        line_height_builder.setTitle("Межстрочный интервал");
        // Default index 2 preselects 150% when nothing is stored; only the index is saved, not the
        // percentage.
        int line_height = settings.getInt("line_height",2);
        new_line_height = line_height;
        line_height_builder.setSingleChoiceItems(line_height_items,
            line_height, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
              new_line_height=item;
            }
            });

        // set negative button
        line_height_builder.setNegativeButton("Отмена",
            new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            // do nothing, preserve old line height settings
          }
        });

        // set positive button
        line_height_builder.setPositiveButton("OK",
            new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            SharedPreferences settings =
              getSharedPreferences(MainActivity.PREFS_NAME,0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("line_height", new_line_height);
            editor.commit();
            // After saving, the list is rebuilt and onResume is then called directly, which
            // reapplies orientation, colors and title and rebuilds the list again.
            createListView();
            onResume();
          }
        });

        // create a dialog
        AlertDialog line_height_alert = line_height_builder.create();
        line_height_alert.show(); // show alert dialog
        return true;

      // for white letters brightness
      case R.id.white_letters_brightness:
        AlertDialog.Builder brightness_builder =
          new AlertDialog.Builder(this);
        brightness_builder.setTitle("Яркость белых букв");
        // Default index 0 preselects the 35% entry when nothing is stored.
        int brightness = settings.getInt("white_letters_brightness",0);
        new_brightness = brightness;
        brightness_builder.
          setSingleChoiceItems(MainActivity.brightness_list,
                               brightness,
                               new DialogInterface.OnClickListener()
                               {
                               public void onClick(DialogInterface dialog,
                                                   int item)
                               {
                               new_brightness=item;
                               }
                               });

        // set negative button
        brightness_builder.setNegativeButton("Отмена",
            new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            // do nothing, preserve old brightness settings
          }
        });

        // set positive button
        brightness_builder.setPositiveButton("OK",
            new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            SharedPreferences settings =
              getSharedPreferences(MainActivity.PREFS_NAME,0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("white_letters_brightness", new_brightness);
            editor.commit();
            // Same refresh as for line height: rebuild the list, then rerun onResume to reapply
            // every stored setting.
            createListView();
            onResume();
          }
        });

        // create a dialog
        AlertDialog brightness_alert = brightness_builder.create();
        brightness_alert.show(); // show alert dialog
        return true;

    }
    // Ids not matched above go to the platform's default handling.
    return super.onOptionsItemSelected(item);
  }
};
