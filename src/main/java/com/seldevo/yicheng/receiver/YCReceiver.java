/*
 * Starts ChatMessageService on any broadcast it receives, unless the free-of-bother switch in the
 * yc_msg_setting preferences is on. An unset switch counts as off.
 */
package com.seldevo.yicheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldevo.yicheng.service.ChatMessageService;

public class YCReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isFreeOfBother = context.getSharedPreferences(
				"yc_msg_setting", Context.MODE_PRIVATE).getBoolean(
				"ms_user_setting_freeOfBother", false);
		if (!isFreeOfBother) {
			Intent service = new Intent(context, ChatMessageService.class);
			context.startService(service);
		}
	}
}
