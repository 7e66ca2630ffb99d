/*
 * Shows a bundled HTML page in a full-screen WebView, using the reading settings stored in
 * MainActivity's preferences. onCreate builds the WebView with the stored font size, sets up tap
 * and volume-key paging, sends link clicks through AboutWebClient and exposes a
 * JavaScriptInterface as injectedObject. onResume then reapplies the stored orientation and
 * background colour, so changes made elsewhere show up on return. Menu items toggle orientation
 * and step the font size, writing each change back to the same preferences that these methods
 * share.
 */
package com.priberia.apostol;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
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

public class AboutActivity extends Activity {
	private WebView mWebView;
	/**
	 * Static touch-down coordinates, shared by every instance. They are set on ACTION_DOWN and
	 * read on ACTION_UP to measure how far the finger moved.
	 */
	private static Float mXDown;
	private static Float mYDown;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		
		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		SharedPreferences prefs = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
		// Until a menu change has stored a size, the font size falls back to
		// MainActivity.DEFAULT_FONT_SIZE.
		int fontSize = prefs.getInt("default_font_size", MainActivity.DEFAULT_FONT_SIZE);
		webSettings.setDefaultFontSize(fontSize);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false); 
		
		mWebView.setOnTouchListener(new View.OnTouchListener(){
			@Override
	        public boolean onTouch(View v, MotionEvent event) {
				System.out.println("onTouch called");
				final int action = event.getAction();
			    switch (action) {
			        case MotionEvent.ACTION_DOWN: {
			        	mXDown = event.getX();
				        mYDown = event.getY();
			            break;
			        }
			        case MotionEvent.ACTION_UP: {
			        	// The movement check below compares squared distance with 144, so the tap
			        	// radius is 12 pixels. An offset of (5, 10) gives 125 and pages, while
			        	// (10, 10) gives 200 and does not.
			        	Float xUp = event.getX();
				        Float yUp = event.getY();
				        // A short tap on the right third pages up (top) or down (bottom)
				        if ((xUp - mXDown)*(xUp - mXDown) + (yUp - mYDown)*(yUp - mYDown) <= 12 * 12) {
				        	// The right third starts at two thirds of the width, using integer
				        	// division. For example, x must exceed 480 on a 720-wide view.
				        	if (xUp > 2 * mWebView.getWidth() / 3) {
				        		int height = mWebView.getHeight();
					        	// The height bounds use floating division. A tap in the middle
					        	// third of the right column does nothing.
					        	if (yUp < height / 3.0) {
					        		mWebView.pageUp(false);
					        	}
					        	else if (yUp > 2 * height / 3.0) {
					        		mWebView.pageDown(false);
					        	}
				        	}
				        }
			            break;
			        }
			    }
				// Returning false passes the event on to the WebView, so normal scrolling and link
				// taps still work alongside tap paging.
				return false;
			}
		});
		mWebView.setWebViewClient(new AboutWebClient(this));
		JavaScriptInterface jsInterface = new JavaScriptInterface(this);
		mWebView.addJavascriptInterface(jsInterface, "injectedObject");

		mWebView.loadUrl("file:///android_asset/about.html");
		setContentView(mWebView);
	}
	/**
	 * Maps the stored "background" index 0 to 4 to a colour, with a default of 0 (white). Any
	 * other value leaves the current colour unchanged.
	 */
	public void setBackground() {
		SharedPreferences prefs = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
		int mode = prefs.getInt("background", 0);
		if (mode == 0) {
			mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		else if (mode == 1) {
			mWebView.setBackgroundColor(Color.parseColor("#000000"));
		}
		else if (mode == 2) {
			mWebView.setBackgroundColor(Color.parseColor("#fff6c2"));
		}
		else if (mode == 3) {
			mWebView.setBackgroundColor(Color.parseColor("#e0e0e0"));
		}
		else if (mode == 4) {
			mWebView.setBackgroundColor(Color.parseColor("#f5e9d6"));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("MainActivity onResume called!!!");
		SharedPreferences prefs = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);

		// Defaults to portrait when no orientation is stored.
		int orientation = prefs.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setRequestedOrientation(orientation);
		setBackground();		
	}
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_about, menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		SharedPreferences prefs = getSharedPreferences(MainActivity.PREFS_NAME, MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();	
        switch (item.getItemId()) {
            case R.id.change_orientation:
                // Toggles between portrait and landscape. Any other requested orientation, such as
                // unspecified, becomes portrait. The value is saved before it is applied, so
                // onResume restores the same one.
                int orientation = this.getRequestedOrientation();
                if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                else{
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                editor.putInt("orientation", orientation);
                editor.commit();
                this.setRequestedOrientation(orientation);
                return true;
            case R.id.increase_font:
            	WebSettings webSettings = mWebView.getSettings();
            	// The current size comes from the WebView settings, not the preferences, so each
            	// tap steps from what is shown. For example, 16 becomes 17 and 17 is saved.
            	int fontSize = webSettings.getDefaultFontSize() + 1;
            	webSettings.setDefaultFontSize(fontSize);
            	editor.putInt("default_font_size", fontSize);
            	editor.commit();
            	return true;
            case R.id.decrease_font:
            	WebSettings webSettingsDecrease = mWebView.getSettings();
            	fontSize = webSettingsDecrease.getDefaultFontSize() - 1;
            	webSettingsDecrease.setDefaultFontSize(fontSize);
            	editor.putInt("default_font_size", fontSize);
            	editor.commit();
            	return true;
	    	case R.id.about:
	    		Intent intent = new Intent();
	    		intent.setClass(this, AboutActivity.class);
	            startActivity(intent);
	    		return true;
        	default:
        		return super.onOptionsItemSelected(item);
        }
    }
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Both the press and the release return true, so the volume keys never change the
				// volume here. Only the press turns the page.
				if(action==KeyEvent.ACTION_DOWN)
				{
					mWebView.pageUp(false);
				}
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mWebView.pageDown(false);
				}
				return true;
			default: 
				return super.dispatchKeyEvent(event);
		}
	}
    /**
     * Handles every link the page follows. shouldOverrideUrlLoading returns true in all cases, so
     * the WebView never navigates by itself, and asset pages are loaded explicitly.
     */
    private class AboutWebClient extends WebViewClient {
    	private Activity mActivity;
    	
    	public AboutWebClient(Activity activity) {
    		mActivity = activity;
    	}
    	
    	public void sendEmail(String email)
    	{
    		Intent emailIntent = new Intent(Intent.ACTION_SEND);

    	    emailIntent.setType("message/rfc822");
    	    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

    	    // "1.0" stays in the subject if the package lookup fails.
    	    String version = "1.0";
    	    try {
    	        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    	        version = pInfo.versionName;
    	    } catch (PackageManager.NameNotFoundException e) {
    	        e.printStackTrace();
    	    }
    	    String mySubject = "Апостол " + version;
    	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, mySubject);
    	    String myBodyText = "";
    	    emailIntent.putExtra(Intent.EXTRA_TEXT, myBodyText);

    	    mActivity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    	}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Matching is by substring, so any URL containing "mailto" opens the email chooser
			// with the fixed recipient, whatever address the link holds. This check runs before
			// the others.
			if (url.contains("mailto")) {
				sendEmail("contact@mailhost.example");
			}
			else if (url.contains("market_rate")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=com.priberia.apostol"));
				// If no app handles the market: URI, the exception is caught and printed, and the
				// page stays as it is.
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			else if (url.startsWith("file:///android_asset/")) {
				view.loadUrl(url);
			}
			else {
				// Outside pages open in the browser, away from this WebView's injectedObject.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}
    }
}
