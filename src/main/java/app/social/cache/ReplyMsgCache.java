/*
 * Stores reply messages addressed to a user in SQLite and reads them back newest first. saveNew
 * inserts a batch in one transaction and skips any message whose replyUserId, id and _type are
 * already present. markRead changes the markRead column of one such row. Unlike the follow caches,
 * it does not extend EncryptedStore and it has a private constructor.
 */
package app.social.cache;

import android.content.ContentValues;

import com.taltadex.app.UserSession;
import com.taltadex.pojo.ReplyMsgInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.sqlite3.UpdateBuilder;

import java.util.List;

public class ReplyMsgCache {
	private static ReplyMsgCache instance;
	
	private ReplyMsgCache() {}
	
	public static ReplyMsgCache getInstance() {
		if (instance == null) {
			instance = new ReplyMsgCache();
		}
		return instance;
	}
	
	public synchronized List<ReplyMsgInfo> getReplies(Integer isRead) {
		UserInfo user = UserSession.getInstance().getUserInfo();
		if (user == null) {
			// Returns null, not an empty list, when no user is signed in.
			return null;
		}
		int userId = user.getId();
		String orderBy = "createTime DESC";
		// A null isRead adds no filter. For example, 0 adds the clause "markRead = 0".
		String where = isRead != null ? String.format("markRead = %s", isRead) : "";
		SqlQuery query = new SqlQuery();
		query.from(ReplyMsgInfo.class).where("replyUserId = ?", userId).andClause(where).orderBy(orderBy);
		return query.list();
	}
	
	public synchronized boolean hasReply(int userId,int id,int type) {
		return new SqlQuery().from(ReplyMsgInfo.class).where("replyUserId = ?", userId).and("id = ?",id).and("_type = ?", type).exists();
	}
	
	/**
	 * 保存消息
	 */
	public synchronized void saveNew(List<ReplyMsgInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		
		com.taltadex.sqlite3.DatabaseManager dbManager = com.taltadex.sqlite3.DatabaseManager.forTable(ReplyMsgInfo.class);
		dbManager.beginTransaction();
		try {
			for (ReplyMsgInfo info : list) {
				// A message already stored under the same replyUserId, id and _type is left as it
				// is, not inserted again.
				if (hasReply(info.getReplyUserId(), info.getId(),info.get_type())) {
					continue;
				}
				new MessageSaver(info).insert();
			}
			dbManager.setTransactionSuccessful();
		} finally {
			dbManager.endTransaction();
		}
	}
	
	/**
	 * 更新对应数据标记信息
	 */
	public synchronized void markRead(int mainUserId, int id,int markRead, int type) {
		// Only the markRead column is written; every other column of the matched row keeps its
		// value.
		ContentValues value = new ContentValues();
		value.put("markRead",markRead);
		new UpdateBuilder(ReplyMsgInfo.class, value).where("replyUserId=? AND id=? AND _type=?",
				mainUserId, id, type).executeUpdate();
	}
}
