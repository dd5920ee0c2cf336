package com.game.usdk.plugin.cloudgame;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int anim_rotate;
        public static int gus_animation_slide_down;
        public static int gus_animation_slide_up;

        private anim() {
        }
    }

    public static final class array {
        public static int quality_level_values;
        public static int suspend_time_values;

        private array() {
        }
    }

    public static final class attr {
        public static int alpha;
        public static int arcProgressStyle;
        public static int arc_angle;
        public static int arc_bottom_text;
        public static int arc_bottom_text_size;
        public static int arc_finished_color;
        public static int arc_max;
        public static int arc_progress;
        public static int arc_stroke_width;
        public static int arc_suffix_text;
        public static int arc_suffix_text_font;
        public static int arc_suffix_text_padding;
        public static int arc_suffix_text_size;
        public static int arc_text_color;
        public static int arc_text_size;
        public static int arc_unfinished_color;
        public static int circleBackgroundColor;
        public static int circleProgressStyle;
        public static int circle_finished_color;
        public static int circle_max;
        public static int circle_prefix_text;
        public static int circle_progress;
        public static int circle_suffix_text;
        public static int circle_text_color;
        public static int circle_text_size;
        public static int circle_unfinished_color;
        public static int coordinatorLayoutStyle;
        public static int donutProgressStyle;
        public static int donut_background_color;
        public static int donut_circle_starting_degree;
        public static int donut_clockWise;
        public static int donut_finished_color;
        public static int donut_finished_stroke_width;
        public static int donut_inner_bottom_text;
        public static int donut_inner_bottom_text_color;
        public static int donut_inner_bottom_text_size;
        public static int donut_inner_drawable;
        public static int donut_max;
        public static int donut_prefix_text;
        public static int donut_progress;
        public static int donut_show_text;
        public static int donut_suffix_text;
        public static int donut_text;
        public static int donut_text_color;
        public static int donut_text_size;
        public static int donut_unfinished_color;
        public static int donut_unfinished_stroke_width;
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
        public static int isAutoMove;
        public static int keylines;
        public static int layout_anchor;
        public static int layout_anchorGravity;
        public static int layout_behavior;
        public static int layout_dodgeInsetEdges;
        public static int layout_insetEdge;
        public static int layout_keyline;
        public static int progressTextColor;
        public static int progressTextSize;
        public static int showCircle;
        public static int showProgress;
        public static int statusBarBackground;
        public static int ttcIndex;
        public static int waterColor;

        private attr() {
        }
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs;

        private bool() {
        }
    }

    public static final class color {
        public static int background_focused;
        public static int background_pressed;
        public static int background_trans;
        public static int btn_text_color;
        public static int common_theme_color;
        public static int common_while;
        public static int debug_blue;
        public static int dialog_bg;
        public static int editor_color_selector;
        public static int float_choose_normal;
        public static int float_text_color;
        public static int gus_bg_black;
        public static int gus_bg_gray;
        public static int gus_orange;
        public static int gus_orange_selected;
        public static int gus_orange_transparent;
        public static int gus_red;
        public static int gus_text_gray;
        public static int gus_text_gray_dark;
        public static int gus_text_gray_light;
        public static int gus_white;
        public static int loading_dialog_bg_color;
        public static int micro_theme_primary_color;
        public static int notification_action_color_filter;
        public static int notification_icon_bg_color;
        public static int notification_material_background_media_default_color;
        public static int primary_text_default_material_dark;
        public static int purple_200;
        public static int purple_500;
        public static int purple_700;
        public static int ripple_material_light;
        public static int secondary_text_default_material_dark;
        public static int secondary_text_default_material_light;
        public static int stream_info_text_color;
        public static int teal_200;
        public static int teal_700;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material;
        public static int compat_button_inset_vertical_material;
        public static int compat_button_padding_horizontal_material;
        public static int compat_button_padding_vertical_material;
        public static int compat_control_corner_material;
        public static int compat_notification_large_icon_max_height;
        public static int compat_notification_large_icon_max_width;
        public static int cutout_default_height;
        public static int dialog_height;
        public static int dialog_height_content;
        public static int dialog_width;
        public static int float_ad_banner_height;
        public static int float_button_bg_radius;
        public static int float_fab_size;
        public static int float_menu_y;
        public static int float_window_padding;
        public static int float_window_padding_p;
        public static int float_window_width;
        public static int float_window_width_p;
        public static int help_promp_height;
        public static int help_promp_margin;
        public static int multi_card_padding;
        public static int multi_card_padding_p;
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
        public static int subtitle_corner_radius;
        public static int subtitle_outline_width;
        public static int subtitle_shadow_offset;
        public static int subtitle_shadow_radius;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int button_text_selector;
        public static int dialog_vr_base_bg;
        public static int gus_bg_btn_blue_bg;
        public static int gus_bg_btn_gray_bg;
        public static int gus_bg_btn_large_bg;
        public static int gus_bg_btn_red_bg;
        public static int gus_bg_common_gray;
        public static int gus_bg_common_tran_gray;
        public static int gus_bg_common_white;
        public static int gus_bg_common_white_radius_lr;
        public static int gus_bg_dialog;
        public static int gus_bg_edittext_bg;
        public static int gus_bg_permission_rationale;
        public static int gus_checkbox_selector;
        public static int gus_common_loading_bg;
        public static int gus_common_progress_dialog_rotate;
        public static int gus_icon_back_gray;
        public static int gus_icon_checkbox_checked;
        public static int gus_icon_checkbox_normal;
        public static int gus_icon_close;
        public static int gus_icon_float_close;
        public static int gus_icon_refresh;
        public static int gus_icon_update_finish;
        public static int gus_icon_update_in;
        public static int gus_icon_update_out;
        public static int gus_progress_dialog_bg;
        public static int gus_progress_orange;
        public static int gus_progress_red;
        public static int gus_scrollbar;
        public static int gus_view_dialog_bg;
        public static int ic_add;
        public static int ic_back;
        public static int ic_close;
        public static int ic_common_btn_bg;
        public static int ic_common_btn_dark;
        public static int ic_common_btn_dark_normal;
        public static int ic_common_btn_disable;
        public static int ic_common_btn_normal;
        public static int ic_continue;
        public static int ic_custom_toast_bg;
        public static int ic_download;
        public static int ic_editor;
        public static int ic_editor_ok;
        public static int ic_flag_new;
        public static int ic_float_btn;
        public static int ic_float_choose_hightlight_bg;
        public static int ic_float_choose_normal;
        public static int ic_float_help_bg;
        public static int ic_float_menu_close;
        public static int ic_float_paused;
        public static int ic_float_right_item_bg;
        public static int ic_float_setting;
        public static int ic_forcel_upgrade_bg;
        public static int ic_game_window_close;
        public static int ic_help_prompt;
        public static int ic_launcher_background;
        public static int ic_loading_bg;
        public static int ic_loading_rotate;
        public static int ic_loading_text_bg;
        public static int ic_login_btn_bg;
        public static int ic_login_btn_disable;
        public static int ic_login_btn_normal;
        public static int ic_multi_finish;
        public static int ic_multi_flag_bg;
        public static int ic_multi_instance;
        public static int ic_multi_line_bg;
        public static int ic_multi_line_editor_bg;
        public static int ic_multi_line_new_bg;
        public static int ic_multi_quit_bg;
        public static int ic_pause;
        public static int ic_progress_bg;
        public static int ic_progress_layout_bg;
        public static int ic_restart;
        public static int ic_small_widow;
        public static int ic_stream_info_bg;
        public static int ic_switch_thumb;
        public static int ic_switch_track;
        public static int ic_switch_track_select;
        public static int ic_switch_track_unselect;
        public static int ic_web_back_bg;
        public static int ic_window_audio;
        public static int ic_window_close;
        public static int ic_window_mute;
        public static int loading_dialog_bg;
        public static int lp_ic_upload;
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
        public static int prefs_flag_jump;
        public static int radio_button_selector;
        public static int radio_checked;
        public static int radio_unchecked;
        public static int shape_pay_dialog_bg;
        public static int thumb_off;
        public static int thumb_on;
        public static int thumb_selector;
        public static int track_off;
        public static int track_on;
        public static int track_selector;
        public static int ralmevex_float_bg;
        public static int yk_selector_blue;
        public static int yk_selector_switch_thumb_back;
        public static int yk_selector_switch_track_back;

        private drawable() {
        }
    }

    public static final class id {
        public static int action0;
        public static int action_container;
        public static int action_divider;
        public static int action_image;
        public static int action_text;
        public static int action_tips;
        public static int actions;
        public static int ad_banner_img;
        public static int async;
        public static int back;
        public static int blocking;
        public static int bottom;
        public static int bt_local_config;
        public static int bt_run;
        public static int btn_1;
        public static int btn_2;
        public static int btn_exit;
        public static int btn_input_ensure;
        public static int btn_ok;
        public static int btn_realname;
        public static int button_bar;
        public static int button_divider;
        public static int cancel_action;
        public static int checkbox_show_again;
        public static int chronometer;
        public static int circle_progress;
        public static int close_p;
        public static int close_p_layout;
        public static int complete;
        public static int contentFrame;
        public static int contentView;
        public static int content_container;
        public static int debug_menu;
        public static int delete;
        public static int dialog_view;
        public static int download_progress_container;
        public static int download_progress_layout;
        public static int end;
        public static int end_padder;
        public static int et_area;
        public static int et_input;
        public static int et_local_config;
        public static int et_realname_idcard;
        public static int et_realname_name;
        public static int et_vmid;
        public static int first;
        public static int first_item;
        public static int first_radio;
        public static int flag_new;
        public static int float_btn;
        public static int float_container;
        public static int float_setting_layout;
        public static int float_setting_visible;
        public static int forever;
        public static int forth_item;
        public static int forth_radio;
        public static int game_multi_instance;
        public static int game_multi_instance_click;
        public static int game_render_view;
        public static int game_start;
        public static int game_status;
        public static int glide_custom_view_target_tag;
        public static int help_image;
        public static int help_promp_text;
        public static int icon;
        public static int icon_group;
        public static int image;
        public static int image_area;
        public static int img;
        public static int img_dialog_close;
        public static int img_webview_back;
        public static int img_webview_close;
        public static int info;
        public static int italic;
        public static int layout_agree_btn;
        public static int layout_btns;
        public static int layout_show_again_tips;
        public static int left;
        public static int line1;
        public static int line3;
        public static int ll_debug_game_info;
        public static int ll_debug_log;
        public static int ll_pay_tip;
        public static int loading_layout;
        public static int loading_progress;
        public static int loading_progress_container;
        public static int loading_text;
        public static int loading_version;
        public static int m_rank;
        public static int m_switching;
        public static int mask_view;
        public static int mc_message;
        public static int media_actions;
        public static int message;
        public static int middle;
        public static int middle_divider;
        public static int multi_loading;
        public static int multi_recyclerview;
        public static int net_state_switch;
        public static int net_state_title;
        public static int next_flag;
        public static int none;
        public static int normal;
        public static int notification_background;
        public static int notification_main_column;
        public static int notification_main_column_container;
        public static int notify_progress_bar;
        public static int p_add;
        public static int p_change;
        public static int p_current_flog;
        public static int p_editor_img;
        public static int p_fail_text;
        public static int p_line_bg;
        public static int p_line_new_bg;
        public static int p_note;
        public static int p_quit;
        public static int p_snapshot;
        public static int p_title_layout;
        public static int padding_left;
        public static int pause;
        public static int paused;
        public static int pb_pay;
        public static int percent;
        public static int percent_text;
        public static int pro_layout;
        public static int progress;
        public static int progressbar_download;
        public static int quality_choose;
        public static int quality_layout;
        public static int quit;
        public static int restart_game;
        public static int restart_game_click;
        public static int right;
        public static int right_icon;
        public static int right_side;
        public static int sdk_float_img_close;
        public static int sdk_float_img_small_logo;
        public static int sdk_float_layout_small;
        public static int second;
        public static int second_item;
        public static int second_radio;
        public static int share_img;
        public static int single_check_group;
        public static int small_window;
        public static int small_window_click;
        public static int speed;
        public static int sq_sdk_update_btn_finish;
        public static int sq_sdk_update_img_inner;
        public static int sq_sdk_update_img_outer;
        public static int sq_sdk_update_layout_progress;
        public static int sq_sdk_update_progress_download;
        public static int sq_sdk_update_text_progress;
        public static int sq_sdk_update_text_tips;
        public static int sq_sdk_update_view_download_finish;
        public static int sq_sdk_update_view_downloading;
        public static int sq_sdk_update_view_init;
        public static int srm_layout;
        public static int start;
        public static int state;
        public static int state_img;
        public static int state_text;
        public static int status_bar_latest_event_content;
        public static int streamInfo;
        public static int summary;
        public static int suspend_state_title;
        public static int suspend_switch_button;
        public static int suspend_timeout;
        public static int sw_debug_game_info;
        public static int sw_debug_log;
        public static int switch_account;
        public static int tag_transition_group;
        public static int tag_unhandled_key_event_manager;
        public static int tag_unhandled_key_listeners;
        public static int text;
        public static int text2;
        public static int text_addiction_content;
        public static int text_addiction_desc;
        public static int text_addiction_title;
        public static int text_agreement_desc;
        public static int text_agreement_title;
        public static int text_dialog_msg;
        public static int text_dialog_title;
        public static int text_download_progress;
        public static int text_realname_tips;
        public static int text_show_again_tips;
        public static int text_splash_msgs;
        public static int text_splash_notices;
        public static int text_webview_title;
        public static int third_item;
        public static int third_radio;
        public static int time;
        public static int tipTextView;
        public static int title;
        public static int title_des_tv;
        public static int top;
        public static int tv_down_info;
        public static int tv_down_now_complete;
        public static int tv_download_progress_key;
        public static int tv_pay_confirm;
        public static int tv_pay_title;
        public static int user_id;
        public static int value;
        public static int version;
        public static int water;
        public static int webview;
        public static int webview_common;
        public static int window_audio;
        public static int window_close;
        public static int wv_pay;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha;
        public static int status_bar_notification_info_maxnum;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_debug;
        public static int activity_game;
        public static int activity_game2_layout;
        public static int activity_game_layout;
        public static int activity_pay_h5;
        public static int activity_test_layout;
        public static int activity_webview_layout;
        public static int choose_view_layout;
        public static int dialog_alert_content;
        public static int dialog_base_layout;
        public static int dialog_forceupgrade_layout;
        public static int dialog_input_layout;
        public static int dialog_loading;
        public static int dialog_mulit_option;
        public static int dialog_singlecheck_content;
        public static int dialog_suspend_timeout;
        public static int download_progress_layout;
        public static int float_button_layout;
        public static int float_gamewindow_layout;
        public static int float_panel_dialog;
        public static int float_setting_layout;
        public static int gus_common_template_loading_layout;
        public static int gus_view_activity_float;
        public static int gus_view_dialog_agreement;
        public static int gus_view_dialog_anti_addiction;
        public static int gus_view_dialog_auth_tips;
        public static int gus_view_dialog_common;
        public static int gus_view_dialog_in_realname;
        public static int gus_view_dialog_notice;
        public static int gus_view_dialog_permission_rationale;
        public static int gus_view_dialog_realname;
        public static int gus_view_dialog_un_realname_tips;
        public static int gus_view_dialog_update;
        public static int gus_view_dialog_update_down_finish;
        public static int gus_view_dialog_update_down_init;
        public static int gus_view_dialog_update_downloading;
        public static int gus_view_download_progress;
        public static int gus_view_splash_layout;
        public static int gus_webview_common;
        public static int item_mulit_layout;
        public static int lp_dialog_upload;
        public static int notification_action;
        public static int notification_action_tombstone;
        public static int notification_layout;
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
        public static int prefs_singlecheck_layout;
        public static int toast_cutom_layout;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_loading_bg;

        private mipmap() {
        }
    }

    public static final class string {
        public static int alert_back_guide;
        public static int alert_back_guide_one;
        public static int alert_btn_cancel;
        public static int alert_btn_continue;
        public static int alert_btn_continue_game;
        public static int alert_btn_dl_bg;
        public static int alert_btn_dl_bg_one;
        public static int alert_btn_download_imme;
        public static int alert_btn_iknow;
        public static int alert_btn_ok;
        public static int alert_btn_quit;
        public static int alert_btn_quitgame;
        public static int alert_btn_restart_game;
        public static int alert_btn_to_install;
        public static int alert_btn_upgrade;
        public static int alert_exception_quit;
        public static int alert_game_maintaining;
        public static int alert_game_maintaining_one;
        public static int alert_idle;
        public static int alert_init_fail;
        public static int alert_init_hardware_weak;
        public static int alert_init_network_unavailable;
        public static int alert_join_down_tips_mobile;
        public static int alert_join_down_tips_mobile_one;
        public static int alert_join_down_tips_wifi;
        public static int alert_network_unstable;
        public static int alert_network_unstable_one;
        public static int alert_no_action_quit;
        public static int alert_no_left_time_quit;
        public static int alert_start_fail;
        public static int alert_storage_not_enough;
        public static int alert_switch_wifi;
        public static int alert_switch_wifi_tips;
        public static int alert_version_upgrade;
        public static int camera_permission_rationale_description;
        public static int camera_permission_rationale_title;
        public static int dialog_btn_force_install;
        public static int dialog_btn_forceupgrade;
        public static int dialog_button_cancel;
        public static int dialog_button_ok;
        public static int dialog_wechat_pay_btn;
        public static int dialog_wechat_pay_title;
        public static int dl_state_continue;
        public static int dl_state_pause;
        public static int download_immediately;
        public static int download_now_complete;
        public static int download_progress_install;
        public static int download_progress_open;
        public static int download_progress_text;
        public static int download_progress_text_one;
        public static int download_progress_unstart;
        public static int download_progress_unstart_one;
        public static int download_tips_finished_one;
        public static int download_tips_paused;
        public static int download_tips_paused_one;
        public static int downloaded_alert_text;
        public static int downloaded_alert_text_one;
        public static int game_multi_instance;
        public static int game_restart;
        public static int game_small_window;
        public static int game_start_status_queue;
        public static int game_status_disconnect;
        public static int game_status_resume;
        public static int growingio_project_id;
        public static int growingio_url_scheme;
        public static int gus_agreement_tips_content;
        public static int gus_update_text;
        public static int install_alert_local;
        public static int installed_alert_continue;
        public static int installed_alert_text;
        public static int loading_text_loadgame;
        public static int lp_image_save_fail;
        public static int lp_image_save_success;
        public static int lp_upload_image;
        public static int lp_upload_image_fail;
        public static int multi_change_fail;
        public static int multi_change_game;
        public static int multi_create_loading;
        public static int multi_create_ptext;
        public static int multi_cur_ptext;
        public static int multi_kill_ptext;
        public static int multi_manage_note;
        public static int multi_manage_title;
        public static int multi_new_hint;
        public static int multi_p_name_suffix;
        public static int multi_p_note_default;
        public static int multi_promp_waiting_create;
        public static int multi_promp_waiting_del;
        public static int multi_promp_waiting_switch;
        public static int multi_quit_process;
        public static int multi_switching_loading;
        public static int net_state_hide;
        public static int net_state_show;
        public static int net_state_title;
        public static int network_suggest_wifi;
        public static int now_weak_connect;
        public static int phone_state_permission_rationale_description;
        public static int phone_state_permission_rationale_title;
        public static int physical_activity_permission_rationale_description;
        public static int physical_activity_permission_rationale_title;
        public static int quality_select;
        public static int queue_status;
        public static int queue_status_keyword;
        public static int quit_second_time;
        public static int record_audio_permission_rationale_description;
        public static int record_audio_permission_rationale_title;
        public static int res_download_restart;
        public static int status_bar_notification_info_overflow;
        public static int storage_permissions_rationale_description;
        public static int storage_permissions_rationale_title;
        public static int stream_info_fps;
        public static int stream_info_loss;
        public static int stream_info_rtt;
        public static int stream_info_speed;
        public static int stream_info_template;
        public static int suspend_cancel_toast_text;
        public static int suspend_help_toast_text;
        public static int suspend_start;
        public static int suspend_start_toast_text;
        public static int suspend_timeout_please;
        public static int swin_alert_without_permission;
        public static int swin_unopen_permission;
        public static int toast_alipay_h5pay_fail;
        public static int toast_wechat_h5pay_fail;

        private string() {
        }
    }

    public static final class style {
        public static int BigChooseTextStyle;
        public static int DialogActivityStyle;
        public static int DialogCheckTextStyle;
        public static int DialogDarkTextStyle;
        public static int DialogHighTextStyle;
        public static int DialogMessageStyle;
        public static int FloatChooseTextHighLight;
        public static int FloatChooseTextNormal;
        public static int FloatChooseTextStyle;
        public static int FloatIconText;
        public static int FloatIconText_p;
        public static int FloatItemTitle;
        public static int GameSDKCommonDialog;
        public static int GameSDKCommonDialog_Animation;
        public static int GameSDKCommonEdit;
        public static int GameSDKCommonLoadingDialog;
        public static int GameSDKFullScreenDialog;
        public static int GameSDKFullScreenDialog_Animation;
        public static int GameSDKFullScreenDialog_Animation_SLIDE;
        public static int GameSDKNoTransparentDialog;
        public static int LPKeyboardStyle;
        public static int LP_CommonDialog;
        public static int MicroNotAnimation;
        public static int MultiItemText;
        public static int PrefPrimaryTextStyle;
        public static int PrefSecondaryTextStyle;
        public static int PrefsValueTextStyle;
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
        public static int Theme_Yike;
        public static int Theme_Yike_NotAnim;
        public static int Widget_Compat_NotificationActionContainer;
        public static int Widget_Compat_NotificationActionText;
        public static int Widget_Support_CoordinatorLayout;
        public static int YiKeEditText;
        public static int float_dialog;
        public static int permission_PermissionActivity;
        public static int style_myprogressbar;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ArcProgress = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        public static int ArcProgress_arc_angle = 0;
        public static int ArcProgress_arc_bottom_text = 1;
        public static int ArcProgress_arc_bottom_text_size = 2;
        public static int ArcProgress_arc_finished_color = 3;
        public static int ArcProgress_arc_max = 4;
        public static int ArcProgress_arc_progress = 5;
        public static int ArcProgress_arc_stroke_width = 6;
        public static int ArcProgress_arc_suffix_text = 7;
        public static int ArcProgress_arc_suffix_text_font = 8;
        public static int ArcProgress_arc_suffix_text_padding = 9;
        public static int ArcProgress_arc_suffix_text_size = 10;
        public static int ArcProgress_arc_text_color = 11;
        public static int ArcProgress_arc_text_size = 12;
        public static int ArcProgress_arc_unfinished_color = 13;
        public static int CircleProgress_circle_finished_color = 0;
        public static int CircleProgress_circle_max = 1;
        public static int CircleProgress_circle_prefix_text = 2;
        public static int CircleProgress_circle_progress = 3;
        public static int CircleProgress_circle_suffix_text = 4;
        public static int CircleProgress_circle_text_color = 5;
        public static int CircleProgress_circle_text_size = 6;
        public static int CircleProgress_circle_unfinished_color = 7;
        public static int[] CircleProgress = {0, 0, 0, 0, 0, 0, 0, 0};
        public static int ColorStateListItem_alpha = 0;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 2;
        public static int[] ColorStateListItem = {0, 16843551, 16843173};
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout = {0, 0};
        public static int[] CoordinatorLayout_Layout = {16842931, 0, 0, 0, 0, 0, 0};
        public static int DonutProgress_donut_background_color = 0;
        public static int DonutProgress_donut_circle_starting_degree = 1;
        public static int DonutProgress_donut_clockWise = 2;
        public static int DonutProgress_donut_finished_color = 3;
        public static int DonutProgress_donut_finished_stroke_width = 4;
        public static int DonutProgress_donut_inner_bottom_text = 5;
        public static int DonutProgress_donut_inner_bottom_text_color = 6;
        public static int DonutProgress_donut_inner_bottom_text_size = 7;
        public static int DonutProgress_donut_inner_drawable = 8;
        public static int DonutProgress_donut_max = 9;
        public static int DonutProgress_donut_prefix_text = 10;
        public static int DonutProgress_donut_progress = 11;
        public static int DonutProgress_donut_show_text = 12;
        public static int DonutProgress_donut_suffix_text = 13;
        public static int DonutProgress_donut_text = 14;
        public static int DonutProgress_donut_text_color = 15;
        public static int DonutProgress_donut_text_size = 16;
        public static int DonutProgress_donut_unfinished_color = 17;
        public static int DonutProgress_donut_unfinished_stroke_width = 18;
        public static int[] DonutProgress = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 1;
        public static int FontFamilyFont_android_fontVariationSettings = 2;
        public static int FontFamilyFont_android_fontWeight = 3;
        public static int FontFamilyFont_android_ttcIndex = 4;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int[] FontFamilyFont = {16844082, 16844095, 16844144, 16844083, 16844143,
                0, 0, 0, 0, 0
        };
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int[] FontFamily = {0, 0, 0, 0, 0, 0};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColor_android_centerColor = 0;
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
        public static int[] GradientColor = {16843275, 16843170, 16843171, 16843166, 16844050, 16844051,
                16843172, 16843165, 16844048, 16844049, 16843265,
                16843169
        };
        public static int Themes_arcProgressStyle = 0;
        public static int Themes_circleProgressStyle = 1;
        public static int Themes_donutProgressStyle = 2;
        public static int[] Themes = {0, 0, 0};
        public static int WaterPoloView_circleBackgroundColor = 0;
        public static int WaterPoloView_isAutoMove = 1;
        public static int WaterPoloView_progressTextColor = 2;
        public static int WaterPoloView_progressTextSize = 3;
        public static int WaterPoloView_showCircle = 4;
        public static int WaterPoloView_showProgress = 5;
        public static int WaterPoloView_waterColor = 6;
        public static int[] WaterPoloView = {0, 0, 0, 0, 0, 0, 0};

        private styleable() {
        }
    }

    public static final class xml {
        public static int file_paths;
        public static int network_security_config;
        public static int pref_test;
        public static int tt_ad_file_paths;

        private xml() {
        }
    }
}
