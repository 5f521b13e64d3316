/*
 * A second TextView usable from XML layouts, likewise passing its context and attributes straight
 * on.
 */
package com.layos.taxinow.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTitleFontTextView extends TextView {

	public MyTitleFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
