/*
 * Shared base for the Robolectric tests. It starts AppServer once per test class and keeps a
 * per-test list of created activities. After each test it clears static singletons and session
 * flags through reflection, so no test sees another's screens. Subclasses drive screens with
 * helpers: idleUntil advances the main looper until a condition holds; nextStarted, startNext and
 * crop follow started intents; post and register talk to the server directly; picture, useCamera
 * and DeviceMedia supply device pictures and a camera media store.
 */
package com.seldevo.yicheng;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.internal.StringMap;
import com.gotye.api.GotyeAPI;
import com.seldevo.yicheng.activity.BaseListActivity;
import com.seldevo.yicheng.activity.ImageCropActivity;
import com.seldevo.yicheng.activity.MainActivity;
import com.seldevo.yicheng.biz.HttpService;
import com.seldevo.yicheng.biz.HttpWatcher;
import com.seldevo.yicheng.biz.RequestAction;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.fragment.MerchantSearchForNameFragment;
import com.seldevo.yicheng.view.SlideShowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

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

	/**
	 * Keyed by action, so only the latest answer per action is kept. A failure stores the Integer
	 * status code in place of a result.
	 */
	private final Map<RequestAction, Object> answers = new HashMap<RequestAction, Object>();

	/** Keeps HttpService's answers, while it observes it, for answer(action). */
	protected final HttpWatcher recorder = new HttpWatcher() {
		@Override
		public void onSuccess(RequestAction action, Object result) {
			answers.put(action, result);
		}

		@Override
		public void onFailed(RequestAction action, String cause, int statusCode) {
			answers.put(action, statusCode);
		}

		@Override
		public void onCompleted(RequestAction action) {
		}
	};

	/** Waits for the answer to the action just sent, as recorder kept it: its object, or its status code. */
	protected Object answer(RequestAction action) {
		// Waits for an answer to this action and then removes it. A second call for the same
		// action therefore waits for a fresh answer rather than returning the old one.
		idleUntil(() -> answers.containsKey(action));
		return answers.remove(action);
	}

	@BeforeClass
	public static void startServer() {
		AppServer.start();
	}

	/** Every activity the test creates, destroyed ones too. */
	private final List<Activity> created = new ArrayList<Activity>();

	@Before
	public void followActivities() {
		// Robolectric gives each test a new Application, so the callbacks are registered again
		// before every test and fill this instance's created list.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				created.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Before its fragments take their views away.
				stopCarousels(activity.getWindow().getDecorView());
			}
		});
	}

	@After
	public void forgetStaticState() throws Exception {
		// Answers still on their way and the carousels' turns, which run on their own threads, are
		// posted to the looper the next test uses: they must find no screen of this one.
		HttpService httpService = (HttpService) forget(HttpService.class, "mHttpService");
		// forget hands back the old singleton, so its observers, recorder among them, can be
		// dropped. It is null when nothing in the test asked for the service.
		if (httpService != null) {
			httpService.deleteObservers();
		}
		// Covers activities the test never destroyed, whose carousels would still be running.
		for (Activity activity : created) {
			stopCarousels(activity.getWindow().getDecorView());
		}
		forget(GotyeAPI.class, "instance");
		forget(MerchantSearchForNameFragment.class, "mMerchantSearchForNameFragment");
		YCApplication.user = null;
		YCApplication.isChatAct = YCApplication.isMsgFragment = false;
	}

	/**
	 * Reads a private static field by name, sets it to null and returns what it held.
	 * getDeclaredField throws if that exact class declares no such field.
	 */
	private static Object forget(Class<?> type, String singleton) throws Exception {
		Field field = type.getDeclaredField(singleton);
		field.setAccessible(true);
		Object held = field.get(null);
		field.set(null, null);
		return held;
	}

	private static void stopCarousels(View view) {
		// The walk is depth first. A SlideShowView is stopped but not searched further.
		if (view instanceof SlideShowView) {
			((SlideShowView) view).stopPlay();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				stopCarousels(((ViewGroup) view).getChildAt(i));
			}
		}
		// A list's headers scrolled out of sight are not among its children.
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getHeaderViewsCount(); i++) {
				// For header positions, the ListView's wrapping adapter hands back the header view
				// itself, so its carousels are reached even when it is detached.
				stopCarousels(list.getAdapter().getView(i, null, list));
			}
		}
	}

	/**
	 * Idles the main looper, letting the clock run, until the condition holds, for at most ten
	 * seconds of real time. Delayed tasks (the splash's wait) run as the clock passes them.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		// The cap is in real time: a condition never met fails the test after ten seconds rather
		// than hanging it.
		long end = System.currentTimeMillis() + 10000;
		boolean done;
		// The condition is checked before each step, so one that is already true returns at once
		// without running the looper. Each step moves the looper clock 100 ms, then sleeps 10 ms
		// so background threads can post their results.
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
		// getNextStartedActivity takes the intent off the shadow's queue, so each intent is
		// returned only once. The array carries it out of the lambda.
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
			// The caller's T must match the started class, or the cast fails where the result is
			// used.
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			// setup() creates, starts and resumes the activity and makes it visible, with the
			// started intent as its own.
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The main screen on its "me" tab. */
	public static MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rdo_index_me).performClick();
		// The me page's view appears only after the tab switch has been processed.
		idleUntil(() -> main.findViewById(R.id.ll_user_page_toFound) != null);
		return main;
	}

	/** Asks for the list's next page while the server cannot be reached, and lets the failure come. */
	public static void failNextPage(BaseListActivity screen) {
		AppServer.unreachable(true);
		try {
			screen.onLastItemVisible();
			// The failure arrives on the looper, so this allows a full second of real time while
			// the looper idles. finally makes the server reachable again even if the call throws.
			long failed = System.currentTimeMillis() + 1000;
			idleUntil(() -> System.currentTimeMillis() > failed);
		} finally {
			AppServer.unreachable(false);
		}
	}

	/** Posts json to the server's action ("group/name") and gives its answer. */
	public static Map<?, ?> post(String action, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(
					"http://www.app-server.example/yicity_interface/mobile/" + action + ".action").openConnection();
			c.setDoOutput(true);
			// The body is one form field, json, whose value is the URL-encoded JSON in UTF-8.
			c.getOutputStream().write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
			// Gson's StringMap gives a map of the top-level keys, with nested objects as maps too.
			return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), "UTF-8"), StringMap.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A user (a merchant user waiting for a shop when merchant) registered on the server with the
	 * SMS code it sent, phone as name and the password 123456.
	 */
	public static MobileUserVo register(String phone, String nick, boolean merchant) {
		Gson gson = new Gson();
		MobileUserVo user = new MobileUserVo();
		user.setPhone(phone);
		// The code is requested first, so AppServer.smsCode(phone) has a code to return below.
		post("foreground/getSMSVerificationCode", gson.toJson(user));
		user.setUser_name(phone);
		user.setUser_nick(nick);
		user.setUser_pwd("e10adc3949ba59abbe56e057f20f883e");
		user.setVerificationCode(AppServer.smsCode(phone));
		Map<?, ?> answer = post(merchant ? "foreground/businessRegister" : "foreground/userRegister", gson.toJson(user));
		// The answer's object entry is a map. Writing it back to JSON lets Gson build a
		// MobileUserVo from it.
		return gson.fromJson(gson.toJson(answer.get("object")), MobileUserVo.class);
	}

	/** Writes a 200×100 JPEG picture to file. */
	public static File picture(File file) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A blank picture at JPEG quality 90. The stream is closed before the file is returned, so
		// readers see the whole picture.
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Confirms the crop screen that from started and gives from its result; the cropped file. */
	public static String crop(Activity from) {
		// The crop screen's intent is taken from the start queue of from, so it must be the next
		// activity started there.
		Intent request = nextStarted(from);
		ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, request).setup().get();
		crop.findViewById(R.id.btn_image_crop_confirm).performClick();
		// Passes the crop screen's result code and data back to from, as onActivityResult would
		// receive them.
		shadowOf(from).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return shadowOf(crop).getResultIntent().getStringExtra("KEY_SAVE_IMAGE_PATH");
	}

	/** Lets a camera start run as on a device: the storage mounted and the device's media store. */
	public static void useCamera() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers DeviceMedia under the media store authority, so the app's queries and calls to
		// MediaStore reach it.
		Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media store as far as the app asks it: the album's pictures, and the scan of the
	 * camera's output file, which keeps the file's own address.
	 */
	public static class DeviceMedia extends ContentProvider {
		/**
		 * Static, so entries stay across tests until a test removes them. Each entry is a file
		 * path returned as one row.
		 */
		public static final List<String> pictures = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The projection, selection and order are ignored. Every query yields one DATA column
			// holding all the pictures in list order, and an empty list gives an empty cursor.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String picture : pictures) {
				cursor.addRow(new Object[] { picture });
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			// Any method is answered by wrapping the path argument as a file Uri.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
