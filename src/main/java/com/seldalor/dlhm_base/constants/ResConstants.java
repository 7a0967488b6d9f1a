/*
 * Holds the names of Android resources as plain strings, so that code can resolve them at runtime
 * by name instead of through generated R ids. UiUtil, for example, passes sdk_simple_dialog to
 * ResourceUtils.getStyleId and dlhm_progress_dialog to ResourceUtils.getLayoutId. Each field's
 * value is the same text as the field's own name. A resource renamed in the host app must
 * therefore be renamed here in the string value, not just in the field name.
 */
package com.seldalor.dlhm_base.constants;

/**
 * The fields are public static but not final, so they are not compile-time constants and any code
 * can reassign a name at runtime. Every reader then sees the new value on its next lookup.
 */
public class ResConstants {

    public static String RoundedWebView = "RoundedWebView";
    public static String dlhm_choose_photo = "dlhm_choose_photo";

    public static String dlhm_layout_float_net_delay = "dlhm_layout_float_net_delay";
    public static String dlhm_windows_trip = "dlhm_windows_trip";
    public static String dlhm_uc_red_packet = "dlhm_uc_red_packet";
    public static String dlhm_uc_red_packet_2 = "dlhm_uc_red_packet_2";

    public static String dlhm_uc_red_packet_point_1_l = "dlhm_uc_red_packet_point_1_l";
    public static String dlhm_uc_red_packet_point_1_r = "dlhm_uc_red_packet_point_1_r";

    public static String dlhm_uc_red_packet_point_l = "dlhm_uc_red_packet_point_l";
    public static String dlhm_uc_red_packet_point_r = "dlhm_uc_red_packet_point_r";

    public static String dlhm_uc_red_packet_2_l = "dlhm_uc_red_packet_2_l";
    public static String dlhm_uc_red_packet_2_r = "dlhm_uc_red_packet_2_r";
    public static String dlhm_uc_default_packet = "dlhm_uc_default_packet";

    public static String dlhm_uc_float_button_show = "dlhm_uc_float_button_show";
    public static String dlhm_uc_float_button_show_right = "dlhm_uc_float_button_show_right";
    public static String dlhm_uc_float_button_show_left_red = "dlhm_uc_float_button_show_left_red";
    public static String dlhm_uc_float_button_show_right_red = "dlhm_uc_float_button_show_right_red";
    public static String dlhm_uc_mail_show = "dlhm_uc_mail_show";
    public static String dlhm_uc_mail_hide = "dlhm_uc_mail_hide";
    public static String dlhm_uc_im_show = "dlhm_uc_im_show";
    public static String dlhm_uc_im_hide = "dlhm_uc_im_hide";

    public static String dlhm_tail_l = "dlhm_tail_l";
    public static String dlhm_tail_r = "dlhm_tail_r";
    public static String dlhm_tail_red_l = "dlhm_tail_red_l";
    public static String dlhm_tail_red_r = "dlhm_tail_red_r";


    public static String dlhm_dialog_common_webview = "dlhm_dialog_common_webview";

    public static String dlhm_change_icon = "dlhm_change_icon";

    /**
     * Style name used as the theme when UiUtil.showProgressDialog builds its Dialog; if no style
     * has this name, the lookup result is passed straight to the Dialog constructor.
     */
    public static String sdk_simple_dialog = "sdk_simple_dialog";
    public static String sdk_simple_dialog_fuzzy = "sdk_simple_dialog_fuzzy";


    public static String dlhm_float_marquee_view = "dlhm_float_marquee_view";
    public static String dlhm_float_marquee_layout_content = "dlhm_float_marquee_layout_content";
    public static String dlhm_float_marquee_iv_close = "dlhm_float_marquee_iv_close";

    //float close
    public static String dlhm_float_close_hint_text = "dlhm_float_close_hint_text";
    public static String dlhm_float_open_hint_text = "dlhm_float_open_hint_text";


    public static String dlhm_dialog_user_center = "dlhm_dialog_user_center";
    public static String dlhm_dialog_prevent_tips = "dlhm_dialog_prevent_tips";
    public static String dlhm_dialog_realname = "dlhm_dialog_realname";

    //vip picture file
    public static String dlhm_vip_save_album = "dlhm_vip_save_album";

    public static String dlhm_no_apk_parser = "dlhm_no_apk_parser";
    public static String dlhm_device_no_relation_app = "dlhm_device_no_relation_app";
    public static String dlhm_no_call_app = "dlhm_no_call_app";
    //cancel
    public static String dlhm_cancel = "dlhm_cancel";
    //take photo
    public static String dlhm_take_photo = "dlhm_take_photo";

    /**
     * Layout name that UiUtil.showProgressDialog sets as the progress dialog's content view
     * through ResourceUtils.getLayoutId.
     */
    public static String dlhm_progress_dialog = "dlhm_progress_dialog";
}
