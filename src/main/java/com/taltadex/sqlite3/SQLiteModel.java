/*
 * Base class for stored models: it carries the default database alias and an @Id long _id, which
 * MessageSaver fills after an insert.
 */
package com.taltadex.sqlite3;

import java.io.Serializable;

/**
 * 数据表模型的基类, 带自增主键
 */
@Alias(DatabaseManager.DEFAULT_ALIAS)
public abstract class SQLiteModel implements Serializable {

	@Id
	protected long _id;

	public long get_id() {
		return _id;
	}
}
