/*
 * EditText usable from XML layouts, adding nothing beyond the two-argument constructor that
 * inflation calls.
 */
package com.layos.taxinow.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyFontEdittextView extends EditText {

	public MyFontEdittextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
