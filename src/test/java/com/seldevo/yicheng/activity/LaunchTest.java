/*
 * Checks what the splash screen opens: the guide on first launch, then main directly on later
 * launches, and with the isShowDialog flag main once with the flag passed on.
 */
package com.seldevo.yicheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.biz.entity.vo.ClassifyVo;
import com.seldevo.yicheng.view.SlideShowView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

	@Test
	public void firstLaunchShowsTheGuideThenMainAndLaterLaunchesGoStraightToMain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		GuideActivity guide = startNext(splash);
		guide.findViewById(R.id.btn_guide_toMain).performClick();
		MainActivity main = startNext(guide);
		final GridView categories = (GridView) main.findViewById(R.id.gv_home_page_shop_type);
		final SlideShowView carousel = (SlideShowView) main.findViewById(R.id.ssv_home_page_images);
		// Home loads its four categories and three carousel images asynchronously.
		idleUntil(() -> categories.getCount() == 4 && carousel.getImageViewsList().size() == 3);
		assertEquals("美食", ((ClassifyVo) categories.getItemAtPosition(0)).getClassify_name());

		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

		// after a forced log-out the splash opens main once, to show the notice
		splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("isShowDialog", true)).setup().get();
		assertTrue(nextStarted(splash).getBooleanExtra("isShowDialog", false));
		// Idling a full second of wall time lets any delayed start from the splash run, so a null
		// next activity proves main was opened only once.
		long end = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
