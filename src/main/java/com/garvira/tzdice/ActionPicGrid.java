/*
 * Shows a grid of action pictures and returns the tapped one to the editing screen. The adapter
 * picks either a short list of picture resources or the full list of one hundred, according to the
 * app_version_pro boolean resource, and stores each resource id as the button's tag. A tap parses
 * that tag back into an int, saves it under SELECTED_PIC_ID in shared preferences and finishes, so
 * the screen that opened this one can pick up the value when it resumes.
 */
package com.garvira.tzdice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

public class ActionPicGrid extends Activity implements View.OnClickListener{
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.action_pic_grid);

        GridView g = (GridView)findViewById(R.id.action_pic_grid);
        // The activity is passed in as the context used to create each grid button.
        g.setAdapter(new ImageAdapter(this));
    }
	
	/**
	 * A non-static inner adapter, so getResources and the click listener both come from the
	 * enclosing activity.
	 */
	public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        /**
         * getCount and getView read the same flag, so positions passed to getView stay within the
         * chosen array: 100 pictures for pro, and 25 in a fixed non-numeric order otherwise.
         */
        public int getCount() {
            if (getResources().getBoolean(R.bool.app_version_pro)) {
            	return mThumbIds_pro.length;
            }
            return mThumbIds.length;
        }

        /**
         * Item and id are both just the position, because the resource id lives in the button tag.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	ImageButton imageBtn;
            // A recycled button keeps its layout params, so only a fresh one needs them. Image,
            // tag and listener are set on every call, because a recycled button still carries an
            // earlier position's values.
            if (convertView == null) {  // if it's not recycled, initialize some attributes
            	imageBtn = new ImageButton(mContext);
            	imageBtn.setLayoutParams(new GridView.LayoutParams(
                		GridView.LayoutParams.WRAP_CONTENT,
                		GridView.LayoutParams.WRAP_CONTENT)
                	); 
            } else {
            	imageBtn = (ImageButton)convertView;
            }
            if (getResources().getBoolean(R.bool.app_version_pro)) {
            	imageBtn.setImageResource(mThumbIds_pro[position]);
            	// The tag holds the resource id as a decimal string, which onClick turns back into
            	// an int.
            	imageBtn.setTag(""+mThumbIds_pro[position]);
            } else {
            	imageBtn.setImageResource(mThumbIds[position]);
            	imageBtn.setTag(""+mThumbIds[position]);
            }
        	// Every button shares the activity as its click listener, which tells the pictures
        	// apart only by their tags.
        	imageBtn.setOnClickListener(ActionPicGrid.this);

            return imageBtn;
        }

        // references to our images
        private Integer[] mThumbIds = {
        		R.drawable.action_pic_001, R.drawable.action_pic_031, R.drawable.action_pic_071, R.drawable.action_pic_042, 
        		R.drawable.action_pic_058, R.drawable.action_pic_005, 
        		R.drawable.action_pic_010, R.drawable.action_pic_015, 
        		R.drawable.action_pic_020, R.drawable.action_pic_025, 
        		R.drawable.action_pic_030, R.drawable.action_pic_035, 
        		R.drawable.action_pic_040, R.drawable.action_pic_045, 
        		R.drawable.action_pic_050, R.drawable.action_pic_055, 
        		R.drawable.action_pic_060, R.drawable.action_pic_065, 
        		R.drawable.action_pic_070, R.drawable.action_pic_075, 
        		R.drawable.action_pic_080, R.drawable.action_pic_085, 
        		R.drawable.action_pic_090, R.drawable.action_pic_095, 
        		R.drawable.action_pic_100
        		
        	};
        
        /**
         * Full list of pictures 001 to 100, in numeric order.
         */
        private Integer[] mThumbIds_pro = {
        		R.drawable.action_pic_001, R.drawable.action_pic_002, R.drawable.action_pic_003, R.drawable.action_pic_004, 
        		R.drawable.action_pic_005, R.drawable.action_pic_006, R.drawable.action_pic_007, R.drawable.action_pic_008, 
        		R.drawable.action_pic_009, R.drawable.action_pic_010, R.drawable.action_pic_011, R.drawable.action_pic_012, 
        		R.drawable.action_pic_013, R.drawable.action_pic_014, R.drawable.action_pic_015, R.drawable.action_pic_016, 
        		R.drawable.action_pic_017, R.drawable.action_pic_018, R.drawable.action_pic_019, R.drawable.action_pic_020, 
        		R.drawable.action_pic_021, R.drawable.action_pic_022, R.drawable.action_pic_023, R.drawable.action_pic_024, 
        		R.drawable.action_pic_025, R.drawable.action_pic_026, R.drawable.action_pic_027, R.drawable.action_pic_028, 
        		R.drawable.action_pic_029, R.drawable.action_pic_030, R.drawable.action_pic_031, R.drawable.action_pic_032, 
        		R.drawable.action_pic_033, R.drawable.action_pic_034, R.drawable.action_pic_035, R.drawable.action_pic_036, 
        		R.drawable.action_pic_037, R.drawable.action_pic_038, R.drawable.action_pic_039, R.drawable.action_pic_040, 
        		R.drawable.action_pic_041, R.drawable.action_pic_042, R.drawable.action_pic_043, R.drawable.action_pic_044, 
        		R.drawable.action_pic_045, R.drawable.action_pic_046, R.drawable.action_pic_047, R.drawable.action_pic_048, 
        		R.drawable.action_pic_049, R.drawable.action_pic_050, R.drawable.action_pic_051, R.drawable.action_pic_052, 
        		R.drawable.action_pic_053, R.drawable.action_pic_054, R.drawable.action_pic_055, R.drawable.action_pic_056, 
        		R.drawable.action_pic_057, R.drawable.action_pic_058, R.drawable.action_pic_059, R.drawable.action_pic_060, 
        		R.drawable.action_pic_061, R.drawable.action_pic_062, R.drawable.action_pic_063, R.drawable.action_pic_064, 
        		R.drawable.action_pic_065, R.drawable.action_pic_066, R.drawable.action_pic_067, R.drawable.action_pic_068, 
        		R.drawable.action_pic_069, R.drawable.action_pic_070, R.drawable.action_pic_071, R.drawable.action_pic_072, 
        		R.drawable.action_pic_073, R.drawable.action_pic_074, R.drawable.action_pic_075, R.drawable.action_pic_076,
        		R.drawable.action_pic_077, R.drawable.action_pic_078, R.drawable.action_pic_079, R.drawable.action_pic_080,
        		R.drawable.action_pic_081, R.drawable.action_pic_082, R.drawable.action_pic_083, R.drawable.action_pic_084,
        		R.drawable.action_pic_085, R.drawable.action_pic_086, R.drawable.action_pic_087, R.drawable.action_pic_088,
        		R.drawable.action_pic_089, R.drawable.action_pic_090, R.drawable.action_pic_091, R.drawable.action_pic_092,
        		R.drawable.action_pic_093, R.drawable.action_pic_094, R.drawable.action_pic_095, R.drawable.action_pic_096, 
        		R.drawable.action_pic_097, R.drawable.action_pic_098, R.drawable.action_pic_099, R.drawable.action_pic_100
        	};
    }

	public void onClick(View v) {
		// Every button this listener is attached to gets its tag in getView, so the cast and parse
		// apply to a numeric string.
		int picId = Integer.parseInt((String)v.getTag());
		// commit writes synchronously before finish, so the value is in place when the previous
		// screen resumes and reads it.
		getSharedPreferences(Constants.PREF, 0).edit()
		.putInt(Constants.SELECTED_PIC_ID, picId).commit();
		finish();
	}
}
