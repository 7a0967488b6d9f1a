/*
 * Stores report entries that could not be sent in a local SQLite table so that they can be resent
 * later. A process-wide singleton wraps a CacheDaoHelper, which init(Context) must create before
 * add, delete or queryLast5Recode is called. Each of those methods opens the database, does one
 * operation and closes it again. Entries are keyed by the pair of url and log_at: add skips a pair
 * that is already stored, and delete removes rows by that pair.
 */
package com.seldalor.netmonitor.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.common_utils.StringUtil;
import com.seldalor.netmonitor.entity.ElogEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetCacheDao {


    /**
     * Must match the table name hardcoded in CacheDaoHelper's create statement.
     */
    private static final String TABLE_NAME = "net_cache";

    private static final String DB_NAME = "net_monitor_cache.db";
    /**
     * Created lazily by getInstance; the synchronized modifier keeps two threads from each
     * creating an instance.
     */
    private static NetCacheDao mNetCacheDao;

    public synchronized static NetCacheDao getInstance() {
        if (mNetCacheDao == null)
            mNetCacheDao = new NetCacheDao();
        return mNetCacheDao;
    }

    /**
     * Null until init runs, so any call before init throws NullPointerException here.
     */
    private CacheDaoHelper mCacheDaoHelper;

    private NetCacheDao() {
     }

    public void init(Context context) {
        mCacheDaoHelper = new CacheDaoHelper(context);
    }

    public void add(ElogEntity elogEntity) {
        SQLiteDatabase db = mCacheDaoHelper.getWritableDatabase();
        // Duplicate check on url plus log_at: log_at holds whole seconds, so two failures of the
        // same url within one second are stored only once.
        String query = "url=? and log_at=?";
        String limit = "0,9";
        String[] args = new String[]{elogEntity.url, elogEntity.log_at};
        Cursor cursor = db.query(TABLE_NAME, null, query, args, null, null, null, limit);
        if (cursor.moveToNext()) {
            // Null columns select every column in table order, so index 0 is the id primary key.
            String id = cursor.getString(0);
            if (!TextUtils.isEmpty(id)) {
                // Both handles are released before the early return, because the normal path
                // closes them only at the end.
                cursor.close();
                db.close();
                HmLogUtils.e("重复添加 elog entity");
                return;
            }
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("level", elogEntity.level);
        contentValues.put("type", elogEntity.type);
        contentValues.put("sub_type", elogEntity.sub_type);
        contentValues.put("desc", elogEntity.desc);
        contentValues.put("log_at", elogEntity.log_at);
        // The map is stored as JSON object text; queryLast5Recode turns it back into a map with
        // StringUtil.jsonStr2Map.
        Map<String,String> dataMap = (Map<String, String>) elogEntity.data;
        contentValues.put("data", new JSONObject(dataMap).toString());
        contentValues.put("trace_id", elogEntity.trace_id);
        contentValues.put("url", elogEntity.url);

        db.insert(TABLE_NAME, null, contentValues);

        cursor.close();
        db.close();
    }

    public void delete(String url, String log_at) {
        SQLiteDatabase db = mCacheDaoHelper.getWritableDatabase();
        String where = "url=? and log_at=?";
        String[] args = new String[]{url, log_at};
        // delete returns the number of rows removed; 0 means no row matched, and that case is only
        // logged.
        if (db.delete(TABLE_NAME, where, args) == 0) {
            HmLogUtils.e("删除失败");
        }
        db.close();
    }

    /**
     * Column indexes below follow the columns array, in which index 0 is id.
     */
    public List<ElogEntity> queryLast5Recode() {
        List<ElogEntity> elogList = new ArrayList<>();
        SQLiteDatabase db = mCacheDaoHelper.getWritableDatabase();
        String[] columns = new String[]{"id", "level", "type", "sub_type", "desc", "log_at", "data", "trace_id", "url"};
        // The final "5" is the LIMIT clause and no orderBy is given, so which five rows come back
        // depends on SQLite's row order.
        Cursor cursor = db.query(false, TABLE_NAME, columns, null, null, null, null, null, "5");
        while (cursor.moveToNext()) {
            ElogEntity elogEntity = new ElogEntity();
            elogEntity.level = cursor.getString(1);
            elogEntity.type = cursor.getString(2);
            elogEntity.sub_type = cursor.getString(3);
            elogEntity.desc = cursor.getString(4);
            elogEntity.log_at = cursor.getString(5);
            elogEntity.data = StringUtil.jsonStr2Map(cursor.getString(6));
            elogEntity.trace_id = cursor.getString(7);
            elogEntity.url = cursor.getString(8);

            elogList.add(elogEntity);
        }

        cursor.close();
        db.close();
        return elogList;
    }

    public static class CacheDaoHelper extends SQLiteOpenHelper {

        /**
         * id is generated by SQLite; the other columns hold the ElogEntity fields as text.
         */
        private static final String sql = "create table if not exists net_cache(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "level varchar(32) ," +
                "type varchar(32) ," +
                "sub_type varchar(32) ," +
                "desc varchar(32) ," +
                "log_at varchar(32) ," +
                "data TEXT," +
                "trace_id varchar(100)," +
                "url TEXT" +

                ");";
        public CacheDaoHelper(Context context) {
            // The file lives in the app's files directory. Version 1 means onUpgrade runs only if
            // this number is raised above the version stored in the file.
            super(context, context.getFilesDir().getPath() + "/" + DB_NAME, null, 1);
            HmLogUtils.d("create CacheDaoHelper");
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            HmLogUtils.d("create net cache db");
            // "if not exists" keeps this from failing when the table is already present.
            sqLiteDatabase.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }

}
