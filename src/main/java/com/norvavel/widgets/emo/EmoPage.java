package com.norvavel.widgets.emo;

/**
 * 对象描述表情页
 * 
 */
public class EmoPage {
	/**
	 * Locates one emoticon page both across all groups and within its own group.
	 */
	public int groupCount;// 表情组总数
	public int totalIndex;// 表情总索引
	public int groupIndex;// 表情组索引
	public int innerIndex;// 表情组中索引
}
