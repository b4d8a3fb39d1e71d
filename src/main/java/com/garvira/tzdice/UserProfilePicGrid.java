/*
 * Lets the user pick a profile picture from a grid and saves the choice. onCreate fills the
 * GridView through ImageAdapter, which binds one ImageView per entry and stores that entry's
 * drawable id as a string tag, with this activity as the click listener. onClick parses the tag
 * back to an int, saves it with Setting.setUserProfilePicId and finishes, so the screen that
 * opened the grid can read the new id when it resumes.
 */
package com.garvira.tzdice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

public class UserProfilePicGrid extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_grid);
		GridView gridview = (GridView) findViewById(R.id.user_profile_grid);
		gridview.setAdapter(new ImageAdapter(this));

	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// The count comes from mThumbIds even when the pro list is shown. Both arrays hold 20
			// entries, so positions 0 to 19 index either one.
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			// The item is simply its position; the selected id travels through the view tag
			// instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled convertView already has its layout params, so only new views get
			// WRAP_CONTENT. Image, tag and listener are set on every bind, because a recycled view
			// still carries its previous entry.
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			} else {
				imageView = (ImageView) convertView;
			}
			// The pro flag picks the array. The tag is the drawable id as a decimal string, which
			// onClick parses back.
			if (getResources().getBoolean(R.bool.app_version_pro)) {
				imageView.setImageResource(mThumbIds_pro[position]);
				imageView.setTag("" + mThumbIds_pro[position]);
			} else {
				imageView.setImageResource(mThumbIds[position]);
				imageView.setTag("" + mThumbIds[position]);
			}
			imageView.setOnClickListener(UserProfilePicGrid.this);
			return imageView;
		}

		private Integer[] mThumbIds = { R.drawable.user_profile_001,
				R.drawable.user_profile_002, R.drawable.user_profile_003,
				R.drawable.user_profile_004, R.drawable.user_profile_005,
				R.drawable.user_profile_006, R.drawable.user_profile_007,
				R.drawable.user_profile_008, R.drawable.user_profile_009,
				R.drawable.user_profile_010, R.drawable.user_profile_011,
				R.drawable.user_profile_012, R.drawable.user_profile_013,
				R.drawable.user_profile_014, R.drawable.user_profile_015,
				R.drawable.user_profile_016, R.drawable.user_profile_017,
				R.drawable.user_profile_018, R.drawable.user_profile_019,
				R.drawable.user_profile_020, };
		private Integer[] mThumbIds_pro = { R.drawable.user_profile_001,
				R.drawable.user_profile_002, R.drawable.user_profile_003,
				R.drawable.user_profile_004, R.drawable.user_profile_005,
				R.drawable.user_profile_006, R.drawable.user_profile_007,
				R.drawable.user_profile_008, R.drawable.user_profile_009,
				R.drawable.user_profile_010, R.drawable.user_profile_011,
				R.drawable.user_profile_012, R.drawable.user_profile_013,
				R.drawable.user_profile_014, R.drawable.user_profile_015,
				R.drawable.user_profile_016, R.drawable.user_profile_017,
				R.drawable.user_profile_018, R.drawable.user_profile_019,
				R.drawable.user_profile_020, };

	}

	@Override
	public void onClick(View v) {

		// The tag holds the id as a String, so it is cast and parsed to get the int that was bound
		// in getView.
		int imageID = Integer.parseInt((String) v.getTag());

		// Saved synchronously by commit before finish, so the new id is already stored when the
		// previous screen resumes.
		Setting.setUserProfilePicId(this, imageID);

		finish();

	}

}
