/*
 * Runs the SQL against the single BaseBean table: it inserts tracking rows, reads pending rows
 * newest first, flags rows as uploaded and deletes the oldest uploaded rows. The constructor opens
 * one writable database, and getInstance shares it across callers. A row is inserted with Uploaded
 * 0 and is later set to 1 by update, updateList or updateExpired; delete(int) only picks rows
 * whose flag is 1. Reads map cursor columns by position through getBeanByCursor. The query and
 * write methods catch and discard exceptions and return an empty list, 0 or null instead.
 */
package com.base.track.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 数据库操作的基本类
 */
public class BiliDataBaseManager {
    /** 持有数据库操作类 */
    private BiliDatabaseHelper helper;
    /**
     * Opened once in the constructor and reused by every statement; this class never closes it.
     */
    private SQLiteDatabase database;
    private Context context;
    /**
     * volatile so a thread that skips the lock in getInstance still sees a fully built instance.
     */
    private static volatile BiliDataBaseManager INSTANCE = null;

    public BiliDataBaseManager(Context context) {
        this.context =context;
        helper =new BiliDatabaseHelper(context);
        // getWritableDatabase creates the file and runs BiliDatabaseHelper.onCreate if the
        // database does not exist yet, so building an instance can do disk I/O.
        database = helper.getWritableDatabase();
    }

    /**
     * 按主键删除传入的events
     * @param events
     */
    private void deletePartData(List<BaseBean> events) {
        try {
            if (events == null || events.isEmpty()) {
                return;
            }
            // One string argument and one "?" per event. With logids 7, 8 and 9 the statement
            // becomes "delete from BaseBean where _logid in (?,?,?)" with the arguments
            // {"7","8","9"}.
            String[] logIds = new String[events.size()];
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < events.size(); i++) {
                logIds[i] = String.valueOf(events.get(i).getLogid());
                builder.append("?,");
            }
// 删除最后一个逗号
            if (builder.length() > 0) {
                // Drops the trailing comma left by the loop, turning "?,?,?," into "?,?,?".
                builder.deleteCharAt(builder.length() - 1);
            }
            String sqlStr = "delete from " + BiliDatabaseHelper.TB_NAME + "  where " + "_logid" + " in (" + builder.toString() + ")";
            database.execSQL(sqlStr,logIds);
        } catch (Exception e) {

        }
    }


    /**
     * 把数据库中的查询结果转化为实体类对应的对象--BaseBean
     *
     * @param cursor
     * @return
     */
    private BaseBean getBeanByCursor(Cursor cursor) {
        BaseBean event = new BaseBean();
        // Indexes 0 to 17 follow the column order of the CREATE TABLE in BiliDatabaseHelper, which
        // is the order select * returns. Adding or reordering columns there shifts every index
        // below.
        event.setLogid(cursor.getInt(0));
        event.setEventId(cursor.getString(1));
        event.setTrackDetail(cursor.getString(2));
        event.setPageName(cursor.getString(3));
        event.setLogType(cursor.getString(4));
        event.setUser_id(cursor.getString(5));
        event.setDeviceInfo(cursor.getString(6));
        event.setLogLevel(cursor.getString(7));
        event.setTrace_id(cursor.getString(8));
        event.setServer_id(cursor.getString(9));
        event.setGame_id(cursor.getString(10));
        event.setSdk_ver(cursor.getString(11));
        event.setApp_id(cursor.getString(12));
        event.setModel_name(cursor.getString(13));
        event.setIs_focus(cursor.getInt(14)==1);
        event.setUploaded(cursor.getInt(15)==1);
        event.setLogTime(cursor.getLong(16));
        event.setTrackSn(cursor.getInt(17));

        return event;
    }


    public static BiliDataBaseManager getInstance(Context context) {
        // Double-checked locking: only the first call creates the instance, so the context from
        // that call is kept and later contexts are ignored.
        if (INSTANCE == null) {
            synchronized (BiliDataBaseManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BiliDataBaseManager(context);
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 管理数据--删除最老的已上传数据
     *
     * @param deleteCount 删除的条数
     */
    public void delete(int deleteCount) {

        // Picks up to deleteCount uploaded rows with the oldest logTime. If only 10 uploaded rows
        // exist and 30 are asked for, only those 10 are removed.
        List<BaseBean> events = queryOldest(deleteCount);
        delete(events);
    }


    /**
     * 按主键分片删除events，每片最多50条
     * events 所有可删除的数据
     */
     void delete(List<BaseBean> events) {
        try{
            if (events != null && !events.isEmpty()) {
                // Each statement binds at most 50 ids, one placeholder per id.
                int MAX_DELETE_LIMIT = 50; // 分片大小
                if (events.size() < MAX_DELETE_LIMIT) {
                    //少于50个对象直接删除
                    deletePartData(events);
                } else {
                    // With 120 events tempTime is 2: passes cover indexes 0 to 49, 50 to 99 and
                    // then 100 to 119, where count is 120 - 100 = 20.
                    int tempTime = events.size() / MAX_DELETE_LIMIT;
                    for (int i = 0; i <= tempTime; i++) {
                        int startP = i * MAX_DELETE_LIMIT;
                        // For an exact multiple, such as 100 events, tempTime is 2 and the third
                        // pass starts at 100. This check ends the loop there instead of passing an
                        // empty slice.
                        if (startP >= events.size()) {
                            return;
                        }
                        int count = (startP + MAX_DELETE_LIMIT > events.size())
                                ? events.size() - startP
                                : MAX_DELETE_LIMIT;
                        // subList is a view of the caller's list; it is only read here, so events
                        // is not changed.
                        List<BaseBean> items = events.subList(startP, startP + count);
                        deletePartData(items);
                    }
                }
            }
        }catch (Exception e){

        }


    }


    /**
     * 执行插入动作
     *
     * @param event
     */
    public void insert(BaseBean event) {
        try{
            // The values must stay in the same order as the column list in the statement below,
            // and the flags are bound as 1 or 0. _logid is left out so SQLite numbers the row.
            Object obj[] = new Object[]{
                    event.getEventId(),

                    event.getTrackDetail(),

                    event.getPageName(),

                    event.getLogType(),

                    event.getUser_id(),

                    event.getDeviceInfo(),

                    event.getLogLevel(),

                    event.getTrace_id(),

                    event.getServer_id(),
                    event.getGame_id(),

                    event.getSdk_ver(),

                    event.getApp_id(),

                    event.getModel_name(),
                    event.isIs_focus()?1:0,


                    event.isUploaded()?1:0,

                    //操作时间
                    event.getLogTime(),
                    event.getTrackSn()

            };
            database.execSQL("insert into " +
                    BiliDatabaseHelper.TB_NAME +
                    " ( eventId, trackDetail, pageName, logType, user_id,  deviceInfo, logLevel, trace_id, server_id, game_id, sdk_ver, app_id, model_name, is_focus, Uploaded, logTime, trackSn )" +
                    " values ( ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", obj);
        }catch (Exception e){

        }

    }

    /**
     * 查询最新的未上传数据
     *
     * @return
     */
    public List<BaseBean> query(int lastNum) {
        List<BaseBean> basebeanList = new ArrayList<>();
        String TB_NAME = BiliDatabaseHelper.TB_NAME;
        // Only rows not yet flagged as uploaded.
        String whereCause = " Uploaded = 0 ";
        String sqlStr = "select * from " + TB_NAME + " where " + whereCause + " order by " + "logTime" + " desc limit ?";
        Cursor cursor = null;
        try {
            // lastNum is bound to LIMIT as a string parameter. Up to that many rows come back,
            // newest logTime first.
            cursor = database.rawQuery(sqlStr, new String[]{String.valueOf(lastNum)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean event = getBeanByCursor(cursor);
                    basebeanList.add(event);
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return basebeanList;
    }


    public List<BaseBean> query(int lastNum, String logLevel) {
        List<BaseBean> basebeanList = new ArrayList<>();
        // Same as query(int), but also requires an exact match of logLevel, bound as the first
        // parameter.
        String sql = "select * from " + BiliDatabaseHelper.TB_NAME + " where " + "Uploaded = 0 " + " and " + "logLevel = ?" + " order by " + "logTime" + " desc limit ? ";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, new String[]{logLevel, String.valueOf(lastNum)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean event = getBeanByCursor(cursor);
                    basebeanList.add(event);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return basebeanList;
    }


    /**
     * 返回当前数据库总条数
     *
     * @return
     */
    public int queryCount() {
        String TB_NAME = BiliDatabaseHelper.TB_NAME;
        // Counts every row, uploaded or not, by opening a cursor over the whole table and reading
        // getCount.
        String sql = "select * from " + TB_NAME ;


        Cursor cursor = null;
        int count = 0;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * 返回当前未上传的数据条数
     *
     * @return
     */
    public int queryCountUploaded() {
        String TB_NAME = BiliDatabaseHelper.TB_NAME;
        String whCause = " Uploaded = 0 ";
        // Counts only rows still waiting, that is rows with Uploaded = 0.
        String sql = "select * from " + TB_NAME + " where " + whCause;


        Cursor cursor = null;
        int count = 0;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 根据eventid找出最新入库的event
     * @param eventId
     */
    public BaseBean queryLatestBean(String eventId) {

        String sqlStr = "select * from "
                + BiliDatabaseHelper.TB_NAME
                + " where " + " eventId = ?"
                + " order by " + "logTime" + " desc limit 1";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlStr, new String[]{eventId});
            if (cursor != null) {
                // Returns on the first row. The finally block still closes the cursor before the
                // bean reaches the caller, and the bean has already copied its values out.
                while (cursor.moveToNext()) {
                    BaseBean event = getBeanByCursor(cursor);
                    return event;
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no row has this eventId or the query threw.
        return null;
    }

    /**
     * 找出最老的n条已上传数据
     *
     * @param deleteCount
     */
    public List<BaseBean> queryOldest(int deleteCount) {
        List<BaseBean> events = new ArrayList<>();
        // Chooses only uploaded rows, oldest logTime first, so the rows that are still pending are
        // never picked for deletion.
        String sqlStr = "select * from "
                + BiliDatabaseHelper.TB_NAME
                + " where " + "Uploaded = 1 " +
                " order by " + "logTime" +
                " asc limit ? " +
                " ";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlStr, new String[]{String.valueOf(deleteCount)});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BaseBean event = getBeanByCursor(cursor);
                    events.add(event);
                }
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * 执行更新动作
     *
      @param event
     */
    public synchronized void update(BaseBean event) {
        if (event == null) {
            return;
        }

        try{
            // Matches on game_id rather than _logid, so every row that shares the event's game_id
            // is flagged, including rows the caller never read.
            database.execSQL("update " +
                    BiliDatabaseHelper.TB_NAME +
                    " set Uploaded = ? where game_id= ?", new Object[]{1,event.getGame_id()});
        }catch (Exception e){

        }


    }


    /*
     * 根据 主键更新
     * */

    public void update(List<BaseBean> list) {
        try {
            if (list == null) {
                return;
            }
            // Same placeholder scheme as deletePartData: ids 4 and 5 give "update BaseBean set
            // Uploaded = 1 where _logid in (?,?)" with the arguments {"4","5"}.
            String[] logIds = new String[list.size()];
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                logIds[i] = String.valueOf(list.get(i).getLogid());
                builder.append("?,");
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            String sql = "update " +
                    BiliDatabaseHelper.TB_NAME +
                    " set Uploaded = 1 where " +
                    "_logid" +
                    " in " +
                    "(" +
                    builder.toString() +
                    ")";
            database.execSQL(sql, logIds);
        } catch (Exception e) {

        }


    }

    /**
     * 将早于指定时间的数据标记为已上传
     *
     * @param currentTime
     */
    public synchronized void updateExpired(long currentTime) {

        try{

            // Flags every row whose logTime is strictly below currentTime, whether or not it was
            // ever sent. Those rows then drop out of query and become candidates for delete(int).
            database.execSQL("update " +
                    BiliDatabaseHelper.TB_NAME +
                    " set Uploaded = ? where "+
                    "logTime" +
                    " < ?", new Object[]{1, currentTime});
        }catch (Exception e){

        }


    }


    /**
     * 批处理集合更新
     *
     * @param list
     */
    public void updateList(List<BaseBean> list) {
        try {
            // The empty-list guard here means update(List) is never called with zero ids from this
            // path.
            if (list == null || list.isEmpty()) {
                return;
            }

            // 分片大小
            int MAX_DELETE_LIMIT = 50;
            // Same 50-row chunking as delete(List). For example, 75 rows give passes over 0 to 49
            // and 50 to 74, then a third pass starts at 100 and returns.
            if (list.size() < MAX_DELETE_LIMIT) {
                //少于50个对象直接更新
                update(list);
            } else {
                int tempTime = list.size() / MAX_DELETE_LIMIT;
                for (int i = 0; i <= tempTime; i++) {
                    int startP = i * MAX_DELETE_LIMIT;
                    if (startP >= list.size()) {
                        return;
                    }
                    int count = (startP + MAX_DELETE_LIMIT > list.size())
                            ? list.size() - startP
                            : MAX_DELETE_LIMIT;
                    List<BaseBean> items = list.subList(startP, startP + count);
                    update(items);
                }
            }
        } catch (Exception e) {

        }


    }


}
