/*
 * Draws its drawable as a circle filled CENTER_CROP-style. The drawable is rendered once into a
 * bitmap that feeds a BitmapShader. The scale and offset matrix is recomputed on every draw.
 * Setting a new image clears the bitmap, so the next draw rebuilds it.
 */
package com.seldevo.yicheng.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片控件，按CENTER_CROP方式把任意Drawable画成圆形
 */
public class CircleImageView extends ImageView {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix mShaderMatrix = new Matrix();
	private Bitmap mBitmap;// 由当前drawable生成的bitmap，图片改变时置空重建
	private BitmapShader mShader;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clearing the cache forces onDraw to rebuild the bitmap and shader from the new drawable.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// setImageBitmap也走这里
		mBitmap = null;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		mBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn without a drawable or when padding leaves no room; this also avoids
		// creating a zero-sized bitmap.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		// The bitmap depends only on the drawable, not on the view size, so a size change keeps it
		// and only the matrix below changes.
		if (mBitmap == null) {
			mBitmap = drawableToBitmap(drawable, width, height);
			mShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
		// CENTER_CROP：等比缩放至铺满，居中
		float scale = Math.max((float) width / mBitmap.getWidth(), (float) height / mBitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(getPaddingLeft() + (width - mBitmap.getWidth() * scale) / 2f,
				getPaddingTop() + (height - mBitmap.getHeight() * scale) / 2f);
		mShader.setLocalMatrix(mShaderMatrix);
		mPaint.setShader(mShader);
		// The radius is half the shorter side, so in a non-square view the circle touches only the
		// shorter edges.
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f,
				Math.min(width, height) / 2f, mPaint);
	}

	/**
	 * 把drawable画到bitmap上，没有固有尺寸时用控件尺寸
	 */
	private Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		// Drawables without a fixed size, such as colours, report no positive width or height, so
		// the view's size is used instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The drawable's own bounds are saved and restored, so drawing it here does not change how
		// it is laid out elsewhere.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
