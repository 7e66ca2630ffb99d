/*
 * Gives the page's JavaScript read access to the stored display settings and the app's version
 * label. Each method reads the preferences again on every call, so a setting changed in the app is
 * seen on the next call from the page. Out-of-range or missing values fall back to fixed defaults.
 */
package com.priberia.apostol;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
	
	private Activity mActivity;
	
	public JavaScriptInterface(Activity activity) {
		mActivity = activity;
	}

	@JavascriptInterface
	public int backgroundCode() {
		SharedPreferences settings = mActivity.getSharedPreferences(MainActivity.PREFS_NAME, 0);
		int background = settings.getInt("background", 0);
		System.out.println(background);
		// Returns the raw stored value with no range check.
		return background; // 0 - standard, 1 - night, 2 - sepia
	}

	@JavascriptInterface
	public int boldFont() {
		SharedPreferences settings = mActivity.getSharedPreferences(MainActivity.PREFS_NAME, 0);
		int bold_font = settings.getInt("bold_font", 0);
		return bold_font; // 0 - not bold, 1 - bold
	}

	@JavascriptInterface
	public String whiteLettersColorString() {
		SharedPreferences settings = mActivity.getSharedPreferences(MainActivity.PREFS_NAME, 0);
		int brightness = settings.getInt("white_letters_brightness", 0);
		String clr = "#999999";
		// An index outside brightness_colors, negative or too large, falls back to "#999999".
		if (brightness >= 0 && brightness < MainActivity.brightness_colors.length) {
			clr = MainActivity.brightness_colors[brightness];
		}
		return clr;
	}

	@JavascriptInterface
	public String lineHeightString() {
		SharedPreferences settings = mActivity.getSharedPreferences(MainActivity.PREFS_NAME, 0);
		// Missing setting defaults to 2, giving "150%", the same as the default branch for unknown
		// values.
		int line_height = settings.getInt("line_height", 2);
		String s = "";
		switch (line_height) {
        case 0: s = "110%"; break;
        case 1: s = "130%"; break;
        case 2: s = "150%"; break;
        case 3: s = "180%"; break;
        case 4: s = "200%"; break;
        default: s = "150%";
		}
		return s;
	}
	
	@JavascriptInterface
	public String versionString() {
		// Kept if the package lookup throws, so the page always gets a label; the result is that
		// version prefixed with a fixed word.
		String version = "1.0";
		try {
		    PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		    version = pInfo.versionName; //returns the version string visible to users
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String str = "версия " + version;
		return str;
	}
	
}
