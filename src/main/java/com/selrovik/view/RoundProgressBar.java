/*
 * A bare View subclass with the code and XML-inflation constructors and no drawing or state of its
 * own.
 */
package com.selrovik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条 (喂食页的字段类型)
 */
public class RoundProgressBar extends View {

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
