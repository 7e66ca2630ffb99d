/*
 * Renders each reading-item name as a list row, styled from shared preferences that are read on
 * every getView call. The background code chooses a row selector drawable and a text colour, and
 * list_font_size_pt sets the text size in points. Under background 1, the white_letters_brightness
 * index chooses the text colour. Because settings are read per row, building a new adapter is
 * enough to apply a changed preference.
 */
package com.priberia.apostol;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter<String>{

    private int mLayoutId;
    private List <String> items;   //names of list items
    private Context mContext; // activity context
    private LayoutInflater mLayoutInflater;

    public CustomListAdapter(Context context, int layoutResourceId, List<String> list ){
        super(context,layoutResourceId, list);
        mContext = context;
        mLayoutId = layoutResourceId;
        items = list;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
        View mView = v ;
        if(mView == null){
            // Recycled row views are reused. A new row is inflated only when none is passed in,
            // and with a null parent.
            mView = mLayoutInflater.inflate(mLayoutId, null);
        }

        TextView text = (TextView) mView.findViewById(R.id.textView);
        LinearLayout layout = (LinearLayout) mView.findViewById(R.id.layout);

        SharedPreferences settings = mContext.getSharedPreferences(MainActivity.PREFS_NAME, 0);

        // get background color
        int background = settings.getInt("background", 0);

        // get font size
        int fontSize = settings.getInt("list_font_size_pt", MainActivity.DEFAULT_LIST_FONT_SIZE_PT);

        // get language
        int language = settings.getInt("language", 0);

        // A null entry skips all updates. A recycled view then keeps the text and styling of the
        // row it showed before.
        if(items.get(position) != null )
        {
            text.setText(items.get(position));

            // Codes outside 0–6 set no drawable or colour, so the row keeps whatever it had.
            switch(background) {
                case 0:
                    layout.setBackgroundResource(R.drawable.selector_white);
                    text.setTextColor(Color.BLACK);
                    break;

                case 1: {
                    layout.setBackgroundResource(R.drawable.selector_black);
                    int brightness = settings.getInt("white_letters_brightness", 0);
                    String clr = "#999999";
                    // An index out of range falls back to the grey default. For example, index 7
                    // with five colours gives "#999999".
                    if(brightness>=0 && brightness<MainActivity.brightness_colors.length) {
                        clr = MainActivity.brightness_colors[brightness];
                    }
                    text.setTextColor(Color.parseColor(clr));
                    break;
                }

                //Cream
                case 2:
                    layout.setBackgroundResource(R.drawable.selector_yellow);
                    text.setTextColor(Color.BLACK);
                    break;

                case 3:
                    //Gray
                    layout.setBackgroundResource(R.drawable.selector_gray);
                    text.setTextColor(Color.BLACK);
                    break;

                case 4:
                    //Parchment
                    layout.setBackgroundResource(R.drawable.selector_beige);
                    text.setTextColor(Color.BLACK);
                    break;

                case 5:
                    //Blue
                    layout.setBackgroundResource(R.drawable.selector_blue);
                    text.setTextColor(Color.BLACK);
                    break;

                case 6:
                    //Brown
                    layout.setBackgroundResource(R.drawable.selector_brown);
                    text.setTextColor(Color.BLACK);
                    break;
            }

            // The unit is points, matching the "_pt" preference that the menu steps up and down.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PT, fontSize);

        }

        return mView;
    }

}
