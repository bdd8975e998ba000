/*
 * Drives MainActivity under Robolectric, first from its Me tab and then through its start-up
 * version check. The first test waits for the service number to load, then checks the dial intent
 * and what was shared. The second waits for the new-version dialog and accepts it, checks that
 * DownAPKService is started with the APK URL, then shows that the version row brings the dialog
 * back. idleUntil and nextStarted come from AppTestCase.
 */
package com.seldevo.yicheng.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.MainActivity;
import com.seldevo.yicheng.service.DownAPKService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserPageFragmentTest extends AppTestCase {

	@Test
	public void theMeTabCallsTheServicePhoneAndSharesTheApp() {
		// Cleared first, so the wait below can only end once opening the tab has loaded the number
		// afresh.
		YCApplication.serviceTel = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rdo_index_me).performClick();
		idleUntil(() -> "400-800-1234".equals(YCApplication.serviceTel));
		main.findViewById(R.id.ll_user_page_telphone).performClick();
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		Intent call = nextStarted(main);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());

		main.findViewById(R.id.ll_user_page_share).performClick();
		assertEquals("http://www.app-download.example/download.html",
				UMSocialService.getLastShareContents().get(0).getTargetUrl());
		// SINA is left out of the platforms offered for sharing.
		assertFalse(UMSocialService.getLastSharePlatforms().contains(SHARE_MEDIA.SINA));
	}

	@Test
	public void theVersionCheckOffersTheServersNewerVersionAtStartAndFromTheRow() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No click is needed, because the check runs when the activity starts.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Intent[] started = new Intent[1];
		// The one-slot array lets the lambda hand back the intent it polls, since a lambda cannot
		// assign a local variable.
		idleUntil(() -> (started[0] = shadowOf(main).getNextStartedService()) != null);
		Intent download = started[0];
		assertEquals(DownAPKService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://www.app-server.example/yicity_interface/download/yicheng.apk",
				download.getStringExtra("apk_url"));

		// reset drops the dialog seen so far, so the wait below ends only when the row click shows
		// a new one.
		ShadowAlertDialog.reset();
		main.findViewById(R.id.ll_user_page_verUpdate).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}
}
