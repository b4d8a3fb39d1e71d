package com.garvira.tzdice.preference;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garvira.tzdice.R;
import com.garvira.tzdice.Setting;
import com.garvira.tzdice.UserProfilePicGrid;

/**
 * Shows the stored profile picture; a tap opens UserProfilePicGrid, which stores the new one.
 */
public class UserProfilePreference extends Preference {

	public UserProfilePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_widget_userprofile);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((ImageView) view.findViewById(R.id.preference_userprofile_widget_iv))
				.setImageResource(Setting.getUserProfilePicId(getContext()));
	}

	@Override
	protected void onClick() {
		getContext().startActivity(new Intent(getContext(), UserProfilePicGrid.class));
	}

	/**
	 * Shows the picture that is stored now.
	 */
	public void refresh() {
		notifyChanged();
	}
}
