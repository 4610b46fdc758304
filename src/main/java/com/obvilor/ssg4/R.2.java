package com.obvilor.ssg4;

public final class R {
	private R () {
	}
	public static final class color {
		public static int blitzBackgroundBlue		= 2131099704;
		public static int blitzFrameBlue		= 2131099705;
		public static int colorAccent		= 2131099724;
		public static int colorNotification		= 2131099725;
		public static int colorPrimary		= 2131099726;
		public static int colorPrimaryDark		= 2131099727;
		public static int colorTextField		= 2131099728;
		private color () {}
	}
	public static final class drawable {
		public static int buttonicon_chatsend		= 2131230911;
		public static int container_round_ten_nine_slice		= 2131230938;
		public static int obvilor_logo		= 2131231108;
		public static int obvilor_logo_launcher		= 2131231109;
		public static int notification_icon		= 2131231117;
		public static int texteditborder		= 2131231127;
		private drawable () {}
	}
	public static final class id {
		public static int activitylayout		= 2131361865;
		public static int backgroundBlueBorder		= 2131361904;
		public static int backgroundWhiteBorder		= 2131361905;
		public static int chatTextField		= 2131361933;
		public static int game_gl_surfaceview		= 2131362071;
		public static int news_container_layout		= 2131362196;
		public static int news_web_view		= 2131362197;
		public static int popuplayout		= 2131362241;
		public static int sendMessageButton		= 2131362285;
		public static int standardTextField		= 2131362312;
		public static int standardTextLayout		= 2131362313;
		public static int textFrame		= 2131362346;
		public static int textFrame2		= 2131362347;
		public static int textInputView		= 2131362348;
		private id () {}
	}
	public static final class layout {
		public static int game_demo		= 2131558462;
		public static int newswindow		= 2131558535;
		public static int popupwindow		= 2131558552;
		private layout () {}
	}
	public static final class mipmap {
		public static int ic_launcher		= 2131755008;
		public static int ic_launcher_background		= 2131755009;
		public static int ic_launcher_foreground		= 2131755010;
		public static int ic_launcher_round		= 2131755011;
		private mipmap () {}
	}
	public static final class string {
		public static int app_name		= 2131951645;
		public static int google_api_key		= 2131951770;
		public static int google_app_id		= 2131951771;
		public static int project_id		= 2131951900;
		public static int firebase_notification_channel_name		= 2131951768;
		public static int firebase_database_url		= 2131951767;
		public static int default_web_client_id		= 2131951704;
		public static int google_storage_bucket		= 2131951773;
		public static int gcm_defaultSenderId		= 2131951769;
		public static int google_crash_reporting_api_key		= 2131951772;
		public static int com_google_firebase_crashlytics_mapping_file_id		= 2131951677;
		public static int com_google_firebase_crashlytics_version_control_info		= 2131951678;
		private string () {}
	}
	public static final class style {
		public static int AppTheme		= 2132017163;
		public static int AppTheme_Launcher		= 2132017164;
		public static int AppTheme_NoActionBar		= 2132017165;
		private style () {}
	}
	public static final class xml {
		public static int network_security_config		= 2132148229;
		public static int my_backup_rules		= 2132148228;
		private xml () {}
	}
	public static final class array {
		public static int com_google_firebase_crashlytics_build_ids_arch		= 2130903040;
		public static int com_google_firebase_crashlytics_build_ids_build_id		= 2130903041;
		public static int com_google_firebase_crashlytics_build_ids_lib		= 2130903042;
		private array () {}
	}
	public static final class raw {
		public static int ballhole		= 2131886081;
		public static int com_obvilor_ssg4_keep		= 2131886084;
		public static int fingersnap		= 2131886085;
		public static int starburst		= 2131886092;
		private raw () {}
	}

}
