/*
 * The dialog labels each picture by its resource entry name and the 0 entry by the clear label. A
 * tap on an item both stores the choice and closes the dialog, so there is no OK step.
 */
package com.garvira.tzdice.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garvira.tzdice.R;
import com.garvira.tzdice.Setting;

/**
 * The picture behind the screens, or none (id 0). Its widget shows the picture; the dialog lists
 * the pictures and stores the chosen one through Setting.setBackgroundPictureId.
 */
public class BackgroundPicturePreference extends DialogPreference {
	/**
	 * The order here is the order of the dialog's items, so an item index maps straight onto this
	 * array; the trailing 0 stands for no picture.
	 */
	private static final int[] PICTURES = { R.drawable.background_pic_01, R.drawable.background_pic_02,
			R.drawable.background_dragon, 0 };

	public BackgroundPicturePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_widget_bg_pic);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((ImageView) view.findViewById(R.id.preference_bg_pic_widget_iv))
				.setImageResource(Setting.getBackgroundPictureId(getContext()));
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		String[] names = new String[PICTURES.length];
		for (int i = 0; i < PICTURES.length; i++) {
			names[i] = PICTURES[i] == 0 ? getContext().getString(R.string.label_clear)
					: getContext().getResources().getResourceEntryName(PICTURES[i]);
		}
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Setting.setBackgroundPictureId(getContext(), PICTURES[which]);
				notifyChanged();
			}
		});
		// Removes OK, so the only ways out are choosing an item or cancelling.
		builder.setPositiveButton(null, null);
	}
}
