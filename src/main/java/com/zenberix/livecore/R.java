package com.zenberix.livecore;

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
    public static final int notification_action_color_filter = 2131099999;
    public static final int notification_icon_bg_color = 2131100000;
    public static final int notification_material_background_media_default_color = 2131100001;
    public static final int primary_text_default_material_dark = 2131100128;
    public static final int ripple_material_light = 2131100216;
    public static final int secondary_text_default_material_dark = 2131100224;
    public static final int secondary_text_default_material_light = 2131100225;

    private color() {}
  }

  public static final class dimen {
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

    private dimen() {}
  }

  public static final class drawable {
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
    public static final int chronometer = 2131296641;
    public static final int end_padder = 2131296829;
    public static final int forever = 2131296884;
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
    public static final int right_icon = 2131297879;
    public static final int right_side = 2131297880;
    public static final int status_bar_latest_event_content = 2131297963;
    public static final int text = 2131298142;
    public static final int text2 = 2131298143;
    public static final int time = 2131298155;
    public static final int title = 2131298156;

    private id() {}
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 2131361797;
    public static final int status_bar_notification_info_maxnum = 2131361808;

    private integer() {}
  }

  public static final class layout {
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

  public static final class raw {
    public static final int beauty = 2131492864;
    public static final int default_fragment = 2131492866;
    public static final int default_vertex = 2131492867;

    private raw() {}
  }

  public static final class string {
    public static final int app_name = 2131558440;
    public static final int status_bar_notification_info_overflow = 2131559420;

    public static final int lp_class_already_start_hint = 2131558934;
    public static final int lp_class_end_hint = 2131558935;
    public static final int lp_class_start_hint = 2131558936;
    public static final int lp_forbid_chat_hint = 2131558937;
    public static final int lp_override_class_end = 2131558938;
    public static final int lp_override_class_start = 2131558939;
    public static final int lp_override_classroom = 2131558940;
    public static final int lp_override_cloud_record = 2131558941;
    public static final int lp_override_role_teacher = 2131558942;
    public static final int lp_override_role_teacher_or_assistant = 2131558943;
    public static final int lp_recorder_hint = 2131558944;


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
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {2130968756, 2130968764, 2130968765};
    public static final int FontFamilyFont_font = 0;
    public static final int FontFamilyFont_fontStyle = 1;
    public static final int FontFamilyFont_fontWeight = 2;

    private styleable() {}
  }
}
