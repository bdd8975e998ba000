package com.android.net;

/**
 * 日志输出工具，与聊天控件共用com.norvavel.widgets.emo.Trace
 */
public class Trace extends com.norvavel.widgets.emo.Trace {
}
