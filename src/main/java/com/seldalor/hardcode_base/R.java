package com.seldalor.hardcode_base;

public final class R {
	private R(){}

	public static final class attr {
		private attr(){}
		public static final int corner_radius = 0x7f010000;
	}

	public static final class styleable {
		private styleable(){}
		public static final int RoundedWebView_corner_radius = 0;
		public static final int[] RoundedWebView = {
			0x7f010000
		};
	}

	public static final class color {
		private color(){}
		public static final int dlhm_main_color = 0x7f020001;
		public static final int dlhm_permission_bg_color = 0x7f020002;
		public static final int dlhm_permission_button_color = 0x7f020003;
		public static final int dlhm_progress_bar_center_color = 0x7f020004;
		public static final int dlhm_progress_bar_end_color = 0x7f020005;
	}

	public static final class drawable {
		private drawable(){}
		public static final int dlhm_progress_bar_bg = 0x7f03000d;
	}

	public static final class id {
		private id(){}
		public static final int webView = 0x7f040023;
	}

	public static final class layout {
		private layout(){}
		public static final int dlhm_dialog_common_webview = 0x7f050005;
		public static final int dlhm_progress_dialog = 0x7f050007;
	}

	public static final class string {
		private string(){}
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
	}

	public static final class style {
		private style(){}
		public static final int sdk_simple_dialog = 0x7f080001;
		public static final int sdk_simple_dialog_fuzzy = 0x7f080002;
	}
}
