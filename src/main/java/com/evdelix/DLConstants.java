package com.evdelix;

/**
 * 更新相关的常量
 */
public class DLConstants {

    /** 更新 json 中 update_level 的取值 */
    public enum UpdateLevel {
        /** 有新版本，可以取消 */
        NEW_VERSION(1),
        /** 强制更新 */
        FOCUS(2);

        /**
         * The number carried in update_level; compare with this, not ordinal(), which starts at 0.
         */
        public final int value;

        UpdateLevel(int value) {
            this.value = value;
        }
    }
}
