/*
 * Tool panel that inflates its layout into itself and then, through initializeData, fills a
 * ViewPager with one ChatToollGridView per group from ChatToolManager. initializeData has to be
 * called after construction before the pager shows anything.
 */
package com.norvavel.widgets.chattool;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norvavel.widgets.emo.EmoView;
import com.seldevo.yicheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天工具面板，每页一个ChatToollGridView
 */
public class ChatToolView extends LinearLayout {

	private ViewPager vp_chat_tool;

	public ChatToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.layout_chat_tool_view, this);
		vp_chat_tool = (ViewPager) findViewById(R.id.vp_chat_tool);
	}

	public void initializeData(ChatToolItemClickListener listener) {
		List<View> pages = new ArrayList<View>();
		// The page count equals ChatToolManager's group count; with zero groups the pager gets an
		// empty adapter.
		int count = ChatToolManager.getInstance().getGroupCount();
		for (int i = 0; i < count; i++) {
			ChatToollGridView gridView = new ChatToollGridView(getContext());
			gridView.initializeData(i, listener);
			pages.add(gridView);
		}
		// Reuses EmoView's adapter, which hands these prebuilt pages to the pager as they are.
		vp_chat_tool.setAdapter(new EmoView.ViewsPagerAdapter(pages));
	}
}
