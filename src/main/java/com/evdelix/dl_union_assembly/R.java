package com.evdelix.dl_union_assembly;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int dlhm_file_paths = 2131361792;

        private xml() {
        }
    }

    public static final class style {
        public static final int dl_agent_sure_dialog = 2131230720;

        private style() {
        }
    }

    public static final class layout {
        public static final int dl_activity_agree_web = 2131034113;
        public static final int dl_activity_user_agreement = 2131034114;
        public static final int dl_check_dialog_agreement = 2131034115;
        public static final int dl_sure_user_agreement = 2131034116;
        public static final int dlhm_update_tips_native_dialog = 2131034120;

        private layout() {
        }
    }

    public static final class id {
        public static final int agree_webview = 2130968576;
        public static final int darkhorse_tv_agree = 2130968583;
        public static final int darkhorse_tv_content = 2130968584;
        public static final int darkhorse_tv_refuse = 2130968585;
        public static final int darkhorse_tv_tips = 2130968586;
        public static final int darkhorse_tv_title = 2130968587;
        public static final int dk_ll_splash_permission = 2130968588;
        public static final int dk_tv_splash_permission_content = 2130968589;
        public static final int dk_tv_splash_permission_title = 2130968590;
        public static final int dl_agent_agree_agree = 2130968591;
        public static final int dl_agent_agree_refuse = 2130968592;
        public static final int dl_agent_agree_sure_content = 2130968593;
        public static final int dl_agent_agree_tv_back = 2130968594;
        public static final int dl_agent_agree_tv_cancel = 2130968595;
        public static final int dl_agent_check_hint_content = 2130968596;
        public static final int dl_agent_image_back = 2130968597;
        public static final int dlhm_tv_update_content = 2130968602;
        public static final int dlhm_update_cancel = 2130968603;
        public static final int dlhm_update_install = 2130968604;
        public static final int drakhorse_cb_agree = 2130968605;
        public static final int ll_splash_content = 2130968606;
        public static final int root = 2130968609;

        private id() {
        }
    }

    public static final class drawable {
        public static final int evdelix_agreement_agree = 2130903040;
        public static final int evdelix_agreement_agree_3dp = 2130903041;
        public static final int evdelix_agreement_all_cornor_bg = 2130903042;
        public static final int evdelix_agreement_bg = 2130903043;
        public static final int evdelix_agreement_cancel = 2130903044;
        public static final int evdelix_agreement_refuse = 2130903045;
        public static final int darkhorse_agreement_back = 2130903046;
        public static final int darkhorse_agreement_icon = 2130903047;
        public static final int darkhorse_agreement_top_bg = 2130903048;
        public static final int dl_agree_icon = 2130903049;
        public static final int dl_disagree_icon = 2130903050;
        public static final int dl_splash_agree_check = 2130903051;
        public static final int dlhm_update_button_blue_r6 = 2130903075;
        public static final int dlhmsdk_download_icon = 2130903078;

        private drawable() {
        }
    }

    public static final class color {
        public static final int dl_agent_common_theme = 2130837504;

        private color() {
        }
    }
}
