package com.android.qinwei;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080003;
        public static final int activity_vertical_margin=0x7f080004;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020038;
    }
    public static final class id {
        public static final int action_settings=0x7f090183;
    }
    public static final class layout {
        public static final int activity_main=0x7f030008;
    }
    public static final class menu {
        public static final int main=0x7f0a0008;
    }
    public static final class string {
        public static final int action_settings=0x7f05003d;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f05003e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
