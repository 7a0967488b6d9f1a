package com.seldalor.netmonitor;

public final class R {

    private R() {
        //empty
    }

    /**
     * style definitions.
     * <p>Usage: {@code R.style.style_name}。
     */
    public static final class style {
        public static final int sdk_simple_dialog = 0x7f080001;
        public static final int sdk_simple_dialog_fuzzy = 0x7f080002;

        private style() {
            //empty
        }
    }

    /**
     * color definitions.
     * <p>Usage: {@code R.color.color_name}。
     */
    public static final class color {
        public static final int dlhm_main_color = 0x7f020001;
        public static final int dlhm_permission_bg_color = 0x7f020002;
        public static final int dlhm_permission_button_color = 0x7f020003;
        public static final int dlhm_progress_bar_center_color = 0x7f020004;
        public static final int dlhm_progress_bar_end_color = 0x7f020005;

        private color() {
            //empty
        }
    }

    /**
     * attributes definitions.
     * <p>Usage: {@code R.attr.attribute_name}。
     */
    public static final class attr {
        public static final int corner_radius = 0x7f010000;

        private attr() {
            //empty
        }
    }

    /**
     * styleable definitions.
     * <p>Usage: {@code R.styleable.styleable_name}。
     */
    public static final class styleable {
        /**
         * attributes of RoundedWebView.
         * @attr ref  R.attr.corner_radius
         */
        public static final int[] RoundedWebView = {
          0x7f010000
        };
        /**
         * index of corner_radius in RoundedWebView.
         */
        public static final int RoundedWebView_corner_radius = 0;


        private styleable() {
            //empty
        }
    }

    /**
     * drawable definitions.
     * <p>Usage: {@code R.drawable.drawable_name}。
     */
    public static final class drawable {
        public static final int dlhm_progress_bar_bg = 0x7f03000d;

        private drawable() {
            //empty
        }
    }

    /**
     * id definitions.
     * <p>Usage: {@code R.id.id_name}。
     */
    public static final class id {
        public static final int webView = 0x7f040023;

        private id() {
            //empty
        }
    }

    /**
     * layout definitions.
     * <p>Usage: {@code R.layout.layout_name}。
     */
    public static final class layout {
        public static final int dlhm_dialog_common_webview = 0x7f050005;
        public static final int dlhm_progress_dialog = 0x7f050007;

        private layout() {
            //empty
        }
    }

    /**
     * string definitions.
     * <p>Usage: {@code R.string.string_name}。
     */
    public static final class string {
        public static final int app_name = 0x7f070000;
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
            //empty
        }
    }
}
