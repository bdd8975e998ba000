/*
 * Runs the real launch once. It builds SplashActivity and waits through idleUntil for the screen
 * the splash starts, then builds that screen. It prints each visible, non-empty text in tree order
 * and draws the whole window into a PNG.
 */
package com.seldevo.yicheng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevo.yicheng.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start as its users run it here (see README): the server stand-in, then the launcher
 * activity through the manifest's Application; after the splash it prints the texts of the screen
 * that follows and writes a screenshot of it to target/start-screen.png. Not a test: surefire
 * runs it only when named with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		// startNext moves the looper clock, so the splash's delayed start fires without a real
		// wait.
		Activity screen = startNext(Robolectric.buildActivity(SplashActivity.class).setup().get());
		View decor = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName());
		printTexts(decor);
		// Native graphics mode makes this draw produce real pixels. The bitmap takes the decor
		// view's laid-out size under the configured screen qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A hidden view, or one with no area on screen, is skipped along with all its children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
