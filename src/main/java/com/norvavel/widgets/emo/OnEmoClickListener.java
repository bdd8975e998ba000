/*
 * Callbacks from the emoticon grids for picks, deletion, custom items and send.
 */
package com.norvavel.widgets.emo;

/**
 * 事件处理
 * 
 */
public interface OnEmoClickListener {
	public void onEmoNormalClick(String EmojFormat,String position);
	public void onEmoCustomClick();
	public void onEmoBtnDelete();
	public void onEmoSendClick();
}
