package com.seldevo.yicheng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AppServer;

/**
 * Starts the server stand-in once per JVM and waits for answers on the main looper.
 */
public class ServerTestSupport {

	public static void startServer() {
		AppServer.start();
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
}
