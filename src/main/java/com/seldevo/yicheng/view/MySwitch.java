/*
 * Draws a switch without images: a rounded track, green when checked and grey when not, with a
 * white knob at the right or left end. A click toggles the checked state through CompoundButton,
 * and the setChecked override asks for a redraw.
 */
package com.seldevo.yicheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.seldevo.yicheng.utils.DensityUtil;

/**
 * 开关控件，点击切换，开为绿色，关为灰色
 */
public class MySwitch extends CompoundButton {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mTrackRect = new RectF();

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 两参构造不带按钮样式，默认不可点击
		setClickable(true);
	}

	/**
	 * resolveSize keeps the default unless the parent gives an exact size or a smaller limit.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认大小 50dp x 30dp
		setMeasuredDimension(resolveSize(DensityUtil.dip2px(getContext(), 50), widthMeasureSpec),
				resolveSize(DensityUtil.dip2px(getContext(), 30), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		// With a 100×60 px view the radius is 30, so the ends are full half-circles. The knob
		// centre sits at x 70 when on and x 30 when off.
		float radius = height / 2;
		// 轨道
		mTrackRect.set(0, 0, getWidth(), height);
		mPaint.setColor(isChecked() ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xcc, 0xcc, 0xcc));
		canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);
		// 滑块，开在右，关在左
		float knobX = isChecked() ? getWidth() - radius : radius;
		mPaint.setColor(Color.WHITE);
		// The knob is 2 dp smaller than the track's half height, which leaves a rim of track
		// around it.
		canvas.drawCircle(knobX, radius, radius - DensityUtil.dip2px(getContext(), 2), mPaint);
	}
}
