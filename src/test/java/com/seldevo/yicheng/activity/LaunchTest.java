package com.seldevo.yicheng.activity;

import static com.seldevo.yicheng.ServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.seldevo.yicheng.R;
import com.seldevo.yicheng.ServerTestSupport;
import com.seldevo.yicheng.biz.entity.vo.ClassifyVo;
import com.seldevo.yicheng.view.SlideShowView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@BeforeClass
	public static void startServer() {
		ServerTestSupport.startServer();
	}

	private static Intent waitForNext(final Activity activity) {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstLaunchShowsTheGuideThenMainAndLaterLaunchesGoStraightToMain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = waitForNext(splash);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		guide.findViewById(R.id.btn_guide_toMain).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final GridView categories = (GridView) main.findViewById(R.id.gv_home_page_shop_type);
		final SlideShowView carousel = (SlideShowView) main.findViewById(R.id.ssv_home_page_images);
		idleUntil(() -> categories.getCount() == 4 && carousel.getImageViewsList().size() == 3);
		assertEquals("美食", ((ClassifyVo) categories.getItemAtPosition(0)).getClassify_name());

		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		next = waitForNext(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
