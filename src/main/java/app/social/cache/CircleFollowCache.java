/*
 * Keeps follow records for circles in a local SQLite table, with one row per userId and circleId
 * pair. save upserts each record: it counts matching rows, then updates the match or inserts a new
 * row. replaceAll drops one user's rows and inserts a fresh list inside a transaction, and
 * getStatus reads the stored _status for the signed-in user. All three are synchronized on the
 * shared singleton, so their reads and writes do not interleave.
 */
package app.social.cache;

import com.taltadex.app.UserSession;
import com.taltadex.pojo.CircleFollow;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.DatabaseManager;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.sqlite3.SqlDelete;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.sqlite3.UpdateBuilder;
import com.taltadex.sqlite3.WhereClause;

import java.util.List;

public class CircleFollowCache extends EncryptedStore {
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static CircleFollowCache cirCirclecache;
	
	public static CircleFollowCache getInstance() {
		if (cirCirclecache == null) {
			cirCirclecache = new CircleFollowCache();
		}
		return cirCirclecache;
	}
	
	/**
	 * 保存关注/取消关注圈子
	 */
	public synchronized void save(CircleFollow ...circleFollow) {
		if(circleFollow == null || circleFollow.length == 0) return;
		for(CircleFollow circleF : circleFollow) {
			WhereClause where = new WhereClause();
			where.andCondition("userId = ?", circleF.getUserId());
			where.andCondition("circleId = ?", circleF.getCircleId());
			// The same where clause then picks the row to update, so an existing pair is
			// overwritten rather than duplicated.
			boolean exists = new SqlQuery().from(CircleFollow.class).where(where).count() > 0;
			if(exists) {
				
				new UpdateBuilder(circleF)
					.where(where)
					.executeUpdate();
			} else {
				new MessageSaver(circleF)
					.insert();
			}
		}
	}
	
	/**
	 * 覆盖现有数据
	 */
	public synchronized void replaceAll(List<CircleFollow> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// The owner of the whole list is taken from its first element. Rows for that userId are
		// removed before the inserts begin.
		new SqlDelete(CircleFollow.class).whereSql("userId = ?", list.get(0).getUserId()).execute();
		DatabaseManager DatabaseManager = com.taltadex.sqlite3.DatabaseManager.forTable(CircleFollow.class);
		DatabaseManager.beginTransaction();
		try {
			for (CircleFollow circleF : list) {
				// Every row from a full list is stored with status 1, whatever status the incoming
				// object held.
				circleF._status = 1;
				new MessageSaver(circleF).insert();
			}
			DatabaseManager.setTransactionSuccessful();
		} finally {
			DatabaseManager.endTransaction();
		}
	}
	
	public synchronized int getStatus(int circleId) {
		UserInfo user = UserSession.getInstance().getUserInfo();
		if(user != null) {
			CircleFollow circleF = new SqlQuery().from(CircleFollow.class).where("userId = ?", user.getId()).and("circleId = ?", circleId).findFirst();
			if(circleF != null) {
				return circleF._status;
			}
		}
		// Returns 0 both when no user is signed in and when no row exists for the circle.
		return 0;
	}
	
}
