/*
 * Keeps the user-follow records in SQLite, with one row per userId and followId pair. save upserts
 * each record by counting matches. replaceAll deletes the list owner's rows, then inserts the list
 * with status 1 inside a transaction. getStatus returns the signed-in user's stored _status for
 * one followId. getFollows lists the rows with status 1 for that user. Every method is
 * synchronized on the shared singleton.
 */
package app.social.cache;

import com.taltadex.app.UserSession;
import com.taltadex.pojo.UserFollow;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.DatabaseManager;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.sqlite3.SqlDelete;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.sqlite3.UpdateBuilder;
import com.taltadex.sqlite3.WhereClause;

import java.util.List;

public class UserFollowCache extends EncryptedStore {
	private static UserFollowCache userCache;

	public static UserFollowCache getInstance() {
		if (userCache == null) {
			userCache = new UserFollowCache();
		}
		return userCache;
	}

	/**
	 * 保存关注用户
	 */
	public synchronized void save(UserFollow... userFollows) {
		if (userFollows == null || userFollows.length == 0)
			return;
		for (UserFollow userF : userFollows) {
			WhereClause wheres = new WhereClause();
			// The pair userId plus followId identifies a row, and it serves both the existence
			// count and the update filter.
			wheres.andCondition("userId = ?", userF.getUserId());
			wheres.andCondition("followId = ?", userF.getFollowId());
			boolean exists = new SqlQuery().from(UserFollow.class).where(wheres)
					.count() > 0;
			if (exists) {
				new UpdateBuilder(userF).where(wheres).executeUpdate();
			} else {
				new MessageSaver(userF).insert();
			}
		}
	}

	/**
	 * 根据关注用户列表的返回信息覆盖现有数据
	 */
	public synchronized void replaceAll(List<UserFollow> gameF) {
		if (gameF == null || gameF.isEmpty())
			return;
		// The owner is taken from the first element, so the list is expected to belong to a single
		// user.
		new SqlDelete(UserFollow.class).whereSql("userId = ?",
				gameF.get(0).getUserId()).execute();
		DatabaseManager DatabaseManager = com.taltadex.sqlite3.DatabaseManager
				.forTable(UserFollow.class);
		DatabaseManager.beginTransaction();
		try {
			for (UserFollow info : gameF) {
				// Each reinserted row is forced to status 1, the same value getFollows filters on.
				info._status = 1;
				new MessageSaver(info).insert();
			}
			DatabaseManager.setTransactionSuccessful();
		} finally {
			DatabaseManager.endTransaction();
		}
	}

	/**
	 * 读取当前某个用户的关注状态
	 */
	public synchronized int getStatus(int followId) {
		UserInfo user = UserSession.getInstance().getUserInfo();
		if (user != null) {
			UserFollow userF = new SqlQuery().from(UserFollow.class)
					.where("userId = ? AND followId = ?", user.getId(), followId)
					.findFirst();
			if (userF != null) {
				return userF._status;
			}
		}
		// Defaults to 0 when no user is signed in or no row matches.
		return 0;
	}

	/**
	 * 获取关注用户列表
	 */
	public synchronized List<UserFollow> getFollows() {

		UserInfo user = UserSession.getInstance().getUserInfo();
		if (user == null)
			return null;
		
		// Returns null with no session. Otherwise it returns only rows whose _status is exactly 1,
		// so other status values are left out.
		return new SqlQuery().from(UserFollow.class)
				.where("userId = ?", user.getId())
				.and("_status = ?", 1).list();
	}
}
