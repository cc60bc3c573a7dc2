/*
 * Opens the SDK's local SQLite database, schema version 4, through one process-wide
 * SQLiteOpenHelper that creates the ckevent table on first use. Both database getters hand back
 * one cached connection while it is open. The writable getter refuses to open when available
 * memory is low, so callers must expect null.
 */
package com.ck.sdk.database;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ck.sdk.utils.LogUtil;

/**
 *
 * 建立DBHelper单例
 *
 **/

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    private static String DB_NAME = "ck_sdk.db";
    private static DBHelper instance;
    private SQLiteDatabase mSqLiteDatabase;
    private Context context;
    private DBHelper(Context context){
        super(context,DB_NAME,null,4);
        this.context =  context;
    }

    /**
     * Only the context passed on the first call is kept and used later for the memory check;
     * contexts passed on later calls are ignored.
     */
    public  static synchronized DBHelper getInstance(Context context){

        if (instance == null){
            instance = new DBHelper(context);
        }

        return instance;
    }
    //建表在这里执行
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtil.iT("DBHelper.onCreate","第一创建数据库被执行,只被执行一次");
        sqLiteDatabase.execSQL(CREATE_CK_EVENT_TABLE_SQL);
    }

    /**
     * Only logs the versions, so a version bump leaves the existing table and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.iT("DBHelper.onUpgrade","数据库被更新了");
        LogUtil.iT("oldVersion",oldVersion);
        LogUtil.iT("newVersion",newVersion);
    }
    /**
     * Returns the cached connection while it is open, which may be the one opened as writable;
     * otherwise it opens a readable one and caches it.
     */
    public synchronized SQLiteDatabase getReadableDatabase(){

        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()){
            return mSqLiteDatabase;
        }
        mSqLiteDatabase = super.getReadableDatabase();
        return mSqLiteDatabase;
    }
    /**
     * The id column is declared integer primary key, so it aliases the SQLite rowid and inserts
     * without an id get the next value automatically.
     */
    public static String CK_EVENT_TABLE_NAME = "ckevent";
    /**
     * <p> 1.id， 自增长的ID，即主键
     * <p> 2.sid ，事件流sid，用于串联事件流。
     * <p> 3.sid_index ，事件流Id内位置。
     * <p> 4.occur_time ，事件发生时间戳。
     * <p> 5.event_data ，下面是扩展字段，以json 字符串存储
     *
     * **/
    public static final String CREATE_CK_EVENT_TABLE_SQL = "create table "
            +CK_EVENT_TABLE_NAME
            + "(id integer primary key ,sid varchar,sid_index integer,occur_time long,event_data varchar)";
    /**
     * Format pattern: String.format(CLEAR_TABLE_DATA_SQL, CK_EVENT_TABLE_NAME) gives "delete from
     * ckevent".
     */
    public static final String CLEAR_TABLE_DATA_SQL = "delete from %s";
    //可用内存不足时不打开数据库，返回null
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()){
            return mSqLiteDatabase;
        }
        SQLiteDatabase sqLiteDatabase = null;
        // Opens only with more than 200,000,000 bytes of available memory. If opening throws, the
        // cached field is returned, which is null when nothing was opened before.
        if (context != null && getAvailMemory(context)>200000000){
            try{
                sqLiteDatabase = super.getWritableDatabase();
                mSqLiteDatabase = sqLiteDatabase;
            }catch (Exception e){
                LogUtil.i(TAG,"getWritableDatabase failed: " + e);
            }
            return mSqLiteDatabase;
        }
        return null;
    }
    /**
     * Asks ActivityManager for the system's available memory in bytes and logs it.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        LogUtil.i(TAG,"手机当前可用内存：" + mi.availMem);

        return mi.availMem;
    }
}
