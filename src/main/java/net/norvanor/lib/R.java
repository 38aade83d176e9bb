package net.norvanor.lib;

public final class R {
    public static final class attr {
        public static final int mm_color = 2130772009;
        public static final int mm_rtlEnabled = 2130772014;
        public static final int mm_scale = 2130772011;
        public static final int mm_strokeWidth = 2130772013;
        public static final int mm_transformDuration = 2130772012;
        public static final int mm_visible = 2130772010;
    }

    public static final class color {
        public static final int background = 2131296256;
        public static final int balck = 2131296257;
        public static final int draygary = 2131296277;
        public static final int dreegred = 2131296278;
        public static final int hint_color = 2131296279;
        public static final int line_color = 2131296280;
        public static final int red = 2131296283;
        public static final int red_p = 2131296284;
        public static final int tarred = 2131296287;
        public static final int transparent = 2131296289;
        public static final int txt_333 = 2131296290;
        public static final int txt_666 = 2131296291;
        public static final int txt_888 = 2131296292;
        public static final int txt_999 = 2131296293;
        public static final int txt_9D = 2131296294;
        public static final int white = 2131296305;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int line_0_5 = 2131165203;
        public static final int line_1 = 2131165204;
        public static final int line_2 = 2131165205;
        public static final int mm_up_arrow_margin = 2131165214;
        public static final int panding_10 = 2131165215;
        public static final int panding_12 = 2131165216;
        public static final int panding_13 = 2131165217;
        public static final int panding_15 = 2131165218;
        public static final int panding_16 = 2131165219;
        public static final int panding_18 = 2131165220;
        public static final int panding_20 = 2131165221;
        public static final int panding_24 = 2131165222;
        public static final int panding_25 = 2131165223;
        public static final int panding_3 = 2131165224;
        public static final int panding_30 = 2131165225;
        public static final int panding_4 = 2131165226;
        public static final int panding_5 = 2131165227;
        public static final int panding_50 = 2131165228;
        public static final int panding_6 = 2131165229;
        public static final int panding_60 = 2131165230;
        public static final int panding_8 = 2131165231;
        public static final int textsize_10 = 2131165233;
        public static final int textsize_11 = 2131165234;
        public static final int textsize_12 = 2131165235;
        public static final int textsize_13 = 2131165236;
        public static final int textsize_14 = 2131165237;
        public static final int textsize_15 = 2131165238;
        public static final int textsize_16 = 2131165239;
        public static final int textsize_17 = 2131165240;
        public static final int textsize_18 = 2131165241;
        public static final int textsize_20 = 2131165242;
        public static final int textsize_24 = 2131165243;
        public static final int textsize_28 = 2131165244;
        public static final int textsize_32 = 2131165245;
    }

    public static final class drawable {
        public static final int header = 2130837582;
        public static final int ic_launcher = 2130837590;
        public static final int loading1 = 2130837692;
        public static final int loading10 = 2130837693;
        public static final int loading11 = 2130837694;
        public static final int loading12 = 2130837695;
        public static final int loading13 = 2130837696;
        public static final int loading14 = 2130837697;
        public static final int loading15 = 2130837698;
        public static final int loading16 = 2130837699;
        public static final int loading17 = 2130837700;
        public static final int loading18 = 2130837701;
        public static final int loading19 = 2130837702;
        public static final int loading2 = 2130837703;
        public static final int loading20 = 2130837704;
        public static final int loading21 = 2130837705;
        public static final int loading22 = 2130837706;
        public static final int loading23 = 2130837707;
        public static final int loading3 = 2130837708;
        public static final int loading4 = 2130837709;
        public static final int loading5 = 2130837710;
        public static final int loading6 = 2130837711;
        public static final int loading7 = 2130837712;
        public static final int loading8 = 2130837713;
        public static final int loading9 = 2130837714;
    }

    public static final class id {
        public static final int xlistview_footer_content = 2131362176;
        public static final int xlistview_footer_hint_textview = 2131362209;
        public static final int xlistview_footer_progressbar = 2131362177;
        public static final int xlistview_header_arrow = 2131362211;
        public static final int xlistview_header_content = 2131362210;
        public static final int xlistview_header_hint_textview = 2131362213;
        public static final int xlistview_header_progressbar = 2131362212;
    }

    public static final class layout {
        public static final int xlistview_footer = 2130903160;
        public static final int xlistview_header = 2130903161;
    }

    public static final class string {
        public static final int app_name = 2131492866;
        public static final int xlistview_footer_hint_normal = 2131492904;
        public static final int xlistview_footer_hint_ready = 2131492905;
        public static final int xlistview_header_hint_loading = 2131492906;
        public static final int xlistview_header_hint_normal = 2131492907;
        public static final int xlistview_header_hint_ready = 2131492908;
        public static final int xlistview_header_last_time = 2131492909;
    }

    public static final class styleable {
        public static final int[] MaterialMenuView = {2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014};
        public static final int MaterialMenuView_mm_color = 0;
        public static final int MaterialMenuView_mm_rtlEnabled = 5;
        public static final int MaterialMenuView_mm_scale = 2;
        public static final int MaterialMenuView_mm_strokeWidth = 4;
        public static final int MaterialMenuView_mm_transformDuration = 3;
        public static final int MaterialMenuView_mm_visible = 1;
    }
}
