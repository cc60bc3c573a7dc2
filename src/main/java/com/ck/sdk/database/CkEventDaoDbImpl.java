/*
 * Stores event records in one SQLite table and reads them back as JSON arrays. A single lazily
 * created instance wraps a DBHelper, and each synchronized data method gets the writable database,
 * runs one query or statement, then closes it, so no connection is held between calls. Rows are
 * read and deleted oldest id first, and the age cutoff for counting and pruning is
 * TimeUtils.getZeroTime() minus `dates` days. When the database is unavailable, methods log and
 * return null, zero or nothing.
 */
package com.ck.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ck.sdk.bean.CkEventBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：事件数据仓
 */


public class CkEventDaoDbImpl implements CkEventBeanDao {
    private final static String TAG = CkEventDaoDbImpl.class.getSimpleName();

    /**
     * Shared by findAllEvents, finEventCountByTime and addCkEvent; the other methods declare a
     * local of the same name that shadows it.
     */
    private SQLiteDatabase mSqliteDatabase;
    private DBHelper mDbHelper;
    private static CkEventBeanDao sInstance;


    /**
     * Days subtracted for the age cutoff; it is public and mutable, so a change affects every
     * later call. The product 24*60*60*1000*dates is int arithmetic: 7 gives 604,800,000 ms, and
     * it stays exact only while dates is at most 24 (24 gives 2,073,600,000, 25 exceeds
     * 2,147,483,647).
     */
    public static int dates = 7;
    /**
     * Filled with a table name by tableIsExists; the count is above zero only if sqlite_master
     * lists a table of that name.
     */
    private final static String TABLE_IS_EXITS_SQL = "select count(*) as c from Sqlite_master  where type ='table' and name ='%s'";

    private CkEventDaoDbImpl(Context context) {
        mDbHelper = DBHelper.getInstance(context);
    }

    /**
     * Synchronized on the class so concurrent first calls build only one instance; the Context
     * passed to later calls is ignored.
     */
    public synchronized static CkEventBeanDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CkEventDaoDbImpl(context);

        }
        return sInstance;
    }

    @Override
    public synchronized JSONArray findAllEvents() {
        JSONArray jsonArray = null;
        // Reopened on each call because every method closes the database when it finishes.
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            String sql = "select * from " + DBHelper.CK_EVENT_TABLE_NAME;
            Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);


            jsonArray = new JSONArray();

            // A row whose event_data is not valid JSON is skipped after printing the stack trace,
            // so the array can hold fewer entries than there are rows.
            while (mCursor.moveToNext()) {
                try {
                    jsonArray.put(new JSONObject(mCursor.getString(mCursor.getColumnIndex("event_data"))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            mCursor.close();
            mSqliteDatabase.close();

            return jsonArray;
        } else {
            LogUtil.iT(TAG, "findAllEvents 方法 mSqliteDatabase 为空");
            return jsonArray;
        }

    }

    @Override
    public synchronized JSONArray findEventsByCount(int count) {
        JSONArray jsonArray = null;

        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            // Ascending id with LIMIT returns the earliest stored rows; delEventByCount uses the
            // same ordering, so the same count targets the same rows. A negative count means no
            // limit in SQLite, returning every row.
            String sql = "select  * from " + DBHelper.CK_EVENT_TABLE_NAME + " order by id limit  " + count;
            LogUtil.iT("findEventsByCount>>sql==", sql);
            Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);

            jsonArray = new JSONArray();

            while (mCursor.moveToNext()) {
                String event_data = mCursor.getString(mCursor.getColumnIndex("event_data"));
                try {
                    JSONObject jsonObject = new JSONObject(event_data);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            mCursor.close();
            mSqliteDatabase.close();

            return jsonArray;

        } else {
            LogUtil.iT(TAG, "findEventsByCount 方法 mSqliteDatabase 为空");
            return jsonArray;

        }
    }

    @Override
    public synchronized int finEventCountByTime() {
        int count = 0;
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {


            // Rows with occur_time strictly below this cutoff are counted; with dates 7 it is
            // getZeroTime() − 604,800,000.
            long aWeekAgoTime = TimeUtils.getZeroTime() - 24 * 60 * 60 * 1000 * dates;

            String sql = "select count(id) from " + DBHelper.CK_EVENT_TABLE_NAME + " where occur_time <" + aWeekAgoTime;


            Cursor mCursor = mSqliteDatabase.rawQuery(sql, null);

            // count() always yields exactly one row, so this reads it whenever the query succeeds.
            if (mCursor.moveToFirst()) {
                count = mCursor.getInt(0);

            }

            mCursor.close();
            mSqliteDatabase.close();
        } else {
            LogUtil.iT(TAG, "finEventCountByTime 方法 mSqliteDatabase 为空");
        }
        return count;

    }


    @Override
    public synchronized void delAllCkEvent() {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            // Empties the table but keeps its definition.
            String sql = String.format("delete from %s", DBHelper.CK_EVENT_TABLE_NAME);
            mSqliteDatabase.execSQL(sql);
            mSqliteDatabase.close();
        } else {
            LogUtil.iT(TAG, "delAllCkEvent 方法 mSqliteDatabase 为空");
        }
    }

    @Override
    public synchronized void delEventByCount(int count) {

        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            // Deletes the lowest-id count rows; 0 deletes none, and a negative count removes all
            // rows.
            String sql = "delete  from " + DBHelper.CK_EVENT_TABLE_NAME + " where id  in(select  id from " + DBHelper.CK_EVENT_TABLE_NAME + " order by id limit " + count +
                    ")";

            mSqliteDatabase.execSQL(sql);
            mSqliteDatabase.close();
        } else {
            LogUtil.iT(TAG, "delEventByCount 方法 mSqliteDatabase 为空");
        }
    }

    @Override
    public synchronized int delOldEvent() {
        int time = 0;
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            long aWeekAgoTime = TimeUtils.getZeroTime() - 24 * 60 * 60 * 1000 * dates;

            // Matches on sid, so a newer row that shares a sid with any row older than the cutoff
            // is deleted too.
            String selectSql = "select sid from " + DBHelper.CK_EVENT_TABLE_NAME + " where occur_time <" + aWeekAgoTime;
            String sql = "delete  from " + DBHelper.CK_EVENT_TABLE_NAME + " where sid  in(" + selectSql +
                    ")";
            LogUtil.iT("delEventBySid  >>  sql===", sql);
            mSqliteDatabase.execSQL(sql);
            mSqliteDatabase.close();
            // 1 only means the statement ran, not that any row was removed; 0 means the database
            // was unavailable.
            time = 1;

        } else {
            LogUtil.iT(TAG, "delOldEvent 方法 mSqliteDatabase 为空");

        }
        return time;
    }

    @Override
    public synchronized void addCkEvent(CkEventBean ckEventBean) {

        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {

            ContentValues values = new ContentValues();

            // id is not set here, so its value comes from the table definition.
            values.put("sid", ckEventBean.sid);
            values.put("sid_index", ckEventBean.sid_index);
            values.put("occur_time", ckEventBean.occur_time);
            values.put("event_data", ckEventBean.event_data);


            LogUtil.iT("插入的event_data", ckEventBean.event_data);
            mSqliteDatabase.insert(DBHelper.CK_EVENT_TABLE_NAME, null, values);

            mSqliteDatabase.close();
        } else {
            LogUtil.iT(TAG, "addCkEvent 方法 mSqliteDatabase 为空");
        }

    }

    /**
     * Uses the caller's database and leaves it open; a null name or any query exception yields
     * false. The name is inserted into the SQL text by String.format.
     */
    public static boolean tableIsExists(SQLiteDatabase db, String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        String sql = String.format(TABLE_IS_EXITS_SQL, tableName);
        LogUtil.iT("tableIsExists>>sql", sql);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                } else {
                    result = false;

                }
            }

        } catch (Exception e) {
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs the create statement on db, or on a readable database if db is closed, then closes it,
     * so the returned handle is already closed.
     */
    private SQLiteDatabase createEventTable(DBHelper dbHelper, SQLiteDatabase db) {
        SQLiteDatabase sqliteDatabase = db;
        if (!db.isOpen()) {

            sqliteDatabase = dbHelper.getReadableDatabase();
        }
        sqliteDatabase.execSQL(DBHelper.CREATE_CK_EVENT_TABLE_SQL);
        sqliteDatabase.close();
        return sqliteDatabase;
    }

}
