/*
 * Holds the result of a login: user ids on both sides, an authorization code, an account name, a
 * new-user flag and a free-form extra map. The Parcel format is three values (authorization code,
 * account, new-user flag) read back in the same order they were written.
 */
package com.evdelix.channel_base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class UnionLoginInfo implements Parcelable {


    private String game_user_id;
    private String plat_user_id;
    private String authorize_code;
    private String union_user_account;
    private boolean is_new_user;
    /**
     * Raw Map that starts empty, so getExtra is non-null until setExtra replaces it; this
     * initializer also runs for objects built from a Parcel.
     */
    private Map extra = new HashMap();


    public UnionLoginInfo() {
    }

    /**
     * Reads must mirror writeToParcel; the boolean comes back from one byte, and any nonzero value
     * means true.
     */
    protected UnionLoginInfo(Parcel in) {
        authorize_code = in.readString();
        union_user_account = in.readString();
        is_new_user = in.readByte() != 0;
    }

    public static final Creator<UnionLoginInfo> CREATOR = new Creator<UnionLoginInfo>() {
        @Override
        public UnionLoginInfo createFromParcel(Parcel in) {
            return new UnionLoginInfo(in);
        }

        @Override
        public UnionLoginInfo[] newArray(int size) {
            return new UnionLoginInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorize_code);
        dest.writeString(union_user_account);
        // Stored as byte 1 or 0, matched by the != 0 test in the constructor.
        dest.writeByte((byte) (is_new_user ? 1 : 0));
    }

    public String getAuthorize_code() {
        return authorize_code;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers show in this object.
     */
    public Map getExtra() {
        return extra;
    }

    public String getGame_user_id() {
        return game_user_id;
    }

    public String getPlat_user_id() {
        return plat_user_id;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public boolean is_new_user() {
        return is_new_user;
    }

    public void setAuthorize_code(String authorize_code) {
        this.authorize_code = authorize_code;
    }

    /**
     * Accepts null, in which case getExtra returns null.
     */
    public void setExtra(Map extra) {
        this.extra = extra;
    }

    public void setGame_user_id(String game_user_id) {
        this.game_user_id = game_user_id;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }

    public void setPlat_user_id(String plat_user_id) {
        this.plat_user_id = plat_user_id;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    @Override
    public String toString() {
        // extra prints through the map's own toString inside quotes.
        return "UnionLoginInfo{" +
                "game_user_id='" + game_user_id + '\'' +
                ", plat_user_id='" + plat_user_id + '\'' +
                ", authorize_code='" + authorize_code + '\'' +
                ", union_user_account='" + union_user_account + '\'' +
                ", extra='" + extra + '\'' +
                ", is_new_user=" + is_new_user +
                '}';
    }
}
