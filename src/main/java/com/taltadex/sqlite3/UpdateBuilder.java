/*
 * Collects column values and a WHERE condition for one model class, then runs them as a single
 * SQLiteDatabase.update on that class's table. Values come either from a caller-supplied
 * ContentValues or from a model's fields through its TableMapper. Each where overload replaces the
 * previous condition and its arguments, and executeUpdate returns the count of updated rows.
 */
package com.taltadex.sqlite3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class UpdateBuilder {

	private Class<? extends SQLiteModel> modelClass;
	private ContentValues values;
	private String whereClause;
	private List<Object> whereArgs;

	public UpdateBuilder(Class<? extends SQLiteModel> modelClass, ContentValues values) {
		this.modelClass = modelClass;
		this.values = values;
		this.whereArgs = new ArrayList<>();
	}

	public UpdateBuilder(SQLiteModel model) {
		// Passes every non-id column. Fields that are null are left out, so those columns keep
		// their stored values.
		this(model, TableMapper.forModel(model.getClass()).getColumnNamesExcept());
	}

	public UpdateBuilder(SQLiteModel model, String... columnNames) {
		this.modelClass = (Class<? extends SQLiteModel>)model.getClass();
		this.values = new ContentValues();
		this.whereArgs = new ArrayList<>();
		TableMapper mapper = TableMapper.forModel(model.getClass());
		for(String columnName : columnNames) {
			mapper.putFieldValue(model, this.values, columnName);
		}
	}

	/**
	 * Copies the clause's text and arguments at this moment, so later changes to the WhereClause
	 * don't reach this builder.
	 */
	public UpdateBuilder where(final WhereClause whereClause) {
		this.whereClause = whereClause.toString();
		this.whereArgs.clear();
		this.whereArgs.addAll(whereClause.getArgs());
		return this;
	}

	public UpdateBuilder where(final String whereClause) {
		this.whereClause = whereClause;
		this.whereArgs.clear();
		return this;
	}

	public UpdateBuilder where(final String whereClause, Object... args) {
		this.whereClause = whereClause;
		this.whereArgs.clear();
		this.whereArgs.addAll(Arrays.asList(args));
		return this;
	}

	/**
	 * Converts each argument with toString so SQLite can bind it; null stays null.
	 */
	public String[] getWhereArgs() {
		String[] args = new String[this.whereArgs.size()];
		for(int i = 0, count = this.whereArgs.size(); i < count; ++i) {
			Object arg = this.whereArgs.get(i);
			args[i] = arg != null ? arg.toString() : null;
		}
		return args;
	}

	public int executeUpdate() {
		SQLiteDatabase db = DatabaseManager.forTable(this.modelClass).getWritableDatabase();
		String tableName = TableMapper.forModel(modelClass).getTableName();
		// With no where call, whereClause is null and every row in the table is updated.
		return db.update(tableName, values, whereClause, getWhereArgs());
	}
}
