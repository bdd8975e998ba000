/*
 * Kinds of emoticon group, set on EmoGroup.type by its factories.
 */
package com.norvavel.widgets.emo;

/**
 * 表情类型
 * 
 */
public enum EmoType {
	Normal, Custom
}
