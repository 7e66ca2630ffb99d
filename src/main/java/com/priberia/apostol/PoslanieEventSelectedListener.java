/*
 * Opens ContentsActivity for the tapped row, taking the JSON asset path, header text and alternate
 * header text from three parallel arrays at the row's position, with a fixed header color. The
 * arrays are kept as passed in and must be at least as long as the list, or a tap past their end
 * throws ArrayIndexOutOfBoundsException.
 */
package com.priberia.apostol;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public class PoslanieEventSelectedListener implements
                  AdapterView.OnItemClickListener
{
  private Activity mActivity;
  private String[] mNames;
  private String[] mCsNames;
  private String[] mJsonFiles;

  public PoslanieEventSelectedListener(Activity activity, 
                                       String names[],
                                       String cs_names[],
                                       String jsonFiles[])
  {
    mActivity = activity;
    mNames = names;
    mCsNames = cs_names;
    mJsonFiles = jsonFiles;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position,
                          long id)
  {
    Intent intent = new Intent();
    intent.setClass(mActivity, ContentsActivity.class);
    intent.putExtra(MainActivity.JSON_FILE, mJsonFiles[position]);
    intent.putExtra(MainActivity.HEADER_TEXT, mNames[position]);
    intent.putExtra(MainActivity.CS_HEADER_TEXT, mCsNames[position]);
    intent.putExtra(MainActivity.HEADER_COLOR, "#DDDDFF");
    mActivity.startActivity(intent);
  }

}
