/*
 * Calls HttpService directly and records, for each RequestAction, either the result or the failure
 * status that the watcher is handed. The watcher is added in setUp, so every test sees the
 * callbacks. Each test starts requests and then runs the loopers with idleUntil until the actions
 * it is waiting for have been answered. call builds a raw Request with a
 * SingleObjectJsonRequestCallBack and records which callback route a failing URL takes, with and
 * without an active network.
 */
package com.seldevo.yicheng.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.callback.AppException;
import com.android.net.Request;
import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.biz.entity.vo.BusinessVo;
import com.seldevo.yicheng.biz.entity.vo.ClassifyVo;
import com.seldevo.yicheng.biz.entity.vo.DiscoveryVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.google.gson.internal.StringMap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AppServer;

public class HttpServiceTest extends AppTestCase {

	/**
	 * Only the latest result per action is kept, so a repeated action overwrites the earlier
	 * entry.
	 */
	private final Map<RequestAction, Object> successes = new HashMap<RequestAction, Object>();
	/**
	 * The cause text is dropped, and only the status code is recorded for comparison with
	 * StatusCode constants.
	 */
	private final Map<RequestAction, Integer> failures = new HashMap<RequestAction, Integer>();
	private HttpService httpService;
	private final HttpWatcher watcher = new HttpWatcher() {
		@Override
		public void onSuccess(RequestAction action, Object result) {
			successes.put(action, result);
		}

		@Override
		public void onFailed(RequestAction action, String cause, int statusCode) {
			failures.put(action, statusCode);
		}

		@Override
		public void onCompleted(RequestAction action) {
		}
	};

	@Before
	public void setUp() {
		httpService = HttpService.getInstance(RuntimeEnvironment.getApplication());
		httpService.addObserver(watcher);
	}

	private boolean answered(RequestAction action) {
		return successes.containsKey(action) || failures.containsKey(action);
	}

	@Test
	public void homeCallsReachTheServerAndComeBackOnTheMainThread() {
		ClassifyVo top = new ClassifyVo();
		top.setClassify_parent_id(0);
		httpService.getIndexLogoImage();
		httpService.getIndexShopType(top);
		httpService.getIndexCarouselImage();
		httpService.getServiceTel();
		httpService.sendFirstSignature();
		// Results arrive through callbacks run on the main looper, so the test has to keep idling
		// until all five actions have an answer.
		idleUntil(() -> answered(RequestAction.getIndexLogoImage) && answered(RequestAction.getIndexShopType)
				&& answered(RequestAction.getIndexCarouselImage) && answered(RequestAction.getServiceTel)
				&& answered(RequestAction.sendFirstSignature));
		// The failures map is used as the assertion message, so a failing run shows which action
		// failed and with what status.
		assertTrue(failures.toString(), failures.isEmpty());
		assertTrue(((String) successes.get(RequestAction.getIndexLogoImage)).startsWith("http://"));
		List<?> classifys = (List<?>) successes.get(RequestAction.getIndexShopType);
		assertFalse(classifys.isEmpty());
		// Results come back as untyped Gson StringMaps rather than entity objects, so fields are
		// read by key.
		assertEquals("classify_one", ((StringMap<?>) classifys.get(0)).get("classify_type"));
		assertFalse(((List<?>) successes.get(RequestAction.getIndexCarouselImage)).isEmpty());
		assertNotNull(successes.get(RequestAction.getServiceTel));
		assertNotNull(successes.get(RequestAction.sendFirstSignature));
	}

	@Test
	public void aJsonStatusOtherThan200IsReportedWithThatStatus() {
		MobileUserVo user = new MobileUserVo();
		user.setUser_name("13700000001");
		user.setUser_pwd("nothing");
		httpService.doLogin(user);
		BusinessVo unbound = new BusinessVo();
		unbound.setBusiness_id(3);
		httpService.sendMerchantDetail(unbound);
		MobileUserVo nobody = new MobileUserVo();
		nobody.setUser_id(9999);
		httpService.modifyUserInfo(nobody);
		// Each of these calls gets a JSON status other than 200 from the server, and the watcher
		// must receive that exact status as the failure code.
		idleUntil(() -> answered(RequestAction.doLogin) && answered(RequestAction.sendMerchantDetail)
				&& answered(RequestAction.modifyUserInfo));
		assertEquals(Integer.valueOf(StatusCode.USER_NAME_ERROR_CODE), failures.get(RequestAction.doLogin));
		assertEquals(Integer.valueOf(StatusCode.BUSINESS_USER_NOTBIND_CODE), failures.get(RequestAction.sendMerchantDetail));
		assertEquals(Integer.valueOf(StatusCode.USER_NOT_EXIST_ERROR_CODE), failures.get(RequestAction.modifyUserInfo));
	}

	@Test
	public void anUploadReachesTheServerWithItsFiles() throws Exception {
		// A four-byte file makes the stored upload easy to check: the server's copy must also be 4
		// bytes long.
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		DiscoveryVo discovery = new DiscoveryVo();
		discovery.setUser_id(501);
		discovery.setSubmitUser_nick("tester");
		discovery.setName("upload test shop");
		discovery.setAddr("road 1");
		discovery.setClassify_name("food");
		discovery.setDiscovery_lati(30.6);
		discovery.setDiscovery_long(104.0);
		discovery.setImage_path_one(photo.getPath());
		httpService.sendMerchantInfo(discovery);
		idleUntil(() -> answered(RequestAction.sendMerchantInfo));
		assertTrue(failures.toString(), successes.containsKey(RequestAction.sendMerchantInfo));
		DiscoveryVo mine = new DiscoveryVo();
		mine.setUser_id(501);
		httpService.getDiscoverys(mine, 1, 10);
		idleUntil(() -> answered(RequestAction.getDiscoverys));
		StringMap<?> stored = (StringMap<?>) ((List<?>) successes.get(RequestAction.getDiscoverys)).get(0);
		assertEquals("upload test shop", stored.get("name"));
		assertEquals(4, AppServer.upload((String) stored.get("image_path_one")).length);

		// Pointing at a file that does not exist must end in a failure rather than a success.
		discovery.setImage_path_one(photo.getPath() + ".gone");
		httpService.sendMerchantInfo(discovery);
		idleUntil(() -> failures.containsKey(RequestAction.sendMerchantInfo));
	}

	/**
	 * Records which callback fired and, where the callback gives one, its code.
	 */
	private static class Outcome {
		String route;
		int code;
	}

	/**
	 * The request is executed and the loopers are run until one of the four callbacks has set a
	 * route.
	 */
	private Outcome call(String url) {
		final Outcome outcome = new Outcome();
		Request request = new Request(url);
		request.setCallback(new SingleObjectJsonRequestCallBack<String>(RuntimeEnvironment.getApplication()) {
			@Override
			public void onResponseSuccess(String data) {
				outcome.route = "success";
			}

			@Override
			public void onServerException(int errorCode, String errorInfo) {
				outcome.route = "server";
				outcome.code = errorCode;
			}

			@Override
			public void onNetWorkException(AppException t) {
				outcome.route = "network";
				outcome.code = t.getErrorCode();
			}

			@Override
			public void onAppException(AppException t) {
				outcome.route = "app";
			}
		});
		request.execute();
		idleUntil(() -> outcome.route != null);
		return outcome;
	}

	@Test
	public void failuresAreRoutedByTheirKind() {
		// An HTTP 404 from the server must take the server route, carrying the status as its code.
		Outcome httpError = call("http://www.app-server.example/yicity_interface/mobile/none.action");
		assertEquals("server", httpError.route);
		assertEquals(404, httpError.code);

		// While a network is active, a refused connection must take the app-exception route.
		Outcome online = call("http://127.0.0.1:1/refused");
		assertEquals("app", online.route);

		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same URL must take the network route with error code 0.
		shadowOf(manager).setActiveNetworkInfo(null);
		Outcome offline = call("http://127.0.0.1:1/refused");
		assertEquals("network", offline.route);
		assertEquals(0, offline.code);
	}
}
