/*
 * A GridView whose three constructors all pass through initializeView, which stores the Context.
 * initializeData accepts a page index and an OnEmoClickListener in the same form as
 * EmoNormalGridView.initializeData.
 */
package com.norvavel.widgets.emo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 表情controller
 * 
 */
public class EmoCustomGridView extends GridView  {

	private Context context;

	public EmoCustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initializeView(context);
	}

	public EmoCustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initializeView(context);
	}

	public EmoCustomGridView(Context context) {
		super(context);
		this.initializeView(context);
	}

	private void initializeView(Context context) {
		this.context = context;
	}

	public void initializeData(int curPosition, OnEmoClickListener listener) {
	}

}
