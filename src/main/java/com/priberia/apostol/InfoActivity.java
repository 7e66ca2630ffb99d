/*
 * Shows one HTML page in a WebView and lets the reader page through it, change its look and store
 * reading settings in the shared preferences of MainActivity. onCreate reads the file URL and
 * start scroll offset from the launching Intent, applies the stored font size and menu-bar
 * visibility, and wires up touch, long-press, JavaScript and link handlers before loading the
 * page. onResume reapplies orientation, header and colors, so changes made while paused show up
 * again. The menu, volume keys and Back write preferences back, and InfoWebClient scrolls to the
 * saved offset once the page has loaded.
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
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLDecoder;

public class InfoActivity extends Activity {

	/**
	 * Static so the touch listener and InfoWebClient share these with the activity; mXDown/mYDown
	 * hold the ACTION_DOWN point until the matching ACTION_UP.
	 */
	private WebView mWebView;
	private static Float mXDown, mYDown;
	/**
	 * mScrollPosition is used once, on the first finished page load, then reset to 0.
	 */
	private static String mHtmlFile;
	private static int mScrollPosition;
	/**
	 * Holds the choice in the copying dialog until OK stores it, so Cancel leaves the stored
	 * preference unchanged.
	 */
	public static int new_allow_copying = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info);

		Intent intent = getIntent();
		mHtmlFile = intent.getStringExtra(MainActivity.SELECTED_FILE);
		// The extra must be a decimal integer string, since Integer.parseInt throws
		// NumberFormatException on null or non-numeric text.
		mScrollPosition = Integer.parseInt(intent.getStringExtra(MainActivity.SCROLL_POSITION));

		mWebView = (WebView) findViewById(R.id.webView);

		WebSettings webSettings = mWebView.getSettings();
		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
		int fontSize = settings.getInt("default_font_size", MainActivity.DEFAULT_FONT_SIZE);
		webSettings.setDefaultFontSize(fontSize);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setSupportZoom(false); // disable pinch zoom

		Button b = (Button)findViewById(R.id.menuButton);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		// 1 (the default) keeps the top bar; 0 hides it, and GONE also frees its space for the
		// WebView.
		int show = settings.getInt("show_menu_button", 1);
		LinearLayout topLayout = (LinearLayout)findViewById(R.id.topLayout);
		if (show == 0) {
			topLayout.setVisibility(View.GONE);
		}

		mWebView.setWebViewClient(new InfoWebClient(this));

		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// The preference is read on every long press, so a change made in the copying
				// dialog takes effect without restarting.
				SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
				int n = settings.getInt("allow_copying", 0); 
				if (n == 0) { // 0 - disallow copying
					// Consuming the long press keeps the WebView from starting text selection;
					// returning false lets it select and copy.
					return true;
				} else {
					return false;
				}
			}
		});
		mWebView.setHapticFeedbackEnabled(false);
		
		// Tap navigation: a tap in the right third pages up (top quarter) or down (bottom quarter),
		// a tap in the top-left corner opens the menu
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mXDown = event.getX();
					mYDown = event.getY();
				}
				else if (action == MotionEvent.ACTION_UP) {
					Float x = event.getX();
					Float y = event.getY();
					// A tap is an up within 12 px of the down point, compared squared: down at
					// (100,200), up at (108,208) gives 64+64=128 ≤ 144, a tap; up at (110,210)
					// gives 200, a drag.
					if ((x-mXDown)*(x-mXDown) + (y-mYDown)*(y-mYDown) <= 12.0f * 12.0f) { // no movement: touch
						// page up/down
						if (x > mWebView.getWidth() * 2 / 3) {
							int h = mWebView.getHeight();
							if (y < h / 4.0) {
								mWebView.pageUp(false);
								return true;
							} else if (y > 3.0 * h / 4.0) {
								mWebView.pageDown(false);
								return true;
							}
						}
						// open menu
						if ((x-mXDown)*(x-mXDown) + (y-mYDown)*(y-mYDown) <= 12.0f * 12.0f &&
								x < mWebView.getWidth() / 4 && y < mWebView.getHeight() / 4) {
							openOptionsMenu();
						}
					}
				}
				// Returning false lets the WebView still scroll, follow links and select for every
				// event not consumed above.
				return false;
			}
		});

		// Page scripts reach the JavaScriptInterface methods under the name "injectedObject";
		// JavaScript is enabled above, so this works.
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "injectedObject");
		
		mWebView.loadUrl(mHtmlFile);
	}
	
	/**
	 * Language 0 uses the system bold serif face; any other value loads a font file from assets.
	 */
	public void setHeaderText() {
		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
		TextView tv = (TextView)findViewById(R.id.header);
		int language = settings.getInt("language", 0);
		if (language == 0) { // Russian
			Typeface font = Typeface.create(Typeface.SERIF, Typeface.BOLD);
			tv.setText("Апостол");
			tv.setTypeface(font);
		} else { // Old Church Slavonic
			Typeface font = Typeface.createFromAsset(getAssets(), "HirmIEUcs8.ttf");
			tv.setText("\u0491\u043fc\u043b\u044a");
			tv.setTypeface(font);
		}
	}
	
	/**
	 * Colors the header text, its bar and the page background; values outside 0–6 leave the
	 * current colors unchanged.
	 */
	public void setBackground() {
		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
		int background = settings.getInt("background", 0);
		TextView tv = (TextView)findViewById(R.id.header);
		LinearLayout topLayout = (LinearLayout)findViewById(R.id.topLayout);
		if (background == 0) {
			tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
			topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
			tv.setTextColor(Color.parseColor("#000000"));
			mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else if (background == 1) {
			tv.setBackgroundColor(Color.parseColor("#444444"));
			topLayout.setBackgroundColor(Color.parseColor("#444444"));
			tv.setTextColor(Color.parseColor("#b0b0b0"));
			mWebView.setBackgroundColor(Color.parseColor("#000000"));
		} else if (background == 2) {
			tv.setBackgroundColor(Color.parseColor("#ffea96"));
			topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
			tv.setTextColor(Color.parseColor("#000000"));
			mWebView.setBackgroundColor(Color.parseColor("#fff6c2"));
		} else if (background == 3) {
			tv.setBackgroundColor(Color.parseColor("#CCCCCC"));
			topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
			tv.setTextColor(Color.parseColor("#000000"));
			mWebView.setBackgroundColor(Color.parseColor("#e0e0e0"));
		} else if (background == 4) {
			tv.setBackgroundColor(Color.parseColor("#deb97e"));
			topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
			tv.setTextColor(Color.parseColor("#000000"));
			mWebView.setBackgroundColor(Color.parseColor("#f5e9d6"));
		} else if (background == 5) {
			tv.setBackgroundColor(Color.parseColor("#8e9ffa"));
			topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
			tv.setTextColor(Color.parseColor("#000000"));
			mWebView.setBackgroundColor(Color.parseColor("#cfd8ff"));
		} else if (background == 6) {
			tv.setBackgroundColor(Color.parseColor("#775c32"));
			topLayout.setBackgroundColor(Color.parseColor("#775c32"));
			tv.setTextColor(Color.parseColor("#000000"));
			mWebView.setBackgroundColor(Color.parseColor("#a68a5e"));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// get original screen orientation and set it
		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
		// Stored as an ActivityInfo orientation constant.
		int orientation = settings.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // default: portrait
		// The stored orientation is applied on every resume, so the value saved by the menu
		// persists across restarts.
		setRequestedOrientation(orientation);
		setHeaderText();
		setBackground();
	}

	// On screens larger than "large", open the menu with the screen layout temporarily reported as "large"
	public void openOptionsMenu() {
		Configuration config = getResources().getConfiguration();       

		// Only the size bits are compared, but the whole screenLayout is overwritten and then
		// restored right after the menu opens, so the framework sees a large layout only for that
		// call.
		if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {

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
		getMenuInflater().inflate(R.menu.activity_info, menu);
		return true;
	}
	
    // Handle options menu click
    public boolean onOptionsItemSelected(MenuItem item) {
    	SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
    	SharedPreferences.Editor editor = settings.edit();
    	
    	switch (item.getItemId()) {
    	case R.id.change_orientation:
    		int orientation = getRequestedOrientation();
    		// Anything other than portrait, landscape or unspecified included, becomes portrait;
    		// the value is stored before being applied so onResume restores it.
    		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
    			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    		} else {
    			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    		}
    		editor.putInt("orientation", orientation);
    		editor.commit();
    		setRequestedOrientation(orientation); 
    		return true;
    	case R.id.increase_font:
    		WebSettings webSettings = mWebView.getSettings();
    		// No bounds are applied; each tap changes the size by one point and stores it as the
    		// new default for the next onCreate.
    		int newSize = webSettings.getDefaultFontSize() + 1;
    		webSettings.setDefaultFontSize(newSize);

    		editor.putInt("default_font_size", newSize);
    		editor.commit();
    		return true;
    	case R.id.decrease_font:
    		webSettings = mWebView.getSettings();
    		newSize = webSettings.getDefaultFontSize() - 1;
    		webSettings.setDefaultFontSize(newSize);

    		editor.putInt("default_font_size", newSize);
    		editor.commit();
    		return true;
    	case R.id.beginning:
    		// Drops any fragment before adding the anchor: "page.html#end" becomes
    		// "page.html#beginning", so repeated jumps do not stack fragments.
    		String[] tokens = mWebView.getUrl().split("#");
    		mWebView.loadUrl(tokens[0] + "#beginning");
    		return true;
    	case R.id.end:
    		tokens = mWebView.getUrl().split("#");
    		mWebView.loadUrl(tokens[0] + "#end");
    		return true;
    	case R.id.show_menu_button:
    		int show = settings.getInt("show_menu_button", 1); // default: show
			LinearLayout topLayout = (LinearLayout)findViewById(R.id.topLayout);
    		if (show == 1) {
    			show = 0;
    			topLayout.setVisibility(View.GONE);
    		} else {
    			show = 1;
    			topLayout.setVisibility(View.VISIBLE);
    		}
    		editor.putInt("show_menu_button", show);
    		editor.commit();
    		return true;
    	case R.id.allow_copying:
    		CharSequence options[] = new CharSequence[] {"Запретить", "Разрешить"};
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("Копирование текста");

    		int n = settings.getInt("allow_copying", 0);
    		new_allow_copying = n; // 0 - disallow copying
    		// The preselected row equals the stored value, so 0 and 1 map onto the two entries of
    		// options.
    		builder.setSingleChoiceItems(options, n, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int item) {
    				new_allow_copying = item;
    			}
    		});
    		builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener()
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int which) {}
    		});
    		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    		    	SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
    		    	SharedPreferences.Editor e = settings.edit();
    				e.putInt("allow_copying", new_allow_copying);
    				e.commit();
    			}
    		});
    		AlertDialog alertDialog = builder.create();
    		alertDialog.show();
    		return true;
		case R.id.about:
			Intent changeIntent = new Intent();
			changeIntent.setClass(this, AboutActivity.class);
			startActivity(changeIntent);
			return true;
    	default:
    		return super.onOptionsItemSelected(item);
    	}
    }

    // Add support for volume keys: press volume up/volume down to page up/page down
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {		
    	int action = event.getAction();
    	int keyCode = event.getKeyCode();
    	switch (keyCode) {
    	// Both the down and up events are consumed so the system volume never changes; the page
    	// moves only on ACTION_DOWN, once per press.
    	case KeyEvent.KEYCODE_VOLUME_UP:
    		if (action == KeyEvent.ACTION_DOWN) mWebView.pageUp(false);
    		return true; // stop
    	case KeyEvent.KEYCODE_VOLUME_DOWN:
    		if (action == KeyEvent.ACTION_DOWN) mWebView.pageDown(false);
    		return true; // stop
    	case KeyEvent.KEYCODE_BACK:
        	if (action == KeyEvent.ACTION_DOWN) {
        		// Saves the current URL and vertical scroll offset, the offset as a string in the
        		// same form as the SCROLL_POSITION extra parsed in onCreate.
        		SharedPreferences settings = getSharedPreferences(MainActivity.PREFS_NAME, 0);
        		SharedPreferences.Editor editor = settings.edit();
        		editor.putString("continue_reading_url", mWebView.getUrl());
        		editor.putString("continue_reading_pos", Integer.toString(mWebView.getScrollY()));
        		editor.commit();
      		}
    		// Passed on after saving, so the default Back handling still runs.
    		return super.dispatchKeyEvent(event);
    	default:
    		return super.dispatchKeyEvent(event);
    	}
    }
     
    /**
     * One dialog is built with the client and reused for every popup, changing only its message.
     */
    private class InfoWebClient extends WebViewClient {
		
		private final AlertDialog mDialog;
		
		InfoWebClient(Activity activity) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			mDialog = builder.create();
			mDialog.setCanceledOnTouchOutside(true);
		}
		
	    public void showPopup(String url) {
	    	// Only the text between the first and second ':' is shown. For example,
	    	// "showpopup:a:b" shows "a". A text without ':' is shown whole.
	    	String[] lst = url.split(":", -1);
            mDialog.setMessage(lst[lst.length > 1 ? 1 : 0]);
	        mDialog.show();
	    }

        // "showpopup:" links show their text in a dialog, other links are loaded in this WebView
	    @Override
        public boolean shouldOverrideUrlLoading(WebView view,String url){
            // Matches the marker anywhere in the URL, not only as a prefix; the whole URL is
            // percent-decoded before splitting, so encoded text shows as readable characters.
            if(url.contains("showpopup:"))
            {
            	// Shown if decoding throws, since text keeps this value.
            	String text = "Message";
            	try {
      		      text = URLDecoder.decode(url, "UTF-8");
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            	showPopup(text);
            } else {
	            view.loadUrl(url);
            }

            // Returning true tells the WebView not to load the URL itself; ordinary links are
            // loaded explicitly above, so they stay in this WebView.
            return true;//the URL has been handled here
        }

		@Override
		public void onPageFinished(WebView view, String url)
		{
			System.out.println("onPageFinished");
			// Runs after every page load, including anchor jumps, but only the first acts because
			// the runnable resets the offset to 0.
			if (mScrollPosition != 0) { // after 300 ms scroll down to where you left off
				view.postDelayed(new Runnable() {
					public void run() {
						mWebView.scrollTo(0, mScrollPosition);
						mScrollPosition = 0;
					}
				}, 300);
			}
		}
	}
    
}
