/*
 * TextView usable from XML layouts; its constructor just hands the context and attributes on.
 */
package com.layos.taxinow.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyFontTextView extends TextView {

	public MyFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
