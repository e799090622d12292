/*
 * Keeps the login user's people and chat messages in a SQLite file named after that user. One
 * shared instance is created lazily by getInstence for the current user id. That id is set by
 * initLoginUserId or taken from the stored "uid". clear closes the instance and forgets the id, so
 * a later user gets a fresh file. People are stored as JSON keyed by user id, and messages are
 * stored as rows kept in insertion order.
 */
package com.garmenia.fangzhou.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.bean.ChatMessage;
import com.garmenia.fangzhou.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The database of the login user, one file per user: clear() forgets the open one,
 * initLoginUserId names the user whose file getInstence() opens (by default the stored
 * login's).
 */
public class SQLiteDBService extends SQLiteOpenHelper implements ISQLiteDBService {

	/**
	 * The one open helper, or null until getInstence or after clear.
	 */
	private static SQLiteDBService instance;
	/**
	 * The user whose file the next new instance opens.
	 */
	private static String loginUserId;

	private SQLiteDBService(Context context, String userId) {
		// Each user has a separate file: id "42" gives "fangzhou_42.db", and a null id gives
		// "fangzhou_null.db".
		super(context, "fangzhou_" + userId + ".db", null, 1);
	}

	/**
	 * Closing first releases the open file, so the next getInstence can open another user's file.
	 */
	public static synchronized void clear() {
		if (instance != null) {
			instance.close();
		}
		instance = null;
		loginUserId = null;
	}

	/**
	 * Only the next created instance uses the new id, so an open one stays on its file until clear
	 * is called.
	 */
	public static synchronized void initLoginUserId(String userId) {
		loginUserId = userId;
	}

	public static synchronized SQLiteDBService getInstence() {
		if (instance == null) {
			MyApplication app = MyApplication.getInstance();
			if (loginUserId == null) {
				// With no id named, the "uid" of the stored login preferences is used.
				loginUserId = app.getPerferceMap().get("uid");
			}
			instance = new SQLiteDBService(app, loginUserId);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The whole UserBean is kept as JSON under its userid, which is the primary key.
		db.execSQL("CREATE TABLE user (userid TEXT PRIMARY KEY, json TEXT)");
		// _id grows with each insert and gives the read order, while income and isread hold 1 or
		// 0.
		db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT, jid TEXT,"
				+ " content TEXT, time INTEGER, income INTEGER, isread INTEGER)");
	}

	/**
	 * Only schema version 1 exists, so there is nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void saveUserBean(UserBean user) {
		ContentValues values = new ContentValues();
		values.put("userid", user.getUserId());
		values.put("json", JSON.toJSONString(user));
		// replace overwrites a row with the same userid, so saving a user twice leaves one row.
		getWritableDatabase().replace("user", null, values);
	}

	@Override
	public UserBean getUserBeanByUseruId(String userId) {
		Cursor c = getReadableDatabase().query("user", new String[] { "json" }, "userid=?",
				new String[] { userId }, null, null, null);
		try {
			// The primary key allows at most one row, and when none matches the result is null.
			return c.moveToFirst() ? JSON.parseObject(c.getString(0), UserBean.class) : null;
		} finally {
			c.close();
		}
	}

	@Override
	public void deleteUserBeanByUserUId(String userId) {
		getWritableDatabase().delete("user", "userid=?", new String[] { userId });
	}

	@Override
	public void deleteChatByUserId(String jid) {
		// Deleting a chat only deletes its messages by jid.
		deleteChatMessageByUserjId(jid);
	}

	@Override
	public void deleteChatMessageByUserjId(String jid) {
		getWritableDatabase().delete("message", "jid=?", new String[] { jid });
	}

	@Override
	public void deleteSMessageByUserId(String userId) {
		// This matches the userid column, not jid, so it removes messages stored under that id.
		getWritableDatabase().delete("message", "userid=?", new String[] { userId });
	}

	@Override
	public void setChatMessageIsReadByChatMessage(UserBean user) {
		ContentValues values = new ContentValues();
		values.put("isread", 1);
		// Every message with that user id is marked read, the ones the user sent as well as the
		// ones received.
		getWritableDatabase().update("message", values, "userid=?", new String[] { user.getUserId() });
	}

	public void saveChatMessage(ChatMessage m) {
		ContentValues values = new ContentValues();
		values.put("userid", m.getUserId());
		values.put("jid", m.getJid());
		values.put("content", m.getContent());
		values.put("time", m.getTime());
		// Booleans are stored as 1 or 0, and reading back treats only 1 as true.
		values.put("income", m.isComMeg() ? 1 : 0);
		values.put("isread", m.isRead() ? 1 : 0);
		// Each call adds a new row, and an identical message is not merged with an earlier one.
		getWritableDatabase().insert("message", null, values);
	}

	/** The messages with the person of that user id, oldest first. */
	public List<ChatMessage> getChatMessagesByUserId(String userId) {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor c = getReadableDatabase().query("message", new String[] { "userid", "jid", "content", "time",
				"income", "isread" }, "userid=?", new String[] { userId }, null, null, "_id");
		try {
			while (c.moveToNext()) {
				ChatMessage m = new ChatMessage();
				m.setUserId(c.getString(0));
				m.setJid(c.getString(1));
				m.setContent(c.getString(2));
				m.setTime(c.getLong(3));
				m.setComMeg(c.getInt(4) == 1);
				m.setRead(c.getInt(5) == 1);
				list.add(m);
			}
			return list;
		} finally {
			c.close();
		}
	}
}
