package com.yinglan.keyboard;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int fastScrollEnabled = 2130968923;
        public static int fastScrollHorizontalThumbDrawable = 2130968924;
        public static int fastScrollHorizontalTrackDrawable = 2130968925;
        public static int fastScrollVerticalThumbDrawable = 2130968926;
        public static int fastScrollVerticalTrackDrawable = 2130968927;
        public static int font = 2130968950;
        public static int fontProviderAuthority = 2130968952;
        public static int fontProviderCerts = 2130968953;
        public static int fontProviderFetchStrategy = 2130968954;
        public static int fontProviderFetchTimeout = 2130968955;
        public static int fontProviderPackage = 2130968956;
        public static int fontProviderQuery = 2130968957;
        public static int fontStyle = 2130968959;
        public static int fontWeight = 2130968961;
        public static int layoutManager = 2130969057;
        public static int reverseLayout = 2130969313;
        public static int spanCount = 2130969377;
        public static int stackFromEnd = 2130969383;
    }

    public static final class bool {
        private bool() {
        }

        public static int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {
        }

        public static int notification_action_color_filter = 2131099890;
        public static int notification_icon_bg_color = 2131099891;
        public static int ripple_material_light = 2131099917;
        public static int secondary_text_default_material_light = 2131099919;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 2131165273;
        public static int compat_button_inset_vertical_material = 2131165274;
        public static int compat_button_padding_horizontal_material = 2131165275;
        public static int compat_button_padding_vertical_material = 2131165276;
        public static int compat_control_corner_material = 2131165277;
        public static int fastscroll_default_thickness = 2131165366;
        public static int fastscroll_margin = 2131165367;
        public static int fastscroll_minimum_range = 2131165368;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131165376;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131165377;
        public static int item_touch_helper_swipe_escape_velocity = 2131165378;
        public static int notification_action_icon_size = 2131165609;
        public static int notification_action_text_size = 2131165610;
        public static int notification_big_circle_margin = 2131165611;
        public static int notification_content_margin_start = 2131165612;
        public static int notification_large_icon_height = 2131165613;
        public static int notification_large_icon_width = 2131165614;
        public static int notification_main_column_padding_top = 2131165615;
        public static int notification_media_narrow_margin = 2131165616;
        public static int notification_right_icon_size = 2131165617;
        public static int notification_right_side_padding_top = 2131165618;
        public static int notification_small_icon_background_padding = 2131165619;
        public static int notification_small_icon_size_as_large = 2131165620;
        public static int notification_subtext_size = 2131165621;
        public static int notification_top_pad = 2131165622;
        public static int notification_top_pad_large_text = 2131165623;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int notification_action_background = 2131230985;
        public static int notification_bg = 2131230986;
        public static int notification_bg_low = 2131230987;
        public static int notification_bg_low_normal = 2131230988;
        public static int notification_bg_low_pressed = 2131230989;
        public static int notification_bg_normal = 2131230990;
        public static int notification_bg_normal_pressed = 2131230991;
        public static int notification_icon_background = 2131230992;
        public static int notification_template_icon_bg = 2131230994;
        public static int notification_template_icon_low_bg = 2131230995;
        public static int notification_tile_bg = 2131230996;
        public static int notify_panel_notification_icon_bg = 2131230997;
    }

    public static final class id {
        private id() {
        }

        public static int action_container = 2131361848;
        public static int action_divider = 2131361850;
        public static int action_image = 2131361851;
        public static int action_text = 2131361857;
        public static int actions = 2131361858;
        public static int async = 2131361940;
        public static int blocking = 2131361964;
        public static int chronometer = 2131362049;
        public static int forever = 2131362253;
        public static int icon = 2131362326;
        public static int icon_group = 2131362327;
        public static int info = 2131362364;
        public static int italic = 2131362379;
        public static int item_touch_helper_previous_elevation = 2131362380;
        public static int line1 = 2131362425;
        public static int line3 = 2131362426;
        public static int normal = 2131362536;
        public static int notification_background = 2131362537;
        public static int notification_main_column = 2131362538;
        public static int notification_main_column_container = 2131362539;
        public static int right_icon = 2131362703;
        public static int right_side = 2131362704;
        public static int text = 2131362885;
        public static int text2 = 2131362886;
        public static int time = 2131362922;
        public static int title = 2131362925;
    }

    public static final class integer {
        private integer() {
        }

        public static int status_bar_notification_info_maxnum = 2131427357;
    }

    public static final class layout {
        private layout() {
        }

        public static int notification_action = 2131558538;
        public static int notification_action_tombstone = 2131558539;
        public static int notification_template_custom_big = 2131558546;
        public static int notification_template_icon_group = 2131558547;
        public static int notification_template_part_chronometer = 2131558551;
        public static int notification_template_part_time = 2131558552;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131755070;
        public static int status_bar_notification_info_overflow = 2131755504;
    }

    public static final class style {
        private style() {
        }

        public static int TextAppearance_Compat_Notification = 2131820936;
        public static int TextAppearance_Compat_Notification_Info = 2131820937;
        public static int TextAppearance_Compat_Notification_Line2 = 2131820939;
        public static int TextAppearance_Compat_Notification_Time = 2131820942;
        public static int TextAppearance_Compat_Notification_Title = 2131820944;
        public static int Widget_Compat_NotificationActionContainer = 2131821176;
        public static int Widget_Compat_NotificationActionText = 2131821177;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] FontFamily = new int[]{2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958};
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968950, 2130968959, 2130968960, 2130968961, 2130969544};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130969057, 2130969313, 2130969377, 2130969383};
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
    }
}
