/*
 * Draws the 27 index labels in equal rows down the view and turns the finger's height into a row
 * index. Each time a press or drag enters a new row, it highlights that row, calls the listener
 * with its label and shows the label in the optional dialog view. Lifting or cancelling clears the
 * highlight and hides that view.
 */
package com.seldevo.yicheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seldevo.yicheng.utils.DensityUtil;

/**
 * 联系人右侧字母索引栏
 */
public class SideBar extends View {

	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	private int choose = -1;// 当前选中的字母
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;// 屏幕中间显示选中字母的控件
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(DensityUtil.dip2px(context, 12));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			mPaint.setColor(i == choose ? Color.rgb(0x33, 0xb5, 0xe5) : Color.GRAY);
			// Centres each label in its row. With rows 20 px high and 12 px text, row 0's baseline
			// is at (20 + 12) / 2 = 16.
			float y = singleHeight * i + (singleHeight + mPaint.getTextSize()) / 2;
			canvas.drawText(letters[i], getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a 540 px view and y 100, 100 / 540 × 27 = 5, which is row 5, the label F. A y past
		// the bottom gives 27 or more and is ignored below.
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后隐藏中间的字母
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.GONE);
			}
			invalidate();
			break;
		default:
			// Moves inside the row already chosen fire nothing, so the listener hears each letter
			// once per entry.
			if (index != choose && index >= 0 && index < letters.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 触摸的字母改变时回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
