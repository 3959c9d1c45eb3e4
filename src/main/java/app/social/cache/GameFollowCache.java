/*
 * Keeps follow records for games in SQLite and mirrors their statuses in an in-memory
 * SparseIntArray keyed by gameId. save, replaceFromGames, replaceAll and loadStatus write to both
 * the table and the map. isFollowing reads only the map, so a game shows as followed only after
 * one of those calls has put its status there. clearCache and the two replace methods empty the
 * map first.
 */
package app.social.cache;

import android.util.SparseIntArray;

import com.taltadex.app.UserSession;
import com.taltadex.pojo.GameFollow;
import com.taltadex.pojo.GameInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.sqlite3.MessageSaver;
import com.taltadex.sqlite3.SqlDelete;
import com.taltadex.sqlite3.SqlQuery;
import com.taltadex.sqlite3.UpdateBuilder;
import com.taltadex.sqlite3.WhereClause;

import java.util.List;

public class GameFollowCache extends EncryptedStore {
	
	private static GameFollowCache gameCache;
	
	public static GameFollowCache getInstance() {	
		if (gameCache == null) {
			gameCache = new GameFollowCache();
		}
		return gameCache;
	}
	
	/**
	 * Keyed by gameId alone, not by user, so entries stay until a clear or replace call.
	 */
	private final SparseIntArray statusCache = new SparseIntArray();
	
	private GameFollowCache() {}
	
	public synchronized void clearCache() {		
		statusCache.clear();
	}
	
	/**
	 * 返回当前是否已关注某个赛事
	 */
	public synchronized boolean isFollowing(int gameId) {
		// SparseIntArray returns 0 for a missing key, so a game never loaded counts as not
		// followed.
		int status = statusCache.get(gameId);
		// Statuses 1 and 2 both count as following. A cached 0, or any other value, gives false.
		return status == 1 || status == 2;		
	}
	
	/**
	 * 保存关注/取消关注赛事
	 */
	public synchronized void save(GameFollow ...gameFollows) {		
		if(gameFollows == null || gameFollows.length == 0) return;
		
		for(GameFollow gameF : gameFollows) {
			// The map is updated before the database write, whether that write is an update or an
			// insert.
			statusCache.put(gameF.getGameId(), gameF._status);
			WhereClause where = new WhereClause();
			where.andCondition("userId = ?", gameF.getUserId());
			where.andCondition("gameId = ?", gameF.getGameId());
			boolean exists = new SqlQuery().from(GameFollow.class).where(where).count() > 0;
			if(exists) {
				new UpdateBuilder(gameF)
					.where(where)
					.executeUpdate();
			} else {
				new MessageSaver(gameF)
					.insert();
			}
		}
	}
	
	/**
	 * 根据赛事列表的返回信息覆盖现有数据
	 */	
	public synchronized void replaceFromGames(int userId, List<GameInfo> list) {
		// An empty list, unlike null, still clears this user's rows and the whole map.
		if (list == null) {
			return;
		}
		statusCache.clear();
		new SqlDelete(GameFollow.class).whereSql("userId = ?", userId).execute();
		for (GameInfo game : list) {
			GameFollow info = new GameFollow();
			// Each row takes its userId from the GameInfo entry, while the delete used the userId
			// parameter.
			info.setUserId(game.getUserId());
			info.setGameId(game.getGameId());
			info._status = 1;
			new MessageSaver(info).insert();
			statusCache.put(game.getGameId(), 1);
		}
	}
	
	/**
	 * 根据关注赛事列表的返回信息覆盖现有数据
	 */
	public synchronized void replaceAll(int userId, List<GameFollow> list) {
		if (list == null) return;
		statusCache.clear();
		new SqlDelete(GameFollow.class).whereSql("userId = ?", userId).execute();
		for (GameFollow game : list) {
			game._status = 1;
			new MessageSaver(game).insert();
			statusCache.put(game.getGameId(), 1);
		}
	}
	
	/**
	 * 读取某个赛事当前关注状态
	 */
	public synchronized int loadStatus(int gameId) {
		int status = 0;
		UserInfo user = UserSession.getInstance().getUserInfo();
		if (user != null) {
			GameFollow gameF = new SqlQuery().from(GameFollow.class).where("userId = ?", user.getId()).and("gameId = ?", gameId).findFirst();
			if (gameF != null) {
				status = gameF._status;
			}
		}
		// Caches the result, including 0 when there is no row or no session, so later isFollowing
		// calls see it.
		statusCache.put(gameId, status);
		return status;	
	} 
	
}
