/*
 * Builds a DELETE for one model's table from clauses joined through WhereClause.and, runs it on
 * that table's database from DatabaseManager, and returns the number of deleted rows.
 */
package com.taltadex.sqlite3;

import java.util.List;

/**
 * 删除: new SqlDelete(Model.class).whereSql("a = ?", a).execute()
 */
public class SqlDelete {

	private final Class<? extends SQLiteModel> modelClass;
	private final WhereClause where = new WhereClause();

	public SqlDelete(Class<? extends SQLiteModel> modelClass) {
		this.modelClass = modelClass;
	}

	public SqlDelete whereSql(String clause, Object... args) {
		this.where.and(clause, args);
		return this;
	}

	public int execute() {
		List<Object> list = where.getArgs();
		String[] args = new String[list.size()];
		for (int i = 0; i < args.length; i++) {
			Object arg = list.get(i);
			// Arguments are bound as their toString text; a null argument stays null in the array.
			args[i] = arg != null ? arg.toString() : null;
		}
		String tableName = TableMapper.forModel(modelClass).getTableName();
		// With no clause, null is passed as the where clause, which deletes every row in the
		// table.
		String clause = where.getLength() > 0 ? where.toString() : null;
		return DatabaseManager.forTable(modelClass).getWritableDatabase().delete(tableName, clause, args);
	}
}
