/*
 * Follows a forced log-out. A saved user is also made the app's current user, and a MainActivity
 * started with isShowDialog starts SsoService. That service shows its dialog and removes the user
 * from both places. After the service is destroyed, firing the alarm still scheduled must start
 * ChatMessageService.
 */
package com.seldevo.yicheng.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.activity.MainActivity;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;

import java.util.Collections;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public class SsoServiceTest extends AppTestCase {

	@Test
	public void theForcedLogOutDialogDeletesTheStoredUserAndItsAlarmStartsTheChatService() {
		MobileUserVo user = new MobileUserVo();
		user.setUser_id(9603);
		user.setUser_name("13600006003");
		user.save();
		// The user is set in both places because the test checks that both are cleared.
		YCApplication.user = user;
		Application app = RuntimeEnvironment.getApplication();
		// The app is on screen.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
		// Under Robolectric, getRunningTasks returns only what setTasks gave it, so this list
		// alone decides which activity is on top.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		Intent extras = new Intent().putExtra("isShowDialog", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, extras).setup().get();
		// The activity starts the service by action rather than by class, so the action string is
		// what gets checked.
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals("com.seldevo.yicheng.SsoService", started.getAction());
		// Robolectric does not run services that an activity starts, so the test builds SsoService
		// itself from the same intent the activity sent.
		ServiceController<SsoService> sso = Robolectric.buildService(SsoService.class, started).create().startCommand(0, 1);
		// This is checked right after startCommand, without waiting, so the dialog and the deletes
		// happen during the start.
		assertEquals("下线通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(DataSupport.findFirst(MobileUserVo.class));
		assertNull(YCApplication.user);

		// The alarm is fired only after destroy, so it must still be pending once the service has
		// gone.
		sso.destroy();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Firing the alarm sends its PendingIntent, and the service it starts is read off the
		// application.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		final Intent[] service = new Intent[1];
		idleUntil(() -> (service[0] = shadowOf(app).getNextStartedService()) != null);
		assertEquals(ChatMessageService.class.getName(), service[0].getComponent().getClassName());
	}
}
