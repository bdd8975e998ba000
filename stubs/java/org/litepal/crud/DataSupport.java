/*
 * Stand-in for LitePal's DataSupport (LitePal is not served by a registry here). Only the members
 * the app calls. It persists to real SQLite: one table per entity class (its simple name), one
 * column per declared String, int, Integer, double or long field, created when first used.
 */
package org.litepal.crud;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DataSupport {

	private static Application application;
	private static SQLiteDatabase database;
	private static final Set<String> tables = new HashSet<String>();

	private transient long baseObjId;

	public synchronized boolean save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				Object value = field.get(this);
				if (value == null) {
					values.putNull(field.getName());
				} else if (value instanceof Number) {
					values.put(field.getName(), value instanceof Double ? (Double) value : ((Number) value).longValue());
				} else {
					values.put(field.getName(), value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// This always inserts a new row, even for an object already saved or loaded, whereas
		// LitePal's save updates that object's row instead.
		baseObjId = db(getClass()).insert(table(getClass()), null, values);
		return baseObjId != -1;
	}

	public static synchronized <T> T findFirst(Class<T> modelClass) {
		List<T> list = query(modelClass, null, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public static synchronized <T> List<T> findAll(Class<T> modelClass, long... ids) {
		if (ids.length == 0) {
			return query(modelClass, null, null, null);
		}
		String[] args = new String[ids.length];
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			args[i] = String.valueOf(ids[i]);
			in.append(i == 0 ? "?" : ",?");
		}
		return query(modelClass, "id in (" + in + ")", args, null);
	}

	public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
		return db(modelClass).delete(table(modelClass), condition(conditions), args(conditions));
	}

	public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
		return updateAll(modelClass, values, "id = ?", String.valueOf(id));
	}

	public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return db(modelClass).update(table(modelClass), values, condition(conditions), args(conditions));
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	static synchronized <T> List<T> query(Class<T> modelClass, String where, String[] args, String limit) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db(modelClass).query(table(modelClass), null, where, args, null, null, "id", limit);
		try {
			List<Field> fields = columns(modelClass);
			while (cursor.moveToNext()) {
				T item = modelClass.getDeclaredConstructor().newInstance();
				((DataSupport) item).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(item, cursor.getString(index));
					} else if (type == int.class || type == Integer.class) {
						field.set(item, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(item, cursor.getLong(index));
					} else {
						field.set(item, cursor.getDouble(index));
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	static String condition(String[] conditions) {
		return conditions.length == 0 ? null : conditions[0];
	}

	static String[] args(String[] conditions) {
		return conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	private static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Class<?> type = field.getType();
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
						&& (type == String.class || type == int.class || type == Integer.class || type == long.class
								|| type == Long.class || type == double.class || type == Double.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static SQLiteDatabase db(Class<?> modelClass) {
		Application current = ActivityThread.currentApplication();
		if (database == null || application != current) {
			application = current;
			database = current.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
			tables.clear();
		}
		String table = table(modelClass);
		// Tables come from first use, not from litepal.xml: create table if not exists leaves an
		// existing table as it is, so a field added later gets no column, whereas LitePal's
		// version upgrade adds it.
		if (tables.add(table)) {
			StringBuilder sql = new StringBuilder("create table if not exists " + table
					+ " (id integer primary key autoincrement");
			for (Field field : columns(modelClass)) {
				Class<?> type = field.getType();
				sql.append(", ").append(field.getName()).append(type == String.class ? " text"
						: type == double.class || type == Double.class ? " real" : " integer");
			}
			database.execSQL(sql.append(")").toString());
		}
		return database;
	}
}
