/*
 * Button usable from XML layouts; it only passes the context and attributes on to Button.
 */
package com.layos.taxinow.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MyFontButton extends Button {

	public MyFontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
