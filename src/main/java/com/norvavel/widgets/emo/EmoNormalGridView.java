/*
 * Shows one page of built-in emoticons as a seven-column grid of 21 cells: 20 images loaded from
 * assets, with a delete key in the last cell. initializeData sets the page's first emoticon index,
 * and both the adapter and the click handler add the cell position to it. Tapping an image cell
 * sends the OnEmoClickListener a token such as [emo44emo] together with its index. Tapping the
 * last cell calls onEmoBtnDelete.
 */
package com.norvavel.widgets.emo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.seldevo.yicheng.utils.DensityUtil;
import com.baidu.navisdk.R;

import java.io.IOException;
import java.io.InputStream;

public class EmoNormalGridView extends GridView implements AdapterView.OnItemClickListener {

	private Context context;
	private int faceStart; // 表情索引起始
	private OnEmoClickListener listener;
	private AbsListView.LayoutParams params;

	public EmoNormalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initializeView(context);
	}

	public EmoNormalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initializeView(context);
	}

	public EmoNormalGridView(Context context) {
		super(context);
		this.initializeView(context);
	}

	private void initializeView(Context context) {
		this.context = context;
		int emojSize = DensityUtil.dip2px(context, 25);
		// Each cell is a fixed square, 25dp converted to pixels.
		params = new AbsListView.LayoutParams(emojSize, emojSize);
		this.setNumColumns(7);
		this.setOnItemClickListener(this);
		this.setAdapter(new NormalAdapter());
		this.setSelector(new BitmapDrawable());
		int verticalSize = DensityUtil.dip2px(context, 15);
		int horizontallSize = DensityUtil.dip2px(context, 5);
		this.setVerticalSpacing(verticalSize);
		this.setHorizontalSpacing(horizontallSize);
		this.setGravity(Gravity.CENTER);
	}

	public void initializeData(int curPosition, OnEmoClickListener listener) {
		this.listener = listener;
		// 20 emoticons per page, so page 2 starts at index 40; faceStart is 0 until this runs.
		faceStart = curPosition * 20;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			// Position 20 is the 21st cell, the delete key. For example, page 2, position 4 gives
			// index 44 and the token [emo44emo].
			if (position != 20) {
				int i = faceStart + position;
				String emojFormatTxt = "[emo" + i + "emo]";
				listener.onEmoNormalClick(emojFormatTxt, i+"");
			}else{
				listener.onEmoBtnDelete();
			}
		}
	}

	class NormalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 20 emoticon cells plus the delete cell.
			return 21;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call; convertView is not reused.
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(params);
			try {
				if (position != 20) {
					// EmoUtils pads the index to three digits to form the asset path. On an
					// IOException the stack trace is printed and the cell is left without an
					// image.
					InputStream open = context.getAssets().open(
							EmoUtils.getEmoPathByEmoPosition(""
									+ (faceStart + position)));
					Bitmap emo = BitmapFactory.decodeStream(open);
					open.close();
					imageView.setImageBitmap(emo);
				} else {
					imageView
							.setImageResource(R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal);
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			return imageView;
		}

	}

}
