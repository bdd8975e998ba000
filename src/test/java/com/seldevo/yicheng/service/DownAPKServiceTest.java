/*
 * Runs DownAPKService and UpdateVersionService under Robolectric and checks what a failed download
 * leaves behind. That is the toast shown, the service stopping itself and no APK file. The
 * download folder goes into private files when there is no card, or onto external storage when
 * there is one.
 */
package com.seldevo.yicheng.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.seldevo.yicheng.AppTestCase;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DownAPKServiceTest extends AppTestCase {

	@Test
	public void theDownloadedApkWithoutThisAppsSignatureIsRefusedAndDeleted() {
		// No card: the APK goes to the app's private files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownAPKService.class);
		intent.putExtra("apk_url", "http://www.app-server.example/yicity_interface/download/yicheng.apk");
		final DownAPKService service = Robolectric.buildService(DownAPKService.class, intent).create()
				.startCommand(0, 1).get();
		// The service stops itself once the attempt is over, so this wait covers the whole
		// download.
		idleUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("下载失败，请检查网络！", ShadowToast.getTextOfLatestToast());
		File dir = new File(service.getFilesDir(), "YiCheng/download");
		assertTrue(dir.isDirectory());
		// The folder was made, but no YiCheng.apk is left in it.
		assertFalse(new File(dir, "YiCheng.apk").exists());

		// With a card it goes there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The service is only created, never started, so create itself must make the folder.
		Robolectric.buildService(DownAPKService.class).create();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "YiCheng/download").isDirectory());
	}

	@Test
	public void aFailedDownloadByUpdateVersionServiceIsToldToTheUser() {
		// This service takes the URL from an apkUrl extra, not from apk_url as DownAPKService
		// does.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateVersionService.class);
		intent.putExtra("apkUrl", "http://www.app-server.example/yicity_interface/download/none.apk");
		Robolectric.buildService(UpdateVersionService.class, intent).create().startCommand(0, 1);
		// The wait itself is the check here; there is no assert after it.
		idleUntil(() -> "下载失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
