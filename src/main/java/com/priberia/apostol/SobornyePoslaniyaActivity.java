/*
 * Shows a list of seven epistle titles and lets the reader tune display settings through the
 * options menu. The three static arrays are aligned by index: TYPES fills the list, and all three
 * are handed to PoslanieEventSelectedListener, which receives row clicks. Every setting lives in
 * the SharedPreferences file named by MainActivity.PREFS_NAME. onResume reads orientation,
 * background and language back and rebuilds the header and list, so changes saved elsewhere show
 * when the screen returns. Menu dialogs hold a pending choice in a static new_* field, write it
 * only on OK, then redraw the affected views.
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

public class SobornyePoslaniyaActivity extends Activity {

	/**
	 * Pending choices for the menu dialogs. Each is set to the stored value when its dialog opens,
	 * changed on every radio click, and written to preferences only by OK, so Cancel leaves the
	 * saved setting untouched. Being static, they are shared by all instances of this activity.
	 */
	public static int new_language = 0;
	public static int new_background = 0;
	public static int new_line_height = 0;
	public static int new_brightness = 0;
	public static int new_bold_font = 0;

	/**
	 * Titles shown in the list, in the same order as CS_TYPES and JSON_FILES. All three hold seven
	 * entries, so index i in one matches index i in the others.
	 */
	public static final String[]
		TYPES = {"Послание апостола Иакова",
		         "1-е послание апостола Петра",
		         "2-е послание апостола Петра", 
		         "1-е послание апостола Иоанна Богослова",
		         "2-е послание апостола Иоанна Богослова",
		         "3-е послание апостола Иоанна Богослова",
		         "Послание апостола Иуды"};
	
	/**
	 * Alternate titles, one per entry of TYPES at the same index, passed to the click listener
	 * together with TYPES and JSON_FILES.
	 */
	public static final String[]
	    	CS_TYPES = {	"\u0407a\u043aw\u0432\u043b\u0435 \u0441\u043e\u04310\u0440\u043d\u043e\u0435 \u043f\u043e\u0441\u043ba\u043d\u0456\u0435",
	    	          		"\u041f\u0435\u0442\u04400\u0432\u0430 \u0441\u043e\u04310\u0440\u043d\u043e\u0435 \u043f\u043e\u0441\u043b\u2020\u043d\u0456\u0435 \u043fe\u0440\u0432\u043e\u0435",
	    	          	 	"\u041f\u0435\u0442\u04400\u0432\u0430 \u0441\u043e\u04310\u0440\u043d\u043e\u0435 \u043f\u043e\u0441\u043b\u2020\u043d\u0456\u0435 \u0432\u0442\u043e\u04400\u0435",
	    	          	 	"\u0407wa\u043d\u043d\u043e\u0432\u0430 \u0441\u043e\u04310\u0440\u043d\u043e\u0435 \u043f\u043e\u0441\u043ba\u043d\u0456\u0435 \u043fe\u0440\u0432\u043e\u0435",
	    	          		"\u0407wa\u043d\u043d\u043e\u0432\u0430 \u0441\u043e\u04310\u0440\u043d\u043e\u0435 \u043f\u043e\u0441\u043ba\u043d\u0456\u0435 \u0432\u0442\u043e\u04400\u0435",
	    	          		"\u0407wa\u043d\u043d\u043e\u0432\u0430 \u0441\u043e\u04310\u0440\u043d\u043e\u0435 \u043f\u043e\u0441\u043ba\u043d\u0456\u0435 \u0442\u0440e\u0442\u0456\u0435",
	    	          		"\u0407y\u0434\u0438\u043d\u043e \u0441\u043e\u04310\u0440\u043d\u043e\u0435 \u043f\u043e\u0441\u043ba\u043d\u0456\u0435"};

	/**
	 * Asset paths, one per title at the same index, handed to the click listener.
	 */
	public static final String[]
			JSON_FILES = {	"JSON/Poslanie_Iakova.json",
							"JSON/Poslanie_Petra_1.json", 
				            "JSON/Poslanie_Petra_2.json", 
				            "JSON/Poslanie_Ioanna_1.json",
				            "JSON/Poslanie_Ioanna_2.json",
				            "JSON/Poslanie_Ioanna_3.json",
				            "JSON/Poslanie_Iudy.json"};
	
	/**
	 * Backing data for the list adapter. It is static, so it is shared across instances and
	 * refilled in place rather than replaced.
	 */
	final static List<String> list = new ArrayList<String>();

	/**
	 * Clears and refills list from TYPES, so repeated calls never duplicate rows. Afterwards it
	 * holds the seven titles in TYPES order.
	 */
	private void populateList() {
		if (!list.isEmpty())
			list.clear();

		for(int i = 0; i < TYPES.length; i++)
			list.add(TYPES[i]);
	}
	
	/**
	 * Rebuilds the adapter so the rows are redrawn after a setting changes, while keeping the
	 * reader's scroll position.
	 */
	private void createListView() {
		ListView lv = (ListView) findViewById(R.id.listView);

		
		// Save current position
		int index = lv.getFirstVisiblePosition();  
		// The pixel offset of the first visible row keeps a partly scrolled row at the same place.
		// When no rows are laid out yet, getChildAt returns null and the offset falls back to 0.
		View v = lv.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		
		populateList();
		// A fresh adapter is set instead of notifying the old one. The saved index and offset are
		// then applied with setSelectionFromTop; for example, index 3 with top -12 puts row 3
		// twelve pixels above the list's top edge.
		lv.setAdapter(new CustomListAdapter(this, R.layout.custom_list, list));
		
		// Restore current position
		lv.setSelectionFromTop(index, top);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sobornye_poslaniya);

		ListView mlistView = (ListView) findViewById(R.id.listView);

        setHeaderBackground();
        // The header text is not set here; onResume, which always follows onCreate, applies it.
        createListView();

        // Both the header and the menu button open the options menu through the override further
        // down.
        TextView tv = (TextView)findViewById(R.id.header);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openOptionsMenu();
            }
        });
        
        Button button = (Button)findViewById(R.id.menuButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openOptionsMenu();
            }
        });
        
		// Row clicks go to PoslanieEventSelectedListener, which is given this activity and the
		// three index-aligned arrays.
		PoslanieEventSelectedListener listener = 
		    new PoslanieEventSelectedListener(this, TYPES, CS_TYPES, JSON_FILES);

		mlistView.setOnItemClickListener(listener);
	}

	@Override
    protected void onResume() {
		super.onResume();

		int orientation;
        // Orientation defaults to portrait when none was saved. Reapplying it here keeps the
        // choice made with the menu toggle after the screen returns.
        SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
        orientation = settings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setRequestedOrientation(orientation);

        // Header colors, header text and list are all rebuilt so settings saved while this screen
        // was hidden take effect.
        setHeaderBackground();
        setHeaderText();
		createListView();

    }

	/**
	 * Applies one of seven color schemes to the header, the top bar and the page, chosen by the
	 * stored background index 0 to 6. Any other value leaves those colors as the layout set them.
	 */
	public void setHeaderBackground() {
		int background;
		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
		background = settings.getInt("background", 0);
		LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout);
		LinearLayout topLayout = (LinearLayout)findViewById(R.id.topLayout);
		TextView tv = (TextView)findViewById(R.id.header);
		ListView lv = (ListView)findViewById(R.id.listView);
		
		// A 1-pixel gray divider is set first as the default; only scheme 6 replaces it with
		// black.
		lv.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
		lv.setDividerHeight(1);

		if (background == 0) {	// White
			tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
    		topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
    		tv.setTextColor(Color.parseColor("#000000"));
    		layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else if (background == 1) {	// Black
			tv.setBackgroundColor(Color.parseColor("#444444"));
    		topLayout.setBackgroundColor(Color.parseColor("#444444"));
    		tv.setTextColor(Color.parseColor("#b0b0b0"));
    		layout.setBackgroundColor(Color.parseColor("#000000"));
		} else if (background == 2) {	// Yellow
			tv.setBackgroundColor(Color.parseColor("#ffea96"));
    		topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
    		tv.setTextColor(Color.parseColor("#000000"));
    		layout.setBackgroundColor(Color.parseColor("#fff6c2"));
		}  else if (background == 3) {	// Gray
			tv.setBackgroundColor(Color.parseColor("#CCCCCC"));
    		topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
    		tv.setTextColor(Color.parseColor("#000000"));
    		layout.setBackgroundColor(Color.parseColor("#e0e0e0"));
		} else if (background == 4) {	// Brown
			tv.setBackgroundColor(Color.parseColor("#deb97e"));
    		topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
    		tv.setTextColor(Color.parseColor("#000000"));
    		layout.setBackgroundColor(Color.parseColor("#f5e9d6"));
		}  else if (background == 5) {	// Blue
			tv.setBackgroundColor(Color.parseColor("#8e9ffa"));
    		topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
    		tv.setTextColor(Color.parseColor("#000000"));
    		layout.setBackgroundColor(Color.parseColor("#cfd8ff"));
		} else if (background == 6) {	// Dark brown
			tv.setBackgroundColor(Color.parseColor("#775c32"));
    		topLayout.setBackgroundColor(Color.parseColor("#775c32"));
    		tv.setTextColor(Color.parseColor("#000000"));
    		layout.setBackgroundColor(Color.parseColor("#a68a5e"));
    		lv.setDivider(new ColorDrawable(Color.parseColor("#000000")));
    		lv.setDividerHeight(1);
		}
	}
	
	/**
	 * Language 0 gives a bold serif title in modern Russian. Any other stored value switches to a
	 * font loaded from assets and the encoded title drawn with that font.
	 */
	public void setHeaderText() {
		int language;
		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
		TextView tv = (TextView)findViewById(R.id.header);

		
		language = settings.getInt("language", 0);
		
		if (language == 0) {
			Typeface tf = Typeface.create(Typeface.SERIF, Typeface.BOLD);
			tv.setText("Соборные послания апостолов");			
			tv.setTypeface(tf);
		} else {
			Typeface tf = Typeface.createFromAsset(getAssets(),"HirmIEUcs8.ttf");
			tv.setText("\u0421\u043e\u0431\u043e1\u0440\u043d\u044bz \u043f\u043e\u0441\u043b\u04301\u043diz \u0491\u043fc\u043b\u043e\u0432");
			tv.setTypeface(tf);
				
		}
		
	}

	/**
	 * When the screen size class is above LARGE, the whole screenLayout field is set to LARGE just
	 * for the call to super.openOptionsMenu and then restored. The menu therefore opens as it does
	 * on a large screen, and the configuration is left as found.
	 */
	@Override
	 public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;

        } else
        	super.openOptionsMenu();
    }

	/**
	 * Inflates the activity_main menu resource; returning true lets the menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);

		return true;
	}

	/**
	 * Handles each menu item; every handled case returns true. Direct settings are written at once
	 * with the editor created here, while the dialog cases build their own editor inside the OK
	 * handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent;
	    AlertDialog alert;
		SharedPreferences settings;

		settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);

		int orientation;
        SharedPreferences.Editor editor = settings.edit();

		switch (item.getItemId()) {
		case R.id.change_orientation:
			orientation = this.getRequestedOrientation();
			// A two-state toggle: portrait becomes landscape, and any other requested value,
			// including landscape or unspecified, becomes portrait. The new value is committed
			// before it is applied.
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			else
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			editor.putInt("orientation", orientation);
	        editor.commit();
			this.setRequestedOrientation(orientation);
			return true;

		case R.id.about:
			intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			return true;
			
		case R.id.background:
		    // Offers MainActivity.bg_colors with the stored index preselected. OK saves the choice
		    // and redraws the header colors and the list, leaving the header text alone.
		    AlertDialog.Builder backgroundBuilder = new AlertDialog.Builder(this);
		    int background;
		    
		    backgroundBuilder.setTitle("Цвет фона");
		    background = settings.getInt("background", 0);
		    new_background = background;
		    backgroundBuilder.setSingleChoiceItems(MainActivity.bg_colors, background, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int item) {
		        	new_background = item;
		        }
		    });
		    backgroundBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            //just dismiss dialog box
		        }
		    });
		    backgroundBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings;
	            	settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
	            	SharedPreferences.Editor editor = settings.edit();
	            	editor.putInt("background", new_background);
	        		editor.commit();
					setHeaderBackground();
					createListView();
	            }
	        });

		    alert = backgroundBuilder.create();
		    alert.show();
		    return true;

		// Adds one point to the stored list font size, starting from
		// MainActivity.DEFAULT_LIST_FONT_SIZE_PT when none is saved, then rebuilds the list.
		case R.id.increase_list_font:
	    	int list_font_size_pt;
	    	list_font_size_pt = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
	    	editor.putInt("list_font_size_pt", list_font_size_pt+1);
	        editor.commit();
	        createListView();
			return true;

		case R.id.decrease_list_font:
	    	list_font_size_pt = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);
	    	// The size never goes below 1: a stored 1 gives max(0, 1) = 1, so repeated decreases
	    	// stop there.
	    	editor.putInt("list_font_size_pt", Math.max(list_font_size_pt-1, 1));
	        editor.commit();
	        createListView();
			return true;

		// OK saves the chosen language index and redraws only the header text; the list is not
		// rebuilt here.
		case R.id.change_language:
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    int language;
		    
		    builder.setTitle("Выбрать язык");
		    language = settings.getInt("language", 0);
		    new_language = language;
		    builder.setSingleChoiceItems(MainActivity.LANGUAGE_ITEMS, language, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int item) {
		        	new_language = item;
		        }
		    });
		    builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            //just dismiss dialog box
		        }
		    });
		    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings;
	            	settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
	            	SharedPreferences.Editor editor = settings.edit();
	            	editor.putInt("language", new_language);
					editor.commit();
					setHeaderText();
	            }
	        });
		    alert = builder.create();
		    alert.show();
			return true;

		case R.id.line_height:
			
			// line_height is stored as an index into line_height_items, so the default of 2 means
			// "150%".
			CharSequence[] line_height_items = {"110%", "130%", "150%", "180%", "200%"};
			AlertDialog.Builder lineHeightBuilder = new AlertDialog.Builder(this);
			int line_height;
			
			lineHeightBuilder.setTitle("Межстрочный интервал");
			line_height = settings.getInt("line_height", 2);
		    new_line_height = line_height;
			lineHeightBuilder.setSingleChoiceItems(line_height_items, line_height, new DialogInterface.OnClickListener() {
				@Override
		        public void onClick(DialogInterface dialog, int item) {
		        	new_line_height = item;
		        }
		    });
		    lineHeightBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            //just dismiss dialog box
		        }
		    });
		    // OK saves the index and rebuilds the list, then calls onResume, which reapplies
		    // orientation, header colors and header text and builds the list once more.
		    lineHeightBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings;
	            	settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
	            	SharedPreferences.Editor editor = settings.edit();
	            	editor.putInt("line_height", new_line_height);
	        		editor.commit();
					createListView();
					onResume();
	            }
		    });
			AlertDialog dialog = lineHeightBuilder.create();
			dialog.show();

			return true;
			
		// Offers MainActivity.brightness_list with the stored index preselected (default 0). OK
		// works like the line-height case.
		case R.id.white_letters_brightness:
	    	AlertDialog.Builder brightnessBuilder = new AlertDialog.Builder(this);
	    	int brightness;
	    	
	    	brightnessBuilder.setTitle("Яркость белых букв");
	    	brightness = settings.getInt("white_letters_brightness", 0);
		    new_brightness = brightness;
		    
		    brightnessBuilder.setSingleChoiceItems(MainActivity.brightness_list, brightness, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int item) {
		        	new_brightness = item;
		        }
		    });
	    	brightnessBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            //just dismiss dialog box
		        }
		    });
	    	brightnessBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings;
	            	settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
	            	SharedPreferences.Editor editor = settings.edit();
	            	editor.putInt("white_letters_brightness", new_brightness);
	        		editor.commit();
					createListView();
					onResume();
	            }
		    });
	    	AlertDialog brightnessDialog = brightnessBuilder.create();
	    	brightnessDialog.show();
		    return true;
		    
		case R.id.bold_font:
			CharSequence[] bold_font_items = {"Нормальный", "Жирный"};
	    	AlertDialog.Builder boldBuilder = new AlertDialog.Builder(this);
	    	int bold_font;
	    	
	    	boldBuilder.setTitle("Жирность шрифта");
	    	// This is stored as an index into bold_font_items, so 0 means normal and 1 means bold.
	    	bold_font = settings.getInt("bold_font", 0);
		    new_bold_font = bold_font;
		    
		    boldBuilder.setSingleChoiceItems(bold_font_items, bold_font, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int item) {
		        	new_bold_font = item;
		        }
		    });
	    	boldBuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            //just dismiss dialog box
		        }
		    });
	    	// OK only stores the bold choice. No view is redrawn here, so the change shows
	    	// wherever the setting is next read.
	    	boldBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings;
	            	settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
	            	SharedPreferences.Editor editor = settings.edit();
	            	editor.putInt("bold_font", new_bold_font);
	        		editor.commit();
	            }
		    });
	    	AlertDialog boldDialog = boldBuilder.create();
	    	boldDialog.show();
		    return true;

		// Ids not handled above are passed to Activity's default handling.
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
