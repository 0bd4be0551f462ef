package com.samsung.carnival.sdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=2131230720;
        public static final int activity_vertical_margin=2131230721;
    }
    public static final class drawable {
        public static final int dark_pattern=2130837570;
        public static final int home_button=2130837572;
        public static final int popup_bg_tiled=2130837581;
    }
    public static final class id {
        public static final int action_settings=2131099712;
        public static final int carnival_button=2131099711;
        public static final int imageView=2131099682;
        public static final int login_button=2131099684;
        public static final int message=2131099683;
    }
    public static final class layout {
        public static final int login_prompt_big=2130903057;
        public static final int login_prompt_normal=2130903058;
        public static final int login_prompt_small=2130903059;
        public static final int popup_big=2130903068;
        public static final int popup_normal=2130903069;
        public static final int popup_small=2130903070;
    }
    public static final class menu {
        public static final int carnival_sdk=2131361792;
    }
    public static final class string {
        public static final int action_settings=2130968604;
        public static final int app_name=2130968576;
        public static final int hello_world=2130968605;
        public static final int login_to_samsung=2130968650;
        public static final int login_to_samsung_button=2130968651;
    }
    public static final class style {
        public static final int BookmarkButton=2131296261;
    }
}
