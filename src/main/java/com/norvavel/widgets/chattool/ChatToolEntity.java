/*
 * Mutable holder for one chat tool button: an icon resource id, a display label and the
 * ChatToolItemAction reported when it is tapped. ChatToolManager builds the list and
 * ChatToollGridView renders it.
 */
package com.norvavel.widgets.chattool;

/**
 * 聊天工具实体类
 * 
 */
public class ChatToolEntity {
	private int icon;
	private String label;
	private ChatToolItemAction action;

	public int getIcon() {
		return icon;
	}

	public ChatToolEntity(int icon, String label, ChatToolItemAction action) {
		this.icon = icon;
		this.label = label;
		this.action = action;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ChatToolItemAction getAction() {
		return action;
	}

	public void setAction(ChatToolItemAction action) {
		this.action = action;
	}
}
