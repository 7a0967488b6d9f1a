package com.evdelix.h5microdalanshell;

public final class R {
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int dl_agent_sure_dialog=0x7f060001;
        public static final int mic_simple_dialog=0x7f060002;
    }
    public static final class drawable {
        public static final int evdelix_agreement_agree=0x7f020000;
        public static final int evdelix_agreement_agree_3dp=0x7f020001;
        public static final int evdelix_agreement_all_cornor_bg=0x7f020002;
        public static final int evdelix_agreement_bg=0x7f020003;
        public static final int evdelix_agreement_cancel=0x7f020004;
        public static final int evdelix_agreement_refuse=0x7f020005;
        public static final int darkhorse_agreement_back=0x7f020006;
        public static final int darkhorse_agreement_icon=0x7f020007;
        public static final int darkhorse_agreement_top_bg=0x7f020008;
        public static final int dl_agree_icon=0x7f020009;
        public static final int dl_disagree_icon=0x7f02000a;
        public static final int dl_splash_agree_check=0x7f02000b;
        public static final int hfive_selector_login_btn=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int mic_evdelix_progress_bar_bg=0x7f02000e;
    }
    public static final class color {
        public static final int dl_agent_common_theme=0x7f010000;
    }
    public static final class id {
        public static final int agree_webview=0x7f030000;
        public static final int darkhorse_tv_agree=0x7f030001;
        public static final int darkhorse_tv_content=0x7f030002;
        public static final int darkhorse_tv_refuse=0x7f030003;
        public static final int darkhorse_tv_tips=0x7f030004;
        public static final int darkhorse_tv_title=0x7f030005;
        public static final int dk_ll_splash_permission=0x7f030006;
        public static final int dk_tv_splash_permission_content=0x7f030007;
        public static final int dk_tv_splash_permission_title=0x7f030008;
        public static final int dl_agent_agree_agree=0x7f030009;
        public static final int dl_agent_agree_refuse=0x7f03000a;
        public static final int dl_agent_agree_sure_content=0x7f03000b;
        public static final int dl_agent_agree_tv_back=0x7f03000c;
        public static final int dl_agent_agree_tv_cancel=0x7f03000d;
        public static final int dl_agent_check_hint_content=0x7f03000e;
        public static final int dl_agent_image_back=0x7f03000f;
        public static final int drakhorse_cb_agree=0x7f030010;
        public static final int iv_login=0x7f030011;
        public static final int ll_splash_content=0x7f030012;
        public static final int mir_img_bg=0x7f030013;
        public static final int mir_rl_root_view=0x7f030014;
        public static final int root=0x7f030015;
    }
    public static final class layout {
        public static final int dl_activity_agree_web=0x7f040000;
        public static final int dl_activity_user_agreement=0x7f040001;
        public static final int dl_check_dialog_agreement=0x7f040002;
        public static final int dl_sure_user_agreement=0x7f040003;
        public static final int mic_evdelix_activity_main=0x7f040004;
        public static final int mic_evdelix_progress_dialog=0x7f040005;
    }
}
