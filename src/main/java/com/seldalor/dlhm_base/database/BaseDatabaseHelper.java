/*
 * Wraps SQLiteOpenHelper with an open counter so that many callers share one SQLiteDatabase. The
 * first get opens it and each later get returns the same instance. The real close happens only
 * when the count falls back to zero. All three methods are synchronized, so counting and opening
 * happen together.
 */
package com.seldalor.dlhm_base.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    private final AtomicInteger mOpenCounter = new AtomicInteger();

    private SQLiteDatabase mDatabase;

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mOpenCounter.getAndIncrement() == 0) {
            // Opening a new database
            mDatabase = super.getWritableDatabase();
        }
        return mDatabase;
    }

    @Override
    public synchronized void close() {
        if (mOpenCounter.decrementAndGet() != 0) {
            return;
        }
        // Closing database
        mDatabase = null;
        super.close();
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Readable and writable gets share one counter and one cached instance, so whichever is
        // called first decides the object later callers receive.
        if (mOpenCounter.getAndIncrement() == 0) {
            // Opening a new database
            mDatabase = super.getReadableDatabase();
        }
        return mDatabase;
    }
}
