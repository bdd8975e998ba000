/*
 * Pages the shared ChatToolManager list into three-column grids of up to six tools each and
 * reports taps to a ChatToolItemClickListener. Every constructor runs initializeView, which
 * installs the adapter, selector and spacing. initializeData then sets the page index, the page's
 * first list index and the listener. Both the inner adapter and the click handler map a cell
 * position to entities.get(start + position). ViewHolder caches the icon and label views of each
 * inflated item.
 */
package com.norvavel.widgets.chattool;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.utils.DensityUtil;

/**
 * 聊天工具面板
 * 
 */
public class ChatToollGridView extends GridView implements AdapterView.OnItemClickListener {

	private Context context;
	/**
	 * Index in ChatToolManager.entities of this page's first cell; it stays 0 until initializeData
	 * runs, and the adapter reads it.
	 */
	private int start; // 工具索引起始
	private int curPosition;
	private ChatToolItemClickListener listener;

	public ChatToollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initializeView(context);
	}

	public ChatToollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initializeView(context);
	}

	public ChatToollGridView(Context context) {
		super(context);
		this.initializeView(context);
	}

	private void initializeView(Context context) {
		this.context = context;
		this.setNumColumns(3);
		this.setOnItemClickListener(this);
		this.setAdapter(new NormalAdapter());
		this.setSelector(new BitmapDrawable());
		int verticalSize = DensityUtil.dip2px(context, 15);
		int horizontallSize = DensityUtil.dip2px(context, 5);
		this.setVerticalSpacing(verticalSize);
		this.setHorizontalSpacing(horizontallSize);
		this.setGravity(Gravity.CENTER);
	}

	public void initializeData(int curPosition,
			ChatToolItemClickListener listener) {
		this.listener = listener;
		this.curPosition = curPosition;
		// Six tools per page, so page 2 starts at entity 12.
		start = curPosition * 6;
		this.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // Taps that arrive before initializeData has supplied a listener are ignored.
		 if (listener != null) {
			 listener.onChatToolItemClick(ChatToolManager.getInstance().entities
			 .get(start + position));
		 }
	}

	class NormalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A full page has 6 cells and the last page has the remainder. With 2 tools, page 0
			// gives 6 > 2, so the page shows 2 − 0 = 2 cells.
			return (curPosition + 1) * 6 > ChatToolManager.getInstance()
					.getCount() ? ChatToolManager.getInstance().getCount()
					- curPosition * 6 : 6;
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
			ViewHolder holder;
			// A holder is created and tagged only for a freshly inflated view; a recycled view
			// reuses the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_tool_item, null);
				holder.initializeView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Uses the same start + position mapping as onItemClick, so the tool that is drawn is
			// the tool that gets reported.
			ChatToolEntity chatToolEntity = ChatToolManager.getInstance().entities
					.get(start + position);
			holder.initializeData(chatToolEntity);
			return convertView;

		}
	}

	/**
	 * Looks up the icon and label views once for each inflated chat_tool_item view.
	 */
	class ViewHolder {
		private ImageView mToolIconImg;
		private TextView mToolLabel;

		public void initializeView(View view) {
			mToolIconImg = (ImageView) view.findViewById(R.id.mToolIconImg);
			mToolLabel = (TextView) view.findViewById(R.id.mToolLabel);
		}

		public void initializeData(ChatToolEntity chatToolEntity) {
			mToolIconImg.setImageResource(chatToolEntity.getIcon());
			mToolLabel.setText(chatToolEntity.getLabel());
		}
	}

}
