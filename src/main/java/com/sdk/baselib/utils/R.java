package com.sdk.baselib.utils;

public final class R {
  private R() {}

  public static final class anim {
    public static int sq_h5_sdk_float_view_menu_anim;

    public static int sq_h5_sdk_slide_in_bottom;

    public static int sq_h5_sdk_slide_out_bottom;

    private anim() {}
  }

  public static final class array {
    public static int sq_h5_sdk_one_key_user_agreement_fotmat;

    private array() {}
  }

  public static final class attr {
    public static int alpha;

    public static int coordinatorLayoutStyle;

    public static int font;

    public static int fontProviderAuthority;

    public static int fontProviderCerts;

    public static int fontProviderFetchStrategy;

    public static int fontProviderFetchTimeout;

    public static int fontProviderPackage;

    public static int fontProviderQuery;

    public static int fontStyle;

    public static int fontVariationSettings;

    public static int fontWeight;

    public static int keylines;

    public static int layout_anchor;

    public static int layout_anchorGravity;

    public static int layout_behavior;

    public static int layout_dodgeInsetEdges;

    public static int layout_insetEdge;

    public static int layout_keyline;

    public static int statusBarBackground;

    public static int ttcIndex;

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter;

    public static int notification_icon_bg_color;

    public static int notification_material_background_media_default_color;

    public static int primary_text_default_material_dark;

    public static int ripple_material_light;

    public static int sdk_baselibs_loading_bg_color;

    public static int sdk_baselibs_loading_text_color;

    public static int sdk_baselibs_toast_bg_color;

    public static int sdk_baselibs_toast_bg_edge_color;

    public static int secondary_text_default_material_dark;

    public static int secondary_text_default_material_light;

    public static int sq_h5_sdk_account_cancel_tips_text_color;

    public static int sq_h5_sdk_account_cancel_title_divider_color;

    public static int sq_h5_sdk_account_list_bg_color;

    public static int sq_h5_sdk_account_list_divider;

    public static int sq_h5_sdk_account_list_edge_color;

    public static int sq_h5_sdk_account_list_item_pressed_color;

    public static int sq_h5_sdk_account_list_scrollbar_color;

    public static int sq_h5_sdk_account_list_text_color;

    public static int sq_h5_sdk_account_login_divider_color;

    public static int sq_h5_sdk_account_login_forget_password;

    public static int sq_h5_sdk_account_login_phone_login;

    public static int sq_h5_sdk_account_login_rapid_registration;

    public static int sq_h5_sdk_account_save_fail_label_text_color;

    public static int sq_h5_sdk_account_save_success_label_text_color;

    public static int sq_h5_sdk_agreement_text_color;

    public static int sq_h5_sdk_agreement_text_highlight_color;

    public static int sq_h5_sdk_alert_dialog_button_divider_color;

    public static int sq_h5_sdk_alert_dialog_content_text_color;

    public static int sq_h5_sdk_alert_dialog_divider_color;

    public static int sq_h5_sdk_alert_dialog_negative_text_color;

    public static int sq_h5_sdk_alert_dialog_positive_text_color;

    public static int sq_h5_sdk_alert_dialog_title_text_color;

    public static int sq_h5_sdk_anti_addiction_content_text_color;

    public static int sq_h5_sdk_anti_addiction_desc_text_color;

    public static int sq_h5_sdk_anti_addiction_exit_game_tips_countdown_text_color;

    public static int sq_h5_sdk_anti_addiction_exit_game_tips_text_color;

    public static int sq_h5_sdk_anti_title;

    public static int sq_h5_sdk_black;

    public static int sq_h5_sdk_bs_anti_addiction_timedown_text_color;

    public static int sq_h5_sdk_btn_text;

    public static int sq_h5_sdk_btn_text_without_bg;

    public static int sq_h5_sdk_change_account_btn_text_color;

    public static int sq_h5_sdk_dialog_alert_bg_color;

    public static int sq_h5_sdk_divider_color;

    public static int sq_h5_sdk_edit_bottom_divider_color;

    public static int sq_h5_sdk_edit_hint_text_color;

    public static int sq_h5_sdk_edit_text;

    public static int sq_h5_sdk_edit_text_color;

    public static int sq_h5_sdk_edit_text_hint;

    public static int sq_h5_sdk_in_realname_message_text_color;

    public static int sq_h5_sdk_in_realname_progress_disabled_text_color;

    public static int sq_h5_sdk_in_realname_progress_enabled_text_color;

    public static int sq_h5_sdk_in_realname_progress_text_color_selector;

    public static int sq_h5_sdk_light_gray;

    public static int sq_h5_sdk_list_item_text_color;

    public static int sq_h5_sdk_long_btn_short_color;

    public static int sq_h5_sdk_long_btn_text_color;

    public static int sq_h5_sdk_notice_message_text_color;

    public static int sq_h5_sdk_notice_title_text_color;

    public static int sq_h5_sdk_one_key_login_btn_text_color;

    public static int sq_h5_sdk_one_key_other_login_wey_btn_text_color;

    public static int sq_h5_sdk_one_key_phone_text_color;

    public static int sq_h5_sdk_one_key_slogan_text_color;

    public static int sq_h5_sdk_orange;

    public static int sq_h5_sdk_other_login_way_divider_color;

    public static int sq_h5_sdk_other_login_way_text_color;

    public static int sq_h5_sdk_permission_rationale_bg_color;

    public static int sq_h5_sdk_permission_rationale_message_text_color;

    public static int sq_h5_sdk_permission_rationale_title_text_color;

    public static int sq_h5_sdk_permission_tips_text_color;

    public static int sq_h5_sdk_phone_login_account_login;

    public static int sq_h5_sdk_phone_login_code_tips;

    public static int sq_h5_sdk_phone_login_divider_color;

    public static int sq_h5_sdk_phone_login_rapid_registration;

    public static int sq_h5_sdk_phone_verification_code_disabled_text_color;

    public static int sq_h5_sdk_phone_verification_code_enabled_text_color;

    public static int sq_h5_sdk_primary_text_color;

    public static int sq_h5_sdk_realname_tips_text_color;

    public static int sq_h5_sdk_red;

    public static int sq_h5_sdk_save_account_content_prefix_text_color;

    public static int sq_h5_sdk_save_account_content_value_text_color;

    public static int sq_h5_sdk_save_account_fail_tips_text_color;

    public static int sq_h5_sdk_secondary_text_color;

    public static int sq_h5_sdk_space_line;

    public static int sq_h5_sdk_text_blue;

    public static int sq_h5_sdk_text_getcode;

    public static int sq_h5_sdk_text_gray;

    public static int sq_h5_sdk_text_gray_deep;

    public static int sq_h5_sdk_title_text_color;

    public static int sq_h5_sdk_upgrade_message_text_color;

    public static int sq_h5_sdk_upgrade_title_text_color;

    public static int sq_h5_sdk_upgrading_progress_text_color;

    public static int sq_h5_sdk_upgrading_progressbar_primary_color;

    public static int sq_h5_sdk_upgrading_progressbar_secondary_color;

    public static int sq_h5_sdk_wechat_login_btn_text_color;

    public static int sq_h5_sdk_wechat_login_other_login_way_label_text_color;

    public static int sq_h5_sdk_welcome_toast_high_text_color;

    public static int sq_h5_sdk_welcome_toast_text_color;

    public static int sq_h5_sdk_withe;

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material;

    public static int compat_button_inset_vertical_material;

    public static int compat_button_padding_horizontal_material;

    public static int compat_button_padding_vertical_material;

    public static int compat_control_corner_material;

    public static int compat_notification_large_icon_max_height;

    public static int compat_notification_large_icon_max_width;

    public static int notification_action_icon_size;

    public static int notification_action_text_size;

    public static int notification_big_circle_margin;

    public static int notification_content_margin_start;

    public static int notification_large_icon_height;

    public static int notification_large_icon_width;

    public static int notification_main_column_padding_top;

    public static int notification_media_narrow_margin;

    public static int notification_right_icon_size;

    public static int notification_right_side_padding_top;

    public static int notification_small_icon_background_padding;

    public static int notification_small_icon_size_as_large;

    public static int notification_subtext_size;

    public static int notification_top_pad;

    public static int notification_top_pad_large_text;

    public static int sdk_baselibs_loading_bg_corner;

    public static int sdk_baselibs_loading_height;

    public static int sdk_baselibs_loading_progress_view_height;

    public static int sdk_baselibs_loading_progress_view_width;

    public static int sdk_baselibs_loading_text_size;

    public static int sdk_baselibs_loading_width;

    public static int sdk_baselibs_toast_bg_corner;

    public static int sdk_baselibs_toast_bg_edge_width;

    public static int sq_h5_sdk_account_cancel_tips_text_size;

    public static int sq_h5_sdk_account_list_delete_icon_size;

    public static int sq_h5_sdk_account_list_divider_height;

    public static int sq_h5_sdk_account_list_edge_size;

    public static int sq_h5_sdk_account_list_item_padding_bottom;

    public static int sq_h5_sdk_account_list_item_padding_left;

    public static int sq_h5_sdk_account_list_item_padding_right;

    public static int sq_h5_sdk_account_list_item_padding_top;

    public static int sq_h5_sdk_account_list_scrollbar_corners_size;

    public static int sq_h5_sdk_account_list_scrollbar_size;

    public static int sq_h5_sdk_account_list_text_size;

    public static int sq_h5_sdk_account_login_divider_height;

    public static int sq_h5_sdk_account_login_forget_password;

    public static int sq_h5_sdk_account_login_phone_login;

    public static int sq_h5_sdk_account_login_rapid_registration;

    public static int sq_h5_sdk_account_save_content_prefix_text_size;

    public static int sq_h5_sdk_account_save_content_value_text_size;

    public static int sq_h5_sdk_account_save_fail_tips_text_size;

    public static int sq_h5_sdk_account_save_label_text_size;

    public static int sq_h5_sdk_account_save_success_icon_size;

    public static int sq_h5_sdk_agreement_checkbox_size;

    public static int sq_h5_sdk_agreement_margin_left;

    public static int sq_h5_sdk_agreement_margin_right;

    public static int sq_h5_sdk_agreement_text_size;

    public static int sq_h5_sdk_alert_dialog_button_divider_size;

    public static int sq_h5_sdk_alert_dialog_button_height;

    public static int sq_h5_sdk_alert_dialog_button_text_size;

    public static int sq_h5_sdk_alert_dialog_content_text_size;

    public static int sq_h5_sdk_alert_dialog_divider_size;

    public static int sq_h5_sdk_alert_dialog_title_height;

    public static int sq_h5_sdk_alert_dialog_title_text_size;

    public static int sq_h5_sdk_alert_dialog_width;

    public static int sq_h5_sdk_anti_addiction_content_margin_left;

    public static int sq_h5_sdk_anti_addiction_content_margin_right;

    public static int sq_h5_sdk_anti_addiction_content_text_size;

    public static int sq_h5_sdk_anti_addiction_desc_text_size;

    public static int sq_h5_sdk_anti_addiction_exit_game_tips_text_size;

    public static int sq_h5_sdk_back_btn_size;

    public static int sq_h5_sdk_change_account_btn_text_size;

    public static int sq_h5_sdk_close_btn_size;

    public static int sq_h5_sdk_dialog_alert_bg_corner;

    public static int sq_h5_sdk_dialog_button_height;

    public static int sq_h5_sdk_dialog_editview_height;

    public static int sq_h5_sdk_dialog_height;

    public static int sq_h5_sdk_dialog_logo_gone_padding_bottom;

    public static int sq_h5_sdk_dialog_logo_gone_padding_top;

    public static int sq_h5_sdk_dialog_logo_height;

    public static int sq_h5_sdk_dialog_logo_visible_padding_bottom;

    public static int sq_h5_sdk_dialog_logo_visible_padding_top;

    public static int sq_h5_sdk_dialog_logo_width;

    public static int sq_h5_sdk_dialog_margin_left;

    public static int sq_h5_sdk_dialog_margin_right;

    public static int sq_h5_sdk_dialog_max_height;

    public static int sq_h5_sdk_dialog_padding_bottom;

    public static int sq_h5_sdk_dialog_padding_left;

    public static int sq_h5_sdk_dialog_padding_right;

    public static int sq_h5_sdk_dialog_padding_top;

    public static int sq_h5_sdk_dialog_width;

    public static int sq_h5_sdk_edit_action_icon_size;

    public static int sq_h5_sdk_edit_clean_icon_size;

    public static int sq_h5_sdk_edit_text_height;

    public static int sq_h5_sdk_edit_text_size;

    public static int sq_h5_sdk_float_sensor_tips_confirm_btn_height;

    public static int sq_h5_sdk_float_sensor_tips_confirm_btn_width;

    public static int sq_h5_sdk_floatview_menu_height;

    public static int sq_h5_sdk_floatview_menu_item_margin;

    public static int sq_h5_sdk_floatview_size;

    public static int sq_h5_sdk_in_realname_message_text_size;

    public static int sq_h5_sdk_in_realname_progress_refresh_height;

    public static int sq_h5_sdk_in_realname_progress_text_size;

    public static int sq_h5_sdk_list_item_forward_icon_size;

    public static int sq_h5_sdk_list_item_icon_size;

    public static int sq_h5_sdk_list_item_text_size;

    public static int sq_h5_sdk_list_margin_left;

    public static int sq_h5_sdk_list_margin_right;

    public static int sq_h5_sdk_long_btn_height;

    public static int sq_h5_sdk_long_btn_text_size;

    public static int sq_h5_sdk_notice_message_text_size;

    public static int sq_h5_sdk_one_key_login_btn_height;

    public static int sq_h5_sdk_one_key_login_btn_width;

    public static int sq_h5_sdk_one_key_login_text_size;

    public static int sq_h5_sdk_one_key_other_login_way_text_size;

    public static int sq_h5_sdk_one_key_phone_text_size;

    public static int sq_h5_sdk_one_key_slogan_text_size;

    public static int sq_h5_sdk_other_login_way_icon_szie;

    public static int sq_h5_sdk_other_login_way_text_szie;

    public static int sq_h5_sdk_permission_rationale_bg_corner;

    public static int sq_h5_sdk_permission_rationale_message_text_size;

    public static int sq_h5_sdk_permission_rationale_title_text_size;

    public static int sq_h5_sdk_phone_login_account_login;

    public static int sq_h5_sdk_phone_login_code_tips;

    public static int sq_h5_sdk_phone_login_divider_height;

    public static int sq_h5_sdk_phone_login_rapid_registration;

    public static int sq_h5_sdk_phone_login_verification_code_text_size;

    public static int sq_h5_sdk_realname_tips_margin_left;

    public static int sq_h5_sdk_realname_tips_margin_right;

    public static int sq_h5_sdk_realname_tips_text_size;

    public static int sq_h5_sdk_short_btn_height;

    public static int sq_h5_sdk_short_btn_text_size;

    public static int sq_h5_sdk_text_size_middle;

    public static int sq_h5_sdk_text_size_small;

    public static int sq_h5_sdk_text_size_xsmall;

    public static int sq_h5_sdk_title_logo_padding_size;

    public static int sq_h5_sdk_title_text_size;

    public static int sq_h5_sdk_toolbar_margin_left;

    public static int sq_h5_sdk_toolbar_margin_right;

    public static int sq_h5_sdk_toolbar_margin_top;

    public static int sq_h5_sdk_upgrade_message_text_size;

    public static int sq_h5_sdk_upgrading_progress_icon_size;

    public static int sq_h5_sdk_upgrading_progress_text_size;

    public static int sq_h5_sdk_upgrading_progressbar_height;

    public static int sq_h5_sdk_upgrading_progressbar_radius;

    public static int sq_h5_sdk_wechat_login_btn_height;

    public static int sq_h5_sdk_wechat_login_btn_text_size;

    public static int sq_h5_sdk_wechat_other_login_way_icon_size;

    public static int sq_h5_sdk_wechat_other_login_way_label_text_size;

    public static int sq_h5_sdk_welcome_toast_enter_game_text_size;

    public static int sq_h5_sdk_welcome_toast_height;

    public static int sq_h5_sdk_welcome_toast_text_size;

    public static int sq_h5_sdk_welcome_toast_width;

    public static int sq_h5_select_login_flag_height;

    public static int sq_h5_tv_drawable_margin;

    public static int subtitle_corner_radius;

    public static int subtitle_outline_width;

    public static int subtitle_shadow_offset;

    public static int subtitle_shadow_radius;

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background;

    public static int notification_bg;

    public static int notification_bg_low;

    public static int notification_bg_low_normal;

    public static int notification_bg_low_pressed;

    public static int notification_bg_normal;

    public static int notification_bg_normal_pressed;

    public static int notification_icon_background;

    public static int notification_template_icon_bg;

    public static int notification_template_icon_low_bg;

    public static int notification_tile_bg;

    public static int notify_panel_notification_icon_bg;

    public static int sdk_baselibs_bg_loading;

    public static int sdk_baselibs_bg_toast;

    public static int sdk_baselibs_loading;

    public static int sdk_baselibs_loading_anim;

    public static int sdk_baselibs_shape_divider_identifying;

    public static int sdk_baselibs_shape_icv_et_bg_focus;

    public static int sdk_baselibs_shape_icv_et_bg_normal;

    public static int sq_h5_sdk_account_list_action;

    public static int sq_h5_sdk_account_list_action_selected;

    public static int sq_h5_sdk_account_list_bg;

    public static int sq_h5_sdk_account_list_delete;

    public static int sq_h5_sdk_account_list_scrollbar;

    public static int sq_h5_sdk_account_save_bg;

    public static int sq_h5_sdk_account_save_fail;

    public static int sq_h5_sdk_account_save_success;

    public static int sq_h5_sdk_agreenemt_checkbox_checked;

    public static int sq_h5_sdk_agreenemt_checkbox_unchecked;

    public static int sq_h5_sdk_back;

    public static int sq_h5_sdk_back_icon;

    public static int sq_h5_sdk_btn_large_bg;

    public static int sq_h5_sdk_btn_red_bg;

    public static int sq_h5_sdk_close;

    public static int sq_h5_sdk_close_icon;

    public static int sq_h5_sdk_coupon_tips;

    public static int sq_h5_sdk_coupon_tips_auth_bg;

    public static int sq_h5_sdk_default_logo;

    public static int sq_h5_sdk_dialog_alert_bg;

    public static int sq_h5_sdk_dialog_bg;

    public static int sq_h5_sdk_dialog_default_bg;

    public static int sq_h5_sdk_dialog_float_bg;

    public static int sq_h5_sdk_drawable_grey_point;

    public static int sq_h5_sdk_drawable_red_point;

    public static int sq_h5_sdk_drawable_white_point;

    public static int sq_h5_sdk_edittext_bg;

    public static int sq_h5_sdk_edittext_clean;

    public static int sq_h5_sdk_floatview_dialog_icon_active;

    public static int sq_h5_sdk_floatview_dialog_icon_bbs;

    public static int sq_h5_sdk_floatview_dialog_icon_download;

    public static int sq_h5_sdk_floatview_dialog_icon_fuli;

    public static int sq_h5_sdk_floatview_dialog_icon_gift;

    public static int sq_h5_sdk_floatview_dialog_icon_notice;

    public static int sq_h5_sdk_floatview_dialog_icon_service;

    public static int sq_h5_sdk_floatview_dialog_icon_settings;

    public static int sq_h5_sdk_floatview_dialog_icon_share;

    public static int sq_h5_sdk_floatview_dialog_icon_userinfo;

    public static int sq_h5_sdk_floatview_dialog_icon_vouchers;

    public static int sq_h5_sdk_floatview_dialog_tips_bg_left;

    public static int sq_h5_sdk_floatview_dialog_tips_bg_right;

    public static int sq_h5_sdk_floatview_gift;

    public static int sq_h5_sdk_floatview_hide_normal;

    public static int sq_h5_sdk_floatview_hide_ready;

    public static int sq_h5_sdk_floatview_icon_redpoint;

    public static int sq_h5_sdk_floatview_logo;

    public static int sq_h5_sdk_floatview_logo2;

    public static int sq_h5_sdk_floatview_logo_hide;

    public static int sq_h5_sdk_floatview_logo_hide_left;

    public static int sq_h5_sdk_floatview_logo_hide_right;

    public static int sq_h5_sdk_floatview_menu_bg;

    public static int sq_h5_sdk_floatview_sa;

    public static int sq_h5_sdk_floatview_service;

    public static int sq_h5_sdk_floatview_user;

    public static int sq_h5_sdk_gift_tips_auth_bg;

    public static int sq_h5_sdk_gift_tips_auth_btn;

    public static int sq_h5_sdk_gift_tips_auth_close;

    public static int sq_h5_sdk_goback_icon;

    public static int sq_h5_sdk_icon_account;

    public static int sq_h5_sdk_icon_account_input;

    public static int sq_h5_sdk_icon_clean;

    public static int sq_h5_sdk_icon_forward;

    public static int sq_h5_sdk_icon_getcode_off;

    public static int sq_h5_sdk_icon_getcode_on;

    public static int sq_h5_sdk_icon_message;

    public static int sq_h5_sdk_icon_min;

    public static int sq_h5_sdk_icon_sq;

    public static int sq_h5_sdk_icon_voucher;

    public static int sq_h5_sdk_icon_wechat;

    public static int sq_h5_sdk_list_divider;

    public static int sq_h5_sdk_logo;

    public static int sq_h5_sdk_long_btn_bg;

    public static int sq_h5_sdk_other_login_way;

    public static int sq_h5_sdk_password_gone;

    public static int sq_h5_sdk_password_visible;

    public static int sq_h5_sdk_permission_rationale_bg;

    public static int sq_h5_sdk_progress_dialog_bg;

    public static int sq_h5_sdk_progress_red;

    public static int sq_h5_sdk_refresh;

    public static int sq_h5_sdk_short_btn_bg;

    public static int sq_h5_sdk_upgrade_downloading;

    public static int sq_h5_sdk_upgrade_finish;

    public static int sq_h5_sdk_upgrading_progress;

    public static int sq_h5_sdk_wechat_btn_bg;

    public static int sq_h5_sdk_wechat_login_btn_icon;

    private drawable() {}
  }

  public static final class id {
    public static int account;

    public static int account_edit;

    public static int account_list;

    public static int account_login;

    public static int action0;

    public static int action_container;

    public static int action_divider;

    public static int action_image;

    public static int action_text;

    public static int actions;

    public static int agree_agreement;

    public static int async;

    public static int back;

    public static int blocking;

    public static int bottom;

    public static int btn_cancel;

    public static int btn_contact_customer_service;

    public static int btn_ok;

    public static int btn_pick_photo;

    public static int btn_realname;

    public static int btn_switch;

    public static int btn_take_photo;

    public static int button_layout;

    public static int cancel_action;

    public static int cancel_sq_account;

    public static int cancel_wechat_account;

    public static int cb_sensor_float_show_again;

    public static int cdkey_content;

    public static int change_account;

    public static int chronometer;

    public static int code_edit;

    public static int confirm;

    public static int contact_customer_service;

    public static int count_down_tips;

    public static int delete;

    public static int divider;

    public static int end;

    public static int end_padder;

    public static int fl_activity_content;

    public static int fl_float_view;

    public static int forever;

    public static int forget_password;

    public static int icon;

    public static int icon_group;

    public static int idcard_edit;

    public static int img_dialog_bg;

    public static int img_dialog_close;

    public static int img_dialog_min;

    public static int img_dialog_ok;

    public static int img_sdk_float_hide;

    public static int info;

    public static int italic;

    public static int iv_clean;

    public static int iv_close_icon;

    public static int iv_float_view_logo;

    public static int iv_sdk_logo;

    public static int layout_account_info;

    public static int layout_dialog_container;

    public static int layout_dialog_webview_nav;

    public static int layout_pop;

    public static int left;

    public static int line1;

    public static int line3;

    public static int ll_menu;

    public static int login;

    public static int logo;

    public static int media_actions;

    public static int message;

    public static int negative;

    public static int none;

    public static int normal;

    public static int notification_background;

    public static int notification_main_column;

    public static int notification_main_column_container;

    public static int other_login_way;

    public static int other_login_way_frame;

    public static int other_login_way_label;

    public static int other_options;

    public static int password_edit;

    public static int pb_anim;

    public static int phone_code_tips;

    public static int phone_edit;

    public static int phone_login;

    public static int positive;

    public static int progress;

    public static int rapid_registration;

    public static int realname_edit;

    public static int register;

    public static int right;

    public static int right_icon;

    public static int right_side;

    public static int rl_content;

    public static int sdk_float_dialog_btn_close;

    public static int sdk_float_dialog_btn_logout;

    public static int sdk_float_dialog_btn_settings;

    public static int sdk_float_dialog_grid_menu;

    public static int sdk_float_dialog_img_head;

    public static int sdk_float_dialog_layout_head_name;

    public static int sdk_float_dialog_layout_nav;

    public static int sdk_float_dialog_layout_top;

    public static int sdk_float_dialog_text_account_name;

    public static int sdk_float_dialog_viewpage;

    public static int sdk_float_img_redpoint_left;

    public static int sdk_float_img_redpoint_right;

    public static int sdk_float_img_small_logo;

    public static int sdk_float_layout_small;

    public static int sq_h5_sdk_headbar;

    public static int sq_h5_sdk_splash_msgs;

    public static int sq_h5_sdk_splash_notices;

    public static int sq_h5_sdk_webview;

    public static int sq_sdk_float_img_menu_logo_left;

    public static int sq_sdk_float_img_menu_logo_right;

    public static int sq_sdk_float_img_small_logo;

    public static int sq_sdk_float_layout_gift_center;

    public static int sq_sdk_float_layout_kefu_center;

    public static int sq_sdk_float_layout_logout;

    public static int sq_sdk_float_layout_menu;

    public static int sq_sdk_float_layout_menu_logo_left;

    public static int sq_sdk_float_layout_menu_logo_right;

    public static int sq_sdk_float_layout_small;

    public static int sq_sdk_float_layout_user_center;

    public static int sq_sdk_float_left_block;

    public static int sq_sdk_float_right_block;

    public static int sq_sdk_update_btn_finish;

    public static int sq_sdk_update_img_inner;

    public static int sq_sdk_update_progress_download;

    public static int sq_sdk_update_text_progress;

    public static int sq_sdk_update_view_download_finish;

    public static int sq_sdk_update_view_downloading;

    public static int sq_sdk_update_view_init;

    public static int start;

    public static int status_bar_latest_event_content;

    public static int switch_account;

    public static int tag_transition_group;

    public static int tag_unhandled_key_event_manager;

    public static int tag_unhandled_key_listeners;

    public static int text;

    public static int text2;

    public static int text_addiction_content;

    public static int text_addiction_desc;

    public static int text_countdown;

    public static int text_dialog_msg;

    public static int text_dialog_title;

    public static int text_realname_tips;

    public static int text_save_account_account;

    public static int text_save_account_pwd;

    public static int text_sensor_float_tips;

    public static int text_welcome_account;

    public static int time;

    public static int tips;

    public static int title;

    public static int toolbar;

    public static int top;

    public static int tv_account;

    public static int tv_content;

    public static int tv_dialog_msg;

    public static int tv_gift;

    public static int tv_go_back;

    public static int tv_logout;

    public static int tv_services;

    public static int tv_sq_sdk_get_sms_code;

    public static int vcview_et;

    public static int vcview_layout_container;

    public static int view_underline;

    public static int webview_dialog;

    public static int wechat_login;

    private id() {}
  }

  public static final class integer {
    public static int cancel_button_image_alpha;

    public static int sdk_baselibs_loading_duration;

    public static int status_bar_notification_info_maxnum;

    private integer() {}
  }

  public static final class layout {
    public static int notification_action;

    public static int notification_action_tombstone;

    public static int notification_media_action;

    public static int notification_media_cancel_action;

    public static int notification_template_big_media;

    public static int notification_template_big_media_custom;

    public static int notification_template_big_media_narrow;

    public static int notification_template_big_media_narrow_custom;

    public static int notification_template_custom_big;

    public static int notification_template_icon_group;

    public static int notification_template_lines_media;

    public static int notification_template_media;

    public static int notification_template_media_custom;

    public static int notification_template_part_chronometer;

    public static int notification_template_part_time;

    public static int sdk_baselibs_progressdialog_layout;

    public static int sdk_baselibs_toast_layout;

    public static int sdk_baselibs_verifycode_layout;

    public static int sq_h5_sdk_account_cancel;

    public static int sq_h5_sdk_account_list;

    public static int sq_h5_sdk_account_login_fragment_layout;

    public static int sq_h5_sdk_bs_anti_addcition;

    public static int sq_h5_sdk_count_down_layout;

    public static int sq_h5_sdk_dialog_alert;

    public static int sq_h5_sdk_dialog_anti_addiction;

    public static int sq_h5_sdk_dialog_bs_realname;

    public static int sq_h5_sdk_dialog_cdkey;

    public static int sq_h5_sdk_dialog_gift_tips_auth;

    public static int sq_h5_sdk_dialog_in_realname;

    public static int sq_h5_sdk_dialog_notice;

    public static int sq_h5_sdk_dialog_permission;

    public static int sq_h5_sdk_dialog_permission_rationale;

    public static int sq_h5_sdk_dialog_realname;

    public static int sq_h5_sdk_dialog_save_account;

    public static int sq_h5_sdk_dialog_sensor_float_conform;

    public static int sq_h5_sdk_dialog_update;

    public static int sq_h5_sdk_dialog_update_down_finish;

    public static int sq_h5_sdk_dialog_update_down_init;

    public static int sq_h5_sdk_dialog_update_down_loading;

    public static int sq_h5_sdk_dialog_webview;

    public static int sq_h5_sdk_float_dialog;

    public static int sq_h5_sdk_float_gridview;

    public static int sq_h5_sdk_float_hideview;

    public static int sq_h5_sdk_float_menu;

    public static int sq_h5_sdk_float_menu2;

    public static int sq_h5_sdk_item_account_list;

    public static int sq_h5_sdk_layout_image_select;

    public static int sq_h5_sdk_layout_other_login_way;

    public static int sq_h5_sdk_main_activity_layout;

    public static int sq_h5_sdk_nav_top_layout;

    public static int sq_h5_sdk_phone_login_fragment_layout;

    public static int sq_h5_sdk_rapid_registration_fragment_layout;

    public static int sq_h5_sdk_splash_layout;

    public static int sq_h5_sdk_toast_welcome_layout;

    public static int sq_h5_sdk_underline_view_layout;

    public static int sq_h5_sdk_webview_layout;

    public static int sq_h5_sdk_wechat_login_fragment_layout;

    public static int sq_h5_sdk_widget_float_view;

    private layout() {}
  }

  public static final class string {
    public static int camera_permission_rationale_description;

    public static int camera_permission_rationale_title;

    public static int phone_state_permission_rationale_description;

    public static int phone_state_permission_rationale_title;

    public static int physical_activity_permission_rationale_description;

    public static int physical_activity_permission_rationale_title;

    public static int record_audio_permission_rationale_description;

    public static int record_audio_permission_rationale_title;

    public static int sdk_baselibs_loading;

    public static int sq_h5_sdk_account;

    public static int sq_h5_sdk_account_cancel;

    public static int sq_h5_sdk_account_cancel_sq;

    public static int sq_h5_sdk_account_cancel_tips;

    public static int sq_h5_sdk_account_cancel_wechat;

    public static int sq_h5_sdk_account_empty;

    public static int sq_h5_sdk_account_login;

    public static int sq_h5_sdk_account_login_account_edit_tips;

    public static int sq_h5_sdk_account_login_password_edit_tips;

    public static int sq_h5_sdk_account_registration;

    public static int sq_h5_sdk_account_save_account_label;

    public static int sq_h5_sdk_account_save_enter_game;

    public static int sq_h5_sdk_account_save_fail;

    public static int sq_h5_sdk_account_save_fail_tips;

    public static int sq_h5_sdk_account_save_password_label;

    public static int sq_h5_sdk_account_save_success;

    public static int sq_h5_sdk_agree_agreement_text;

    public static int sq_h5_sdk_agree_agreement_tips;

    public static int sq_h5_sdk_agree_register_service;

    public static int sq_h5_sdk_alert_dialog_negative;

    public static int sq_h5_sdk_alert_dialog_positive;

    public static int sq_h5_sdk_alipay;

    public static int sq_h5_sdk_anti_addiction_exit_game_tips_countdown_format;

    public static int sq_h5_sdk_anti_addiction_exit_game_tips_prefix;

    public static int sq_h5_sdk_bs_anti_addiction_confirm;

    public static int sq_h5_sdk_bs_anti_addiction_exit_game;

    public static int sq_h5_sdk_bs_anti_addiction_timedown;

    public static int sq_h5_sdk_bs_anti_addiction_title;

    public static int sq_h5_sdk_cdkey_content_hint;

    public static int sq_h5_sdk_cdkey_label;

    public static int sq_h5_sdk_change_account;

    public static int sq_h5_sdk_check_img_code_error;

    public static int sq_h5_sdk_check_verify_code_fail;

    public static int sq_h5_sdk_check_verify_code_success;

    public static int sq_h5_sdk_code_empty;

    public static int sq_h5_sdk_confirm;

    public static int sq_h5_sdk_contact_customer_service;

    public static int sq_h5_sdk_dear_player;

    public static int sq_h5_sdk_forget_password;

    public static int sq_h5_sdk_forget_pwd;

    public static int sq_h5_sdk_forget_pwd_text;

    public static int sq_h5_sdk_get_verify_code;

    public static int sq_h5_sdk_get_verify_code_fail;

    public static int sq_h5_sdk_get_verify_code_success;

    public static int sq_h5_sdk_gift;

    public static int sq_h5_sdk_go_back;

    public static int sq_h5_sdk_goods_name;

    public static int sq_h5_sdk_guest_login;

    public static int sq_h5_sdk_in_realname_message;

    public static int sq_h5_sdk_in_realname_progrss_refresh;

    public static int sq_h5_sdk_in_realname_title;

    public static int sq_h5_sdk_login;

    public static int sq_h5_sdk_login_btn;

    public static int sq_h5_sdk_login_fail;

    public static int sq_h5_sdk_login_success;

    public static int sq_h5_sdk_login_tips;

    public static int sq_h5_sdk_logining;

    public static int sq_h5_sdk_logout;

    public static int sq_h5_sdk_need_pay;

    public static int sq_h5_sdk_network_error;

    public static int sq_h5_sdk_next;

    public static int sq_h5_sdk_normal_login;

    public static int sq_h5_sdk_normal_login_register;

    public static int sq_h5_sdk_normal_register;

    public static int sq_h5_sdk_not_login;

    public static int sq_h5_sdk_not_read_user_agreement;

    public static int sq_h5_sdk_notice_confirm;

    public static int sq_h5_sdk_notice_title;

    public static int sq_h5_sdk_ok;

    public static int sq_h5_sdk_one_key_login_btn_text;

    public static int sq_h5_sdk_one_key_other_login_way_btn_text;

    public static int sq_h5_sdk_other_login_way;

    public static int sq_h5_sdk_permission_tips_confirm;

    public static int sq_h5_sdk_permission_tips_label;

    public static int sq_h5_sdk_phone_empty;

    public static int sq_h5_sdk_phone_error;

    public static int sq_h5_sdk_phone_login;

    public static int sq_h5_sdk_phone_login_code_edit_tips;

    public static int sq_h5_sdk_phone_login_label;

    public static int sq_h5_sdk_phone_login_phone_edit_tips;

    public static int sq_h5_sdk_phone_login_phone_verification_code_tips_format;

    public static int sq_h5_sdk_phone_login_register;

    public static int sq_h5_sdk_phone_login_verification_code;

    public static int sq_h5_sdk_phone_login_verification_code_format;

    public static int sq_h5_sdk_phone_register;

    public static int sq_h5_sdk_pleae_enter_account;

    public static int sq_h5_sdk_pleae_enter_img_code;

    public static int sq_h5_sdk_pleae_enter_img_code_tips;

    public static int sq_h5_sdk_pleae_enter_phone_num;

    public static int sq_h5_sdk_pleae_enter_pwd;

    public static int sq_h5_sdk_pleae_enter_verify_code;

    public static int sq_h5_sdk_pleae_set_pwd;

    public static int sq_h5_sdk_private_agreement;

    public static int sq_h5_sdk_private_agreement_label;

    public static int sq_h5_sdk_pwd_empty;

    public static int sq_h5_sdk_quick_login_error_tips;

    public static int sq_h5_sdk_rapid_registration;

    public static int sq_h5_sdk_rapid_registration_account_edit_tips;

    public static int sq_h5_sdk_rapid_registration_btn;

    public static int sq_h5_sdk_rapid_registration_password_edit_tips;

    public static int sq_h5_sdk_realname_edit_tips;

    public static int sq_h5_sdk_realname_idcard_edit_tips;

    public static int sq_h5_sdk_realname_immediately;

    public static int sq_h5_sdk_realname_label;

    public static int sq_h5_sdk_realname_tips;

    public static int sq_h5_sdk_register;

    public static int sq_h5_sdk_register_account_tips;

    public static int sq_h5_sdk_register_fail;

    public static int sq_h5_sdk_register_pwd_tips;

    public static int sq_h5_sdk_register_service;

    public static int sq_h5_sdk_register_service_text;

    public static int sq_h5_sdk_select_pay_type;

    public static int sq_h5_sdk_service;

    public static int sq_h5_sdk_switch_account;

    public static int sq_h5_sdk_upgrade_confirm;

    public static int sq_h5_sdk_upgrade_confirm_install;

    public static int sq_h5_sdk_upgrade_title;

    public static int sq_h5_sdk_use_phone_account_register_tips;

    public static int sq_h5_sdk_user_agreement;

    public static int sq_h5_sdk_user_agreement_label;

    public static int sq_h5_sdk_wechat_login;

    public static int sq_h5_sdk_wechatpay;

    public static int sq_h5_sdk_welcome_toast_enter_game;

    public static int sq_h5_sdk_welcome_toast_prefix;

    public static int status_bar_notification_info_overflow;

    public static int storage_permissions_rationale_description;

    public static int storage_permissions_rationale_title;

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification;

    public static int TextAppearance_Compat_Notification_Info;

    public static int TextAppearance_Compat_Notification_Info_Media;

    public static int TextAppearance_Compat_Notification_Line2;

    public static int TextAppearance_Compat_Notification_Line2_Media;

    public static int TextAppearance_Compat_Notification_Media;

    public static int TextAppearance_Compat_Notification_Time;

    public static int TextAppearance_Compat_Notification_Time_Media;

    public static int TextAppearance_Compat_Notification_Title;

    public static int TextAppearance_Compat_Notification_Title_Media;

    public static int Widget_Compat_NotificationActionContainer;

    public static int Widget_Compat_NotificationActionText;

    public static int Widget_Support_CoordinatorLayout;

    public static int dialog_bottom_animation;

    public static int sdk_baselibs_progress_dialog_style;

    public static int sq_h5_sdk_dialog_style;

    public static int sq_h5_sdk_dialog_style_nobg;

    public static int sq_h5_sdk_edittext_style;

    public static int sq_h5_sdk_floatview_menu_item_style;

    public static int sq_h5_sdk_fullscreen_dialog_style;

    public static int sq_h5_sdk_progress_dialog_style;

    private style() {}
  }

  public static final class styleable {
    public static int ColorStateListItem_alpha;

    public static int ColorStateListItem_android_alpha = 1;

    public static int ColorStateListItem_android_color = 2;

    public static int CoordinatorLayout_Layout_android_layout_gravity;

    public static int CoordinatorLayout_Layout_layout_anchor = 1;

    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static int CoordinatorLayout_Layout_layout_behavior = 3;

    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static int CoordinatorLayout_Layout_layout_keyline = 6;

    public static int CoordinatorLayout_keylines;

    public static int CoordinatorLayout_statusBarBackground = 1;

    public static int FontFamilyFont_android_font;

    public static int FontFamilyFont_android_fontStyle = 1;

    public static int FontFamilyFont_android_fontVariationSettings = 2;

    public static int FontFamilyFont_android_fontWeight = 3;

    public static int FontFamilyFont_android_ttcIndex = 4;

    public static int FontFamilyFont_font = 5;

    public static int FontFamilyFont_fontStyle = 6;

    public static int FontFamilyFont_fontVariationSettings = 7;

    public static int FontFamilyFont_fontWeight = 8;

    public static int FontFamilyFont_ttcIndex = 9;

    public static int FontFamily_fontProviderAuthority;

    public static int FontFamily_fontProviderCerts = 1;

    public static int FontFamily_fontProviderFetchStrategy = 2;

    public static int FontFamily_fontProviderFetchTimeout = 3;

    public static int FontFamily_fontProviderPackage = 4;

    public static int FontFamily_fontProviderQuery = 5;

    public static int GradientColorItem_android_color;

    public static int GradientColorItem_android_offset = 1;

    public static int GradientColor_android_centerColor;

    public static int GradientColor_android_centerX = 1;

    public static int GradientColor_android_centerY = 2;

    public static int GradientColor_android_endColor = 3;

    public static int GradientColor_android_endX = 4;

    public static int GradientColor_android_endY = 5;

    public static int GradientColor_android_gradientRadius = 6;

    public static int GradientColor_android_startColor = 7;

    public static int GradientColor_android_startX = 8;

    public static int GradientColor_android_startY = 9;

    public static int GradientColor_android_tileMode = 10;

    public static int GradientColor_android_type = 11;

    public static int[] ColorStateListItem = {
      0, 0x0101031f, 0x010101a5
    };

    public static int[] CoordinatorLayout = {
      0, 0
    };

    public static int[] CoordinatorLayout_Layout = {
      0x010100b3, 0, 0, 0, 0, 0, 0
    };

    public static int[] FontFamily = {
      0, 0, 0, 0, 0, 0
    };

    public static int[] FontFamilyFont = {
      0x01010532, 0x0101053f, 0x01010570, 0x01010533, 0x0101056f, 0, 0, 0, 0, 0
    };

    public static int[] GradientColor = {
      0x0101020b, 0x010101a2, 0x010101a3, 0x0101019e, 0x01010512, 0x01010513, 0x010101a4, 0x0101019d, 0x01010510, 0x01010511, 0x01010201, 0x010101a1
    };

    public static int[] GradientColorItem = {
      0x010101a5, 0x01010514
    };

    private styleable() {}
  }
}
