/*
 * Exercises the recommend-a-shop form by picking photos from the album and the camera, cropping
 * them, submitting, and then checking the stored recommendations in the user's own list. The
 * helpers carry one pick through its whole path. A slot click shows a choice dialog, where the
 * positive button starts the camera and the negative one the album. The result is handed back to
 * the form, and crop returns the cropped file's path. The main test closes each visit fully before
 * opening the next, and checks that photos never carry over from one submission or visit into
 * another. CorrectionTest reuses fromAlbum for its own form.
 */
package com.seldevo.yicheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;
import com.seldevo.yicheng.YCApplication;
import com.seldevo.yicheng.biz.entity.vo.DiscoveryVo;
import com.seldevo.yicheng.biz.entity.vo.MobileUserVo;
import com.seldevo.yicheng.view.SlideShowView;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

public class FoundMerchantTest extends AppTestCase {

	@Test
	public void aShopIsRecommendedWithAnAlbumAndACameraPhotoThenListedAsPending() throws Exception {
		// A freshly registered user makes the list at the end hold only what this test submits.
		YCApplication.user = register("13700000701", null, false);
		MainActivity main = meTab();
		ActivityController<FoundMerchantActivity> screen = open(main);
		FoundMerchantActivity found = screen.get();

		// slot one from the album
		slot(found, 0).performClick();
		// first is the path of the cropped album photo, compared byte for byte with the uploaded
		// image at the end.
		String first = fromAlbum(found);

		// slot two from the camera
		useCamera();
		// second is the cropped camera photo for the slot at index 1, and both end up as image one
		// and image two of the first recommendation.
		String second = fromCamera(found, 1);

		fill(found, "测试小馆", "成都市一环路1号", "好吃", "美食");
		found.findViewById(R.id.tv_title_edit).performClick();
		idleUntil(() -> "提交商家信息成功，通过审核后将会展示到对应的商家列表。".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submission empties the form, shown here by the name field.
		assertEquals("", ((EditText) found.findViewById(R.id.et_found_page_name)).getText().toString());

		// the cleared form sends no photos of the last submission
		fill(found, "第二家", "成都市一环路2号", "也好吃", "美食");
		ShadowToast.reset();
		found.findViewById(R.id.tv_title_edit).performClick();
		// This submission's outcome is checked only later, through its row carrying no image.
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

		// leaving the screen frees the form that every visit shares
		screen.pause().stop().destroy();

		// a photo picked on a visit that sent nothing is not sent from the next visit
		screen = open(main);
		// A camera photo is taken and cropped, but this visit ends without submitting, so the
		// third recommendation below must not carry it.
		fromCamera(screen.get(), 0);
		screen.pause().stop().destroy();
		screen = open(main);
		fill(screen.get(), "第三家", "成都市一环路3号", "不错", "美食");
		ShadowToast.reset();
		screen.get().findViewById(R.id.tv_title_edit).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		screen.pause().stop().destroy();

		main.findViewById(R.id.ll_user_page_myFound).performClick();
		UserFoundActivity mine = startNext(main);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.generalPullToRefreshLsv)).getRefreshableView();
		// Five entries are the refresh header, the three recommendations and the footer. Rows run
		// newest first, so position 1 is the third submission and position 3 the first.
		idleUntil(() -> list.getCount() == 5);
		DiscoveryVo last = (DiscoveryVo) list.getItemAtPosition(1), latest = (DiscoveryVo) list.getItemAtPosition(2),
				earlier = (DiscoveryVo) list.getItemAtPosition(3);
		assertEquals("第三家", last.getName());
		assertNull(last.getImage_path_one());
		assertEquals("第二家", latest.getName());
		assertNull(latest.getImage_path_one());
		assertEquals("测试小馆", earlier.getName());
		// The bytes the server holds for each image must equal the cropped files, so the upload
		// sent the cropped result in slot order.
		assertTrue(Arrays.equals(Files.readAllBytes(new File(first).toPath()), AppServer.upload(earlier.getImage_path_one())));
		assertTrue(Arrays.equals(Files.readAllBytes(new File(second).toPath()), AppServer.upload(earlier.getImage_path_two())));
		list.performItemClick(null, 3, 0);
		// Tapping the first recommendation opens it in the editor with its stored address.
		UserFoundEditActivity pending = startNext(mine);
		assertEquals("成都市一环路1号", ((EditText) pending.findViewById(R.id.et_found_page_address)).getText().toString());
	}

	@Test
	public void theFormNamesTheFirstMissingFieldThenShowsTheServersRefusal() {
		// An id of 999999 with no registration behind it makes the final, complete submission end
		// in the server-error toast.
		MobileUserVo unknown = new MobileUserVo();
		unknown.setUser_id(999999);
		YCApplication.user = unknown;
		ActivityController<FoundMerchantActivity> screen = Robolectric.buildActivity(FoundMerchantActivity.class).setup();
		FoundMerchantActivity found = screen.get();
		int[] fields = { R.id.et_found_page_name, R.id.et_found_page_address, R.id.et_found_page_remark,
				R.id.et_found_page_shopType };
		String[] missing = { "商家名称不能为空。", "商家地址不能为空。", "商家描述不能为空。", "商家类型不能为空。" };
		// Each click reports the first empty field at once, with no idling, and that field is then
		// filled so the next click names the following one, in name, address, remark, type order.
		for (int i = 0; i < fields.length; i++) {
			found.findViewById(R.id.tv_title_edit).performClick();
			assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
			((EditText) found.findViewById(fields[i])).setText("有");
		}
		found.findViewById(R.id.tv_title_edit).performClick();
		// With all four fields filled the request goes out, and its refusal arrives
		// asynchronously.
		idleUntil(() -> "服务器异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		screen.pause().stop().destroy();
	}

	@Test
	public void aCameraPhotoTakenWhileTheAppWasEndedIsCropped() throws Exception {
		useCamera();
		ActivityController<FoundMerchantActivity> screen = Robolectric.buildActivity(FoundMerchantActivity.class).setup();
		// The positive button of the slot's choice dialog starts the camera, and the EXTRA_OUTPUT
		// URI of that request is where the photo is written.
		slot(screen.get(), 0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File photo = picture(new File(((Uri) nextStarted(screen.get()).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// the system keeps the screen's state, ends the app, then brings the form back with the photo
		Bundle state = new Bundle();
		// Only the saved Bundle carries over, because the new controller builds a fresh activity
		// restored from it.
		screen.pause().saveInstanceState(state).stop().destroy();
		screen = Robolectric.buildActivity(FoundMerchantActivity.class).setup(state);
		// The camera result goes to the first fragment of the restored activity with no data
		// intent, and the crop screen it starts must still receive the photo path chosen before
		// the destroy.
		screen.get().getSupportFragmentManager().getFragments().get(0).onActivityResult(2, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), nextStarted(screen.get()).getStringExtra("KEY_IMAGE_PATH"));
		screen.pause().stop().destroy();
	}

	/** 发现新商家 opened from the "me" tab, with its two photo slots. */
	private static ActivityController<FoundMerchantActivity> open(MainActivity main) {
		// The entry on the me tab only records a start, so the started intent is replayed into a
		// new controller, because Robolectric does not launch it.
		main.findViewById(R.id.ll_user_page_toFound).performClick();
		ActivityController<FoundMerchantActivity> screen = Robolectric.buildActivity(FoundMerchantActivity.class,
				nextStarted(main)).setup();
		// The photo slots appear asynchronously, and waiting for both lets callers click either
		// slot right away.
		idleUntil(() -> ((SlideShowView) screen.get().findViewById(R.id.ssv_found_page_images)).getImageViewsList().size() == 2);
		return screen;
	}

	private static View slot(Activity form, int index) {
		return ((SlideShowView) form.findViewById(R.id.ssv_found_page_images)).getImageViewsList().get(index);
	}

	/** Takes the form's photo in slot index with the camera and crops it; the cropped file. */
	private static String fromCamera(Activity form, int index) throws Exception {
		slot(form, index).performClick();
		// The positive button of the choice dialog picks the camera.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent camera = nextStarted(form);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes the picture itself at the camera's output path, then returns RESULT_OK
		// with no data intent.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		return crop(form);
	}

	/**
	 * Sets the form's four required fields in one step without submitting.
	 */
	private static void fill(Activity form, String name, String address, String remark, String type) {
		((EditText) form.findViewById(R.id.et_found_page_name)).setText(name);
		((EditText) form.findViewById(R.id.et_found_page_address)).setText(address);
		((EditText) form.findViewById(R.id.et_found_page_remark)).setText(remark);
		((EditText) form.findViewById(R.id.et_found_page_shopType)).setText(type);
	}

	/** Takes the form's photo from the album, which holds one picture, and crops it; the cropped file. */
	static String fromAlbum(Activity form) throws Exception {
		// A slot click must already have shown the choice dialog, and its negative button picks
		// the album.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Registering the media provider before adding the picture gives the album exactly one
		// image to list.
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		PhotoAlbumTest.picture("front.jpg", "image/jpeg", true);
		Intent request = nextStarted(form);
		// The album is built from the form's own request intent, so its result can be handed back
		// for that same request.
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, request).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_photo_album_pictures);
		idleUntil(() -> grid.getCount() == 1);
		grid.performItemClick(null, 0, 0);
		answer(form, request, album);
		return crop(form);
	}

	/** Gives form the result that the screen it started with request has set. */
	private static void answer(Activity form, Intent request, Activity screen) {
		// The form receives the code and data the album screen set, as if that screen had returned
		// normally.
		shadowOf(form).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

}
