// Stand-in for xUtils 2's DbUtils, which no registry serves. Only what the app calls (MeChefApp,
// BlogCache): create(Context), findAll, save, saveAll and deleteAll, over Android's own SQLite.
// One table per class, named by the class's simple name; one column per non-static,
// non-transient field of type int, long, float, double, boolean (or their boxes) or String;
// fields of other types are not stored. The @Id field is the primary key, so saving an object
// with the same id replaces the row; an @Id of integer type without @NoAutoIncrement whose value
// is 0 gets its value from the database.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

	/**
	 * xUtils names its default database file xUtils.db, but this stub uses its own file name.
	 */
	private static final String DB_NAME = "dbutils_cache.db";
	private static final int DB_VERSION = 1;
	/** One writer at a time across all DbUtils objects of the process. */
	private static final Object LOCK = new Object();
	private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<Class<?>, Table>();

	private final SQLiteOpenHelper helper;

	private DbUtils(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Tables are made on first save of each class.
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** A handle on the app's cache database (the file is shared by every handle). */
	public static DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		// This stub builds a new handle on every call, whereas xUtils keeps one DbUtils per
		// database configuration and returns that same one again.
		return new DbUtils(app != null ? app : context);
	}

	/** Every stored row of that class; null when the class has no table yet. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		Table table = tableOf(entityType);
		synchronized (LOCK) {
			SQLiteDatabase db = open();
			try {
				if (!tableExists(db, table)) {
					return null;
				}
				Cursor cursor = db.rawQuery("SELECT * FROM " + quote(table.name), null);
				try {
					List<T> result = new ArrayList<T>();
					while (cursor.moveToNext()) {
						result.add(table.read(entityType, cursor));
					}
					return result;
				} finally {
					cursor.close();
				}
			} catch (SQLException e) {
				throw new DbException("findAll " + table.name, e);
			} finally {
				db.close();
			}
		}
	}

	/** Stores the object; a row with the same id is replaced. */
	public void save(Object entity) throws DbException {
		// In this stub, save replaces a row with the same id and writes a generated id back into
		// the object. In xUtils, save is a plain INSERT that fails on a duplicate key. There,
		// saveOrUpdate is the call that replaces, and saveBindingId is the one that sets the id.
		if (entity == null) {
			return;
		}
		List<Object> one = new ArrayList<Object>();
		one.add(entity);
		saveAll(one);
	}

	/** Stores every object of the list in one transaction. */
	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		synchronized (LOCK) {
			SQLiteDatabase db = open();
			try {
				db.beginTransaction();
				try {
					for (Object entity : entities) {
						if (entity == null) {
							continue;
						}
						Table table = tableOf(entity.getClass());
						db.execSQL(table.createSql());
						long rowId = db.insertWithOnConflict(quote(table.name), null, table.values(entity),
								SQLiteDatabase.CONFLICT_REPLACE);
						if (rowId == -1) {
							throw new DbException("could not save into " + table.name);
						}
						table.setGeneratedId(entity, rowId);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (SQLException e) {
				throw new DbException("save failed", e);
			} finally {
				db.close();
			}
		}
	}

	/** Removes every row of that class; nothing happens when it has no table. */
	public void deleteAll(Class<?> entityType) throws DbException {
		Table table = tableOf(entityType);
		synchronized (LOCK) {
			SQLiteDatabase db = open();
			try {
				if (tableExists(db, table)) {
					db.execSQL("DELETE FROM " + quote(table.name));
				}
			} catch (SQLException e) {
				throw new DbException("deleteAll " + table.name, e);
			} finally {
				db.close();
			}
		}
	}

	private SQLiteDatabase open() throws DbException {
		try {
			return helper.getWritableDatabase();
		} catch (SQLException e) {
			throw new DbException("cannot open " + DB_NAME, e);
		}
	}

	private static boolean tableExists(SQLiteDatabase db, Table table) {
		Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { table.name });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static Table tableOf(Class<?> type) throws DbException {
		if (type == null) {
			throw new DbException("no entity class");
		}
		Table table = TABLES.get(type);
		if (table == null) {
			table = new Table(type);
			TABLES.put(type, table);
		}
		return table;
	}

	/** The columns of one class. */
	private static final class Table {
		final String name;
		final List<Field> columns = new ArrayList<Field>();
		Field id;
		boolean autoIncrement;

		Table(Class<?> type) {
			// xUtils names the table after the full class name with dots turned into underscores,
			// unless @Table gives a name. Here it is the simple name, so two classes with the same
			// simple name share one table.
			name = type.getSimpleName();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
							|| sqlType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					columns.add(f);
					// Only @Id marks the key in this stub, whereas xUtils falls back to a field
					// named id or _id when no field carries @Id.
					if (id == null && f.isAnnotationPresent(Id.class)) {
						id = f;
						autoIncrement = !f.isAnnotationPresent(NoAutoIncrement.class) && isIntegral(f.getType());
					}
				}
			}
		}

		String createSql() {
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
			for (int i = 0; i < columns.size(); i++) {
				Field f = columns.get(i);
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
				if (f == id) {
					sb.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			return sb.append(")").toString();
		}

		ContentValues values(Object entity) throws DbException {
			ContentValues v = new ContentValues();
			try {
				for (Field f : columns) {
					Object value = f.get(entity);
					String col = f.getName();
					if (f == id && autoIncrement && value != null && ((Number) value).longValue() == 0) {
						continue; // the database picks the key
					}
					if (value == null) {
						v.putNull(col);
					} else if (value instanceof String) {
						v.put(col, (String) value);
					} else if (value instanceof Boolean) {
						v.put(col, ((Boolean) value) ? 1 : 0);
					} else if (value instanceof Float || value instanceof Double) {
						v.put(col, ((Number) value).doubleValue());
					} else {
						v.put(col, ((Number) value).longValue());
					}
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
			return v;
		}

		void setGeneratedId(Object entity, long rowId) throws DbException {
			if (id == null || !autoIncrement) {
				return;
			}
			try {
				Object value = id.get(entity);
				if (value == null || ((Number) value).longValue() == 0) {
					setNumber(entity, id, rowId);
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		<T> T read(Class<T> type, Cursor cursor) throws DbException {
			try {
				Constructor<T> ctor = type.getDeclaredConstructor();
				ctor.setAccessible(true);
				T entity = ctor.newInstance();
				for (Field f : columns) {
					int i = cursor.getColumnIndex(f.getName());
					if (i < 0) {
						continue;
					}
					Class<?> t = f.getType();
					if (cursor.isNull(i)) {
						if (!t.isPrimitive()) {
							f.set(entity, null);
						}
					} else if (t == String.class) {
						f.set(entity, cursor.getString(i));
					} else if (t == boolean.class || t == Boolean.class) {
						f.set(entity, cursor.getLong(i) != 0);
					} else if (t == float.class || t == Float.class) {
						f.set(entity, (float) cursor.getDouble(i));
					} else if (t == double.class || t == Double.class) {
						f.set(entity, cursor.getDouble(i));
					} else {
						setNumber(entity, f, cursor.getLong(i));
					}
				}
				return entity;
			} catch (ReflectiveOperationException e) {
				throw new DbException("cannot build " + type.getName(), e);
			}
		}

		private static void setNumber(Object entity, Field f, long value) throws IllegalAccessException {
			Class<?> t = f.getType();
			if (t == int.class || t == Integer.class) {
				f.set(entity, (int) value);
			} else {
				f.set(entity, value);
			}
		}

		private static boolean isIntegral(Class<?> t) {
			return t == int.class || t == Integer.class || t == long.class || t == Long.class;
		}

		private static String sqlType(Class<?> t) {
			if (isIntegral(t) || t == boolean.class || t == Boolean.class) {
				return "INTEGER";
			}
			if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
				return "REAL";
			}
			if (t == String.class) {
				return "TEXT";
			}
			return null;
		}
	}
}
