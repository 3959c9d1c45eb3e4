/*
 * Keeps favourite records in a local SQLite table, with one row for each userId, contentId and
 * contentType triple. save upserts each record by first counting matches. replaceAll deletes one
 * user's rows and reinserts a fresh list inside a transaction. getStatus returns the stored
 * _status for the signed-in user. All methods are synchronized on the shared singleton instance.
 */
package app.social.cache;

import com.taltadex.app.UserSession;
import com.taltadex.pojo.FavoriteInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.DatabaseManager;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.sqlite3.SqlDelete;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.sqlite3.UpdateBuilder;
import com.taltadex.sqlite3.WhereClause;

import java.util.List;

public class FavoriteInfoCache extends EncryptedStore {
	
	private static FavoriteInfoCache infoCache;
	
	public static FavoriteInfoCache getInstance() {
		if (infoCache == null) {
			infoCache = new FavoriteInfoCache();
		}
		return infoCache;
	}
	
	public synchronized void save(FavoriteInfo ...favoriteInfo) {
		if(favoriteInfo == null || favoriteInfo.length == 0) return;
		
		for(FavoriteInfo info : favoriteInfo) {
			WhereClause where = new WhereClause();
			where.andCondition("userId = ?", info.getUserId());
			where.andCondition("contentId = ?", info.getContentId());
			where.andCondition("contentType = ?", info.getContentType());
			
			// The match must agree on all three keys; the same content id under another
			// contentType is a separate row.
			boolean exists = new SqlQuery().from(FavoriteInfo.class).where(where).count() > 0;
			if(exists) {
				new UpdateBuilder(info)
					.where(where)
					.executeUpdate();
			} else {
				new MessageSaver(info)
					.insert();
			}
		}
	}
	
	public synchronized void replaceAll(List<FavoriteInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// The list owner is read from its first element. That user's rows are deleted before the
		// transaction opens.
		new SqlDelete(FavoriteInfo.class).whereSql("userId = ?", list.get(0).getUserId()).execute();
		
		DatabaseManager DatabaseManager = com.taltadex.sqlite3.DatabaseManager.forTable(FavoriteInfo.class);
		DatabaseManager.beginTransaction();
		try {
			for (FavoriteInfo info : list) {
				// Rows from a full replacement are always stored with status 1.
				info._status = 1;
				new MessageSaver(info).insert();
			}
			DatabaseManager.setTransactionSuccessful();
		} finally {
			DatabaseManager.endTransaction();
		}
	}
	
	public synchronized int getStatus(int contentId,int contentType) {
		UserInfo user = UserSession.getInstance().getUserInfo();
		if(user != null) {
			// Gives 0 when there is no session or no matching row, and otherwise the row's
			// _status.
			FavoriteInfo info = new SqlQuery().from(FavoriteInfo.class).where("userId=? AND contentId=? AND contentType=?", user.getId(),contentId,contentType).findFirst();
			if(info != null) {
				return info._status;
			}
		}
		return 0;
	}
}
