package com.brirorex;

public final class R {
    public static final class anim {
        public static final int disappear = 0x7f040000;
        public static final int grow_from_bottom = 0x7f040001;
        public static final int grow_from_bottomleft_to_topright = 0x7f040002;
        public static final int grow_from_bottomright_to_topleft = 0x7f040003;
        public static final int grow_from_top = 0x7f040004;
        public static final int grow_from_topleft_to_bottomright = 0x7f040005;
        public static final int grow_from_topright_to_bottomleft = 0x7f040006;
        public static final int pump_bottom = 0x7f040007;
        public static final int pump_top = 0x7f040008;
        public static final int rail = 0x7f040009;
        public static final int shrink_from_bottom = 0x7f04000a;
        public static final int shrink_from_bottomleft_to_topright = 0x7f04000b;
        public static final int shrink_from_bottomright_to_topleft = 0x7f04000c;
        public static final int shrink_from_top = 0x7f04000d;
        public static final int shrink_from_topleft_to_bottomright = 0x7f04000e;
        public static final int shrink_from_topright_to_bottomleft = 0x7f04000f;
    }
    public static final class array {
        /** Array of content types
         */
        public static final int content_types=0x7f0a0000;
        /** Array of weekdays
         */
        public static final int week_days=0x7f0a0002;
        /**  Reminder intervals
         */
        public static final int reminder_intervals=0x7f0a0001;
        /** Secret questions strings
         */
        public static final int secret_questions=0x7f0a0003;
    }
    public static final class attr {
        public static final int aboveTouchMode=0x7f010004;
        public static final int behindFadeDegree=0x7f010009;
        public static final int behindFadeEnabled=0x7f010008;
        public static final int behindOffset=0x7f010002;
        public static final int behindScrollScale=0x7f010003;
        public static final int behindTouchMode=0x7f010005;
        public static final int childHeight=0x7f01000d;
        public static final int childWidth=0x7f01000c;
        public static final int click_remove_id=0x7f01001e;
        public static final int collapsed_height=0x7f01000e;
        public static final int drag_enabled=0x7f010018;
        public static final int drag_handle_id=0x7f01001c;
        public static final int drag_scroll_start=0x7f01000f;
        public static final int drag_start_mode=0x7f01001b;
        public static final int drop_animation_duration=0x7f010017;
        public static final int fling_handle_id=0x7f01001d;
        public static final int float_alpha=0x7f010014;
        public static final int float_background_color=0x7f010011;
        public static final int labelerClass=0x7f01000a;
        public static final int labelerFormat=0x7f01000b;
        public static final int max_drag_scroll_speed=0x7f010010;
        public static final int remove_animation_duration=0x7f010016;
        public static final int remove_enabled=0x7f01001a;
        public static final int remove_mode=0x7f010012;
        public static final int shadowDrawable=0x7f010006;
        public static final int shadowWidth=0x7f010007;
        public static final int slide_shuffle_speed=0x7f010015;
        public static final int sort_enabled=0x7f010019;
        public static final int track_drag_sort=0x7f010013;
        public static final int use_default_controller=0x7f01001f;
        public static final int viewAbove=0x7f010000;
        public static final int viewBehind=0x7f010001;
    }
    public static final class color {
        public static final int holo_blue_bright=0x7f060000;
        public static final int color_links=0x7f060001;
        public static final int color_button_pressed=0x7f060002;
        public static final int transparent=0x7f060003;
        public static final int green=0x7f060004;
        public static final int red=0x7f060005;
        public static final int grey=0x7f060006;
        public static final int white=0x7f060007;
        public static final int black_semi_transparent=0x7f060008;
        public static final int black_quarter_transparent=0x7f060009;
        public static final int blue_default=0x7f06000a;
        public static final int brown=0x7f06000b;
        public static final int color_home_bg=0x7f06000c;
        public static final int grey_button_default=0x7f060011;
        public static final int grey_button_pressed=0x7f060012;
        public static final int bg_black_start=0x7f06000f;
        public static final int bg_black_end=0x7f060010;
        public static final int bg_4a565f=0x7f060019;
        public static final int bg_4c6843=0x7f06001a;
        public static final int bg_686743=0x7f06001b;
        public static final int bg_684443=0x7f06001c;
        public static final int bg_68435b=0x7f06001d;
        public static final int bg_544368=0x7f06001e;
        public static final int bg_434c68=0x7f06001f;
        public static final int bg_436568=0x7f060020;
        public static final int photoeditor_panel1_top=0x7f060021;
        public static final int photoeditor_panel1_bottom=0x7f060022;
        public static final int photoeditor_panel2_top=0x7f060023;
        public static final int photoeditor_panel2_bottom=0x7f060024;
        public static final int red_dialog_item_selected=0x7f060018;
        public static final int grey_dialog_content=0x7f060017;
        public static final int blue_dialog_header=0x7f060016;
        public static final int grey_dialog_header=0x7f060015;
        public static final int color_app_password_text=0x7f060014;
        public static final int color_bg_settings_panels=0x7f060013;
        public static final int color_buylist_item_bg=0x7f06000e;
        public static final int color_note_area_separator=0x7f06000d;
    }
    public static final class dimen {
        public static final int dialog_width=0x7f07000b;
        public static final int dialog_height=0x7f07000c;
        public static final int banner_layout_height=0x7f07000d;
        public static final int user_profile_avatar_width=0x7f07000e;
        public static final int user_profile_avatar_height=0x7f07000f;
        public static final int user_profile_avatar_header_height=0x7f070010;
        public static final int shadow_width=0x7f070011;
        public static final int dimen_notes_list_icon_size=0x7f070012;
        public static final int dimen_text_note_color_line_offset=0x7f070013;
        public static final int dimen_reminder_time_text_size=0x7f070014;
        public static final int item_height=0x7f070015;
        public static final int section_div_height=0x7f070016;
        public static final int list_divider_height=0x7f070017;
        public static final int activity_horizontal_margin=0x7f070018;
        public static final int activity_vertical_margin=0x7f070019;
        public static final int menu_header_padding_top=0x7f070001;
        public static final int menu_header_line=0x7f070002;
        public static final int menu_icon_side=0x7f070003;
        public static final int padding_small=0x7f070004;
        public static final int padding_medium=0x7f070005;
        public static final int padding_large=0x7f070006;
        public static final int actionbar_home_width=0x7f070007;
        public static final int indicator_right_padding=0x7f070008;
        public static final int indicator_corner_radius=0x7f070009;
        public static final int indicator_internal_padding=0x7f07000a;
        public static final int menu_item_padding=0x7f070000;
    }
    public static final class drawable {
        public static final int action_item_btn=0x7f020000;
        public static final int action_item_selected=0x7f020001;
        public static final int ambilwarna_arrow_down=0x7f020002;
        public static final int ambilwarna_arrow_right=0x7f020003;
        public static final int ambilwarna_cursor=0x7f020004;
        public static final int ambilwarna_hue=0x7f020005;
        public static final int ambilwarna_target=0x7f020006;
        public static final int arrow_down=0x7f020007;
        public static final int arrow_up=0x7f020008;
        public static final int bg_divider_grey=0x7f020009;
        public static final int bg_gradient_black=0x7f02000a;
        public static final int bg_photoeditor_panel1=0x7f02000b;
        public static final int bg_photoeditor_panel2=0x7f02000c;
        public static final int bg_quickaction=0x7f02000d;
        public static final int bg_settings_dropdown=0x7f02000e;
        public static final int bg_sliding_menu_top=0x7f02000f;
        public static final int bg_widget=0x7f020010;
        public static final int camera_crop_height=0x7f020011;
        public static final int camera_crop_width=0x7f020012;
        public static final int color=0x7f020013;
        public static final int defaultshadow=0x7f020014;
        public static final int header_background=0x7f020015;
        public static final int ic_launcher=0x7f020016;
        public static final int ic_settings_button=0x7f020017;
        public static final int icon=0x7f020018;
        public static final int image_action_add=0x7f020019;
        public static final int image_action_audio_play=0x7f02001a;
        public static final int image_action_audio_record=0x7f02001b;
        public static final int image_action_complete=0x7f02001c;
        public static final int image_action_devider=0x7f02001d;
        public static final int image_action_folder=0x7f02001e;
        public static final int image_action_gallery=0x7f02001f;
        public static final int image_action_left_arrow=0x7f020020;
        public static final int image_action_logo=0x7f020021;
        public static final int image_action_owerflov=0x7f020022;
        public static final int image_action_photo=0x7f020023;
        public static final int image_action_reminder=0x7f020024;
        public static final int image_action_search=0x7f020025;
        public static final int image_action_settings=0x7f020026;
        public static final int image_action_social=0x7f020027;
        public static final int image_action_video_play=0x7f020028;
        public static final int image_action_video_record=0x7f020029;
        public static final int image_add_text=0x7f02002a;
        public static final int image_audio=0x7f02002b;
        public static final int image_bg_actionbar=0x7f02002c;
        public static final int image_bg_add_buylist_item=0x7f02002d;
        public static final int image_bg_app_password=0x7f02002e;
        public static final int image_bg_bottom_panel=0x7f02002f;
        public static final int image_bg_bottom_pannel=0x7f020030;
        public static final int image_bg_bottom_pannel_old=0x7f020031;
        public static final int image_bg_gray=0x7f020032;
        public static final int image_bg_rate=0x7f020033;
        public static final int image_bg_slide_menu=0x7f020034;
        public static final int image_bg_slide_menu_middle=0x7f020035;
        public static final int image_bg_slide_menu_new=0x7f020036;
        public static final int image_bg_slide_menu_top=0x7f020037;
        public static final int image_bottom_pannel_divider=0x7f020038;
        public static final int image_bottom_pannel_folder=0x7f020039;
        public static final int image_bottom_pannel_like=0x7f02003a;
        public static final int image_button_add_buylist_item=0x7f02003b;
        public static final int image_button_delete_attachment=0x7f02003c;
        public static final int image_button_delete_photo=0x7f02003d;
        public static final int image_button_dropdown=0x7f02003e;
        public static final int image_button_login=0x7f02003f;
        public static final int image_button_login_pressed=0x7f020040;
        public static final int image_button_new_note_maximized=0x7f020041;
        public static final int image_button_new_note_minimized=0x7f020042;
        public static final int image_button_next_photo=0x7f020043;
        public static final int image_button_off=0x7f020044;
        public static final int image_button_photoeditor_redo=0x7f020045;
        public static final int image_button_photoeditor_undo=0x7f020046;
        public static final int image_button_play=0x7f020047;
        public static final int image_button_prev_photo=0x7f020048;
        public static final int image_button_rate_default=0x7f020049;
        public static final int image_button_rate_pressed=0x7f02004a;
        public static final int image_button_record_audio=0x7f02004b;
        public static final int image_button_record_video=0x7f02004c;
        public static final int image_button_settings=0x7f02004d;
        public static final int image_button_widget_audio_default=0x7f02004e;
        public static final int image_button_widget_audio_pressed=0x7f02004f;
        public static final int image_button_widget_buylist_default=0x7f020050;
        public static final int image_button_widget_buylist_pressed=0x7f020051;
        public static final int image_button_widget_main_default=0x7f020052;
        public static final int image_button_widget_main_pressed=0x7f020053;
        public static final int image_button_widget_photo_default=0x7f020054;
        public static final int image_button_widget_photo_pressed=0x7f020055;
        public static final int image_button_widget_text_default=0x7f020056;
        public static final int image_button_widget_text_pressed=0x7f020057;
        public static final int image_button_widget_video_default=0x7f020058;
        public static final int image_button_widget_video_pressed=0x7f020059;
        public static final int image_buylist=0x7f02005a;
        public static final int image_buylist_check_active=0x7f02005b;
        public static final int image_buylist_check_inactive=0x7f02005c;
        public static final int image_buylist_count=0x7f02005d;
        public static final int image_buylist_delete=0x7f02005e;
        public static final int image_buylist_move=0x7f02005f;
        public static final int image_buylist_move_down=0x7f020060;
        public static final int image_buylist_move_up=0x7f020061;
        public static final int image_buylist_price=0x7f020062;
        public static final int image_buylist_total_cost=0x7f020063;
        public static final int image_buylist_total_count=0x7f020064;
        public static final int image_checkbox_black_checked=0x7f020065;
        public static final int image_checkbox_black_default=0x7f020066;
        public static final int image_checkbox_dont_remind_checked=0x7f020067;
        public static final int image_checkbox_dont_remind_default=0x7f020068;
        public static final int image_crop=0x7f020069;
        public static final int image_delete=0x7f02006a;
        public static final int image_effects=0x7f02006b;
        public static final int image_folder=0x7f02006c;
        public static final int image_folder_new=0x7f02006d;
        public static final int image_folder_selected=0x7f02006e;
        public static final int image_folder_small=0x7f02006f;
        public static final int image_folder_unselected=0x7f020070;
        public static final int image_folders_delete=0x7f020071;
        public static final int image_info=0x7f020072;
        public static final int image_like=0x7f020073;
        public static final int image_lock=0x7f020074;
        public static final int image_logo_big=0x7f020075;
        public static final int image_note_action_bg_color=0x7f020076;
        public static final int image_note_action_delete=0x7f020077;
        public static final int image_note_action_edit=0x7f020078;
        public static final int image_note_action_folder=0x7f020079;
        public static final int image_note_action_remind=0x7f02007a;
        public static final int image_note_action_set_password=0x7f02007b;
        public static final int image_note_action_share=0x7f02007c;
        public static final int image_paint=0x7f02007d;
        public static final int image_photo=0x7f02007e;
        public static final int image_photo_from_camera=0x7f02007f;
        public static final int image_photo_from_gallery=0x7f020080;
        public static final int image_photoeditor=0x7f020081;
        public static final int image_picture=0x7f020082;
        public static final int image_quick_action_color_bg=0x7f020083;
        public static final int image_quick_action_color_text=0x7f020084;
        public static final int image_quick_action_password=0x7f020085;
        public static final int image_quick_action_remove=0x7f020086;
        public static final int image_quick_action_title=0x7f020087;
        public static final int image_radiobutton_black_checked=0x7f020088;
        public static final int image_radiobutton_black_default=0x7f020089;
        public static final int image_refresh=0x7f02008a;
        public static final int image_reminder=0x7f02008b;
        public static final int image_restore=0x7f02008c;
        public static final int image_rotate=0x7f02008d;
        public static final int image_slide_menu_buylist=0x7f02008e;
        public static final int image_slide_menu_devider=0x7f02008f;
        public static final int image_slide_menu_devider_horizontal=0x7f020090;
        public static final int image_slide_menu_drawn=0x7f020091;
        public static final int image_slide_menu_gallaryphoto=0x7f020092;
        public static final int image_slide_menu_microfon=0x7f020093;
        public static final int image_slide_menu_option_audio=0x7f020094;
        public static final int image_slide_menu_option_buylist=0x7f020095;
        public static final int image_slide_menu_option_folder=0x7f020096;
        public static final int image_slide_menu_option_image=0x7f020097;
        public static final int image_slide_menu_option_note=0x7f020098;
        public static final int image_slide_menu_option_paint=0x7f020099;
        public static final int image_slide_menu_option_trash=0x7f02009a;
        public static final int image_slide_menu_option_video=0x7f02009b;
        public static final int image_slide_menu_pencil=0x7f02009c;
        public static final int image_slide_menu_photoeditor=0x7f02009d;
        public static final int image_slide_menu_todo_list=0x7f02009e;
        public static final int image_slide_menu_video=0x7f02009f;
        public static final int image_sort=0x7f0200a0;
        public static final int image_stars=0x7f0200a1;
        public static final int image_text=0x7f0200a2;
        public static final int image_time_date=0x7f0200a3;
        public static final int image_todo_list=0x7f0200a4;
        public static final int image_video=0x7f0200a5;
        public static final int img_actionbar_logo=0x7f0200a6;
        public static final int img_cropping_horizontal=0x7f0200a7;
        public static final int img_cropping_square=0x7f0200a8;
        public static final int img_cropping_vertical=0x7f0200a9;
        public static final int img_effect_blur=0x7f0200aa;
        public static final int img_effect_greyscale=0x7f0200ab;
        public static final int img_effect_sepia=0x7f0200ac;
        public static final int indicator_autocrop=0x7f0200ad;
        public static final int lastik=0x7f0200ae;
        public static final int left_shadow=0x7f0200af;
        public static final int list_section_divider_holo_custom=0x7f0200b0;
        public static final int opacity=0x7f0200b1;
        public static final int pencil=0x7f0200b2;
        public static final int popup_black=0x7f0200b3;
        public static final int popup_white=0x7f0200b4;
        public static final int right_shadow=0x7f0200b5;
        public static final int selector_button_grey=0x7f0200b6;
        public static final int selector_button_login=0x7f0200b7;
        public static final int selector_button_rate=0x7f0200b8;
        public static final int selector_button_slide_menu=0x7f0200b9;
        public static final int selector_button_transparent=0x7f0200ba;
        public static final int selector_button_widget_audio=0x7f0200bb;
        public static final int selector_button_widget_buylist=0x7f0200bc;
        public static final int selector_button_widget_home=0x7f0200bd;
        public static final int selector_button_widget_photo=0x7f0200be;
        public static final int selector_button_widget_text=0x7f0200bf;
        public static final int selector_button_widget_video=0x7f0200c0;
        public static final int selector_buylist_checkbox=0x7f0200c1;
        public static final int selector_checkbox_black=0x7f0200c2;
        public static final int selector_checkbox_dont_show_again=0x7f0200c3;
        public static final int selector_list_item_long_tap_menu=0x7f0200c4;
        public static final int selector_radiobutton_black=0x7f0200c5;
        public static final int shadow=0x7f0200c6;
        public static final int slide_menu_separator_horizontal=0x7f0200c7;
        public static final int slide_menu_separator_vertical=0x7f0200c8;
        public static final int slider_back=0x7f0200c9;
        public static final int stroke=0x7f0200ca;
        public static final int undo=0x7f0200cb;
    }
    public static final class id {
        public static final int action_folders=0x7f0500e2;
        public static final int action_more=0x7f0500e3;
        public static final int action_search=0x7f0500e1;
        public static final int action_settings=0x7f0500e4;
        public static final int adView=0x7f050011;
        public static final int ad_layout=0x7f050010;
        public static final int ambilwarna_cursor=0x7f050072;
        public static final int ambilwarna_dialogView=0x7f05006e;
        public static final int ambilwarna_pref_widget_kotak=0x7f050077;
        public static final int ambilwarna_state=0x7f050074;
        public static final int ambilwarna_target=0x7f050073;
        public static final int ambilwarna_viewContainer=0x7f05006f;
        public static final int ambilwarna_viewHue=0x7f050071;
        public static final int ambilwarna_viewSatBri=0x7f050070;
        public static final int ambilwarna_warnaBaru=0x7f050076;
        public static final int ambilwarna_warnaLama=0x7f050075;
        public static final int arrow_down=0x7f0500d5;
        public static final int arrow_up=0x7f0500d4;
        public static final int button=0x7f0500d1;
        public static final int button_add=0x7f05006c;
        public static final int button_add_folder=0x7f0500b0;
        public static final int button_audio=0x7f0500df;
        public static final int button_audio_play=0x7f050094;
        public static final int button_audio_record=0x7f050093;
        public static final int button_buylist=0x7f0500e0;
        public static final int button_cancel=0x7f0500a1;
        public static final int button_change_password=0x7f050048;
        public static final int button_change_time=0x7f05004b;
        public static final int button_clear_trash=0x7f05009b;
        public static final int button_complete=0x7f05008f;
        public static final int button_connect=0x7f050061;
        public static final int button_delete=0x7f05003b;
        public static final int button_dropbox=0x7f0500ac;
        public static final int button_dropbox_sync=0x7f0500b7;
        public static final int button_edit=0x7f050090;
        public static final int button_export=0x7f05005f;
        public static final int button_folder=0x7f05008a;
        public static final int button_gallery=0x7f050098;
        public static final int button_home=0x7f0500dc;
        public static final int button_import=0x7f050060;
        public static final int button_like=0x7f050026;
        public static final int button_message=0x7f05006a;
        public static final int button_new_audio=0x7f050022;
        public static final int button_new_buylist=0x7f05001f;
        public static final int button_new_note=0x7f050020;
        public static final int button_new_paint=0x7f05001e;
        public static final int button_new_photo=0x7f050023;
        public static final int button_new_photoeditor=0x7f05001d;
        public static final int button_new_todo_list=0x7f050024;
        public static final int button_new_video=0x7f050021;
        public static final int button_ok=0x7f0500a0;
        public static final int button_owerflov=0x7f050091;
        public static final int button_photo=0x7f050097;
        public static final int button_play=0x7f050039;
        public static final int button_quit=0x7f0500aa;
        public static final int button_rate=0x7f050017;
        public static final int button_record=0x7f05003a;
        public static final int button_redo=0x7f05003f;
        public static final int button_reminder=0x7f050095;
        public static final int button_reset_password=0x7f050049;
        public static final int button_save=0x7f05005e;
        public static final int button_sdcard=0x7f0500ab;
        public static final int button_search=0x7f05008e;
        public static final int button_secret_question=0x7f0500a6;
        public static final int button_set_password=0x7f050047;
        public static final int button_settings=0x7f0500b6;
        public static final int button_settings_dropbox=0x7f05000d;
        public static final int button_settings_panel=0x7f05000f;
        public static final int button_settings_remind=0x7f05000e;
        public static final int button_show_add_panel=0x7f05001c;
        public static final int button_social=0x7f050096;
        public static final int button_sort=0x7f050028;
        public static final int button_text=0x7f0500dd;
        public static final int button_time_date=0x7f05009d;
        public static final int button_undo=0x7f05003e;
        public static final int button_video=0x7f0500de;
        public static final int button_video_play=0x7f05009a;
        public static final int button_video_record=0x7f050099;
        public static final int check_auto_sync=0x7f050054;
        public static final int check_backup_dropbox=0x7f050052;
        public static final int check_backup_sdcard=0x7f050051;
        public static final int check_dont_remind=0x7f050018;
        public static final int check_only_wifi=0x7f050053;
        public static final int check_synchronize_all=0x7f050055;
        public static final int check_synchronize_audios=0x7f050059;
        public static final int check_synchronize_buylists=0x7f050058;
        public static final int check_synchronize_notes=0x7f050057;
        public static final int check_synchronize_paints=0x7f05005b;
        public static final int check_synchronize_photoeditors=0x7f05005c;
        public static final int check_synchronize_photos=0x7f050056;
        public static final int check_synchronize_todo_lists=0x7f05005d;
        public static final int check_synchronize_videos=0x7f05005a;
        public static final int check_use_auto_panel=0x7f050063;
        public static final int check_use_backups=0x7f05004a;
        public static final int check_use_reminds=0x7f050068;
        public static final int clickRemove=0x7f050002;
        public static final int click_remove=0x7f050008;
        public static final int dateSliderButLayout=0x7f05007d;
        public static final int dateSliderCancelButton=0x7f05007f;
        public static final int dateSliderContainer=0x7f05006d;
        public static final int dateSliderOkButton=0x7f05007e;
        public static final int dateSliderTitleText=0x7f050080;
        public static final int defaultDateSelectButton=0x7f0500d6;
        public static final int discard=0x7f05007a;
        public static final int divider=0x7f0500a9;
        public static final int drag_handle=0x7f050007;
        public static final int drawer_new_note=0x7f05001a;
        public static final int edit_count=0x7f05009e;
        public static final int edit_current_password=0x7f0500a3;
        public static final int edit_description=0x7f050037;
        public static final int edit_empty_above_title=0x7f050033;
        public static final int edit_empty_below_title=0x7f050035;
        public static final int edit_folder_name=0x7f0500ae;
        public static final int edit_message=0x7f0500b2;
        public static final int edit_name=0x7f0500af;
        public static final int edit_new_password=0x7f0500a4;
        public static final int edit_new_todo_item=0x7f05006b;
        public static final int edit_password=0x7f05000c;
        public static final int edit_password_confirm=0x7f0500b3;
        public static final int edit_price=0x7f05009f;
        public static final int edit_repeat_password=0x7f0500a5;
        public static final int edit_search=0x7f05008c;
        public static final int edit_secret_answer=0x7f0500a7;
        public static final int edit_title=0x7f050034;
        public static final int flingRemove=0x7f050003;
        public static final int footer=0x7f05002a;
        public static final int fullscreen=0x7f050001;
        public static final int image=0x7f050078;
        public static final int image_divider=0x7f050027;
        public static final int image_folder=0x7f05002c;
        public static final int image_icon=0x7f050081;
        public static final int image_left_arrow=0x7f050089;
        public static final int image_photo=0x7f050043;
        public static final int image_separator=0x7f05000b;
        public static final int image_type=0x7f0500b5;
        public static final int img_action_icon=0x7f0500c5;
        public static final int img_banner=0x7f0500a8;
        public static final int img_check=0x7f0500bf;
        public static final int img_count=0x7f0500bb;
        public static final int img_delete=0x7f0500c2;
        public static final int img_edit=0x7f0500c1;
        public static final int img_folder=0x7f0500c0;
        public static final int img_note_type=0x7f0500c9;
        public static final int img_photo=0x7f050086;
        public static final int img_price=0x7f0500bc;
        public static final int img_restore=0x7f0500d0;
        public static final int img_stars=0x7f050015;
        public static final int iv_icon=0x7f050009;
        public static final int layout_actions=0x7f050092;
        public static final int layout_add=0x7f05002b;
        public static final int layout_background=0x7f0500c7;
        public static final int layout_bottom=0x7f050012;
        public static final int layout_bottom_panel=0x7f050036;
        public static final int layout_buttons=0x7f05008d;
        public static final int layout_buylist=0x7f0500cb;
        public static final int layout_color=0x7f0500be;
        public static final int layout_content=0x7f050041;
        public static final int layout_contents=0x7f0500b4;
        public static final int layout_controls=0x7f050038;
        public static final int layout_description=0x7f0500cf;
        public static final int layout_drawer_content=0x7f05001b;
        public static final int layout_icons=0x7f0500ce;
        public static final int layout_info=0x7f05002e;
        public static final int layout_main=0x7f0500b9;
        public static final int layout_main_button=0x7f050088;
        public static final int layout_panel_bottom=0x7f050042;
        public static final int layout_panel_bottom_actions=0x7f050046;
        public static final int layout_panel_bottom_crop=0x7f050045;
        public static final int layout_panel_top=0x7f05003d;
        public static final int layout_rate=0x7f050013;
        public static final int layout_title=0x7f050032;
        public static final int list_actions=0x7f0500b1;
        public static final int list_colors=0x7f0500ad;
        public static final int main_layout=0x7f050029;
        public static final int margin=0x7f050000;
        public static final int onDown=0x7f050004;
        public static final int onLongPress=0x7f050006;
        public static final int onMove=0x7f050005;
        public static final int pager_photos=0x7f05003c;
        public static final int progress_loading=0x7f050087;
        public static final int radio_daily=0x7f05004d;
        public static final int radio_weekly=0x7f05004e;
        public static final int rg_backup_frequency=0x7f05004c;
        public static final int rg_reminds_frequency=0x7f050069;
        public static final int root=0x7f050031;
        public static final int rotateLeft=0x7f05007b;
        public static final int rotateRight=0x7f05007c;
        public static final int save=0x7f050079;
        public static final int scroller=0x7f0500d2;
        public static final int seek_appear_time=0x7f050064;
        public static final int seek_hide_time=0x7f050066;
        public static final int selectedDateLabel=0x7f0500d7;
        public static final int separator_1=0x7f050082;
        public static final int separator_2=0x7f050084;
        public static final int separator_3=0x7f050085;
        public static final int slidingmenulayout=0x7f0500d9;
        public static final int slidingmenumain=0x7f0500d8;
        public static final int slidingmenurowicon=0x7f0500da;
        public static final int slidingmenurowtitle=0x7f0500db;
        public static final int spinner_day_of_week=0x7f05004f;
        public static final int text=0x7f0500ba;
        public static final int text_action_name=0x7f0500c6;
        public static final int text_actionbar_caption=0x7f05008b;
        public static final int text_appear_time=0x7f050065;
        public static final int text_backup_location=0x7f050050;
        public static final int text_buylist_count=0x7f0500cc;
        public static final int text_buylist_sum=0x7f0500cd;
        public static final int text_connection_status=0x7f050062;
        public static final int text_count=0x7f050083;
        public static final int text_creation_date=0x7f0500c4;
        public static final int text_creation_time=0x7f0500c3;
        public static final int text_description=0x7f050044;
        public static final int text_dont_remind=0x7f050019;
        public static final int text_dropbox_sync=0x7f0500b8;
        public static final int text_folder_name=0x7f05002d;
        public static final int text_header=0x7f0500a2;
        public static final int text_hide_time=0x7f050067;
        public static final int text_liked_app=0x7f050014;
        public static final int text_name=0x7f050040;
        public static final int text_notes_count=0x7f050025;
        public static final int text_price=0x7f0500bd;
        public static final int text_symbols_count=0x7f05009c;
        public static final int text_title=0x7f0500ca;
        public static final int text_total_cost=0x7f050030;
        public static final int text_total_count=0x7f05002f;
        public static final int text_your_opinion_is_important=0x7f050016;
        public static final int tracks=0x7f0500d3;
        public static final int tv_title=0x7f05000a;
        public static final int view_bookmark=0x7f0500c8;
    }
    public static final class layout {
        public static final int action_item_horizontal=0x7f030000;
        public static final int action_item_vertical=0x7f030001;
        public static final int activity_app_password=0x7f030002;
        public static final int activity_choose_settings=0x7f030003;
        public static final int activity_folders=0x7f030004;
        public static final int activity_home=0x7f030005;
        public static final int activity_info=0x7f030006;
        public static final int activity_new_buy_list=0x7f030007;
        public static final int activity_new_draw_note=0x7f030008;
        public static final int activity_new_note_audio=0x7f030009;
        public static final int activity_new_photo_note=0x7f03000a;
        public static final int activity_new_photoeditor=0x7f03000b;
        public static final int activity_new_text_note=0x7f03000c;
        public static final int activity_new_video_note=0x7f03000d;
        public static final int activity_note_info=0x7f03000e;
        public static final int activity_password_settings=0x7f03000f;
        public static final int activity_photo_preview=0x7f030010;
        public static final int activity_settings=0x7f030011;
        public static final int activity_settings_dropbox=0x7f030012;
        public static final int activity_settings_panel=0x7f030013;
        public static final int activity_settings_remind=0x7f030014;
        public static final int activity_to_do_list=0x7f030015;
        public static final int activity_trash=0x7f030016;
        public static final int altdateslider=0x7f030017;
        public static final int ambilwarna_dialog=0x7f030018;
        public static final int ambilwarna_pref_widget=0x7f030019;
        public static final int cropimage=0x7f03001a;
        public static final int customdateslider=0x7f03001b;
        public static final int datetimeslider=0x7f03001c;
        public static final int defaultdateslider=0x7f03001d;
        public static final int dialogbuttons=0x7f03001e;
        public static final int dialogtitle=0x7f03001f;
        public static final int fragment_content_item=0x7f030020;
        public static final int fragment_photo_big=0x7f030021;
        public static final int fragment_photo_small=0x7f030022;
        public static final int horiz_separator=0x7f030023;
        public static final int layout_actionbar_folders=0x7f030024;
        public static final int layout_actionbar_home=0x7f030025;
        public static final int layout_actionbar_info=0x7f030026;
        public static final int layout_actionbar_new_audio_note=0x7f030027;
        public static final int layout_actionbar_new_buy_list_note=0x7f030028;
        public static final int layout_actionbar_new_draw_note=0x7f030029;
        public static final int layout_actionbar_new_photo_note=0x7f03002a;
        public static final int layout_actionbar_new_video_note=0x7f03002b;
        public static final int layout_actionbar_note=0x7f03002c;
        public static final int layout_actionbar_photo_preview=0x7f03002d;
        public static final int layout_actionbar_settings=0x7f03002e;
        public static final int layout_actionbar_trash=0x7f03002f;
        public static final int layout_bottom_panel=0x7f030030;
        public static final int layout_dialog_add_buylist_item=0x7f030031;
        public static final int layout_dialog_app_password=0x7f030032;
        public static final int layout_dialog_banner=0x7f030033;
        public static final int layout_dialog_choose_import_place=0x7f030034;
        public static final int layout_dialog_color_pick=0x7f030035;
        public static final int layout_dialog_create_folder=0x7f030036;
        public static final int layout_dialog_input_folder_name=0x7f030037;
        public static final int layout_dialog_input_name=0x7f030038;
        public static final int layout_dialog_move_to_folder=0x7f030039;
        public static final int layout_dialog_note_long_tap=0x7f03003a;
        public static final int layout_dialog_reminds_message=0x7f03003b;
        public static final int layout_dialog_set_password=0x7f03003c;
        public static final int layout_sliding_menu=0x7f03003d;
        public static final int layout_sliding_menu_item_note=0x7f03003e;
        public static final int layout_sliding_menu_middle=0x7f03003f;
        public static final int layout_sliding_menu_top=0x7f030040;
        public static final int list=0x7f030041;
        public static final int list_item_buylist=0x7f030042;
        public static final int list_item_color_picker=0x7f030043;
        public static final int list_item_folders=0x7f030044;
        public static final int list_item_long_tap_actions=0x7f030045;
        public static final int list_item_move_to_folder=0x7f030046;
        public static final int list_item_note_general=0x7f030047;
        public static final int list_item_to_do_list=0x7f030048;
        public static final int list_item_trash=0x7f030049;
        public static final int main=0x7f03004a;
        public static final int monthyeardateslider=0x7f03004b;
        public static final int popup_horizontal=0x7f03004c;
        public static final int popup_vertical=0x7f03004d;
        public static final int shadow=0x7f03004e;
        public static final int simple_main=0x7f03004f;
        public static final int slidingmenumain=0x7f030050;
        public static final int slidingmenumainlist=0x7f030051;
        public static final int slidingmenurow=0x7f030052;
        public static final int timeslider=0x7f030053;
        public static final int widget=0x7f030054;
        public static final int widget_metadata=0x7f030055;
    }
    public static final class menu {
        public static final int menu_home=0x7f0b0000;
        public static final int to_do_list=0x7f0b0001;
    }
    public static final class string {
        public static final int action_settings=0x7f080103;
        public static final int admob_publisher_id=0x7f080031;
        public static final int app_google_play_link=0x7f08002e;
        public static final int app_name=0x7f080001;
        public static final int content_type_audios=0x7f080039;
        public static final int content_type_buyings=0x7f080038;
        public static final int content_type_info=0x7f08003e;
        public static final int content_type_notes=0x7f080037;
        public static final int content_type_paints=0x7f08003b;
        public static final int content_type_photoeditors=0x7f08003c;
        public static final int content_type_photos=0x7f080036;
        public static final int content_type_to_do_list=0x7f08003d;
        public static final int content_type_videos=0x7f08003a;
        public static final int dateSliderTitle=0x7f080002;
        public static final int dropbox_app_key=0x7f08002f;
        public static final int dropbox_app_secret=0x7f080030;
        public static final int error_connection=0x7f080032;
        public static final int error_empty_fields=0x7f0800e1;
        public static final int error_json=0x7f080034;
        public static final int error_not_enough_memory=0x7f080035;
        public static final int error_password_not_match=0x7f0800e2;
        public static final int error_wrong_password=0x7f0800e3;
        public static final int error_xml_prefix=0x7f080033;
        public static final int hello=0x7f080000;
        public static final int hello_world=0x7f080104;
        public static final int hint_buylist_item_count=0x7f08006c;
        public static final int hint_buylist_item_price=0x7f08006d;
        public static final int hint_buylist_item_title=0x7f08006b;
        public static final int hint_note_txt_content=0x7f080101;
        public static final int hint_note_txt_titile=0x7f080100;
        public static final int key_app_password=0x7f08002b;
        public static final int key_backup_day_of_week=0x7f08000f;
        public static final int key_backup_frequency=0x7f08000e;
        public static final int key_backup_location=0x7f080011;
        public static final int key_backup_time=0x7f080010;
        public static final int key_bottom_panel_appear_time=0x7f080029;
        public static final int key_bottom_panel_hide_time=0x7f08002a;
        public static final int key_chosen_secret_question=0x7f08002c;
        public static final int key_ever_created_notes_count_audio=0x7f080006;
        public static final int key_ever_created_notes_count_buylist=0x7f080008;
        public static final int key_ever_created_notes_count_paint=0x7f08000a;
        public static final int key_ever_created_notes_count_photo=0x7f080009;
        public static final int key_ever_created_notes_count_photoeditor=0x7f08000b;
        public static final int key_ever_created_notes_count_text=0x7f080005;
        public static final int key_ever_created_notes_count_to_do_list=0x7f08000c;
        public static final int key_ever_created_notes_count_video=0x7f080007;
        public static final int key_first_run=0x7f080003;
        public static final int key_reminds_day_of_week=0x7f080014;
        public static final int key_reminds_frequency=0x7f080013;
        public static final int key_reminds_message=0x7f080016;
        public static final int key_reminds_time=0x7f080015;
        public static final int key_secret_answer=0x7f08002d;
        public static final int key_sort_type=0x7f080004;
        public static final int key_use_auto_panel=0x7f080028;
        public static final int key_use_backup=0x7f08000d;
        public static final int key_use_reminds=0x7f080012;
        public static final int pref_auto_sync=0x7f08001c;
        public static final int pref_backup_dropbox=0x7f08001a;
        public static final int pref_backup_sdcard=0x7f080019;
        public static final int pref_last_dbx_sync_time=0x7f08001d;
        public static final int pref_run_number=0x7f080026;
        public static final int pref_show_rate_dialog=0x7f080027;
        public static final int pref_sync_note_types=0x7f080018;
        public static final int pref_sync_wifi_only=0x7f08001b;
        public static final int pref_synchronize_all=0x7f080017;
        public static final int pref_synchronize_audios=0x7f080020;
        public static final int pref_synchronize_buylists=0x7f080022;
        public static final int pref_synchronize_notes=0x7f08001f;
        public static final int pref_synchronize_paints=0x7f080023;
        public static final int pref_synchronize_photoeditors=0x7f080024;
        public static final int pref_synchronize_photos=0x7f08001e;
        public static final int pref_synchronize_todo_lists=0x7f080025;
        public static final int pref_synchronize_videos=0x7f080021;
        public static final int text_15_minutes=0x7f080056;
        public static final int text_25_minutes=0x7f080057;
        public static final int text_5_minutes=0x7f080055;
        public static final int text_60_minutes=0x7f080058;
        public static final int text_all_folders=0x7f08003f;
        public static final int text_audio=0x7f0800ef;
        public static final int text_audio_play_in_progress=0x7f0800f1;
        public static final int text_audio_record_in_progress=0x7f0800f0;
        public static final int text_auto_backup=0x7f0800b8;
        public static final int text_auto_panel=0x7f0800bd;
        public static final int text_auto_sync=0x7f0800ab;
        public static final int text_auto_sync_desc=0x7f0800ac;
        public static final int text_backup_export_error=0x7f080095;
        public static final int text_backup_export_finished=0x7f08008f;
        public static final int text_backup_export_started=0x7f08008e;
        public static final int text_backup_import_confirm=0x7f0800f5;
        public static final int text_backup_import_error=0x7f080096;
        public static final int text_backup_import_finished=0x7f080091;
        public static final int text_backup_import_started=0x7f080090;
        public static final int text_backup_location=0x7f080087;
        public static final int text_backup_settings=0x7f08007b;
        public static final int text_backups=0x7f0800ae;
        public static final int text_buylist_item_info=0x7f08006e;
        public static final int text_change=0x7f080088;
        public static final int text_change_password=0x7f0800c6;
        public static final int text_change_time=0x7f080086;
        public static final int text_choose_date_time=0x7f080059;
        public static final int text_choose_import_location=0x7f0800b2;
        public static final int text_clear_trash_confirm=0x7f0800ec;
        public static final int text_clearing_trash=0x7f0800eb;
        public static final int text_confirm_deletion=0x7f08007a;
        public static final int text_confirm_password=0x7f0800de;
        public static final int text_confirmation=0x7f0800e4;
        public static final int text_connect=0x7f0800a6;
        public static final int text_connect_dropbox=0x7f0800b1;
        public static final int text_connection_established=0x7f0800a7;
        public static final int text_connection_not_established=0x7f0800a8;
        public static final int text_count_short=0x7f08005f;
        public static final int text_create_folder=0x7f0800e6;
        public static final int text_current_password=0x7f0800c8;
        public static final int text_daily=0x7f08007c;
        public static final int text_data_backup=0x7f0800f4;
        public static final int text_default_folder=0x7f080061;
        public static final int text_delete_buylist_item_confirm=0x7f0800f3;
        public static final int text_delete_folder_confirm=0x7f0800e9;
        public static final int text_deleting_buylist_item=0x7f0800f6;
        public static final int text_deleting_folder=0x7f0800e8;
        public static final int text_depth=0x7f080069;
        public static final int text_dont_remind_later=0x7f0800fc;
        public static final int text_dropbox=0x7f080099;
        public static final int text_dropbox_settings=0x7f0800b5;
        public static final int text_dropbox_sync_error=0x7f080093;
        public static final int text_dropbox_sync_finished=0x7f080092;
        public static final int text_dropbox_sync_no_wifi=0x7f080094;
        public static final int text_edit_folder=0x7f0800ea;
        public static final int text_export_import_sd_dropbox=0x7f0800af;
        public static final int text_folder_added=0x7f08005c;
        public static final int text_folder_deleted=0x7f08005d;
        public static final int text_folder_exists=0x7f080060;
        public static final int text_folder_renamed=0x7f08005e;
        public static final int text_forgot_password=0x7f0800d8;
        public static final int text_friday=0x7f080083;
        public static final int text_from=0x7f080070;
        public static final int text_from_zip=0x7f08008b;
        public static final int text_goto_edit_mode=0x7f080065;
        public static final int text_hide_auto_panel_in=0x7f0800c1;
        public static final int text_incorrect_secret_answer=0x7f0800d7;
        public static final int text_input_app_password=0x7f0800d9;
        public static final int text_input_folder_name=0x7f0800e7;
        public static final int text_input_message=0x7f0800bc;
        public static final int text_input_password=0x7f0800dd;
        public static final int text_input_title=0x7f08006f;
        public static final int text_last_synchronization=0x7f0800b0;
        public static final int text_leave_comment=0x7f0800ff;
        public static final int text_liked_app=0x7f0800f9;
        public static final int text_load_image_first=0x7f080072;
        public static final int text_manual_mode=0x7f08008a;
        public static final int text_monday=0x7f08007f;
        public static final int text_new_password=0x7f0800c9;
        public static final int text_no=0x7f0800db;
        public static final int text_no_audio=0x7f080063;
        public static final int text_no_folders_yet=0x7f08005b;
        public static final int text_no_notes_of_this_type=0x7f080053;
        public static final int text_no_notes_yet=0x7f08005a;
        public static final int text_no_search_results=0x7f080052;
        public static final int text_no_video=0x7f080064;
        public static final int text_note_action=0x7f0800f7;
        public static final int text_note_is_password_protected=0x7f0800e0;
        public static final int text_only_wifi=0x7f0800a9;
        public static final int text_only_wifi_desc=0x7f0800aa;
        public static final int text_panel_settings=0x7f0800be;
        public static final int text_password=0x7f0800c3;
        public static final int text_password_dont_match=0x7f0800d4;
        public static final int text_password_settings=0x7f0800c4;
        public static final int text_password_was_changed=0x7f0800d5;
        public static final int text_password_was_removed=0x7f0800df;
        public static final int text_password_was_reset=0x7f0800d6;
        public static final int text_password_was_set=0x7f0800d2;
        public static final int text_photoedior_already_has_text=0x7f080071;
        public static final int text_please_wait=0x7f080097;
        public static final int text_qa_bg_color=0x7f080046;
        public static final int text_qa_delete=0x7f08004b;
        public static final int text_qa_edit=0x7f080044;
        public static final int text_qa_move_to_folder=0x7f08004c;
        public static final int text_qa_photo_from_camera=0x7f08004e;
        public static final int text_qa_photo_from_gallery=0x7f08004d;
        public static final int text_qa_remind=0x7f080048;
        public static final int text_qa_remove_password=0x7f08004a;
        public static final int text_qa_set_password=0x7f080049;
        public static final int text_qa_share=0x7f080045;
        public static final int text_qa_text_color=0x7f080047;
        public static final int text_quickaction_home_export_import=0x7f08004f;
        public static final int text_quickaction_home_info=0x7f080050;
        public static final int text_quickaction_home_settings=0x7f080051;
        public static final int text_quickaction_note_txt_color_bg=0x7f080074;
        public static final int text_quickaction_note_txt_color_text=0x7f080073;
        public static final int text_quickaction_note_txt_password=0x7f080076;
        public static final int text_quickaction_note_txt_remove=0x7f080078;
        public static final int text_quickaction_note_txt_remove_password=0x7f080077;
        public static final int text_quickaction_note_txt_title=0x7f080075;
        public static final int text_quit_from_app=0x7f0800f8;
        public static final int text_rate=0x7f0800fa;
        public static final int text_remind=0x7f080054;
        public static final int text_reminds=0x7f0800b6;
        public static final int text_reminds_caption=0x7f0800ba;
        public static final int text_reminds_default_text=0x7f0800bb;
        public static final int text_reminds_settings=0x7f0800b7;
        public static final int text_repeat_password=0x7f0800ca;
        public static final int text_reset_password=0x7f0800c7;
        public static final int text_restore_note_confirm=0x7f0800ee;
        public static final int text_restoring_note=0x7f0800ed;
        public static final int text_saturday=0x7f080084;
        public static final int text_save=0x7f080089;
        public static final int text_save_data_on_exit=0x7f0800e5;
        public static final int text_sdcard_backup_folder=0x7f080098;
        public static final int text_secons=0x7f0800c2;
        public static final int text_secret_answer=0x7f0800cb;
        public static final int text_secret_question_auto_number=0x7f0800cd;
        public static final int text_secret_question_friend=0x7f0800ce;
        public static final int text_secret_question_mobile=0x7f0800d1;
        public static final int text_secret_question_mother=0x7f0800cc;
        public static final int text_secret_question_pet=0x7f0800cf;
        public static final int text_secret_question_teacher=0x7f0800d0;
        public static final int text_set_note_name=0x7f080066;
        public static final int text_set_password=0x7f0800c5;
        public static final int text_set_sync_type=0x7f0800b3;
        public static final int text_setitng_name=0x7f080067;
        public static final int text_settings_saved=0x7f08008d;
        public static final int text_share_via=0x7f080079;
        public static final int text_show_auto_panel_in=0x7f0800c0;
        public static final int text_sort_by_date=0x7f080041;
        public static final int text_sort_by_name=0x7f080042;
        public static final int text_sort_by_type=0x7f080043;
        public static final int text_stop=0x7f0800f2;
        public static final int text_stroke=0x7f080068;
        public static final int text_sunday=0x7f080085;
        public static final int text_sure_want_to_delete=0x7f0800dc;
        public static final int text_sync_via_dropbox=0x7f0800b4;
        public static final int text_synchronization=0x7f0800a4;
        public static final int text_synchronize=0x7f0800a5;
        public static final int text_synchronize_all=0x7f08009a;
        public static final int text_synchronize_all_desc=0x7f08009b;
        public static final int text_synchronize_audios=0x7f08009f;
        public static final int text_synchronize_buylists=0x7f08009e;
        public static final int text_synchronize_paints=0x7f0800a1;
        public static final int text_synchronize_photoeditors=0x7f0800a2;
        public static final int text_synchronize_photos=0x7f08009c;
        public static final int text_synchronize_text=0x7f08009d;
        public static final int text_synchronize_todo_lists=0x7f0800a3;
        public static final int text_synchronize_videos=0x7f0800a0;
        public static final int text_synchronize_with_dropbox=0x7f0800ad;
        public static final int text_thursday=0x7f080082;
        public static final int text_to_zip=0x7f08008c;
        public static final int text_total=0x7f08006a;
        public static final int text_trash=0x7f080040;
        public static final int text_trash_is_empty=0x7f080062;
        public static final int text_tuesday=0x7f080080;
        public static final int text_use_auto_panel=0x7f0800bf;
        public static final int text_use_backups=0x7f08007e;
        public static final int text_use_reminds=0x7f0800b9;
        public static final int text_wednesday=0x7f080081;
        public static final int text_weekly=0x7f08007d;
        public static final int text_whats_new_in_version=0x7f0800fd;
        public static final int text_write_comment=0x7f0800fe;
        public static final int text_wrong_password=0x7f0800d3;
        public static final int text_yes=0x7f0800da;
        public static final int text_your_opinion_is_important=0x7f0800fb;
        public static final int title_activity_to_do_list=0x7f080102;
    }
    public static final class style {
        public static final int Animations=0x7f090000;
        public static final int Animations_PopDownMenu=0x7f090001;
        public static final int Animations_PopDownMenu_Center=0x7f090002;
        public static final int Animations_PopDownMenu_Left=0x7f090003;
        public static final int Animations_PopDownMenu_Right=0x7f090004;
        public static final int Animations_PopDownMenu_Reflect=0x7f090005;
        public static final int Animations_PopUpMenu=0x7f090006;
        public static final int Animations_PopUpMenu_Center=0x7f090007;
        public static final int Animations_PopUpMenu_Left=0x7f090008;
        public static final int Animations_PopUpMenu_Right=0x7f090009;
        public static final int Animations_PopUpMenu_Reflect=0x7f09000a;
        public static final int Scroller=0x7f09000b;
        public static final int Button_ActionBar=0x7f09000c;
        public static final int TextView_Field=0x7f09000d;
        public static final int NewDialog=0x7f09000e;
        public static final int Button_Settings=0x7f09000f;
        public static final int Button_Grey=0x7f090010;
        public static final int Button_SlideMenu=0x7f090011;
        public static final int CustomDialog=0x7f090012;
        public static final int AppBaseTheme=0x7f090013;
    }
    public static final class styleable {
        public static final int[] DragSortListView={
                0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
                0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
                0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
                0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
                0x7f01001e, 0x7f01001f
        };
        public static final int DragSortListView_click_remove_id=16;
        public static final int DragSortListView_collapsed_height=0;
        public static final int DragSortListView_drag_enabled=10;
        public static final int DragSortListView_drag_handle_id=14;
        public static final int DragSortListView_drag_scroll_start=1;
        public static final int DragSortListView_drag_start_mode=13;
        public static final int DragSortListView_drop_animation_duration=9;
        public static final int DragSortListView_fling_handle_id=15;
        public static final int DragSortListView_float_alpha=6;
        public static final int DragSortListView_float_background_color=3;
        public static final int DragSortListView_max_drag_scroll_speed=2;
        public static final int DragSortListView_remove_animation_duration=8;
        public static final int DragSortListView_remove_enabled=12;
        public static final int DragSortListView_remove_mode=4;
        public static final int DragSortListView_slide_shuffle_speed=7;
        public static final int DragSortListView_sort_enabled=11;
        public static final int DragSortListView_track_drag_sort=5;
        public static final int DragSortListView_use_default_controller=17;
        public static final int[] ScrollLayout={
                0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#labelerFormat}</code>
         attribute's value can be found in the {@link #ScrollLayout} array.


         @attr name com.brirorex:labelerFormat
         */
        public static final int ScrollLayout_labelerFormat=1;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#childHeight}</code>
         attribute's value can be found in the {@link #ScrollLayout} array.


         @attr name com.brirorex:childHeight
         */
        public static final int ScrollLayout_childHeight=3;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#labelerClass}</code>
         attribute's value can be found in the {@link #ScrollLayout} array.


         @attr name com.brirorex:labelerClass
         */
        public static final int ScrollLayout_labelerClass=0;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#childWidth}</code>
         attribute's value can be found in the {@link #ScrollLayout} array.


         @attr name com.brirorex:childWidth
         */
        public static final int ScrollLayout_childWidth=2;
        public static final int[] SlidingMenu={
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009
        };
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#viewAbove}</code>
         attribute's value can be found in the {@link #SlidingMenu} array.


         @attr name com.brirorex:viewAbove
         */
        public static final int SlidingMenu_viewAbove=0;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#behindFadeDegree}</code>
         attribute's value can be found in the {@link #SlidingMenu} array.


         @attr name com.brirorex:behindFadeDegree
         */
        public static final int SlidingMenu_behindFadeDegree=9;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#behindFadeEnabled}</code>
         attribute's value can be found in the {@link #SlidingMenu} array.


         @attr name com.brirorex:behindFadeEnabled
         */
        public static final int SlidingMenu_behindFadeEnabled=8;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#behindOffset}</code>
         attribute's value can be found in the {@link #SlidingMenu} array.


         @attr name com.brirorex:behindOffset
         */
        public static final int SlidingMenu_behindOffset=2;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#aboveTouchMode}</code>
         attribute's value can be found in the {@link #SlidingMenu} array.


         @attr name com.brirorex:aboveTouchMode
         */
        public static final int SlidingMenu_aboveTouchMode=4;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#viewBehind}</code>
         attribute's value can be found in the {@link #SlidingMenu} array.


         @attr name com.brirorex:viewBehind
         */
        public static final int SlidingMenu_viewBehind=1;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#behindTouchMode}</code>
         attribute's value can be found in the {@link #SlidingMenu} array.


         @attr name com.brirorex:behindTouchMode
         */
        public static final int SlidingMenu_behindTouchMode=5;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#behindScrollScale}</code>
         attribute's value can be found in the {@link #SlidingMenu} array.


         @attr name com.brirorex:behindScrollScale
         */
        public static final int SlidingMenu_behindScrollScale=3;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#shadowWidth}</code>
         attribute's value can be found in the {@link #SlidingMenu} array.


         @attr name com.brirorex:shadowWidth
         */
        public static final int SlidingMenu_shadowWidth=7;
        /**
         <p>This symbol is the offset where the <code>{@link com.brirorex.R.attr#shadowDrawable}</code>
         attribute's value can be found in the {@link #SlidingMenu} array.


         @attr name com.brirorex:shadowDrawable
         */
        public static final int SlidingMenu_shadowDrawable=6;
    }
}
