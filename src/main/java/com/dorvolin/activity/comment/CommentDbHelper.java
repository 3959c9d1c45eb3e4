/*
 * Stores comment-related data in a local SQLite database. onCreate builds five tables: liked
 * comments, unseen comments, chat records, read marks and each user's last chat id. Raising
 * DB_VERSION makes onUpgrade drop those five tables and run onCreate again, so all rows stored
 * locally are lost. getInstance returns one shared helper, and the data classes in this package
 * open their databases through it.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CommentDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "comment.db";
    public static final String TABLE_COMMENT_DIGG = "comment_digg";
    // 评论 
    public static final String TABLE_NO_WATCH_COMMENT="no_watch_comment";
    // 聊天记录
    public static final String TABLE_CHAT_RECORD="chat_record";
    // 评论消息 读取标记
    public static final String TABLE_COMMENT_READ_TAG="comment_read_tag";
    // 记录最后聊天id
    public static final String TABLE_LAST_CHAT="last_chat";
    public static final String TABLE_COMMENT_INFO = "U_COMMENT_INFO";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file. Any
     * increase sends existing installs through onUpgrade, which deletes everything and recreates
     * the tables.
     */
    private static final int DB_VERSION = 4;
    private static CommentDbHelper instance = null;

    private CommentDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no unique constraint on account or commentId, so inserting the same
        // account and comment twice stores two rows.
        db.execSQL("CREATE table "+TABLE_COMMENT_DIGG + " (digId INTEGER PRIMARY KEY AUTOINCREMENT,account TEXT , commentId integer )");
        //保存评论数据
        db.execSQL("CREATE TABLE no_watch_comment(id  INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER not null," +
        		"haveread INTEGER not null  default 0,commentId INTEGER not null UNIQUE,topcommentId INTEGER not null default 0," +
        		"contentId INTEGER not null,contentType INTEGER not null,title TEXT ,content TEXT," +
        		"createtime TEXT,nickname TEXT,headimg TEXT,replyuserid INTEGER not null ,contentimg TEXT)");
        // 聊天表
        db.execSQL("CREATE TABLE chat_record(id INTEGER PRIMARY KEY AUTOINCREMENT,commentId INTEGER not null unique," +
        		"contentId INTEGER not null," +
        		"contentType INTEGER not null,userId INTEGER not null,replyuserId INTEGER not null," +
        		"nickname TEXT,headerimg TEXT,replyheaderimg TEXT," +
        		"replynickname TEXT,content TEXT,isread INTEGER not null default 0,isdel INTEGER not null default 0," +
        		"time TEXT not null )");
        // 已读评论
        db.execSQL("CREATE TABLE comment_read_tag(id INTEGER PRIMARY KEY AUTOINCREMENT,commentId INTEGER not null UNIQUE," +
        		"userId INTEGER not null,isread INTEGER not null )");
        // 记录每个用户最后一次聊天id
        db.execSQL("CREATE TABLE last_chat(id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER not null unique,lastId INTEGER not null DEFAULT 0 )");
    }
    
    /**
     * oldVersion and newVersion are ignored, so every version step gets the same treatment. The
     * tables must be dropped first because onCreate uses plain CREATE TABLE, which fails on a
     * table that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists "+TABLE_COMMENT_DIGG);
        db.execSQL("drop table if exists "+TABLE_NO_WATCH_COMMENT);
        db.execSQL("drop table if exists "+TABLE_CHAT_RECORD);
        db.execSQL("drop table if exists "+TABLE_COMMENT_READ_TAG);
        db.execSQL("drop table if exists "+TABLE_LAST_CHAT);
        onCreate(db);
    }

    /**
     * The method is synchronized so threads calling it at the same time still share one helper.
     * The helper keeps the application context rather than whatever context the first caller
     * passed in.
     */
    public synchronized static CommentDbHelper getInstance(Context context) {
        if(instance == null) {
            instance = new CommentDbHelper(context.getApplicationContext());
        }
        return instance;
    }
}
