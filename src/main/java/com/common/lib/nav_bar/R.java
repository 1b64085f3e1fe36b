package com.common.lib.nav_bar;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 2130968756;
        public static final int fontProviderAuthority = 2130968758;
        public static final int fontProviderCerts = 2130968759;
        public static final int fontProviderFetchStrategy = 2130968760;
        public static final int fontProviderFetchTimeout = 2130968761;
        public static final int fontProviderPackage = 2130968762;
        public static final int fontProviderQuery = 2130968763;
        public static final int fontStyle = 2130968764;
        public static final int fontWeight = 2130968765;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class color {
        public static final int background_tab_pressed = 2131099680;
        public static final int background_window = 2131099681;
        public static final int black = 2131099696;
        public static final int blue = 2131099697;
        public static final int blue02 = 2131099698;
        public static final int blue_for_button = 2131099712;
        public static final int blue_press = 2131099716;
        public static final int color_black_10 = 2131099740;
        public static final int color_black_20 = 2131099741;
        public static final int color_black_40 = 2131099742;
        public static final int color_black_45 = 2131099743;
        public static final int color_black_50 = 2131099744;
        public static final int color_black_60 = 2131099745;
        public static final int color_black_70 = 2131099746;
        public static final int color_white_10 = 2131099747;
        public static final int color_white_100 = 2131099748;
        public static final int color_white_20 = 2131099749;
        public static final int color_white_30 = 2131099750;
        public static final int color_white_40 = 2131099751;
        public static final int color_white_50 = 2131099752;
        public static final int color_white_60 = 2131099753;
        public static final int color_white_70 = 2131099754;
        public static final int common_background_color = 2131099755;
        public static final int common_background_white = 2131099756;
        public static final int common_black_3 = 2131099757;
        public static final int common_gary_b2b2b2 = 2131099771;
        public static final int common_group_background_color = 2131099774;
        public static final int common_show_score = 2131099775;
        public static final int common_sub_title_color = 2131099776;
        public static final int common_text_content_color = 2131099777;
        public static final int common_text_disable = 2131099778;
        public static final int common_text_sub_content_color = 2131099779;
        public static final int common_text_white = 2131099780;
        public static final int common_title_color = 2131099781;
        public static final int dialog_listpressedcolor = 2131099800;
        public static final int gray = 2131099819;
        public static final int gray_500_n = 2131099825;
        public static final int green = 2131099831;
        public static final int grey_light = 2131099856;
        public static final int lightgrey = 2131099867;
        public static final int nav_bar_background_color = 2131099990;
        public static final int navbar_blue_default = 2131099991;
        public static final int navbar_blue_pressed = 2131099992;
        public static final int navbar_grey_light = 2131099993;
        public static final int navbar_theme_transparent_color = 2131099994;
        public static final int navbar_transparent = 2131099995;
        public static final int navbar_transparent_10 = 2131099996;
        public static final int navbar_transparent_20 = 2131099997;
        public static final int navbar_white = 2131099998;
        public static final int notification_action_color_filter = 2131099999;
        public static final int notification_icon_bg_color = 2131100000;
        public static final int notification_material_background_media_default_color = 2131100001;
        public static final int primary_text_default_material_dark = 2131100128;
        public static final int red = 2131100134;
        public static final int red_for_score = 2131100140;
        public static final int ripple_material_light = 2131100216;
        public static final int secondary_text_default_material_dark = 2131100224;
        public static final int secondary_text_default_material_light = 2131100225;
        public static final int selectable_item_background_pressed_color = 2131100228;
        public static final int text_color_8f8f8f = 2131100300;
        public static final int theme_title_transparent_color = 2131100315;
        public static final int title_blue_default = 2131100317;
        public static final int title_blue_pressed = 2131100318;
        public static final int transparent = 2131100324;
        public static final int transparent_10 = 2131100325;
        public static final int transparent_20 = 2131100326;
        public static final int transparent_30 = 2131100327;
        public static final int transparent_80 = 2131100331;
        public static final int transparent_half = 2131100332;
        public static final int transparent_semi = 2131100333;
        public static final int white = 2131100349;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165279;
        public static final int compat_button_inset_vertical_material = 2131165280;
        public static final int compat_button_padding_horizontal_material = 2131165281;
        public static final int compat_button_padding_vertical_material = 2131165282;
        public static final int compat_control_corner_material = 2131165283;
        public static final int navbar_config_prefDialogWidth = 2131165536;
        public static final int navbar_size = 2131165537;
        public static final int notification_action_icon_size = 2131165538;
        public static final int notification_action_text_size = 2131165539;
        public static final int notification_big_circle_margin = 2131165540;
        public static final int notification_content_margin_start = 2131165541;
        public static final int notification_large_icon_height = 2131165542;
        public static final int notification_large_icon_width = 2131165543;
        public static final int notification_main_column_padding_top = 2131165544;
        public static final int notification_media_narrow_margin = 2131165545;
        public static final int notification_right_icon_size = 2131165546;
        public static final int notification_right_side_padding_top = 2131165547;
        public static final int notification_small_icon_background_padding = 2131165548;
        public static final int notification_small_icon_size_as_large = 2131165549;
        public static final int notification_subtext_size = 2131165550;
        public static final int notification_top_pad = 2131165551;
        public static final int notification_top_pad_large_text = 2131165552;

        private dimen() {}
    }

    public static final class drawable {
        public static final int icon_navbar_arrow = 2131231248;
        public static final int icon_navbar_back = 2131231249;
        public static final int icon_navbar_more_menu = 2131231250;
        public static final int line_gray = 2131231266;
        public static final int lotted_line_horizontal = 2131231455;
        public static final int lotted_line_horizontal_repeat = 2131231456;
        public static final int lotted_line_vertical = 2131231457;
        public static final int lotted_line_vertical_repeat = 2131231458;
        public static final int nav_bar_item_background = 2131231475;
        public static final int nav_bar_item_background_for_blue = 2131231476;
        public static final int nav_bar_item_image_background = 2131231477;
        public static final int nav_bar_item_tip_bg_red_round = 2131231478;
        public static final int nav_bar_item_tip_red_round = 2131231479;
        public static final int navbar_background = 2131231485;
        public static final int navbar_list_menu_background = 2131231486;
        public static final int navbar_list_menu_item_pressed_holo_light = 2131231487;
        public static final int notification_action_background = 2131231490;
        public static final int notification_bg = 2131231491;
        public static final int notification_bg_low = 2131231492;
        public static final int notification_bg_low_normal = 2131231493;
        public static final int notification_bg_low_pressed = 2131231494;
        public static final int notification_bg_normal = 2131231495;
        public static final int notification_bg_normal_pressed = 2131231496;
        public static final int notification_icon_background = 2131231497;
        public static final int notification_template_icon_bg = 2131231498;
        public static final int notification_template_icon_low_bg = 2131231499;
        public static final int notification_tile_bg = 2131231500;
        public static final int notify_panel_notification_icon_bg = 2131231501;
        public static final int selectable_item_background = 2131231598;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131296273;
        public static final int action_container = 2131296281;
        public static final int action_divider = 2131296283;
        public static final int action_image = 2131296284;
        public static final int action_text = 2131296290;
        public static final int actions = 2131296292;
        public static final int async = 2131296509;
        public static final int blocking = 2131296599;
        public static final int cancel_action = 2131296620;
        public static final int checkbox = 2131296638;
        public static final int chronometer = 2131296641;
        public static final int end_padder = 2131296829;
        public static final int forever = 2131296884;
        public static final int icon = 2131297076;
        public static final int icon_group = 2131297077;
        public static final int info = 2131297084;
        public static final int italic = 2131297091;
        public static final int layout_nav_bar_action = 2131297383;
        public static final int layout_nav_bar_custom = 2131297384;
        public static final int layout_nav_bar_home = 2131297385;
        public static final int layout_nav_bar_title_area = 2131297386;
        public static final int line1 = 2131297437;
        public static final int line3 = 2131297438;
        public static final int media_actions = 2131297594;
        public static final int nav_bar_action_tip_flag = 2131297609;
        public static final int nav_bar_action_tip_layout = 2131297610;
        public static final int nav_bar_action_tip_text = 2131297611;
        public static final int nav_bar_action_visiable_item = 2131297612;
        public static final int nav_bar_action_visiable_item_text = 2131297613;
        public static final int nav_bar_home_desc = 2131297614;
        public static final int nav_bar_icon = 2131297615;
        public static final int nav_bar_subtitle = 2131297616;
        public static final int nav_bar_title = 2131297617;
        public static final int navbar_more_id = 2131297618;
        public static final int normal = 2131297626;
        public static final int notification_background = 2131297629;
        public static final int notification_main_column = 2131297630;
        public static final int notification_main_column_container = 2131297631;
        public static final int radio = 2131297865;
        public static final int right_icon = 2131297879;
        public static final int right_side = 2131297880;
        public static final int show_filter_auto_newline_layout = 2131297938;
        public static final int show_filter_label_text = 2131297939;
        public static final int status_bar_latest_event_content = 2131297963;
        public static final int text = 2131298142;
        public static final int text2 = 2131298143;
        public static final int time = 2131298155;
        public static final int title = 2131298156;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int config_activity_animation_duration = 2131361798;
        public static final int status_bar_notification_info_maxnum = 2131361808;

        private integer() {}
    }

    public static final class layout {
        public static final int layout_navbar = 2131427669;
        public static final int layout_navbar_active_item = 2131427670;
        public static final int layout_navbar_list_menu_item_checkbox = 2131427671;
        public static final int layout_navbar_list_menu_item_icon = 2131427672;
        public static final int layout_navbar_list_menu_item_radio = 2131427673;
        public static final int layout_navbar_popup_menu_item_layout = 2131427674;
        public static final int notification_action = 2131427727;
        public static final int notification_action_tombstone = 2131427728;
        public static final int notification_media_action = 2131427729;
        public static final int notification_media_cancel_action = 2131427730;
        public static final int notification_template_big_media = 2131427731;
        public static final int notification_template_big_media_custom = 2131427732;
        public static final int notification_template_big_media_narrow = 2131427733;
        public static final int notification_template_big_media_narrow_custom = 2131427734;
        public static final int notification_template_custom_big = 2131427735;
        public static final int notification_template_icon_group = 2131427736;
        public static final int notification_template_lines_media = 2131427737;
        public static final int notification_template_media = 2131427738;
        public static final int notification_template_media_custom = 2131427739;
        public static final int notification_template_part_chronometer = 2131427740;
        public static final int notification_template_part_time = 2131427741;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131559420;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624260;
        public static final int TextAppearance_Compat_Notification_Info = 2131624261;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624262;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624263;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624264;
        public static final int TextAppearance_Compat_Notification_Media = 2131624265;
        public static final int TextAppearance_Compat_Notification_Time = 2131624266;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624267;
        public static final int TextAppearance_Compat_Notification_Title = 2131624268;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624269;
        public static final int Widget_Compat_NotificationActionContainer = 2131624390;
        public static final int Widget_Compat_NotificationActionText = 2131624391;

        private style() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont = {R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {}
    }
}
