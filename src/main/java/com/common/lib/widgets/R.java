package com.common.lib.widgets;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int in_bottom_to_top = 2130771995;
        public static final int in_top_to_bottom = 2130771999;
        public static final int out_bottom_to_top = 2130772024;
        public static final int out_top_to_bottom = 2130772028;
        public static final int top_to_bottom = 2130772043;

        private anim() {
        }
    }

    public static final class attr {
        public static final int aspectRatioX = 2130968624;
        public static final int aspectRatioY = 2130968625;
        public static final int fixAspectRatio = 2130968752;
        public static final int font = 2130968756;
        public static final int fontProviderAuthority = 2130968758;
        public static final int fontProviderCerts = 2130968759;
        public static final int fontProviderFetchStrategy = 2130968760;
        public static final int fontProviderFetchTimeout = 2130968761;
        public static final int fontProviderPackage = 2130968762;
        public static final int fontProviderQuery = 2130968763;
        public static final int fontStyle = 2130968764;
        public static final int fontWeight = 2130968765;
        public static final int guidelines = 2130968780;
        public static final int imageResource = 2130968794;
        public static final int ptrAdapterViewBackground = 2130968993;
        public static final int ptrAnimationStyle = 2130968994;
        public static final int ptrDrawable = 2130968995;
        public static final int ptrDrawableBottom = 2130968996;
        public static final int ptrDrawableEnd = 2130968997;
        public static final int ptrDrawableStart = 2130968998;
        public static final int ptrDrawableTop = 2130968999;
        public static final int ptrHeaderBackground = 2130969000;
        public static final int ptrHeaderBg = 2130969001;
        public static final int ptrHeaderHeight = 2130969002;
        public static final int ptrHeaderStyle = 2130969003;
        public static final int ptrHeaderSubTextColor = 2130969004;
        public static final int ptrHeaderTextAppearance = 2130969005;
        public static final int ptrHeaderTextColor = 2130969006;
        public static final int ptrHeaderTitleTextAppearance = 2130969007;
        public static final int ptrListViewExtrasEnabled = 2130969008;
        public static final int ptrMode = 2130969009;
        public static final int ptrOverScroll = 2130969010;
        public static final int ptrProgressBarColor = 2130969011;
        public static final int ptrProgressBarHeight = 2130969012;
        public static final int ptrProgressBarStyle = 2130969013;
        public static final int ptrPullText = 2130969014;
        public static final int ptrRefreshableViewBackground = 2130969015;
        public static final int ptrRefreshingText = 2130969016;
        public static final int ptrReleaseText = 2130969017;
        public static final int ptrRotateDrawableWhilePulling = 2130969018;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130969019;
        public static final int ptrShowIndicator = 2130969020;
        public static final int ptrSmoothProgressBarStyle = 2130969021;
        public static final int ptrSubHeaderTextAppearance = 2130969022;
        public static final int ptrViewDelegateClass = 2130969023;
        public static final int spbStyle = 2130969103;
        public static final int spb_background = 2130969104;
        public static final int spb_color = 2130969105;
        public static final int spb_colors = 2130969106;
        public static final int spb_generate_background_with_colors = 2130969107;
        public static final int spb_gradients = 2130969108;
        public static final int spb_interpolator = 2130969109;
        public static final int spb_mirror_mode = 2130969110;
        public static final int spb_progressiveStart_activated = 2130969111;
        public static final int spb_progressiveStart_speed = 2130969112;
        public static final int spb_progressiveStop_speed = 2130969113;
        public static final int spb_reversed = 2130969114;
        public static final int spb_sections_count = 2130969115;
        public static final int spb_speed = 2130969116;
        public static final int spb_stroke_separator_length = 2130969117;
        public static final int spb_stroke_width = 2130969118;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int spb_default_mirror_mode = 2131034118;
        public static final int spb_default_progressiveStart_activated = 2131034119;
        public static final int spb_default_reversed = 2131034120;

        private bool() {
        }
    }

    public static final class color {
        public static final int default_background_color = 2131099784;
        public static final int default_progress_bar_color = 2131099786;
        public static final int notification_action_color_filter = 2131099999;
        public static final int notification_icon_bg_color = 2131100000;
        public static final int notification_material_background_media_default_color = 2131100001;
        public static final int primary_text_default_material_dark = 2131100128;
        public static final int pull_refresh_header_background = 2131100132;
        public static final int pull_refresh_header_textcolor = 2131100133;
        public static final int ripple_material_light = 2131100216;
        public static final int secondary_text_default_material_dark = 2131100224;
        public static final int secondary_text_default_material_light = 2131100225;
        public static final int spb_default_color = 2131100282;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165279;
        public static final int compat_button_inset_vertical_material = 2131165280;
        public static final int compat_button_padding_horizontal_material = 2131165281;
        public static final int compat_button_padding_vertical_material = 2131165282;
        public static final int compat_control_corner_material = 2131165283;
        public static final int header_footer_left_right_padding = 2131165355;
        public static final int header_footer_top_bottom_padding = 2131165356;
        public static final int indicator_corner_radius = 2131165364;
        public static final int indicator_internal_padding = 2131165365;
        public static final int indicator_right_padding = 2131165366;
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
        public static final int spb_default_stroke_separator_length = 2131165598;
        public static final int spb_default_stroke_width = 2131165599;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_refresh = 2131230832;
        public static final int btn_rectangle_use = 2131230878;
        public static final int btn_rectangle_use_normal = 2131230879;
        public static final int btn_rectangle_use_pressed = 2131230880;
        public static final int button_filter_again = 2131230890;
        public static final int default_ptr_flip = 2131230908;
        public static final int filter_button_again_normal = 2131230926;
        public static final int filter_button_again_seleced = 2131230927;
        public static final int ic_crop_rotate = 2131231032;
        public static final int icon_refresh = 2131231251;
        public static final int indicator_arrow = 2131231258;
        public static final int indicator_bg_bottom = 2131231259;
        public static final int indicator_bg_top = 2131231260;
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

        private drawable() {
        }
    }

    public static final class id {
        public static final int CropOverlayView = 2131296262;
        public static final int ImageView_image = 2131296266;
        public static final int action0 = 2131296273;
        public static final int action_container = 2131296281;
        public static final int action_divider = 2131296283;
        public static final int action_image = 2131296284;
        public static final int action_text = 2131296290;
        public static final int actions = 2131296292;
        public static final int async = 2131296509;
        public static final int blocking = 2131296599;
        public static final int btn_cancel = 2131296607;
        public static final int btn_rotate = 2131296613;
        public static final int btn_submit = 2131296614;
        public static final int cancel_action = 2131296620;
        public static final int chronometer = 2131296641;
        public static final int crop_image = 2131296658;
        public static final int end_padder = 2131296829;
        public static final int forever = 2131296884;
        public static final int gridview = 2131297057;
        public static final int icon = 2131297076;
        public static final int icon_group = 2131297077;
        public static final int info = 2131297084;
        public static final int italic = 2131297091;
        public static final int line1 = 2131297437;
        public static final int line3 = 2131297438;
        public static final int media_actions = 2131297594;
        public static final int normal = 2131297626;
        public static final int notification_background = 2131297629;
        public static final int notification_main_column = 2131297630;
        public static final int notification_main_column_container = 2131297631;
        public static final int off = 2131297633;
        public static final int on = 2131297635;
        public static final int onTouch = 2131297639;
        public static final int ptr_content = 2131297855;
        public static final int ptr_progress = 2131297856;
        public static final int ptr_text = 2131297857;
        public static final int right_icon = 2131297879;
        public static final int right_side = 2131297880;
        public static final int scrollview = 2131297913;
        public static final int spb_interpolator_accelerate = 2131297950;
        public static final int spb_interpolator_acceleratedecelerate = 2131297951;
        public static final int spb_interpolator_decelerate = 2131297952;
        public static final int spb_interpolator_linear = 2131297953;
        public static final int status_bar_latest_event_content = 2131297963;
        public static final int text = 2131298142;
        public static final int text2 = 2131298143;
        public static final int time = 2131298155;
        public static final int title = 2131298156;
        public static final int view13 = 2131298323;
        public static final int view215 = 2131298324;
        public static final int view303 = 2131298325;
        public static final int view348 = 2131298326;
        public static final int view42 = 2131298327;
        public static final int view72 = 2131298328;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int config_activity_animation_duration = 2131361798;
        public static final int spb_default_interpolator = 2131361806;
        public static final int spb_default_sections_count = 2131361807;
        public static final int status_bar_notification_info_maxnum = 2131361808;

        private integer() {
        }
    }

    public static final class layout {
        public static final int common_activity_crop_image = 2131427444;
        public static final int common_crop_image_view = 2131427445;
        public static final int crop_image_view = 2131427446;
        public static final int layout_pull2refresh_default_header = 2131427684;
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
        public static final int pull_to_refresh_header_horizontal = 2131427746;
        public static final int pull_to_refresh_header_scroll = 2131427747;
        public static final int pull_to_refresh_header_vertical = 2131427748;

        private layout() {
        }
    }

    public static final class string {
        public static final int define_smoothprogressbar = 2131558618;
        public static final int library_smoothprogressbar_author = 2131558723;
        public static final int library_smoothprogressbar_authorWebsite = 2131558724;
        public static final int library_smoothprogressbar_isOpenSource = 2131558725;
        public static final int library_smoothprogressbar_libraryDescription = 2131558726;
        public static final int library_smoothprogressbar_libraryName = 2131558727;
        public static final int library_smoothprogressbar_libraryVersion = 2131558728;
        public static final int library_smoothprogressbar_libraryWebsite = 2131558729;
        public static final int library_smoothprogressbar_licenseId = 2131558730;
        public static final int library_smoothprogressbar_repositoryLink = 2131558731;
        public static final int pull_to_refresh_pull_label = 2131559257;
        public static final int pull_to_refresh_refreshing_label = 2131559258;
        public static final int pull_to_refresh_release_label = 2131559259;
        public static final int spb_default_speed = 2131559313;
        public static final int status_bar_notification_info_overflow = 2131559420;
        public static final int str35 = 2131559421;
        public static final int str36 = 2131559422;
        public static final int str37 = 2131559423;

        private string() {
        }
    }

    public static final class style {
        public static final int SPB = 2131624198;
        public static final int SmoothProgressBar = 2131624201;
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
        public static final int Theme_SmoothProgressBarDefaults = 2131624307;
        public static final int Widget_Compat_NotificationActionContainer = 2131624390;
        public static final int Widget_Compat_NotificationActionText = 2131624391;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CropImageView;
        public static final int CropImageView_aspectRatioX = 0;
        public static final int CropImageView_aspectRatioY = 1;
        public static final int CropImageView_fixAspectRatio = 2;
        public static final int CropImageView_guidelines = 3;
        public static final int CropImageView_imageResource = 4;
        public static final int[] FontFamily;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] PullToRefresh;
        public static final int PullToRefreshHeader_ptrHeaderBg = 0;
        public static final int PullToRefreshHeader_ptrHeaderHeight = 1;
        public static final int PullToRefreshHeader_ptrHeaderTitleTextAppearance = 2;
        public static final int PullToRefreshHeader_ptrProgressBarColor = 3;
        public static final int PullToRefreshHeader_ptrProgressBarHeight = 4;
        public static final int PullToRefreshHeader_ptrProgressBarStyle = 5;
        public static final int PullToRefreshHeader_ptrPullText = 6;
        public static final int PullToRefreshHeader_ptrRefreshingText = 7;
        public static final int PullToRefreshHeader_ptrReleaseText = 8;
        public static final int PullToRefreshHeader_ptrSmoothProgressBarStyle = 9;
        public static final int[] PullToRefreshHeader;
        public static final int PullToRefreshView_ptrViewDelegateClass = 0;
        public static final int[] PullToRefreshView;
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        public static final int PullToRefresh_ptrDrawable = 2;
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        public static final int PullToRefresh_ptrDrawableStart = 5;
        public static final int PullToRefresh_ptrDrawableTop = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        public static final int PullToRefresh_ptrMode = 12;
        public static final int PullToRefresh_ptrOverScroll = 13;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 17;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
        public static final int SmoothProgressBar_spb_background = 1;
        public static final int SmoothProgressBar_spb_color = 2;
        public static final int SmoothProgressBar_spb_colors = 3;
        public static final int SmoothProgressBar_spb_generate_background_with_colors = 4;
        public static final int SmoothProgressBar_spb_gradients = 5;
        public static final int SmoothProgressBar_spb_interpolator = 6;
        public static final int SmoothProgressBar_spb_mirror_mode = 7;
        public static final int SmoothProgressBar_spb_progressiveStart_activated = 8;
        public static final int SmoothProgressBar_spb_progressiveStart_speed = 9;
        public static final int SmoothProgressBar_spb_progressiveStop_speed = 10;
        public static final int SmoothProgressBar_spb_reversed = 11;
        public static final int SmoothProgressBar_spb_sections_count = 12;
        public static final int SmoothProgressBar_spb_speed = 13;
        public static final int SmoothProgressBar_spb_stroke_separator_length = 14;
        public static final int SmoothProgressBar_spb_stroke_width = 15;
        public static final int[] SmoothProgressBar;
        public static final int SmoothProgressBar_spbStyle = 0;

        static {
            int[] cropImageViewAttrs = {R.attr.aspectRatioX, R.attr.aspectRatioY, R.attr.fixAspectRatio, R.attr.guidelines, R.attr.imageResource};
            CropImageView = cropImageViewAttrs;
            int[] fontFamilyAttrs = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
            FontFamily = fontFamilyAttrs;
            FontFamilyFont = new int[]{R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
            int[] pullToRefreshAttrs = {R.attr.ptrAdapterViewBackground, R.attr.ptrAnimationStyle, R.attr.ptrDrawable, R.attr.ptrDrawableBottom, R.attr.ptrDrawableEnd, R.attr.ptrDrawableStart, R.attr.ptrDrawableTop, R.attr.ptrHeaderBackground, R.attr.ptrHeaderSubTextColor, R.attr.ptrHeaderTextAppearance, R.attr.ptrHeaderTextColor, R.attr.ptrListViewExtrasEnabled, R.attr.ptrMode, R.attr.ptrOverScroll, R.attr.ptrRefreshableViewBackground, R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrShowIndicator, R.attr.ptrSubHeaderTextAppearance};
            PullToRefresh = pullToRefreshAttrs;
            int[] pullToRefreshHeaderAttrs = {R.attr.ptrHeaderBg, R.attr.ptrHeaderHeight, R.attr.ptrHeaderTitleTextAppearance, R.attr.ptrProgressBarColor, R.attr.ptrProgressBarHeight, R.attr.ptrProgressBarStyle, R.attr.ptrPullText, R.attr.ptrRefreshingText, R.attr.ptrReleaseText, R.attr.ptrSmoothProgressBarStyle};
            PullToRefreshHeader = pullToRefreshHeaderAttrs;
            PullToRefreshView = new int[]{R.attr.ptrViewDelegateClass};
            SmoothProgressBar = new int[]{R.attr.spbStyle, R.attr.spb_background, R.attr.spb_color, R.attr.spb_colors, R.attr.spb_generate_background_with_colors, R.attr.spb_gradients, R.attr.spb_interpolator, R.attr.spb_mirror_mode, R.attr.spb_progressiveStart_activated, R.attr.spb_progressiveStart_speed, R.attr.spb_progressiveStop_speed, R.attr.spb_reversed, R.attr.spb_sections_count, R.attr.spb_speed, R.attr.spb_stroke_separator_length, R.attr.spb_stroke_width};
        }

        private styleable() {
        }
    }
}
