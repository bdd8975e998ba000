/*
 * ChatToollGridView calls this with the entity under a tapped cell.
 */
package com.norvavel.widgets.chattool;

public interface ChatToolItemClickListener {
	public void onChatToolItemClick(ChatToolEntity chatToolEntity);
}
