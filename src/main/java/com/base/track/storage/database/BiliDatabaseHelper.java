/*
 * Creates the trackDatabase.db file with one BaseBean table whose columns are, in order, an
 * autoincrement _logid key and the seventeen values a tracking row holds. BiliDataBaseManager
 * relies on this order.
 */
package com.base.track.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Description 创建数据库
 */
public class BiliDatabaseHelper extends  SQLiteOpenHelper{
    private static final String DB_NAME = "trackDatabase.db";
    /**
     * onUpgrade does nothing, so raising this number alone leaves the existing table as it is.
     */
    private static final int DB_VER = 1;
    public static final String TB_NAME = "BaseBean";


    public BiliDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VER);

    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The column order here fixes the cursor indexes in BiliDataBaseManager.getBeanByCursor.
        // IF NOT EXISTS keeps a repeat run from failing on a table that already exists.
        String sql = "CREATE TABLE IF NOT EXISTS "+TB_NAME+"(_logid INTEGER PRIMARY KEY AUTOINCREMENT, eventId VARCHAR," +
                "trackDetail VARCHAR, pageName VARCHAR, logType VARCHAR, user_id VARCHAR, deviceInfo VARCHAR, logLevel VARCHAR," +
                " trace_id VARCHAR, server_id VARCHAR, game_id VARCHAR, sdk_ver VARCHAR, app_id VARCHAR, model_name VARCHAR, is_focus INTAGER, Uploaded INTAGER, logTime LONG, trackSn INTAGER)";
        sqLiteDatabase.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
