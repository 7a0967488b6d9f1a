/*
 * Holds a player's role and server details as five strings and passes them between Android
 * components through Parcelable. The Parcel constructor and writeToParcel share one fixed order,
 * which both sides must keep: role id, name and level, then server id and name.
 */
package com.evdelix.channel_base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UnionGameInfo implements Parcelable {

    private String role_id;
    private String role_name;
    /**
     * Level is a String, so any numeric comparison needs parsing by the caller.
     */
    private String role_level;
    private String server_id;
    private String server_name;

    /**
     * Each readString matches one writeString below in the same position; adding a field means
     * appending it to both methods at the same point.
     */
    protected UnionGameInfo(Parcel in) {
        role_id = in.readString();
        role_name = in.readString();
        role_level = in.readString();
        server_id = in.readString();
        server_name = in.readString();
    }

    /**
     * The framework looks up this static field by name when unparceling.
     */
    public static final Creator<UnionGameInfo> CREATOR = new Creator<UnionGameInfo>() {
        @Override
        public UnionGameInfo createFromParcel(Parcel in) {
            return new UnionGameInfo(in);
        }

        @Override
        public UnionGameInfo[] newArray(int size) {
            return new UnionGameInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(role_id);
        dest.writeString(role_name);
        dest.writeString(role_level);
        dest.writeString(server_id);
        dest.writeString(server_name);
    }

    /**
     * Lets callers fill the role through setters; all fields start null.
     */
    public UnionGameInfo() {
    }

    public String getRole_id() {
        return role_id;
    }


    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    @Override
    public String toString() {
        // Text form for logs; null fields print as null.
        return "JhGameInfo{" +
                "role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                '}';
    }
}
