package com.seldalor.float_window;

/**
 * 说明：资源文件类
 */
public final class R {

    public static final class attr {

        /**
         * Rounded Web View attr.
         */
        public static final int corner_radius = 0x7f010000;

        private attr() {
        }
    }

    public static final class color {
        public static final int dlhm_main_color = 0x7f020001;
        public static final int dlhm_permission_bg_color = 0x7f020002;
        public static final int dlhm_permission_button_color = 0x7f020003;
        public static final int dlhm_progress_bar_center_color = 0x7f020004;
        public static final int dlhm_progress_bar_end_color = 0x7f020005;

        private color() {
        }
    }

    public static final class drawable {
        public static final int dlhm_float_tips_bg = 0x7f03000c;
        public static final int dlhm_progress_bar_bg = 0x7f03000d;
        public static final int dlhm_tail_l = 0x7f03000e;
        public static final int dlhm_tail_r = 0x7f03000f;
        public static final int dlhm_tail_red_l = 0x7f030010;
        public static final int dlhm_tail_red_r = 0x7f030011;
        public static final int dlhm_uc_default_packet = 0x7f030012;
        public static final int dlhm_uc_float_button_show = 0x7f030013;
        public static final int dlhm_uc_float_button_show_left_red = 0x7f030014;
        public static final int dlhm_uc_float_button_show_right = 0x7f030015;
        public static final int dlhm_uc_float_button_show_right_red = 0x7f030016;
        public static final int dlhm_uc_im_hide = 0x7f030017;
        public static final int dlhm_uc_im_show = 0x7f030018;
        public static final int dlhm_uc_mail_hide = 0x7f030019;
        public static final int dlhm_uc_mail_show = 0x7f03001a;
        public static final int dlhm_uc_red_packet = 0x7f03001b;
        public static final int dlhm_uc_red_packet_2 = 0x7f03001c;
        public static final int dlhm_uc_red_packet_2_l = 0x7f03001d;
        public static final int dlhm_uc_red_packet_2_r = 0x7f03001e;
        public static final int dlhm_uc_red_packet_point_1_l = 0x7f03001f;
        public static final int dlhm_uc_red_packet_point_1_r = 0x7f030020;
        public static final int dlhm_uc_red_packet_point_l = 0x7f030021;
        public static final int dlhm_uc_red_packet_point_r = 0x7f030022;
        public static final int dlhm_user_center_bg = 0x7f030024;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dlhm_load = 0x7f040016;
        public static final int dlhm_load_fail_tips = 0x7f040017;
        public static final int dlhm_tv_back = 0x7f040018;
        public static final int dlhm_tv_full_screen = 0x7f040019;
        public static final int tv_trip = 0x7f040022;
        public static final int webView = 0x7f040023;
        public static final int webview = 0x7f040024;

        private id() {
        }
    }

    public static final class layout {
        public static final int dlhm_dialog_common_webview = 0x7f050005;
        public static final int dlhm_dialog_user_center = 0x7f050006;
        public static final int dlhm_progress_dialog = 0x7f050007;
        public static final int dlhm_windows_trip = 0x7f050009;

        private layout() {
        }
    }

    public static final class string {
        public static final int dlhm_cancel = 0x7f070001;
        public static final int dlhm_change_icon = 0x7f070002;
        public static final int dlhm_choose_photo = 0x7f070003;
        public static final int dlhm_device_no_relation_app = 0x7f070004;
        public static final int dlhm_float_close_hint_text = 0x7f070005;
        public static final int dlhm_float_open_hint_text = 0x7f070006;
        public static final int dlhm_no_apk_parser = 0x7f070007;
        public static final int dlhm_no_call_app = 0x7f070008;
        public static final int dlhm_take_photo = 0x7f070009;
        public static final int dlhm_vip_save_album = 0x7f07000a;
        public static final int dlhm_webview_content_load_fail = 0x7f07000b;
        public static final int dlhm_webview_content_loading = 0x7f07000c;

        private string() {
        }
    }

    public static final class style {
        public static final int sdk_simple_dialog = 0x7f080001;
        public static final int sdk_simple_dialog_fuzzy = 0x7f080002;

        private style() {
        }
    }

    public static final class styleable {

        /**
         * Rounded Web View attribute.
         */
        public static final int[] RoundedWebView = {0x7f010000};
        /**
         * corner_radius of RoundedWebView
         */
        public static final int RoundedWebView_corner_radius = 0;

        private styleable() {
        }
    }

    private R() {
    }
}
