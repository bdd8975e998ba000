/*
 * Lazily created single instance that holds the chat tool list, filled with two entries when it is
 * constructed. ChatToollGridView reads the list to size its pages of six tools and to resolve
 * which tool was tapped.
 */
package com.norvavel.widgets.chattool;

import com.baidu.navisdk.R;

import java.util.ArrayList;

public class ChatToolManager {
	private static ChatToolManager chatToolManager; // 单例
	public ArrayList<ChatToolEntity> entities = new ArrayList<ChatToolEntity>();

	private ChatToolManager() {
		this.initializeData();
	}

	private void initializeData() {
		entities.add(new ChatToolEntity(R.drawable.nsdk_drawable_rg_bg_assist_progress,
				"图片", ChatToolItemAction.selectPic));
		entities.add(new ChatToolEntity(R.drawable.nsdk_drawable_rg_assist_tunnel,
				"拍照", ChatToolItemAction.camera));
	}

	public static ChatToolManager getInstance() {
		if (chatToolManager == null) {
			chatToolManager = new ChatToolManager();
		}
		return chatToolManager;
	}

	/**
	 * 实际上要展示的页面，每页6个
	 * 
	 * @return
	 */
	public int getGroupCount() {
		// Ceiling of size / 6: 2 tools give 1 page, 12 give 2 and 0 give 0.
		return entities.size() % 6 == 0 ? entities.size() / 6 : entities.size()
				/ 6 + 1;
	}

	public int getCount() {
		return entities.size();
	}
}
