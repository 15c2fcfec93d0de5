/*
 * Keeps an int preference in [min, max] and edits it in a dialog whose seek bar runs from 0 to max
 * - min, so every value is shifted by min on the way in and out. The constructor reads the range
 * and suffix from XML, and onSetInitialValue loads or stores the starting value. onBindDialogView
 * positions the bar from that value, and onDialogClosed persists the bar's position only on an
 * accepted positive close.
 */
package com.Lantavio.DreamSkyPro;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Int preference between min and max, chosen with the seek bar of its dialog.
 */
public class SeekBarDialogPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	private int min;
	private int max;
	private String progressTextSuffix;
	private int value;
	private SeekBar seekBar;
	private TextView progressText;

	public SeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarDialogPreference);
		min = a.getInt(R.styleable.SeekBarDialogPreference_min, 0);
		max = a.getInt(R.styleable.SeekBarDialogPreference_android_max, 100);
		progressTextSuffix = a.getString(R.styleable.SeekBarDialogPreference_progressTextSuffix);
		if (progressTextSuffix == null)
			progressTextSuffix = "";
		a.recycle();
		setDialogLayoutResource(R.layout.preference_seek_bar_dialog);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// A default missing from the XML falls back to min.
		return a.getInt(index, min);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		value = restore ? getPersistedInt(min) : (Integer) defaultValue;
		persistInt(value);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		((TextView) view.findViewById(R.id.text_dialog_message)).setText(getSummary());
		progressText = (TextView) view.findViewById(R.id.text_progress);
		seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		// With min 10, max 40 and value 20, the bar spans 0 to 30 and is placed at 10.
		seekBar.setMax(max - min);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgress(value - min);
		// Fills the label before any user move, for example "20" plus the suffix for value 20.
		onProgressChanged(seekBar, value - min, false);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		progressText.setText((progress + min) + progressTextSuffix);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		int chosen = seekBar.getProgress() + min;
		// Cancel, or a change listener that rejects the value, leaves both the field and the
		// stored value as they were.
		if (positiveResult && callChangeListener(chosen)) {
			value = chosen;
			persistInt(value);
		}
	}
}
