package com.welvodor.flurry;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int dark_pattern=0x7f020042;
        public static final int home_button=0x7f020044;
        public static final int popup_bg_tiled=0x7f02004d;
    }
    public static final class id {
        public static final int action_settings=0x7f060040;
        public static final int carnival_button=0x7f06003f;
        public static final int imageView=0x7f060022;
        public static final int login_button=0x7f060024;
        public static final int message=0x7f060023;
    }
    public static final class layout {
        public static final int login_prompt_big=0x7f030011;
        public static final int login_prompt_normal=0x7f030012;
        public static final int login_prompt_small=0x7f030013;
        public static final int popup_big=0x7f03001c;
        public static final int popup_normal=0x7f03001d;
        public static final int popup_small=0x7f03001e;
    }
    public static final class menu {
        public static final int carnival_sdk=0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings=0x7f04001c;
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f04001d;
        public static final int login_to_samsung=0x7f04004a;
        public static final int login_to_samsung_button=0x7f04004b;
    }
    public static final class style {
        public static final int BookmarkButton=0x7f090005;
    }
}
