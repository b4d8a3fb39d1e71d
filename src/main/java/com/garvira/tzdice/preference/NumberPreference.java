package com.garvira.tzdice.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvira.tzdice.R;

/**
 * A whole number kept within min and max, stored as an int. Its widget shows the value; a tap
 * opens a dialog to type a new one.
 */
public class NumberPreference extends DialogPreference {
	private int min = Integer.MIN_VALUE;
	private int max = Integer.MAX_VALUE;
	private int value;
	private EditText input;

	public NumberPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_widget_number);
	}

	public void setMin(int min) {
		this.min = min;
	}

	public void setMax(int max) {
		this.max = max;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		((TextView) view.findViewById(R.id.preference_number_widget_tv)).setText(Integer.toString(value));
	}

	@Override
	protected View onCreateDialogView() {
		input = new EditText(getContext());
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		input.setText(Integer.toString(value));
		return input;
	}

	/**
	 * OK stores the typed number, pulled into min..max; text that is no number keeps the old value.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (!positiveResult) {
			return;
		}
		int newValue;
		try {
			newValue = Integer.parseInt(input.getText().toString().trim());
		} catch (NumberFormatException ex) {
			return;
		}
		newValue = Math.max(min, Math.min(max, newValue));
		if (callChangeListener(newValue)) {
			value = newValue;
			persistInt(value);
			notifyChanged();
		}
	}
}
