// A stand-in for Umeng's MobclickAgent, written for this project: called members only; nothing is sent.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL
    }

    /**
     * Empty here, so the mode is ignored; in Umeng's SDK it chooses automatic or manual page-view
     * collection.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
