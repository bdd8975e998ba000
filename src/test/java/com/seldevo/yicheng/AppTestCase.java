package com.seldevo.yicheng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gotye.api.GotyeAPI;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.fragment.MerchantSearchForNameFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppServer;

/**
 * Base of the app's tests: the server stand-in runs before the first Application is created, and
 * the app's static state (the HttpService singleton, which keeps its first context and its
 * observers, the Gotye stand-in with its sessions and listeners, the search fragment singleton,
 * which keeps its first activity, the logged-in user and whether a chat or message list is open)
 * is forgotten after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@BeforeClass
	public static void startServer() {
		AppServer.start();
	}

	@After
	public void forgetStaticState() throws Exception {
		forget(HttpService.class, "mHttpService");
		forget(GotyeAPI.class, "instance");
		forget(MerchantSearchForNameFragment.class, "mMerchantSearchForNameFragment");
		YCApplication.user = null;
		YCApplication.isChatAct = YCApplication.isMsgFragment = false;
	}

	private static void forget(Class<?> type, String singleton) throws Exception {
		Field field = type.getDeclaredField(singleton);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Idles the main looper, letting the clock run, until the condition holds, for at most ten
	 * seconds of real time. Delayed tasks (the splash's wait) run as the clock passes them.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		boolean done;
		while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue("timed out", done);
	}

	/**
	 * Waits for the next activity that was started, and returns its intent.
	 */
	public static Intent nextStarted(final Activity from) {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Waits for the next activity that was started, and creates, starts and resumes it.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from) {
		Intent next = nextStarted(from);
		try {
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
