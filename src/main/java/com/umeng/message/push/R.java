package com.umeng.message.push;

public final class R {
    private R() {}

    public static final class color {
        public static int upush_notification_content_color = 2131100399;
        public static int upush_notification_title_color = 2131100400;
        private color() {}
    }

    public static final class id {
        public static int upush_notification_app_name = 2131297375;
        public static int upush_notification_banner = 2131297376;
        public static int upush_notification_content = 2131297377;
        public static int upush_notification_content_layout = 2131297378;
        public static int upush_notification_date = 2131297379;
        public static int upush_notification_large_iv = 2131297380;
        public static int upush_notification_shade_iv = 2131297381;
        public static int upush_notification_small_icon = 2131297382;
        public static int upush_notification_title = 2131297383;
        public static int upush_notification_top_layout = 2131297384;
        private id() {}
    }

    public static final class layout {
        public static int upush_notification_banner_layout = 2131493225;
        public static int upush_notification_shade_layout = 2131493226;
        private layout() {}
    }

    public static final class string {
        public static int app_name = 2131755880;
        private string() {}
    }
}
