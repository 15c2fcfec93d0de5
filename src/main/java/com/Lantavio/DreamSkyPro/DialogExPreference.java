/*
 * A concrete DialogPreference that adds no behaviour of its own, so preference XML can inflate a
 * dialog entry through the two-argument constructor.
 */
package com.Lantavio.DreamSkyPro;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class DialogExPreference extends DialogPreference {

	public DialogExPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
