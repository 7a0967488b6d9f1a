package com.seldalor.socket_unit;

/**
 * auto-generated file.
 */
public final class R {

    public final static class attr {
        public final static int corner_radius = 0x7f010000;

        private attr() {}
    }

    public final static class color {
        public final static int dlhm_main_color = 0x7f020001;
        public final static int dlhm_permission_bg_color = 0x7f020002;
        public final static int dlhm_permission_button_color = 0x7f020003;
        public final static int dlhm_progress_bar_center_color = 0x7f020004;
        public final static int dlhm_progress_bar_end_color = 0x7f020005;

        private color() {}
    }

    public final static class drawable {
        public final static int dlhm_progress_bar_bg = 0x7f03000d;

        private drawable() {}
    }

    public final static class id {
        public final static int webView = 0x7f040023;

        private id() {}
    }

    public final static class layout {
        public final static int dlhm_dialog_common_webview = 0x7f050005;
        public final static int dlhm_progress_dialog = 0x7f050007;

        private layout() {}
    }

    public final static class string {
        public final static int dlhm_cancel = 0x7f070001;
        public final static int dlhm_change_icon = 0x7f070002;
        public final static int dlhm_choose_photo = 0x7f070003;
        public final static int dlhm_device_no_relation_app = 0x7f070004;
        public final static int dlhm_float_close_hint_text = 0x7f070005;
        public final static int dlhm_float_open_hint_text = 0x7f070006;
        public final static int dlhm_no_apk_parser = 0x7f070007;
        public final static int dlhm_no_call_app = 0x7f070008;
        public final static int dlhm_take_photo = 0x7f070009;
        public final static int dlhm_vip_save_album = 0x7f07000a;
        public final static int dlhm_webview_content_load_fail = 0x7f07000b;
        public final static int dlhm_webview_content_loading = 0x7f07000c;

        private string() {}
    }

    public final static class style {
        public final static int sdk_simple_dialog = 0x7f080001;
        public final static int sdk_simple_dialog_fuzzy = 0x7f080002;

        private style() {}
    }

    public final static class styleable {
        public final static int[] RoundedWebView = {
            0x7f010000
        };
        public final static int RoundedWebView_corner_radius = 0;

        private styleable() {}
    }

    private R() {}

}
