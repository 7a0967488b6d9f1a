/*
 * Base for data-access objects that work on one record type D through a helper of type H. Each
 * public operation (add, delete, update, query) opens a database from mHelper into mDb, runs the
 * matching subclass hook and closes in a finally block. The helper's open count therefore returns
 * to its earlier value even when the hook throws. Subclass hooks may use mDb only while the
 * wrapper keeps it open.
 */
package com.seldalor.dlhm_base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDatabaseDao<D, H extends BaseDatabaseHelper> {

    protected H mHelper;

    protected SQLiteDatabase mDb;

    protected Context mContext;

    public BaseDatabaseDao(Context context) {
        mContext = context;
        // Runs inside the superclass constructor, before the subclass's own field initializers, so
        // createDatabaseHelper cannot rely on those fields. It must assign mHelper, which every
        // operation and close use.
        createDatabaseHelper();
    }

    /**
     * 创建DatabaseHelper
     */
    public abstract void createDatabaseHelper();

    /**
     * 添加记录，子类实现
     */
    protected abstract void addOnly(D object);

    /**
     * 删除记录，子类实现
     */
    protected abstract void deleteOnly(D object);

    /**
     * 更新记录，子类实现
     */
    protected abstract void updateOnly(D object);

    /**
     * 查询记录，子类实现
     */
    protected abstract void queryOnly(D object);

    /**
     * 构建一个对象<br/>
     * 注意：该实现要根据具体Dao去实现
     *
     * @return
     */
    public abstract D buildObject(Cursor cursor);

    /**
     * 获取表名称，子类实现
     */
    public abstract String getTableName();

    /**
     * 获取数据库名称，子类实现
     */
    public abstract String getDbName();

    /**
     * 添加记录
     *
     * @param object
     */
    public void add(D object) {
        mDb = getWritableDatabase();
        try {
            addOnly(object);
        } finally {
            // Paired with the open above, so every operation leaves the helper's shared counter
            // balanced.
            close();
        }
    }

    /**
     * 删除记录
     *
     * @param object
     */
    public void delete(D object) {
        mDb = getWritableDatabase();
        try {
            deleteOnly(object);
        } finally {
            close();
        }
    }

    /**
     * 更新记录
     *
     * @param object
     */
    public void update(D object) {
        mDb = getWritableDatabase();
        try {
            updateOnly(object);
        } finally {
            close();
        }
    }

    /**
     * 查询记录
     *
     * @param object
     */
    public void query(D object) {
        // Query also opens the writable database and returns nothing, so results have to come back
        // through the passed object or subclass state.
        mDb = getWritableDatabase();
        try {
            queryOnly(object);
        } finally {
            close();
        }
    }

    /**
     * 获取SQLiteDatabase的对象，这是一个可读可写的SQLiteDatabase对象
     *
     * @return
     */
    protected final SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }

    /**
     * 关闭SQLiteDatabase对象的一个连接，底层通过计数器实现，
     * 只有当计数器为0的时候才会真正的关闭数据库
     */
    protected final void close() {
        mHelper.close();
    }
}
