/*
 * Caches analytics events in a local SQLite table so they can be sent later in batches. addEvent
 * inserts one row. getRecord reads up to a given number of rows back into beans and puts each
 * row's id into event_id. deleteEvents removes rows by that id. Each public method opens a
 * writable database through the nested helper and closes it before returning, so no connection is
 * held between calls. The helper creates the table the first time the database is opened.
 */
package com.seldalor.dlhm_statistic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_statistic.bean.StatisticBean;

import java.util.ArrayList;
import java.util.List;

public class StatisticDao {
    // 数据库名称
    private static final String DB_NAME = "dlhm_statistic.db";
    // 数据库版本
    private static final int VERSION = 1;
    // 数据库表名
    private static final String TABLE_NAME = "statistic_event";

    // 通用的创建单个表的Sql语句
    private static final String SQL = "create table if not exists " +
            TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "create_time varchar(32) , " +
            "event varchar(64) ," +
            "user_id varchar(32) ," +
            "is_uploader varchar(2)," +		//是否已经上传
            "extra_data varchar(64)" +		//额外字段
            ")";
    private StaticDaoHelper mDaoHelper;		//数据库访问助手类

    public StatisticDao(Context context) {
        if (mDaoHelper == null) {
            mDaoHelper = new StaticDaoHelper(context);
        }
    }

    /**
     * 添加分析事件本地缓存
     * @param bean 分析事件实体
     */
    public void addEvent(StatisticBean bean) {
        SQLiteDatabase wd = mDaoHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("create_time", bean.getCreate_time());
        cv.put("user_id", bean.getUser_name());
        cv.put("event", bean.getEvent());
        // Every new row is marked "0" in the upload flag column.
        cv.put("is_uploader", "0");
        // The id comes from AUTOINCREMENT, so the bean's event_id is not stored. The extra_data
        // column is left null.
        wd.insert(TABLE_NAME, null, cv);

        cv.clear();
        wd.close();
    }

    /**
     * 取得记录
     * @param num int
     * @return List<StatisticBean>
     */
    public List<StatisticBean> getRecord(int num) {
        List<StatisticBean> data = new ArrayList<>();
        final SQLiteDatabase wd = mDaoHelper.getWritableDatabase();
        // The limit is passed as text, so num 10 becomes "10" and at most ten rows come back.
        // There is no where or order-by clause, so the rows follow SQLite's default order. The
        // column order here fixes the indexes 0 to 3 read below.
        final Cursor query = wd.query(false, TABLE_NAME, new String[] {"id", "create_time", "event", "user_id"},
                null, null, null, null, null, num + "");
        try {
            while (query.moveToNext()) {
                StatisticBean bean = new StatisticBean();
                // The numeric row id is read as a string so it can be bound directly into the
                // "id=?" delete later.
                bean.setEvent_id(query.getString(0));
                bean.setCreate_time(query.getString(1));
                bean.setEvent(query.getString(2));
                bean.setUser_name(query.getString(3));
                data.add(bean);
            }
        } finally {
            if (null != query) {
                query.close();
            }
            wd.close();
        }
        return data;
    }

    /**
     * 根据记录 id 删除记录
     * @param history StatisticBean
     * @return boolean
     */
    public boolean deleteEvent(StatisticBean history) {
        // Wraps the bean in a one-item list so single and batch deletes share one path.
        final List<StatisticBean> list = new ArrayList<>();
        list.add(history);
        return deleteEvents(list);

    }

    /**
     * 根据记录 id 删除记录
     * @param records List<StatisticBean>
     * @return boolean
     */
    public boolean deleteEvents(List<StatisticBean> records) {
        final SQLiteDatabase wd = mDaoHelper.getWritableDatabase();
        for (StatisticBean record : records) {
            // Each record is deleted on its own by id. A count of 0 means no row had that id, as
            // with a bean whose event_id is still empty.
            final int count = wd.delete(TABLE_NAME, "id=?", new String[] {record.getEvent_id()});
            // Stops at the first miss and returns false. Earlier deletes in the same list are
            // kept. For example, in a list of three where the second id is missing, the first row
            // is gone, the third remains, and the result is false.
            if (count == 0) {
                HmLogUtils.e("AnalysisEvent deleteRecord failed");
                wd.close();
                return false;
            }
        }
        wd.close();
        return true;
    }

    /**
     * 取得10条记录
     * @return List<StatisticBean>
     */
    public List<StatisticBean> get10Record() {
        return getRecord(10);
    }

    static class StaticDaoHelper extends SQLiteOpenHelper {

        public StaticDaoHelper(Context context) {
            // Passing an absolute path under the app's files directory places the database file
            // there instead of under the default databases directory.
            super(context, context.getFilesDir().getAbsolutePath() + "/" + DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // The create statement uses "if not exists", so running it against an existing table
            // does nothing.
            sqLiteDatabase.execSQL(SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        }
    }
}
