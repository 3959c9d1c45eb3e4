/*
 * Fluent SELECT builder for a model table. from sets the model class, where and and append clauses
 * to a WhereClause, and orderBy sets the ordering. count, exists, list and findFirst each run
 * their own query. query assembles the SQL text, makes sure the table exists through
 * DatabaseManager.forTable, and binds the collected arguments itself. from must be called before
 * any of these, because the table name comes from the model class.
 */
package com.taltadex.sqlite3;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.List;

/**
 * 查询: new SqlQuery().from(Model.class).where("a = ?", a).and("b = ?", b).list()
 */
public class SqlQuery {

	private Class<? extends SQLiteModel> modelClass;
	private WhereClause where = new WhereClause();
	private String orderBy;
	private String limit;

	public SqlQuery from(Class<? extends SQLiteModel> modelClass) {
		this.modelClass = modelClass;
		return this;
	}

	public SqlQuery where(WhereClause whereClause) {
		// Discards any clauses added earlier and starts from a new WhereClause built from the
		// argument.
		this.where = new WhereClause(whereClause);
		return this;
	}

	public SqlQuery where(String clause, Object... args) {
		this.where.and(clause, args);
		return this;
	}

	public SqlQuery and(String clause, Object... args) {
		this.where.and(clause, args);
		return this;
	}

	public SqlQuery andClause(String clause) {
		this.where.and(clause);
		return this;
	}

	public SqlQuery orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	private Cursor query(String columns) {
		String sql = String.format("SELECT %s FROM %s %s", columns,
				TableMapper.forModel(modelClass).getTableName(), where.buildSql());
		if (orderBy != null && orderBy.length() > 0) {
			// An empty orderBy string is skipped, just like null.
			sql += "ORDER BY " + orderBy + " ";
		}
		if (limit != null) {
			sql += "LIMIT " + limit;
		}
		// Arguments are declared final so the anonymous cursor factory below can read them.
		final List<Object> args = where.getArgs();
		SQLiteDatabase db = DatabaseManager.forTable(modelClass).getWritableDatabase();
		// 参数可能为 null, 自行绑定
		return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
				for (int i = 0; i < args.size(); i++) {
					Object arg = args.get(i);
					if (arg == null) {
						// SQLite bind positions start at 1, so list index 0 goes to parameter 1.
						query.bindNull(i + 1);
					} else {
						query.bindString(i + 1, arg.toString());
					}
				}
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql, null, null);
	}

	public int count() {
		Cursor cursor = query("COUNT(*)");
		try {
			// COUNT(*) gives a single row; if moveToFirst fails the result is 0, and the cursor is
			// closed in finally either way.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public boolean exists() {
		return count() > 0;
	}

	public <T extends SQLiteModel> List<T> list() {
		Cursor cursor = query("*");
		try {
			// TableMapper turns the rows into models; the cursor is closed whether readModels
			// returns or throws.
			return TableMapper.forModel(modelClass).readModels(cursor);
		} finally {
			cursor.close();
		}
	}

	public <T extends SQLiteModel> T findFirst() {
		// Restricts only this call to one row and clears limit afterwards; if list throws, limit
		// stays "1" on this builder.
		this.limit = "1";
		List<T> list = list();
		this.limit = null;
		// Returns null when no row matches.
		return list.isEmpty() ? null : list.get(0);
	}
}
