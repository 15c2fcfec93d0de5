/*
 * Small replacement for the colour-picker library that the settings screen used (not served
 * here): a preference whose dialog sets alpha, red, green and blue with four seek bars and
 * persists the colour as one ARGB int.
 */
package colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A dialog edits one persisted ARGB int with four 0–255 seek bars, alpha first, seeded from its
 * bytes; each move recolours the preview, and a confirmed close the change listener accepts
 * persists it.
 */
public class ColorPickerPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	private int color;
	private View preview;
	private final SeekBar[] channels = new SeekBar[4];

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		color = restore ? getPersistedInt(color) : (Integer) defaultValue;
		persistInt(color);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(getContext());
		preview.setMinimumHeight(96);
		preview.setBackgroundColor(color);
		layout.addView(preview);
		for (int i = 0; i < 4; i++) {
			channels[i] = new SeekBar(getContext());
			channels[i].setMax(255);
			channels[i].setProgress((color >> (24 - 8 * i)) & 0xff);
			channels[i].setOnSeekBarChangeListener(this);
			layout.addView(channels[i]);
		}
		return layout;
	}

	private int chosen() {
		return Color.argb(channels[0].getProgress(), channels[1].getProgress(),
				channels[2].getProgress(), channels[3].getProgress());
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(chosen());
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && callChangeListener(chosen())) {
			color = chosen();
			persistInt(color);
		}
	}
}
