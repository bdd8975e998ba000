/*
 * Registers a fake media provider, adds three image rows to it and opens the photo album to check
 * what it lists and returns. Two rows get a file with picture content and one gets an empty file,
 * and the grid is expected to list two of the three. Clicking the empty file must leave the album
 * open with a toast. Clicking the real photo must finish it with RESULT_OK and the file path under
 * "imagePath".
 */
package com.seldevo.yicheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.seldevo.yicheng.AppTestCase;
import com.seldevo.yicheng.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

public class PhotoAlbumTest extends AppTestCase {

	@Test
	public void theAlbumListsTheDevicesPicturesAndReturnsTheChosenOne() throws Exception {
		// The provider has to be registered under MediaStore.AUTHORITY before the inserts and
		// before the activity queries, so that both reach the same in-memory store.
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		String photo = picture("shop.jpg", "image/jpeg", true);
		String broken = picture("broken.png", "image/png", false);
		picture("moving.gif", "image/gif", true);
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_photo_album_pictures);
		// The album loads its pictures asynchronously, so the loopers are run until both entries
		// are in the grid.
		idleUntil(() -> grid.getCount() == 2);
		// The grid order is not fixed here, so each click position below is found by path with
		// indexOf rather than assumed.
		List<Object> shown = Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1));

		// The broken entry's file exists but is empty, so the album cannot use it and must stay
		// open.
		grid.performItemClick(null, shown.indexOf(broken), 0);
		assertEquals("该图片已损坏，请选择其他图片。", ShadowToast.getTextOfLatestToast());
		assertFalse(album.isFinishing());
		grid.performItemClick(null, shown.indexOf(photo), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertEquals(photo, shadowOf(album).getResultIntent().getStringExtra("imagePath"));
	}

	/** Adds a picture to the device's media store; its file holds a photo, or nothing. */
	static String picture(String name, String mimeType, boolean photo) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The provider chooses the file location itself, so the row's DATA column is read back
		// from the returned URI to learn the path.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor row = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		// The provider gives only a path, so the directories and the file have to be created
		// before the activity can read them.
		file.getParentFile().mkdirs();
		// For a photo, the File overload writes the picture first; createNewFile leaves an
		// existing file unchanged and otherwise creates an empty one, which is how the broken
		// entry gets its empty file.
		if (photo)
			picture(file);
		file.createNewFile();
		return file.getPath();
	}
}
