package com.obvilor.ssg4;

public final class R {
  private R() {}

  public static final class array {
    public static int com_google_firebase_crashlytics_build_ids_arch = 0x7f030000;

    public static int com_google_firebase_crashlytics_build_ids_build_id = 0x7f030001;

    public static int com_google_firebase_crashlytics_build_ids_lib = 0x7f030002;

    private array() {}
  }

  public static final class color {
    public static int blitzBackgroundBlue = 0x7f060038;

    public static int blitzFrameBlue = 0x7f060039;

    public static int colorAccent = 0x7f06004c;

    public static int colorNotification = 0x7f06004d;

    public static int colorPrimary = 0x7f06004e;

    public static int colorPrimaryDark = 0x7f06004f;

    public static int colorTextField = 0x7f060050;

    private color() {}
  }

  public static final class drawable {
    public static int buttonicon_chatsend = 0x7f0800bf;

    public static int container_round_ten_nine_slice = 0x7f0800da;

    public static int obvilor_logo = 0x7f080184;

    public static int obvilor_logo_launcher = 0x7f080185;

    public static int notification_icon = 0x7f08018d;

    public static int texteditborder = 0x7f080197;

    private drawable() {}
  }

  public static final class id {
    public static int activitylayout = 0x7f0a0049;

    public static int backgroundBlueBorder = 0x7f0a0070;

    public static int backgroundWhiteBorder = 0x7f0a0071;

    public static int chatTextField = 0x7f0a008d;

    public static int game_gl_surfaceview = 0x7f0a0117;

    public static int news_container_layout = 0x7f0a0194;

    public static int news_web_view = 0x7f0a0195;

    public static int popuplayout = 0x7f0a01c1;

    public static int sendMessageButton = 0x7f0a01ed;

    public static int standardTextField = 0x7f0a0208;

    public static int standardTextLayout = 0x7f0a0209;

    public static int textFrame = 0x7f0a022a;

    public static int textFrame2 = 0x7f0a022b;

    public static int textInputView = 0x7f0a022c;

    private id() {}
  }

  public static final class layout {
    public static int game_demo = 0x7f0d003e;

    public static int newswindow = 0x7f0d0087;

    public static int popupwindow = 0x7f0d0098;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_background = 0x7f100001;

    public static int ic_launcher_foreground = 0x7f100002;

    public static int ic_launcher_round = 0x7f100003;

    private mipmap() {}
  }

  public static final class raw {
    public static int ballhole = 0x7f120001;

    public static int com_obvilor_ssg4_keep = 0x7f120004;

    public static int fingersnap = 0x7f120005;

    public static int starburst = 0x7f12000c;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f13001d;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f13003d;

    public static int com_google_firebase_crashlytics_version_control_info = 0x7f13003e;

    public static int default_web_client_id = 0x7f130058;

    public static int firebase_database_url = 0x7f130097;

    public static int firebase_notification_channel_name = 0x7f130098;

    public static int gcm_defaultSenderId = 0x7f130099;

    public static int google_api_key = 0x7f13009a;

    public static int google_app_id = 0x7f13009b;

    public static int google_crash_reporting_api_key = 0x7f13009c;

    public static int google_storage_bucket = 0x7f13009d;

    public static int project_id = 0x7f13011c;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f14000b;

    public static int AppTheme_Launcher = 0x7f14000c;

    public static int AppTheme_NoActionBar = 0x7f14000d;

    private style() {}
  }

  public static final class xml {
    public static int data_extraction_rules = 0x7f160003;

    public static int my_backup_rules = 0x7f160005;

    public static int network_security_config = 0x7f160006;

    private xml() {}
  }
}
