/*
 * Keeps one SQLiteOpenHelper per alias, each backed by a file named after the alias with a .db
 * suffix, and creates model tables lazily. forTable resolves a model's TableMapper, gets or builds
 * the helper for the mapper's alias, then runs the CREATE TABLE SQL once per table name for that
 * helper instance. The alias map is static and accessed only inside the class-level synchronized
 * forAlias. The created-table set belongs to each instance. The transaction methods delegate to
 * the writable database.
 */
package com.taltadex.sqlite3;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltadex.app.AppContextHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 按别名管理应用的 SQLite 数据库, 数据表在第一次使用时按模型创建
 */
public class DatabaseManager extends SQLiteOpenHelper {

	public static final String DEFAULT_ALIAS = "tyf";

	private static final int DB_VERSION = 1;

	/**
	 * Shared by all callers; it is read and written only inside the synchronized forAlias.
	 */
	private static final Map<String, DatabaseManager> managers = new HashMap<>();

	private final Context context;
	/**
	 * Per-instance record of the tables already created; a replacement helper starts empty, so the
	 * CREATE TABLE SQL runs again through it.
	 */
	private final Set<String> createdTables = new HashSet<>();

	private DatabaseManager(Context context, String alias) {
		super(context, alias + ".db", null, DB_VERSION);
		this.context = context;
	}

	public static synchronized DatabaseManager forAlias(String alias) {
		Context context = AppContextHolder.getContext().getApplicationContext();
		DatabaseManager manager = managers.get(alias);
		// A cached helper is replaced when the application context differs by reference from the
		// current one; otherwise the same instance is returned for that alias.
		if (manager == null || manager.context != context) {
			manager = new DatabaseManager(context, alias);
			managers.put(alias, manager);
		}
		return manager;
	}

	/**
	 * 模型所在的数据库, 确保数据表已创建
	 */
	public static DatabaseManager forTable(Class<? extends SQLiteModel> modelClass) {
		TableMapper mapper = TableMapper.forModel(modelClass);
		DatabaseManager manager = forAlias(mapper.getAlias());
		manager.ensureTable(mapper);
		return manager;
	}

	private synchronized void ensureTable(TableMapper mapper) {
		if (!createdTables.contains(mapper.getTableName())) {
			// The table name is recorded only after execSQL returns, so a statement that throws is
			// tried again on the next call.
			getWritableDatabase().execSQL(mapper.buildCreateTableSql());
			createdTables.add(mapper.getTableName());
		}
	}

	public void beginTransaction() {
		getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getWritableDatabase().endTransaction();
	}

	/**
	 * Nothing is created here because tables are made per model through ensureTable on first use.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Left empty; with DB_VERSION at 1 there is no schema step to run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
