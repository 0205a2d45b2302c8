/*
 * Reads and writes rows of the local "user" table keyed by UserId, and each call gets DBManager
 * and SQLiteTemplate from the given context. getChatUser maps a matching row to a ChatUser.
 * updateUserinfo inserts a row for a new id or overwrites the name and icon of an existing one, so
 * repeated calls keep a single row per id.
 */
package cn.brivevel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.brivevel.bean.ChatUser;

public class DBUtils {
	
	/**
	 * 获取联系人详情
	 * @param userid
	 * @param mContext
	 * @return
	 */
	public static ChatUser getChatUser(String userid, Context mContext) {

		DBManager dbHelper = DBManager.create(mContext);
		SQLiteTemplate template = SQLiteTemplate.getInstance(dbHelper);
		// Columns are looked up by name, so the SELECT * result must include Icon, UserId and
		// UserName.
		SQLiteTemplate.RowMapper<ChatUser> userRowMapper = new SQLiteTemplate.RowMapper<ChatUser>() {
			@Override
			public ChatUser mapRow(Cursor cursor, int rowNum) {
				ChatUser user=new ChatUser();
				user.setIcon(cursor.getString(cursor.getColumnIndex("Icon")));
				user.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
				user.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
				return user;
			}
		};
		
		return template.queryForObject(userRowMapper,
				"SELECT * FROM user where UserId = ?", new String[]{userid});
	}

	public static void updateUserinfo(String userid,String username,String url, Context mContext) {

		DBManager dbHelper = DBManager.create(mContext);
		SQLiteTemplate template = SQLiteTemplate.getInstance(dbHelper);

		// Checks for the id first, then either inserts a full row or updates only UserName and
		// Icon on the existing row.
		if(!template.isExistsByField("user", "UserId", userid)) {
			ContentValues values = new ContentValues();
			values.put("UserId", userid);
			values.put("UserName", username);
			values.put("Icon", url);
			template.insert("user", values);
		}else{
			template.execSQL("update user set UserName=?,Icon=?  where UserId=?",new Object[]{username,url,userid});
		}
	}

}
