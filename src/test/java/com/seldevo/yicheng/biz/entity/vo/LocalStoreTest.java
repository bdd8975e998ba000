/*
 * Saves ClassifyVo and MobileUserVo rows through LitePal's DataSupport and reads them back with
 * where-clauses, limit and offset, updateAll and deleteAll. After each step it asserts the row
 * counts and column values that step leaves. The user test expects its table to be empty when it
 * begins, and both tests end by deleting what they saved.
 */
package com.seldevo.yicheng.biz.entity.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.seldevo.yicheng.AppTestCase;

import java.util.List;

import org.junit.Test;
import org.litepal.crud.DataSupport;

/**
 * The local store's queries as the screens write them, on real SQLite.
 */
public class LocalStoreTest extends AppTestCase {

	/**
	 * Saves a second-level row under parent 1, named "c" plus the id, so the rows of one test
	 * differ only in id and hot, which may be null.
	 */
	private static ClassifyVo classify(int id, String hot) {
		ClassifyVo classify = new ClassifyVo();
		classify.setClassify_id(id);
		classify.setClassify_parent_id(1);
		classify.setClassify_type("classify_two");
		classify.setClassify_name("c" + id);
		classify.setHot(hot);
		classify.save();
		return classify;
	}

	@Test
	public void conditionsPagingAndNullsFollowSql() {
		classify(11, null);
		classify(12, "cancel");
		classify(13, "yes");
		// The or-branch in parentheses keeps 11, whose null hot would fail hot=? on its own, and
		// 12 with cancel; 13 with yes is left out.
		List<ClassifyVo> normal = DataSupport.where("classify_type=? and classify_parent_id=? and (hot is null or hot=?)",
				"classify_two", "1", "cancel").find(ClassifyVo.class);
		assertEquals(2, normal.size());
		// There is no order by, so this relies on rows coming back in the order they were saved.
		assertEquals(Integer.valueOf(11), normal.get(0).getClassify_id());
		assertNull(normal.get(0).getHot());
		assertEquals(1, DataSupport.where("hot=?", "yes").find(ClassifyVo.class).size());
		// offset 1 skips c11, and limit 1 stops after c12.
		assertEquals("c12", DataSupport.where("classify_type=?", "classify_two").limit(1).offset(1)
				.find(ClassifyVo.class).get(0).getClassify_name());

		// "and" binds tighter than "or", so this deletes rows with parent 9 (none) plus rows with
		// hot yes (only 13), which leaves 11 and 12.
		DataSupport.deleteAll(ClassifyVo.class, "classify_type=? and classify_parent_id=? or hot=?", "classify_two", "9", "yes");
		assertEquals(2, DataSupport.findAll(ClassifyVo.class).size());
		// With no condition, deleteAll empties the table.
		DataSupport.deleteAll(ClassifyVo.class);
		assertEquals(0, DataSupport.findAll(ClassifyVo.class).size());
	}

	@Test
	public void theStoredUserIsFoundUpdatedAndDeleted() {
		assertNull(DataSupport.findFirst(MobileUserVo.class));
		MobileUserVo user = new MobileUserVo();
		user.setUser_id(42);
		user.setUser_name("13800000000");
		user.setBusiness_user_status(2);
		user.save();
		ContentValues values = new ContentValues();
		values.put("user_nick", "Tom");
		// Only user_nick is in values, so the saved id and business_user_status stay as they were,
		// which the asserts below check.
		DataSupport.updateAll(MobileUserVo.class, values, "user_id = ?", "42");
		MobileUserVo stored = DataSupport.findFirst(MobileUserVo.class);
		assertEquals(Integer.valueOf(42), stored.getUser_id());
		assertEquals("Tom", stored.getUser_nick());
		assertEquals(2, stored.getBusiness_user_status());
		// Matched by user_name this time; afterwards findFirst finds no row at all.
		DataSupport.deleteAll(MobileUserVo.class, "user_name=?", "13800000000");
		assertNull(DataSupport.findFirst(MobileUserVo.class));
	}
}
