/*
 * Local SQLite store of chat items in one table, at schema version 1. ChatItemDaoHelper is the
 * lazily created, process-wide access point: getChats reads every row for one member id, and add
 * writes one row. Columns are read back by position. The column order in CREATE TABLE, the INSERT
 * value list and the indexes in getChats must therefore stay the same.
 */
package com.lannorio.android.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.*;

import com.lannorio.android.OasisApplication;
import com.lannorio.android.xmppcomponents.ChatItem;

import java.util.*;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "oasis.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns declare no types, so SQLite keeps each value with the type it was bound
        // with.
        db.execSQL("CREATE TABLE chat_items (receipt_id, member_id, jid, type, message, image_url, is_sent, local_date_time)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static class ChatItemDaoHelper {

        private static ChatItemDaoHelper sInstance;
        /**
         * OasisApplication must have set its context before the first getInstance call.
         */
        private final DBHelper mHelper = new DBHelper(OasisApplication.getAppContext());

        public static synchronized ChatItemDaoHelper getInstance() {
            if (sInstance == null)
                sInstance = new ChatItemDaoHelper();
            return sInstance;
        }

        public List<ChatItem> getChats(String memberId) {
            List<ChatItem> items = new ArrayList<>();
            try (Cursor c = mHelper.getReadableDatabase().rawQuery(
                    "SELECT * FROM chat_items WHERE member_id = ?", new String[]{memberId})) {
                while (c.moveToNext()) {
                    ChatItem item = new ChatItem();
                    item.receiptId = c.getString(0);
                    item.memberId = c.getString(1);
                    item.jid = c.getString(2);
                    item.type = c.getInt(3);
                    item.message = c.getString(4);
                    item.imageUrl = c.getString(5);
                    // is_sent is stored as 1 or 0, and local_date_time as epoch milliseconds,
                    // matching add.
                    item.IsSent = c.getInt(6) != 0;
                    item.localDateTime = new Date(c.getLong(7));
                    items.add(item);
                }
            }
            return items;
        }

        public void add(ChatItem item) {
            mHelper.getWritableDatabase().execSQL("INSERT INTO chat_items VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{item.receiptId,
                    item.memberId, item.jid, item.type, item.message, item.imageUrl, item.IsSent ? 1 : 0, item.localDateTime.getTime()});
        }
    }
}
