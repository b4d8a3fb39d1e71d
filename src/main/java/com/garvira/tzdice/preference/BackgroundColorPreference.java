package com.garvira.tzdice.preference;

import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.garvira.tzdice.R;
import com.garvira.tzdice.Setting;

/**
 * The screens' background colour. Its widget shows the colour; the dialog takes it as #AARRGGBB
 * and stores it through Setting.setBackgroundColor.
 */
public class BackgroundColorPreference extends DialogPreference {
	private EditText input;

	public BackgroundColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_widget_color);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		view.findViewById(R.id.preference_color_widget_tv).setBackgroundColor(Setting.getBackgroundColor(getContext()));
	}

	@Override
	protected View onCreateDialogView() {
		input = new EditText(getContext());
		input.setText(String.format("#%08X", Setting.getBackgroundColor(getContext())));
		return input;
	}

	/**
	 * Text that is no colour keeps the old one.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			try {
				Setting.setBackgroundColor(getContext(), Color.parseColor(input.getText().toString().trim()));
				notifyChanged();
			} catch (IllegalArgumentException ex) {
				// keeps the stored colour
			}
		}
	}
}
