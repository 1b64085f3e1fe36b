package com.common.lib;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 0x7f0400b4;
        /**
         * <p>Must be a string value, using '\\;' to escape characters such as
         * '\\n' or '\\uxxxx' for a unicode character.
         */
        public static final int fontProviderAuthority = 0x7f0400b6;
        /**
         * <p>This is an array type.
         *
         * <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" or to a theme
         * attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int fontProviderCerts = 0x7f0400b7;
        public static final int fontProviderFetchStrategy = 0x7f0400b8;
        /**
         * <p>May be an integer value, such as "<code>100</code>".
         */
        public static final int fontProviderFetchTimeout = 0x7f0400b9;
        /**
         * <p>Must be a string value, using '\\;' to escape characters such as
         * '\\n' or '\\uxxxx' for a unicode character.
         */
        public static final int fontProviderPackage = 0x7f0400ba;
        /**
         * <p>Must be a string value, using '\\;' to escape characters such as
         * '\\n' or '\\uxxxx' for a unicode character.
         */
        public static final int fontProviderQuery = 0x7f0400bb;
        public static final int fontStyle = 0x7f0400bc;
        /**
         * <p>May be an integer value, such as "<code>100</code>".
         */
        public static final int fontWeight = 0x7f0400bd;

        private attr() {}
    }
    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {}
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f06015f;
        public static final int notification_icon_bg_color = 0x7f060160;

        public static final int notification_material_background_media_default_color = 0x7f060161;
        public static final int primary_text_default_material_dark = 0x7f0601e0;
        public static final int ripple_material_light = 0x7f060238;
        public static final int secondary_text_default_material_dark = 0x7f060240;
        public static final int secondary_text_default_material_light = 0x7f060241;

        private color() {}
    }
    public static final class dimen {
        /**
         * Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin = 0x7f07004a;
        public static final int activity_vertical_margin = 0x7f07004f;

        public static final int compat_button_inset_horizontal_material = 0x7f07005f;
        public static final int compat_button_inset_vertical_material = 0x7f070060;
        public static final int compat_button_padding_horizontal_material = 0x7f070061;
        public static final int compat_button_padding_vertical_material = 0x7f070062;
        public static final int compat_control_corner_material = 0x7f070063;
        public static final int notification_action_icon_size = 0x7f070162;
        public static final int notification_action_text_size = 0x7f070163;
        public static final int notification_big_circle_margin = 0x7f070164;
        public static final int notification_content_margin_start = 0x7f070165;
        public static final int notification_large_icon_height = 0x7f070166;
        public static final int notification_large_icon_width = 0x7f070167;
        public static final int notification_main_column_padding_top = 0x7f070168;
        public static final int notification_media_narrow_margin = 0x7f070169;
        public static final int notification_right_icon_size = 0x7f07016a;
        public static final int notification_right_side_padding_top = 0x7f07016b;
        public static final int notification_small_icon_background_padding = 0x7f07016c;
        public static final int notification_small_icon_size_as_large = 0x7f07016d;
        public static final int notification_subtext_size = 0x7f07016e;
        public static final int notification_top_pad = 0x7f07016f;
        public static final int notification_top_pad_large_text = 0x7f070170;

        private dimen() {}
    }
    public static final class drawable {

        public static final int notification_action_background = 0x7f080302;
        public static final int notification_bg = 0x7f080303;
        public static final int notification_bg_low = 0x7f080304;
        public static final int notification_bg_low_normal = 0x7f080305;
        public static final int notification_bg_low_pressed = 0x7f080306;
        public static final int notification_bg_normal = 0x7f080307;
        public static final int notification_bg_normal_pressed = 0x7f080308;
        public static final int notification_icon_background = 0x7f080309;
        public static final int notification_template_icon_bg = 0x7f08030a;
        public static final int notification_template_icon_low_bg = 0x7f08030b;
        public static final int notification_tile_bg = 0x7f08030c;
        public static final int notify_panel_notification_icon_bg = 0x7f08030d;

        private drawable() {}
    }
    public static final class id {
        public static final int action0 = 0x7f090011;
        public static final int action_container = 0x7f090019;
        public static final int action_divider = 0x7f09001b;
        public static final int action_image = 0x7f09001c;
        public static final int action_text = 0x7f090022;
        public static final int actions = 0x7f090024;
        public static final int async = 0x7f0900fd;
        public static final int blocking = 0x7f090157;
        public static final int cancel_action = 0x7f09016c;
        public static final int chronometer = 0x7f090181;
        public static final int end_padder = 0x7f09023d;
        public static final int forever = 0x7f090274;
        public static final int icon = 0x7f090334;
        public static final int icon_group = 0x7f090335;
        public static final int info = 0x7f09033c;
        public static final int italic = 0x7f090343;
        public static final int line1 = 0x7f09049d;
        public static final int line3 = 0x7f09049e;
        public static final int media_actions = 0x7f09053a;
        public static final int normal = 0x7f09055a;
        public static final int notification_background = 0x7f09055d;
        public static final int notification_main_column = 0x7f09055e;
        public static final int notification_main_column_container = 0x7f09055f;
        public static final int right_icon = 0x7f090657;
        public static final int right_side = 0x7f090658;
        public static final int status_bar_latest_event_content = 0x7f0906ab;
        public static final int text = 0x7f09075e;
        public static final int text2 = 0x7f09075f;
        public static final int time = 0x7f09076b;
        public static final int title = 0x7f09076c;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f0a0005;
        public static final int status_bar_notification_info_maxnum = 0x7f0a0010;

        private integer() {}
    }
    public static final class layout {
        public static final int notification_action = 0x7f0b018f;
        public static final int notification_action_tombstone = 0x7f0b0190;
        public static final int notification_media_action = 0x7f0b0191;
        public static final int notification_media_cancel_action = 0x7f0b0192;
        public static final int notification_template_big_media = 0x7f0b0193;
        public static final int notification_template_big_media_custom = 0x7f0b0194;
        public static final int notification_template_big_media_narrow = 0x7f0b0195;
        public static final int notification_template_big_media_narrow_custom = 0x7f0b0196;
        public static final int notification_template_custom_big = 0x7f0b0197;
        public static final int notification_template_icon_group = 0x7f0b0198;
        public static final int notification_template_lines_media = 0x7f0b0199;
        public static final int notification_template_media = 0x7f0b019a;
        public static final int notification_template_media_custom = 0x7f0b019b;
        public static final int notification_template_part_chronometer = 0x7f0b019c;
        public static final int notification_template_part_time = 0x7f0b019d;

        private layout() {}
    }
    public static final class string {

        public static final int app_name = 0x7f0d0028;
        public static final int status_bar_notification_info_overflow = 0x7f0d03fc;

        private string() {}
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 0x7f0e0144;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e0145;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0e0146;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e0147;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0e0148;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0e0149;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e014a;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0e014b;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e014c;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0e014d;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e01c6;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e01c7;

        private style() {}
    }
    public static final class styleable {
        public static final int[] FontFamily = {
                0x7f0400b6, 0x7f0400b7, 0x7f0400b8, 0x7f0400b9,
                0x7f0400ba, 0x7f0400bb
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderAuthority}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderCerts}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderCerts = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchStrategy}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderFetchTimeout}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderPackage}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderPackage = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontProviderQuery}
         * attribute's value can be found in the {@link #FontFamily} array.
         */
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Used by fontFamily attribute to define a single font.
         */
        public static final int[] FontFamilyFont = {
                0x7f0400b4, 0x7f0400bc, 0x7f0400bd
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#font}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_font = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontStyle}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_fontStyle = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#fontWeight}
         * attribute's value can be found in the {@link #FontFamilyFont} array.
         */
        public static final int FontFamilyFont_fontWeight = 2;

        private styleable() {}
    }
}
