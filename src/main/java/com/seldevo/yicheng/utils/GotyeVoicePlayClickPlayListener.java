/*
 * Plays the voice message of a chat item on click. Shared static state records the one message
 * currently playing across all listeners. A click first stops any playing message. Clicking the
 * same message again only stops it; clicking a different one starts it. Completion or
 * stopPlayVoice releases the player and clears the selected state of the icon.
 */
package com.seldevo.yicheng.utils;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.seldevo.yicheng.activity.UserChatActivity;
import com.gotye.api.GotyeMessage;

import java.io.IOException;

/**
 * 点击语音消息播放，再次点击正在播放的消息停止；同一时间只播放一条
 */
public class GotyeVoicePlayClickPlayListener implements View.OnClickListener {

	/**
	 * Both static fields are shared by every listener, and only onClick and stopPlayVoice change
	 * them.
	 */
	public static boolean isPlaying = false;
	public static GotyeVoicePlayClickPlayListener currentPlayListener = null;

	private GotyeMessage message;
	private ImageView voiceIconView;
	private MediaPlayer mediaPlayer;

	/**
	 * 正在播放的消息由currentPlayListener记录，activity不需要保存
	 */
	public GotyeVoicePlayClickPlayListener(GotyeMessage message, ImageView voiceIconView, UserChatActivity activity) {
		this.message = message;
		this.voiceIconView = voiceIconView;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying && currentPlayListener != null) {
			// Messages are compared by reference, so the same message object must back the list
			// item for a second click to count as stop.
			boolean isSame = currentPlayListener.message == message;
			// The current playback is stopped before the check, so both branches leave nothing
			// playing.
			currentPlayListener.stopPlayVoice(false);
			if (isSame) {
				return;
			}
		}
		String path = message.getMedia().getPath();
		// 收到的语音还没有下载完时没有本地文件
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// A new player is created for each playback and released in stopPlayVoice.
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			// If preparation fails, the method returns before any shared state is set, so the icon
			// stays unselected.
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// When the clip finishes on its own, the same cleanup runs as for a manual stop.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlayVoice(false);
			}
		});
		isPlaying = true;
		currentPlayListener = this;
		voiceIconView.setSelected(true);
		mediaPlayer.start();
	}

	/**
	 * @param isExit 是否因退出聊天界面而停止
	 */
	public void stopPlayVoice(boolean isExit) {
		// Guards against a second stop, for example completion followed by a click, which would
		// otherwise touch a released player.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		voiceIconView.setSelected(false);
		isPlaying = false;
		currentPlayListener = null;
	}
}
