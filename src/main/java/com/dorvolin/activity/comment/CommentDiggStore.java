/*
 * Stores in a local SQLite table which comments an account has liked, so that a refreshed comment
 * list can mark them as liked. One lazily created instance holds the database helper. addDigg
 * writes one account/comment row, and getDiggedCommentIds reads back every comment id stored for
 * an account.
 */
package com.dorvolin.activity.comment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltadex.app.AppContextHolder;

import java.util.ArrayList;

/**
 * 提供评论点赞持久化存储，比如用户存储点赞了哪个评论，这样子刷新评论的时候需要
 * 标记这些评论已点赞。
 */

public class CommentDiggStore {
	private static CommentDiggStore instance = null;
	private CommentDbHelper dbHelper = null;

	private CommentDiggStore() {
		dbHelper = CommentDbHelper.getInstance(AppContextHolder.getContext());
	}

	public static synchronized CommentDiggStore getInstance() {
		if (instance == null) {
			instance = new CommentDiggStore();
		}
		return instance;
	}

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert. Nothing here checks whether
     * the same account/comment pair already exists.
     */
    public long addDigg(String tyfAccount, Integer commentId) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	ContentValues v = new ContentValues();
    	v.put("account", tyfAccount);
    	v.put("commentId", commentId);
    	return db.insert("comment_digg", null, v);
    }
    
    /**
     * Returns an empty list when the account has no rows.
     */
    public ArrayList<Integer> getDiggedCommentIds(String tyfAccount) {
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	String sql = "select commentId from comment_digg where account=?";
    	String[] args = { tyfAccount };
    	Cursor cursor = db.rawQuery(sql, args);
    	ArrayList<Integer> ids = new ArrayList<Integer>();
    	while (cursor.moveToNext()) {
    		int commentId = cursor.getInt(cursor.getColumnIndex("commentId"));
    		ids.add(commentId);
    	}
    	cursor.close();
        return ids;
    }
}
