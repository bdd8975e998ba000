/*
 * Plain description of one emoticon group, with two preset factories. getDefault spreads 120
 * Normal emoticons over 6 pages, which is 20 per page, the number EmoNormalGridView shows.
 * getCustom describes an 8-item Custom group over 2 pages.
 */
package com.norvavel.widgets.emo;

import com.baidu.navisdk.R;

/**
 * 表情分组
 * 
 */
public class EmoGroup {
	public String id;// 自定义表情组id
	public int startIndex;// 起始索引
	public int count;// 组中有多少个表情
	public int page; // 页
	public EmoType type; // 表情类型
	public int resId; // 种类图标
	public String name; // 组名称
	public String url;

	public static EmoGroup getDefault() {
		EmoGroup group = new EmoGroup();
		group.count = 120;
		group.page = 6;
		group.type = EmoType.Normal;
		group.resId=R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal_night;
		group.name = "经典";
		return group;
	}
	
	public static EmoGroup getCustom(){
		EmoGroup group = new EmoGroup();
		group.count = 8;
		group.page = 2;
		group.type = EmoType.Custom;
		group.url="";
		group.name="tusiji";
		group.id="emo_tusiji";
		group.resId=R.drawable.nsdk_drawable_rg_assist_blindslope_up;
		group.resId=R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal_night;
		return group;
	}
}
