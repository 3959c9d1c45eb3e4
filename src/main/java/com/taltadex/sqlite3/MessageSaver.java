/*
 * Writes one SQLiteModel instance to its table, taking column values from the model's TableMapper
 * and the database from DatabaseManager. save updates the row matching _id and falls back to
 * insert when _id is not positive or the update changes no rows.
 */
package com.taltadex.sqlite3;

import android.content.ContentValues;

/**
 * 保存模型到数据表: insert() 新增一行, save() 已有主键时更新该行, 否则新增
 */
public class MessageSaver {

	private final SQLiteModel model;

	public MessageSaver(SQLiteModel model) {
		this.model = model;
	}

	private ContentValues values(TableMapper mapper) {
		ContentValues values = new ContentValues();
		// Copies each column name returned by getColumnNamesExcept into the values through the
		// mapper's putFieldValue.
		for (String columnName : mapper.getColumnNamesExcept()) {
			mapper.putFieldValue(model, values, columnName);
		}
		return values;
	}

	public long insert() {
		TableMapper mapper = TableMapper.forModel(model.getClass());
		// The id column name is passed as the null-column hack, so an empty set of values still
		// forms a valid INSERT.
		long rowId = DatabaseManager.forTable(model.getClass()).getWritableDatabase()
				.insert(mapper.getTableName(), mapper.getIdField().getName(), values(mapper));
		// insert returns -1 on failure, so _id is written back only for a positive row id; for
		// example, new row 7 sets _id to 7.
		if (rowId > 0) {
			model._id = rowId;
		}
		return rowId;
	}

	public long save() {
		// Only a positive _id is treated as an existing row; the default 0 goes straight to
		// insert.
		if (model._id > 0) {
			TableMapper mapper = TableMapper.forModel(model.getClass());
			int count = DatabaseManager.forTable(model.getClass()).getWritableDatabase()
					.update(mapper.getTableName(), values(mapper), mapper.getIdField().getName() + " = ?",
							new String[]{String.valueOf(model._id)});
			if (count > 0) {
				return model._id;
			}
		}
		// Reached also when no row matched _id; the model is then inserted as a new row and _id
		// takes the new row id.
		return insert();
	}
}
