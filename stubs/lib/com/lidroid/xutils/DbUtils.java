// Stand-in for xUtils' DbUtils: stores plain objects in one SQLite database of the app, one table
// per class (made on first use), one column per field named as the field. The field "id" (long or
// int) is the autoincrement primary key and is written back after an insert. Static and
// @Transient fields are left out. Values always go to SQLite as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<Class<?>, List<Field>>();
	private static SQLiteDatabase shared;

	private final SQLiteDatabase db;
	private final Set<Class<?>> tablesMade = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Every call for the same app opens the same database file in its databases dir. */
	public static synchronized DbUtils create(Context context) {
		File file = context.getDatabasePath(DB_NAME);
		if (shared == null || !shared.isOpen() || !file.getPath().equals(shared.getPath())) {
			file.getParentFile().mkdirs();
			shared = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
		return new DbUtils(shared);
	}

	/** Inserts the entity as a new row and writes the new row id into its id field. */
	public boolean saveBindingId(Object entity) {
		Class<?> type = entity.getClass();
		ensureTable(type);
		long rowId = db.insertOrThrow(table(type), null, values(entity, getId(entity) != 0));
		try {
			Field id = idField(type);
			if (id.getType() == int.class || id.getType() == Integer.class)
				id.set(entity, (int) rowId);
			else
				id.set(entity, rowId);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** Inserts when the id is still 0, else writes the row with that id (replacing it). */
	public void saveOrUpdate(Object entity) {
		if (getId(entity) == 0) {
			saveBindingId(entity);
			return;
		}
		ensureTable(entity.getClass());
		db.insertWithOnConflict(table(entity.getClass()), null, values(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveOrUpdateAll(List<?> entities) {
		if (entities == null)
			return;
		db.beginTransaction();
		try {
			for (Object entity : entities)
				saveOrUpdate(entity);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Rewrites the row with the entity's id; nothing happens when there is none. */
	public void update(Object entity) {
		ensureTable(entity.getClass());
		db.update(table(entity.getClass()), values(entity, false), "\"id\" = ?",
				new String[] { String.valueOf(getId(entity)) });
	}

	public <T> List<T> findAll(Class<T> entityType) {
		return query(entityType, null, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) {
		return query((Class<T>) selector.getEntityType(), selector, null);
	}

	/** The first matching row by id, or null. */
	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) {
		List<T> rows = query((Class<T>) selector.getEntityType(), selector, "1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	private <T> List<T> query(Class<T> type, Selector selector, String limit) {
		ensureTable(type);
		String where = selector == null ? null : selector.getWhereClause();
		String[] args = null;
		if (where != null && selector.getWhereValue() != null)
			args = new String[] { toArg(selector.getWhereValue()) };
		List<T> rows = new ArrayList<T>();
		Cursor cursor = db.query(table(type), null, where, args, null, null, "\"id\"", limit);
		try {
			Constructor<T> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (cursor.moveToNext()) {
				T row = ctor.newInstance();
				for (Field f : columns(type)) {
					int i = cursor.getColumnIndex(f.getName());
					if (i >= 0)
						read(cursor, i, f, row);
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}

	private void ensureTable(Class<?> type) {
		if (tablesMade.contains(type))
			return;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type))
				.append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		idField(type);
		for (Field f : columns(type))
			if (!f.getName().equals("id"))
				sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
		db.execSQL(sql.append(')').toString());
		tablesMade.add(type);
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_').replace('$', '_');
	}

	private static Field idField(Class<?> type) {
		for (Field f : columns(type))
			if (f.getName().equals("id") && (f.getType() == long.class || f.getType() == int.class))
				return f;
		throw new IllegalArgumentException(type.getName() + " has no long or int id field");
	}

	private static long getId(Object entity) {
		try {
			return ((Number) idField(entity.getClass()).get(entity)).longValue();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = COLUMNS.get(type);
		if (fields != null)
			return fields;
		fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Transient.class))
					continue;
				if (sqlType(f.getType()) == null)
					throw new IllegalArgumentException("cannot store field " + f);
				f.setAccessible(true);
				fields.add(f);
			}
		}
		COLUMNS.put(type, fields);
		return fields;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class || t.isEnum())
			return "TEXT";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class)
			return "INTEGER";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class)
			return "REAL";
		return null;
	}

	private static ContentValues values(Object entity, boolean withId) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				String name = f.getName();
				if (name.equals("id") && !withId)
					continue;
				Object v = f.get(entity);
				if (v == null)
					values.putNull(name);
				else if (v instanceof Float || v instanceof Double)
					values.put(name, ((Number) v).doubleValue());
				else if (v instanceof Number)
					values.put(name, ((Number) v).longValue());
				else
					values.put(name, toArg(v));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static String toArg(Object v) {
		if (v instanceof Boolean)
			return ((Boolean) v) ? "1" : "0";
		if (v instanceof Enum)
			return ((Enum<?>) v).name();
		return String.valueOf(v);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void read(Cursor c, int i, Field f, Object row) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (c.isNull(i)) {
			if (!t.isPrimitive())
				f.set(row, null);
		} else if (t == String.class)
			f.set(row, c.getString(i));
		else if (t.isEnum())
			f.set(row, Enum.valueOf((Class<Enum>) t, c.getString(i)));
		else if (t == boolean.class || t == Boolean.class)
			f.set(row, c.getLong(i) != 0);
		else if (t == int.class || t == Integer.class)
			f.set(row, c.getInt(i));
		else if (t == long.class || t == Long.class)
			f.set(row, c.getLong(i));
		else if (t == float.class || t == Float.class)
			f.set(row, c.getFloat(i));
		else
			f.set(row, c.getDouble(i));
	}
}
