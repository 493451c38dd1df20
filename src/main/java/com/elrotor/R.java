package com.elrotor;

public final class R {
    public static final class color {
        public static final int layoutborder = 2131230745;
        public static final int listrowbg = 2131230746;
    }

    public static final class drawable {
        public static final int apps_close = 2130837505;
        public static final int ic_launcher = 2130837536;
    }

    public static final class id {
        public static final int close = 2131165212;
        public static final int icon = 2131165209;
        public static final int listview = 2131165214;
        public static final int name = 2131165210;
        public static final int textview1 = 2131165211;
        public static final int title = 2131165213;
        public static final int ll = 2131165220;
    }

    public static final class layout {
        public static final int applistrow = 2130903041;
        public static final int appslayout = 2130903042;
        public static final int mainactivity = 2130903044;
    }

    public static final class string {
        public static final int action_settings = 2131099685;
        public static final int app_name = 2131099683;
        public static final int hello_world = 2131099684;
    }
}
