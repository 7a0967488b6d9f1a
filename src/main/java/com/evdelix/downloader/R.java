package com.evdelix.downloader;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int dlhm_file_paths = 2131361792;

        private xml() {
        }
    }

    public static final class layout {
        public static final int dlhm_update_tips_native_dialog = 2131034120;

        private layout() {
        }
    }

    public static final class id {
        public static final int dlhm_tv_update_content = 2130968602;
        public static final int dlhm_update_cancel = 2130968603;
        public static final int dlhm_update_install = 2130968604;

        private id() {
        }
    }

    public static final class drawable {
        public static final int dlhm_update_button_blue_r6 = 2130903075;
        public static final int dlhmsdk_download_icon = 2130903078;

        private drawable() {
        }
    }
}
