/*
 * Opens InfoActivity for the tapped row. It builds an asset URL from the file name at the same
 * position, with a prefix chosen by the stored language.
 */
package com.priberia.apostol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

public class EventSelectedListener implements AdapterView.OnItemClickListener {

    private String mHtmlFiles[];
    private Activity mActivity;

    public EventSelectedListener(Activity activity, String htmlFiles[])
    {
        mActivity = activity;
        mHtmlFiles = htmlFiles;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {

        SharedPreferences settings = mActivity.getSharedPreferences(MainActivity.PREFS_NAME, 0);

        // start new activity using an intent
        Intent intent = new Intent();
        intent.setClass(mActivity, InfoActivity.class);
        String message = "file:///android_asset/" + mHtmlFiles[position];

        // define language
        int language = settings.getInt("language", 0);
        if(language==1)  // Church Slavonic
            message = "file:///android_asset/CS_" + mHtmlFiles[position];
        else if(language==2) // Parallel
            message = "file:///android_asset/PAR_" + mHtmlFiles[position];
        intent.putExtra(MainActivity.SELECTED_FILE, message);
        // The scroll position is passed as the string "0", so the page opens at its top.
        intent.putExtra(MainActivity.SCROLL_POSITION, "0");
        mActivity.startActivity(intent);

    }

}
