/*
 * Stores role events in a SQLite table whose file sits in the app's cache directory, and reads
 * them back by uid. addOnly maps an ExtendRoleInfo onto the columns and keeps its uuid in
 * message_id. markEvent later finds rows by that message id and either deletes them or sets
 * upload_status to 1. list10Records reads rows through buildObject and reshapes each one into
 * nested maps. getListRecordsSize and list10Records open a readable database into the shared mDb
 * field and call close() before they return.
 */
package com.seldalor.socket_unit.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.database.BaseDatabaseDao;
import com.seldalor.dlhm_base.database.BaseDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoleEventDao extends BaseDatabaseDao<ExtendRoleInfo, RoleEventDao.RoleEventHelper> {
    /**
     * Joined onto the cache directory path by the helper, so the stored events live in cache
     * storage, which Android may clear.
     */
    private static final String DB_NAME = "role_data.db";
    private static final String TABLE_NAME = "role";
    /**
     * Version 3 matches the schema in SQL. Raising it needs a matching step in onUpgrade.
     */
    private static final int DB_VERSION = 3;

    static class RoleEventHelper extends BaseDatabaseHelper {
        /**
         * A fresh install gets every column here, including uid and role_extra, so the ALTER
         * statements in onUpgrade only run for databases created at versions 1 or 2.
         */
        static final String SQL = "create table if not exists " + TABLE_NAME + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "role_id varchar(32) , role_name varchar(32) ," + "role_level varchar(32) ," + "role_server_id varchar(32) ," +
                "server_zone_id varchar(32) ," + "client_time_zone varchar(32) ," + "client_ts varchar(32) ," +
                "role_server TEXT ," + "role_type TEXT ," + "role_gender varchar(32) ," + "role_power TEXT ," + "camp_id TEXT ," +
                "camp_name TEXT ," + "association_id TEXT ," + "association_name TEXT ," + "association_rank TEXT ," +
                "association_position TEXT ," + "balance varchar(32) ," + "vip_level varchar(32) ," + "message_id TEXT ," +
                "role_create_time TEXT ," + "role_update_time TEXT ," + "event TEXT ," + "upload_status varchar(32)," +
                "uid varchar(32) , " + "role_extra TEXT " + "); ";

        public RoleEventHelper(Context context) {
            // Passes an absolute path instead of a bare name, which places the database under
            // getCacheDir() rather than the default databases folder.
            super(context, context.getCacheDir().getAbsolutePath() + "/" + DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            HmLogUtils.d("sql oldVersion:" + oldVersion + ",newVersion:" + newVersion);

            //数据库升级
            if (oldVersion == 1) {
                HmLogUtils.e("onUpgrade: " + oldVersion);
                db.execSQL("Alter table " + TABLE_NAME + " add column uid varchar(32) default '0'");
            }
            // This is a separate if rather than else-if, so a version-1 database also falls
            // through to this step and ends with both added columns. A version-2 database only
            // gets role_extra.
            if (oldVersion <= 2) {
                db.execSQL("Alter table " + TABLE_NAME + " add column role_extra TEXT default ''");
            }
        }
    }

    public RoleEventDao(Context context) {
        super(context);
    }

    @Override
    protected void addOnly(ExtendRoleInfo param) {
        // Columns with no matching field in ExtendRoleInfo are filled with "" or 0. message_id
        // takes the uuid because deleteOnly and updateOnly find rows by that column.
        ContentValues values = new ContentValues();
        values.put("uid", param.getUid());
        values.put("role_id", param.getRole_id());
        values.put("role_name", param.getRole_name());
        values.put("role_level", param.getRole_level());
        values.put("role_server_id", param.getServer_id());
        values.put("role_server", param.getServer_name());
        values.put("role_type", "");
        values.put("role_gender", "");
        values.put("camp_id", "");
        values.put("camp_name", "");
        values.put("association_id", "");
        values.put("association_name", "");
        values.put("association_rank", "");
        values.put("association_position", "");
        values.put("balance", "");
        values.put("vip_level", param.getVip_level());
        values.put("role_power", param.getRole_power());
        values.put("server_zone_id", param.getServer_zone_id());
        values.put("role_extra", param.getRole_extra());
        values.put("message_id", param.getUuid());
        values.put("role_create_time", 0);
        values.put("role_update_time", 0);
        // New rows start at upload_status 0. updateOnly is the only code here that changes it,
        // setting it to 1.
        values.put("upload_status", 0);
        values.put("event", param.getEvent());
        values.put("client_time_zone", param.getClient_time_zone());
        values.put("client_ts", param.getClient_ts());
        mDb.insert(getTableName(), null, values);
    }

    @Override
    protected void deleteOnly(ExtendRoleInfo param) {
        // The table has no unique constraint on message_id, so every row that shares this uuid is
        // removed.
        String sql = "message_id=?";
        String[] values = new String[]{param.getUuid()};
        mDb.delete(getTableName(), sql, values);
    }

    @Override
    protected void updateOnly(ExtendRoleInfo param) {
        ContentValues values = new ContentValues();
        // Only upload_status is written. All other columns keep their stored values.
        values.put("upload_status", 1);

        String sql = "message_id=?";
        String[] value = new String[]{param.getUuid()};
        mDb.update(getTableName(), values, sql, value);
    }

    @Override
    protected void queryOnly(ExtendRoleInfo param) {

    }

    @Override
    public void createDatabaseHelper() {
        mHelper = new RoleEventHelper(mContext);
    }

    @Override
    public String getDbName() {
        return DB_NAME;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * The info carries only the uuid because deleteOnly and updateOnly read nothing else. true
     * removes the matching rows, and false marks them with upload_status 1.
     */
    public void markEvent(String messageId, boolean isDelete) {
        ExtendRoleInfo info = new ExtendRoleInfo();
        info.setUuid(messageId);
        if (isDelete) {
            delete(info);
        } else {
            update(info);
        }
    }

    public int getListRecordsSize(String uid) {
        // Rebinds the shared mDb field. The close() call below runs before the method returns.
        mDb = mHelper.getReadableDatabase();

        String sql = "uid=?";
        // Counts rows for this uid whatever their upload_status, by loading the matching rows and
        // reading the cursor's count.
        Cursor c = mDb.query(getTableName(), null, sql, new String[]{uid}, null, null, null, null);
        int rows = 0;
        if (c != null) {
            rows = c.getCount();
            c.close();
        }
        close();
        return rows;
    }

    public ArrayList<Map> list10Records(String uid) {
        mDb = mHelper.getReadableDatabase();
        ArrayList records = new ArrayList<>();

        String sql = "uid=?";
        // In SQLite, LIMIT "0,9" means offset 0 and count 9, so at most nine rows come back. The
        // filter is on uid only, so rows already marked with upload_status 1 are returned too.
        Cursor c = mDb.query(getTableName(), null, sql, new String[]{uid}, null, null, null, "0,9");
        while (c.moveToNext()) {
            Map hashMap = new HashMap<>();
            Map role = new HashMap<>();
            Map other = new HashMap<>();
            // Each record takes the form {"role": {role_id, role_name, role_level, server_id,
            // server_name, server_zone_id, role_vip_level, role_power, role_extra}, "other":
            // {client_time_zone, client_ts}, "uuid": message_id, "event": event}. Note that
            // vip_level is renamed to role_vip_level.
            ExtendRoleInfo info = buildObject(c);
            role.put("role_id", info.getRole_id());
            role.put("role_name", info.getRole_name());
            role.put("role_level", info.getRole_level());
            role.put("server_id", info.getServer_id());
            role.put("server_name", info.getServer_name());
            role.put("server_zone_id", info.getServer_zone_id());
            role.put("role_vip_level", info.getVip_level());
            role.put("role_power", info.getRole_power());
            role.put("role_extra", info.getRole_extra());

            other.put("client_time_zone", info.getClient_time_zone());
            other.put("client_ts", info.getClient_ts());

            hashMap.put("role", role);
            hashMap.put("other", other);
            hashMap.put("uuid", info.getUuid());
            hashMap.put("event", info.getEvent());

            records.add(hashMap);
        }
        c.close();
        close();
        return records;
    }

    @Override
    public ExtendRoleInfo buildObject(Cursor cursor) {
        ExtendRoleInfo info = new ExtendRoleInfo();
        info.setRole_id(cursor.getString(cursor.getColumnIndex("role_id")));
        info.setRole_name(cursor.getString(cursor.getColumnIndex("role_name")));
        // role_level goes through getInt before being turned back into a string. A stored "12"
        // returns "12", while non-numeric text or NULL returns "0".
        info.setRole_level(String.valueOf(cursor.getInt(cursor.getColumnIndex("role_level"))));
        info.setServer_id(cursor.getString(cursor.getColumnIndex("role_server_id")));
        info.setServer_name(cursor.getString(cursor.getColumnIndex("role_server")));
        info.setServer_zone_id(cursor.getString(cursor.getColumnIndex("server_zone_id")));
        info.setVip_level(cursor.getString(cursor.getColumnIndex("vip_level")));
        info.setRole_power(cursor.getString(cursor.getColumnIndex("role_power")));
        info.setRole_extra(cursor.getString(cursor.getColumnIndex("role_extra")));
        info.setClient_time_zone(cursor.getString(cursor.getColumnIndex("client_time_zone")));
        info.setClient_ts(cursor.getString(cursor.getColumnIndex("client_ts")));
        info.setUuid(cursor.getString(cursor.getColumnIndex("message_id")));
        // action, game_name, server_zone_name and uid are not read back, so they stay null on the
        // rebuilt object.
        info.setEvent(cursor.getString(cursor.getColumnIndex("event")));
        return info;
    }
}
