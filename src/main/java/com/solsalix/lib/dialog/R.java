package com.solsalix.lib.dialog;

public final class R {

    public static final class anim {
        public static final int error_frame_in = 2130771993;
        public static final int error_x_in = 2130771994;
        public static final int modal_in = 2130772022;
        public static final int modal_out = 2130772023;
        public static final int success_bow_roate = 2130772039;
        public static final int success_mask_layout = 2130772040;

        private anim() {
        }
    }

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
        public static final int fromDeg = 2130968768;
        public static final int matProg_barColor = 2130968892;
        public static final int matProg_barSpinCycleTime = 2130968893;
        public static final int matProg_barWidth = 2130968894;
        public static final int matProg_circleRadius = 2130968895;
        public static final int matProg_fillRadius = 2130968896;
        public static final int matProg_linearProgress = 2130968897;
        public static final int matProg_progressIndeterminate = 2130968898;
        public static final int matProg_rimColor = 2130968899;
        public static final int matProg_rimWidth = 2130968900;
        public static final int matProg_spinSpeed = 2130968901;
        public static final int pivotX = 2130968976;
        public static final int pivotY = 2130968977;
        public static final int rollType = 2130969069;
        public static final int toDeg = 2130969293;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int blue_btn_bg_color = 2131099710;
        public static final int blue_btn_bg_pressed_color = 2131099711;
        public static final int button_text_color = 2131099731;
        public static final int dialog_listpressedcolor = 2131099800;
        public static final int error_stroke_color = 2131099812;
        public static final int float_transparent = 2131099813;
        public static final int gray_btn_bg_color = 2131099828;
        public static final int gray_btn_bg_pressed_color = 2131099829;
        public static final int material_blue_grey_80 = 2131099961;
        public static final int material_blue_grey_90 = 2131099963;
        public static final int material_blue_grey_95 = 2131099965;
        public static final int material_deep_teal_20 = 2131099967;
        public static final int material_deep_teal_50 = 2131099969;
        public static final int notification_action_color_filter = 2131099999;
        public static final int notification_icon_bg_color = 2131100000;
        public static final int notification_material_background_media_default_color = 2131100001;
        public static final int primary_text_default_material_dark = 2131100128;
        public static final int red_btn_bg_color = 2131100138;
        public static final int red_btn_bg_pressed_color = 2131100139;
        public static final int ripple_material_light = 2131100216;
        public static final int secondary_text_default_material_dark = 2131100224;
        public static final int secondary_text_default_material_light = 2131100225;
        public static final int selectable_item_background_pressed_color = 2131100228;
        public static final int success_stroke_color = 2131100286;
        public static final int sweet_dialog_bg_color = 2131100287;
        public static final int text_color = 2131100299;
        public static final int trans_success_stroke_color = 2131100322;
        public static final int transparent = 2131100324;
        public static final int warning_stroke_color = 2131100348;

        private color() {
        }
    }

    public static final class dimen {
        public static final int alert_width = 2131165264;
        public static final int common_circle_width = 2131165268;
        public static final int compat_button_inset_horizontal_material = 2131165279;
        public static final int compat_button_inset_vertical_material = 2131165280;
        public static final int compat_button_padding_horizontal_material = 2131165281;
        public static final int compat_button_padding_vertical_material = 2131165282;
        public static final int compat_control_corner_material = 2131165283;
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
        public static final int progress_circle_radius = 2131165576;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int blue_button_background = 2131230863;
        public static final int dialog_background = 2131230915;
        public static final int dialog_edit_background_white = 2131230916;
        public static final int error_center_x = 2131230924;
        public static final int error_circle = 2131230925;
        public static final int gray_button_background = 2131230928;
        public static final int ic_close = 2131231014;
        public static final int ic_select_done = 2131231169;
        public static final int ic_select_nor = 2131231170;
        public static final int icon_check = 2131231243;
        public static final int icon_check_hook = 2131231244;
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
        public static final int red_button_background = 2131231547;
        public static final int selectable_item_background = 2131231598;
        public static final int selectable_square_grey_check = 2131231601;
        public static final int success_bow = 2131231917;
        public static final int success_circle = 2131231918;
        public static final int warning_circle = 2131231928;
        public static final int warning_sigh = 2131231929;

        private drawable() {
        }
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
        public static final int cancel_button = 2131296621;
        public static final int chronometer = 2131296641;
        public static final int confirm_button = 2131296653;
        public static final int content_text = 2131296656;
        public static final int custom_image = 2131296662;
        public static final int dialog_item_check = 2131296703;
        public static final int dialog_item_view = 2131296704;
        public static final int end_padder = 2131296829;
        public static final int error_frame = 2131296832;
        public static final int error_x = 2131296833;
        public static final int forever = 2131296884;
        public static final int icon = 2131297076;
        public static final int icon_group = 2131297077;
        public static final int info = 2131297084;
        public static final int input_edittext = 2131297085;
        public static final int italic = 2131297091;
        public static final int line1 = 2131297437;
        public static final int line3 = 2131297438;
        public static final int listview = 2131297442;
        public static final int loading = 2131297526;
        public static final int mask_left = 2131297558;
        public static final int mask_right = 2131297559;
        public static final int media_actions = 2131297594;
        public static final int neutral_button = 2131297620;
        public static final int no_tip_checkbox = 2131297623;
        public static final int no_tip_checkbox_layout = 2131297624;
        public static final int normal = 2131297626;
        public static final int notification_background = 2131297629;
        public static final int notification_main_column = 2131297630;
        public static final int notification_main_column_container = 2131297631;
        public static final int progressWheel = 2131297845;
        public static final int progress_dialog = 2131297847;
        public static final int right_icon = 2131297879;
        public static final int right_side = 2131297880;
        public static final int status_bar_latest_event_content = 2131297963;
        public static final int success_frame = 2131298133;
        public static final int success_tick = 2131298134;
        public static final int text = 2131298142;
        public static final int text2 = 2131298143;
        public static final int time = 2131298155;
        public static final int title = 2131298156;
        public static final int title_text = 2131298164;
        public static final int warning_frame = 2131298340;
        public static final int x = 2131298347;
        public static final int y = 2131298348;
        public static final int z = 2131298349;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361808;

        private integer() {
        }
    }

    public static final class layout {
        public static final int layout_alert_dialog = 2131427643;
        public static final int layout_data_time_picker_dialog = 2131427649;
        public static final int layout_input_dialog = 2131427659;
        public static final int layout_list_dialog = 2131427661;
        public static final int layout_list_dialog_item = 2131427662;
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

        private layout() {
        }
    }

    public static final class string {
        public static final int LOADING = 2131558400;
        public static final int dialog_cancel = 2131558619;
        public static final int dialog_default_title = 2131558620;
        public static final int dialog_ok = 2131558643;
        public static final int status_bar_notification_info_overflow = 2131559420;

        private string() {
        }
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
        public static final int alert_dialog = 2131624412;
        public static final int dialog_blue_button = 2131624475;
        public static final int dialog_white_edittext = 2131624476;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int ProgressWheel_matProg_barColor = 0;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 1;
        public static final int ProgressWheel_matProg_barWidth = 2;
        public static final int ProgressWheel_matProg_circleRadius = 3;
        public static final int ProgressWheel_matProg_fillRadius = 4;
        public static final int ProgressWheel_matProg_linearProgress = 5;
        public static final int ProgressWheel_matProg_progressIndeterminate = 6;
        public static final int ProgressWheel_matProg_rimColor = 7;
        public static final int ProgressWheel_matProg_rimWidth = 8;
        public static final int ProgressWheel_matProg_spinSpeed = 9;
        public static final int Rotate3dAnimation_fromDeg = 0;
        public static final int Rotate3dAnimation_pivotX = 1;
        public static final int Rotate3dAnimation_pivotY = 2;
        public static final int Rotate3dAnimation_rollType = 3;
        public static final int Rotate3dAnimation_toDeg = 4;
        public static final int[] FontFamily = {2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763};
        public static final int[] FontFamilyFont = {2130968756, 2130968764, 2130968765};
        public static final int[] ProgressWheel = {2130968892, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968900, 2130968901};
        public static final int[] Rotate3dAnimation = {2130968768, 2130968976, 2130968977, 2130969069, 2130969293};

        private styleable() {
        }
    }

    private R() {
    }
}
