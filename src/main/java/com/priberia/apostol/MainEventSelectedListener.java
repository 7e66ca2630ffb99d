/*
 * Turns a tap on one of the main list's five rows into an explicit intent started from the
 * activity given at construction. Rows 0 and 3 open ContentsActivity with an asset JSON path,
 * header strings and a header color under MainActivity's extra keys. Rows 1 and 2 start
 * SobornyePoslaniyaActivity and PoslaniyaPavlaActivity with no extras, and row 4 starts
 * InfoActivity at the file and scroll position saved in the shared preferences.
 */
package com.priberia.apostol;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

public class MainEventSelectedListener implements
                  AdapterView.OnItemClickListener
{
  private Activity mActivity;

  public MainEventSelectedListener(Activity activity)
  {
    mActivity = activity;
  }

  /**
   * Positions follow the order of MainActivity.TYPES; a position above 4 starts nothing.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position,
                          long id)
  {
    Intent intent = new Intent();
    if (position == 0)
    {
      intent.setClass(mActivity, ContentsActivity.class);
      intent.putExtra(MainActivity.JSON_FILE, "JSON/Deyaniya.json");
      intent.putExtra(MainActivity.HEADER_TEXT, "Деяния святых апостолов");
      intent.putExtra(MainActivity.CS_HEADER_TEXT,
                      "\u0414\u042dZ6\u041d\u0406Z \u0421\u04227\u042b1\u0425\u042a \u0490\u041f\u041e1\u0421\u0422W\u041b\u042a");
      intent.putExtra(MainActivity.HEADER_COLOR, "#DDDDFF");
      mActivity.startActivity(intent);
    }
    if (position == 1)
    {
      intent.setClass(mActivity, SobornyePoslaniyaActivity.class);
      mActivity.startActivity(intent); 
    }else if (position == 2)
    {
      intent.setClass(mActivity, PoslaniyaPavlaActivity.class);
      mActivity.startActivity(intent);
    }else if (position == 3)
    {
      intent.setClass(mActivity, ContentsActivity.class);
      intent.putExtra(MainActivity.JSON_FILE, "JSON/Otkrovenie.json");
      intent.putExtra(MainActivity.HEADER_TEXT, 
                      "Откровение святого Иоанна Богослова");
      intent.putExtra(MainActivity.CS_HEADER_TEXT, 
                      "T\u043a\u0440\u043e\u0432\u04351\u043d\u0456\u0435 \u0441\u2122a\u0433w \u0457wa\u043d\u043d\u0430 \u0431\u04337\u043e\u0441\u043b\u043e1\u0432\u0430");
      intent.putExtra(MainActivity.HEADER_COLOR, "#DDDDFF");
      mActivity.startActivity(intent);
    }else if (position == 4)
    {
      intent.setClass(mActivity, InfoActivity.class);
      SharedPreferences settings = mActivity.getSharedPreferences(MainActivity.PREFS_NAME, 0);
      // With nothing saved, this opens the first chapter asset at position 0; the position is
      // stored and passed on as a string, not an int.
      String new_filename = settings.getString("continue_reading_url", "file:///android_asset/Deyaniya/Chapter_01.html");
      String scroll_position = settings.getString("continue_reading_pos", "0");
      intent.putExtra(MainActivity.SELECTED_FILE, new_filename);
      intent.putExtra(MainActivity.SCROLL_POSITION, scroll_position);
      mActivity.startActivity(intent);
    }
  }

}
