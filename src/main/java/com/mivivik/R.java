package com.mivivik;

public final class R {

    public static final class animator {
        public static final int fragment_slide_bottom_enter = 0x7f040000;
        public static final int fragment_slide_bottom_exit = 0x7f040001;
        public static final int fragment_slide_left_enter = 0x7f040002;
        public static final int fragment_slide_left_exit = 0x7f040003;
        public static final int fragment_slide_right_enter = 0x7f040004;
        public static final int fragment_slide_right_exit = 0x7f040005;
    }

    public static final class array {
        public static final int getphoto = 0x7f070000;
    }

    public static final class attr {
        public static final int border_inside_color = 0x7f010001;
        public static final int border_outside_color = 0x7f010002;
        public static final int border_thickness = 0x7f010000;
    }

    public static final class color {
        public static final int ChattingSenderTextColor = 0x7f080000;

        public static final int ConversationVoiceTextColor = 0x7f080001;

        public static final int add_btn_text_color = 0x7f080002;

        public static final int add_state_color_added = 0x7f080003;

        public static final int add_state_color_waiting = 0x7f080004;

        public static final int black = 0x7f080005;

        public static final int blue = 0x7f080006;

        public static final int chat_card_seperator_color = 0x7f080007;

        public static final int chatting_bg_purecolor = 0x7f080008;

        public static final int conatct_info_summary_color = 0x7f080009;

        public static final int conatct_info_weibo_link_color = 0x7f08000a;

        public static final int dark_bg_color = 0x7f08000b;

        public static final int darkgrey = 0x7f08000c;

        public static final int default_background_color = 0x7f08000d;

        public static final int general_background_color = 0x7f08000e;

        public static final int general_sub_background_color = 0x7f08000f;

        public static final int grey = 0x7f080010;

        public static final int invite_btn_text_color = 0x7f080011;

        public static final int lightgrey = 0x7f080012;

        public static final int lightransparent = 0x7f080013;

        public static final int media_explorer_bg_color = 0x7f080014;

        public static final int mm_tab_btn = 0x7f080015;

        public static final int navpage = 0x7f080016;

        public static final int plugin_mail_grey = 0x7f080017;

        public static final int plugin_readerapp_header_color_news = 0x7f080018;

        public static final int plugin_readerapp_header_color_weibo = 0x7f080019;

        public static final int possible_result_points = 0x7f08001a;

        public static final int readerapp_item_content_color = 0x7f08001b;

        public static final int readerapp_item_date_color = 0x7f08001c;

        public static final int readerapp_item_divider_color = 0x7f08001d;

        public static final int readerapp_item_time_color = 0x7f08001e;

        public static final int red = 0x7f08001f;

        public static final int result_view = 0x7f080020;

        public static final int semitransparent = 0x7f080021;

        public static final int shake_info_text = 0x7f080022;

        public static final int sns_artist_background = 0x7f080023;

        public static final int sns_artist_bg = 0x7f080024;

        public static final int sns_artist_desc = 0x7f080025;

        public static final int sns_bg_color = 0x7f080026;

        public static final int sns_comment_color = 0x7f080027;

        public static final int sns_detail_normal_bg = 0x7f080028;

        public static final int sns_detail_pressed_bg = 0x7f080029;

        public static final int sns_dialog_transparent = 0x7f08002a;

        public static final int sns_like_color = 0x7f08002b;

        public static final int sns_line = 0x7f08002c;

        public static final int sns_link_bg_color = 0x7f08002d;

        public static final int sns_link_color = 0x7f08002e;

        public static final int sns_loading_img = 0x7f08002f;

        public static final int sns_sign = 0x7f080030;

        public static final int sns_upload_text_normal = 0x7f080031;

        public static final int sns_upload_text_select = 0x7f080032;

        public static final int sns_word_color = 0x7f080033;

        public static final int toasterro = 0x7f080034;

        public static final int transparent = 0x7f080035;

        public static final int viewfinder_frame = 0x7f080036;

        public static final int viewfinder_laser = 0x7f080037;

        public static final int viewfinder_mask = 0x7f080038;

        public static final int white = 0x7f080039;

        public static final int with_username = 0x7f08003a;

        public static final int tab_text = 0x7f08003b;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
    }

    public static final class drawable {
        public static final int a = 0x7f020000;
        public static final int addverify = 0x7f020001;
        public static final int arrow3 = 0x7f020002;
        public static final int arrowdown3 = 0x7f020003;
        public static final int arrowup3 = 0x7f020004;
        public static final int back = 0x7f020005;
        public static final int bg_firstpage_me = 0x7f020006;
        public static final int bg_firstpage_myjoin = 0x7f020007;
        public static final int bg_firstpage_other = 0x7f020008;
        public static final int bg_login = 0x7f020009;
        public static final int bg_signup1 = 0x7f02000a;
        public static final int bg_signup2 = 0x7f02000b;
        public static final int bg_signup3 = 0x7f02000c;
        public static final int bt_bg = 0x7f02000d;
        public static final int bt_bg2 = 0x7f02000e;
        public static final int bt_bg3 = 0x7f02000f;
        public static final int bt_bg4 = 0x7f020010;
        public static final int bt_bg5 = 0x7f020011;
        public static final int bt_bg6 = 0x7f020012;
        public static final int call3 = 0x7f020013;
        public static final int camera = 0x7f020014;
        public static final int camphoto = 0x7f020015;
        public static final int cancel = 0x7f020016;
        public static final int change = 0x7f020017;
        public static final int close = 0x7f020018;
        public static final int custom_loading = 0x7f020019;
        public static final int custom_progressbar = 0x7f02001a;
        public static final int default_photo = 0x7f02001b;
        public static final int defaultphoto = 0x7f02001c;
        public static final int fengge = 0x7f02001d;
        public static final int flush = 0x7f02001e;
        public static final int fork2 = 0x7f02001f;
        public static final int friendactivity_newnotice = 0x7f020020;
        public static final int go = 0x7f020021;
        public static final int greenfork = 0x7f020022;
        public static final int greyfork = 0x7f020023;
        public static final int guid1 = 0x7f020024;
        public static final int guid2 = 0x7f020025;
        public static final int guid3 = 0x7f020026;
        public static final int ic_launcher = 0x7f020027;
        public static final int label_add3 = 0x7f020028;
        public static final int label_close3 = 0x7f020029;
        public static final int list_back = 0x7f02002a;
        public static final int loading = 0x7f02002b;
        public static final int location3 = 0x7f02002c;
        public static final int location_marker = 0x7f02002d;
        public static final int lock3 = 0x7f02002e;
        public static final int logo = 0x7f02002f;
        public static final int maintitle = 0x7f020030;
        public static final int map_pin2 = 0x7f020031;
        public static final int mm_trans = 0x7f020032;
        public static final int mmfooter_bg = 0x7f020033;
        public static final int myicon = 0x7f020034;
        public static final int pass3 = 0x7f020035;
        public static final int pin2 = 0x7f020036;
        public static final int publish = 0x7f020037;
        public static final int redfork = 0x7f020038;
        public static final int search2 = 0x7f020039;
        public static final int searchbox_button = 0x7f02003a;
        public static final int shui = 0x7f02003b;
        public static final int tab_bg = 0x7f02003c;
        public static final int tab_unread_bg = 0x7f02003d;
        public static final int txtview_bg = 0x7f02003e;
        public static final int txtviewbk_bg = 0x7f02003f;
        public static final int unpass3 = 0x7f020040;
        public static final int user_photo = 0x7f020041;
        public static final int verifysample = 0x7f020042;
        public static final int vip = 0x7f020043;
        public static final int welcome = 0x7f020044;
        public static final int win_bg = 0x7f020045;
        public static final int xlistview_arrow = 0x7f020046;
    }

    public static final class id {
        public static final int badge = 0x7f0a0006;
        public static final int btn_account_back = 0x7f0a000b;
        public static final int btn_account_feedback = 0x7f0a0029;
        public static final int btn_account_head = 0x7f0a000f;
        public static final int btn_account_quit = 0x7f0a0030;
        public static final int btn_account_update = 0x7f0a002d;
        public static final int btn_account_verify = 0x7f0a0024;
        public static final int btn_add_verify = 0x7f0a00a9;
        public static final int btn_addtag_back = 0x7f0a0031;
        public static final int btn_addtag_ok = 0x7f0a0032;
        public static final int btn_comment_back = 0x7f0a0036;
        public static final int btn_comment_done = 0x7f0a0039;
        public static final int btn_headinfo_back = 0x7f0a003f;
        public static final int btn_headinfo_getphoto = 0x7f0a0042;
        public static final int btn_headinfo_save = 0x7f0a004b;
        public static final int btn_login = 0x7f0a0053;
        public static final int btn_login_back = 0x7f0a004d;
        public static final int btn_myinfo = 0x7f0a003c;
        public static final int btn_mypublish_back = 0x7f0a0055;
        public static final int btn_mypublish_invite = 0x7f0a00c5;
        public static final int btn_other_publish_back = 0x7f0a0064;
        public static final int btn_partner_sel = 0x7f0a00dc;
        public static final int btn_publish = 0x7f0a003e;
        public static final int btn_publish_close = 0x7f0a0074;
        public static final int btn_publish_curloc_bg = 0x7f0a007d;
        public static final int btn_publish_lunch = 0x7f0a0078;
        public static final int btn_publish_night = 0x7f0a007a;
        public static final int btn_publish_ok = 0x7f0a0075;
        public static final int btn_publish_supper = 0x7f0a0079;
        public static final int btn_selmap_back = 0x7f0a0086;
        public static final int btn_signup = 0x7f0a00a3;
        public static final int btn_signup1_back = 0x7f0a008a;
        public static final int btn_signup1_next = 0x7f0a008e;
        public static final int btn_signup2_back = 0x7f0a008f;
        public static final int btn_signup2_finish = 0x7f0a0099;
        public static final int btn_signup2_getverifycode = 0x7f0a0093;
        public static final int btn_signup3_getphoto = 0x7f0a009d;
        public static final int btn_signup3_save = 0x7f0a00a0;
        public static final int btn_signup3_skip = 0x7f0a009b;
        public static final int btn_verify_back = 0x7f0a00a4;
        public static final int btn_verify_done = 0x7f0a00a7;
        public static final int btn_weixin_close = 0x7f0a00ae;
        public static final int btn_weixin_friend = 0x7f0a00bb;
        public static final int btn_weixin_quan = 0x7f0a00bc;
        public static final int camera_position = 0x7f0a0005;
        public static final int camera_shutter = 0x7f0a0004;
        public static final int et_account_gap1 = 0x7f0a000d;
        public static final int et_account_gap2 = 0x7f0a0025;
        public static final int et_account_gap3 = 0x7f0a002e;
        public static final int et_account_line1 = 0x7f0a000c;
        public static final int et_account_line2 = 0x7f0a0011;
        public static final int et_account_line3 = 0x7f0a0015;
        public static final int et_account_line4 = 0x7f0a0019;
        public static final int et_account_line5 = 0x7f0a001d;
        public static final int et_account_line6 = 0x7f0a0021;
        public static final int et_account_line7 = 0x7f0a0027;
        public static final int et_account_line9 = 0x7f0a002b;
        public static final int et_addtag_line1 = 0x7f0a0033;
        public static final int et_addtag_line2 = 0x7f0a0035;
        public static final int et_comment = 0x7f0a0038;
        public static final int et_company = 0x7f0a0045;
        public static final int et_companyname = 0x7f0a009e;
        public static final int et_headinfo_line1 = 0x7f0a0040;
        public static final int et_headinfo_line2 = 0x7f0a0044;
        public static final int et_headinfo_line3 = 0x7f0a0046;
        public static final int et_headinfo_line4 = 0x7f0a0048;
        public static final int et_login_gap1 = 0x7f0a004f;
        public static final int et_login_line1 = 0x7f0a004e;
        public static final int et_login_line2 = 0x7f0a0051;
        public static final int et_memo = 0x7f0a0049;
        public static final int et_mypublish_gap1 = 0x7f0a0057;
        public static final int et_mypublish_gap2 = 0x7f0a00be;
        public static final int et_mypublish_line1 = 0x7f0a0056;
        public static final int et_mypublish_line2 = 0x7f0a00bd;
        public static final int et_mypublish_line3 = 0x7f0a00c0;
        public static final int et_mypublish_line4 = 0x7f0a00cb;
        public static final int et_mypublish_line5 = 0x7f0a00d1;
        public static final int et_name = 0x7f0a0043;
        public static final int et_newtag = 0x7f0a0034;
        public static final int et_other_publish_gap1 = 0x7f0a0066;
        public static final int et_other_publish_gap2 = 0x7f0a00e1;
        public static final int et_other_publish_line1 = 0x7f0a0065;
        public static final int et_other_publish_line2 = 0x7f0a00e0;
        public static final int et_other_publish_line3 = 0x7f0a00e4;
        public static final int et_other_publish_line5 = 0x7f0a00ed;
        public static final int et_partner_line1 = 0x7f0a00d5;
        public static final int et_password = 0x7f0a0052;
        public static final int et_phonenum = 0x7f0a0050;
        public static final int et_signup1_gap1 = 0x7f0a008c;
        public static final int et_signup1_line1 = 0x7f0a008b;
        public static final int et_signup1_verifyphone = 0x7f0a008d;
        public static final int et_signup2_gap1 = 0x7f0a0091;
        public static final int et_signup2_gap2 = 0x7f0a0097;
        public static final int et_signup2_line1 = 0x7f0a0090;
        public static final int et_signup2_line2 = 0x7f0a0096;
        public static final int et_signup2_line3 = 0x7f0a0094;
        public static final int et_signup2_name = 0x7f0a0098;
        public static final int et_signup2_password = 0x7f0a0095;
        public static final int et_signup2_verifycode = 0x7f0a0092;
        public static final int et_signup3_line1 = 0x7f0a009a;
        public static final int et_signup3_line2 = 0x7f0a009f;
        public static final int et_title = 0x7f0a0047;
        public static final int et_verify_line1 = 0x7f0a0037;
        public static final int et_weixin_line2 = 0x7f0a00ba;
        public static final int frame_main = 0x7f0a0000;
        public static final int frame_signuplogin = 0x7f0a0001;
        public static final int gv_mypublish_content = 0x7f0a00c7;
        public static final int gv_other_publish_content = 0x7f0a00e9;
        public static final int gv_publish_content = 0x7f0a0082;
        public static final int gv_publish_content_sel = 0x7f0a0085;
        public static final int gv_weixinpublish_content = 0x7f0a00b7;
        public static final int horizontalScrollView = 0x7f0a00ee;
        public static final int id_photo = 0x7f0a00ef;
        public static final int im_account_photo = 0x7f0a000e;
        public static final int im_arrow = 0x7f0a0083;
        public static final int im_flag = 0x7f0a00f3;
        public static final int im_flash = 0x7f0a0009;
        public static final int im_loading = 0x7f0a004c;
        public static final int im_loc = 0x7f0a007e;
        public static final int im_mypublish_cancel = 0x7f0a00c2;
        public static final int im_mypublish_fenge = 0x7f0a00bf;
        public static final int im_mypublish_lock = 0x7f0a0062;
        public static final int im_mypublish_niuflag = 0x7f0a005b;
        public static final int im_mypublish_photo = 0x7f0a0059;
        public static final int im_mypublish_pot = 0x7f0a00c8;
        public static final int im_mypublish_selphone = 0x7f0a00cd;
        public static final int im_mypublish_selphoto = 0x7f0a00cf;
        public static final int im_mypublish_showpartner = 0x7f0a00d3;
        public static final int im_mypublish_verifyflag = 0x7f0a005c;
        public static final int im_other_publish_lock = 0x7f0a0071;
        public static final int im_other_publish_niuflag = 0x7f0a006a;
        public static final int im_other_publish_photo = 0x7f0a0068;
        public static final int im_other_publish_pot = 0x7f0a00ea;
        public static final int im_other_publish_verifyflag = 0x7f0a006b;
        public static final int im_partner_niuflag = 0x7f0a00d8;
        public static final int im_partner_photo = 0x7f0a00d6;
        public static final int im_partner_pot = 0x7f0a00dd;
        public static final int im_partner_verifyflag = 0x7f0a00d9;
        public static final int im_verify_sample = 0x7f0a00a8;
        public static final int im_weixin_photo = 0x7f0a00b0;
        public static final int im_weixinpublish_pot = 0x7f0a00b8;
        public static final int imageView = 0x7f0a003b;
        public static final int imageView2 = 0x7f0a00f0;
        public static final int lay_account_1 = 0x7f0a0010;
        public static final int lay_account_2 = 0x7f0a0014;
        public static final int lay_account_3 = 0x7f0a0018;
        public static final int lay_account_4 = 0x7f0a001c;
        public static final int lay_account_5 = 0x7f0a0020;
        public static final int lay_account_6 = 0x7f0a0026;
        public static final int lay_account_7 = 0x7f0a002a;
        public static final int lay_account_9 = 0x7f0a002f;
        public static final int lay_headinfo_gap = 0x7f0a0041;
        public static final int lay_map_sel = 0x7f0a0088;
        public static final int lay_mypublish_sel = 0x7f0a00ca;
        public static final int lay_signup3_gap = 0x7f0a009c;
        public static final int lay_weixin_1 = 0x7f0a00ab;
        public static final int lay_weixin_2 = 0x7f0a00aa;
        public static final int linearLayout = 0x7f0a00a2;
        public static final int ll_mypublish_myinfo = 0x7f0a0058;
        public static final int ll_other_publish_myinfo = 0x7f0a0067;
        public static final int ll_weixin_myinfo = 0x7f0a00af;
        public static final int lv_mypublish_partners = 0x7f0a00d4;
        public static final int main_title = 0x7f0a003a;
        public static final int map = 0x7f0a003d;
        public static final int map_sel = 0x7f0a0089;
        public static final int selmap_line1 = 0x7f0a0087;
        public static final int snippet = 0x7f0a0008;
        public static final int surface_camera = 0x7f0a0003;
        public static final int textView = 0x7f0a000a;
        public static final int textView1 = 0x7f0a0073;
        public static final int textView2 = 0x7f0a004a;
        public static final int textView5 = 0x7f0a0077;
        public static final int textView6 = 0x7f0a007c;
        public static final int textView7 = 0x7f0a0081;
        public static final int textView8 = 0x7f0a00a5;
        public static final int textView9 = 0x7f0a00a6;
        public static final int textViewshui = 0x7f0a00ac;
        public static final int title = 0x7f0a0007;
        public static final int txt_account_company = 0x7f0a0016;
        public static final int txt_account_company_v = 0x7f0a0017;
        public static final int txt_account_feedback = 0x7f0a0028;
        public static final int txt_account_memo = 0x7f0a001e;
        public static final int txt_account_memo_v = 0x7f0a001f;
        public static final int txt_account_name = 0x7f0a0012;
        public static final int txt_account_name_v = 0x7f0a0013;
        public static final int txt_account_title = 0x7f0a001a;
        public static final int txt_account_title_v = 0x7f0a001b;
        public static final int txt_account_update = 0x7f0a002c;
        public static final int txt_account_verify = 0x7f0a0022;
        public static final int txt_account_verify_v = 0x7f0a0023;
        public static final int txt_add = 0x7f0a0002;
        public static final int txt_item = 0x7f0a00f2;
        public static final int txt_item2 = 0x7f0a00f4;
        public static final int txt_mypublish_company = 0x7f0a005d;
        public static final int txt_mypublish_name = 0x7f0a005a;
        public static final int txt_mypublish_phonenum = 0x7f0a005f;
        public static final int txt_mypublish_phonenum_note = 0x7f0a0061;
        public static final int txt_mypublish_phonenum_value = 0x7f0a0060;
        public static final int txt_mypublish_potname = 0x7f0a00c9;
        public static final int txt_mypublish_selname = 0x7f0a00ce;
        public static final int txt_mypublish_selnote = 0x7f0a00d0;
        public static final int txt_mypublish_selphone = 0x7f0a00cc;
        public static final int txt_mypublish_subject = 0x7f0a00c6;
        public static final int txt_mypublish_time = 0x7f0a00c3;
        public static final int txt_mypublish_time_v = 0x7f0a00c4;
        public static final int txt_mypublish_title = 0x7f0a005e;
        public static final int txt_mypublish_title2 = 0x7f0a00c1;
        public static final int txt_mypublish_totlecount = 0x7f0a00d2;
        public static final int txt_other_publish_company = 0x7f0a006c;
        public static final int txt_other_publish_gongxi = 0x7f0a00e3;
        public static final int txt_other_publish_join = 0x7f0a00e8;
        public static final int txt_other_publish_name = 0x7f0a0069;
        public static final int txt_other_publish_phonenum = 0x7f0a006e;
        public static final int txt_other_publish_phonenum_note = 0x7f0a0070;
        public static final int txt_other_publish_phonenum_value = 0x7f0a006f;
        public static final int txt_other_publish_potname = 0x7f0a00eb;
        public static final int txt_other_publish_subject = 0x7f0a00e7;
        public static final int txt_other_publish_time = 0x7f0a00e5;
        public static final int txt_other_publish_time_v = 0x7f0a00e6;
        public static final int txt_other_publish_title = 0x7f0a006d;
        public static final int txt_other_publish_title2 = 0x7f0a00e2;
        public static final int txt_other_publish_totlecount = 0x7f0a00ec;
        public static final int txt_partner_company = 0x7f0a00da;
        public static final int txt_partner_distant = 0x7f0a00df;
        public static final int txt_partner_name = 0x7f0a00d7;
        public static final int txt_partner_potname = 0x7f0a00de;
        public static final int txt_partner_title = 0x7f0a00db;
        public static final int txt_publish_curloc = 0x7f0a007f;
        public static final int txt_publish_title = 0x7f0a0054;
        public static final int txt_weixin_company = 0x7f0a00b2;
        public static final int txt_weixin_name = 0x7f0a00b1;
        public static final int txt_weixin_time = 0x7f0a00ad;
        public static final int txt_weixin_title = 0x7f0a00b3;
        public static final int txt_weixinpublish_potname = 0x7f0a00b9;
        public static final int txt_weixinpublish_subject = 0x7f0a00b6;
        public static final int txt_weixinpublish_time = 0x7f0a00b4;
        public static final int txt_weixinpublish_time_v = 0x7f0a00b5;
        public static final int update_progress = 0x7f0a00f1;
        public static final int v_publish_line1 = 0x7f0a0076;
        public static final int v_publish_line2 = 0x7f0a0084;
        public static final int v_publish_line3 = 0x7f0a0080;
        public static final int v_publish_line4 = 0x7f0a007b;
        public static final int viewPager = 0x7f0a00a1;
        public static final int xl_mypublish_list = 0x7f0a0063;
        public static final int xl_other_publish_list = 0x7f0a0072;
        public static final int xlistview_footer_content = 0x7f0a00f5;
        public static final int xlistview_footer_hint_textview = 0x7f0a00f7;
        public static final int xlistview_footer_progressbar = 0x7f0a00f6;
        public static final int xlistview_header_arrow = 0x7f0a00fc;
        public static final int xlistview_header_content = 0x7f0a00f8;
        public static final int xlistview_header_hint_textview = 0x7f0a00fa;
        public static final int xlistview_header_progressbar = 0x7f0a00fd;
        public static final int xlistview_header_text = 0x7f0a00f9;
        public static final int xlistview_header_time = 0x7f0a00fb;
    }

    public static final class layout {
        public static final int activity_mivivik_main = 0x7f030000;
        public static final int activity_signup_login = 0x7f030001;
        public static final int add_tag = 0x7f030002;
        public static final int camera = 0x7f030003;
        public static final int custom_info_window = 0x7f030004;
        public static final int flash_win = 0x7f030005;
        public static final int frag_account = 0x7f030006;
        public static final int frag_addtag = 0x7f030007;
        public static final int frag_comment = 0x7f030008;
        public static final int frag_firstpage = 0x7f030009;
        public static final int frag_headinfo = 0x7f03000a;
        public static final int frag_loading = 0x7f03000b;
        public static final int frag_login = 0x7f03000c;
        public static final int frag_mypublish = 0x7f03000d;
        public static final int frag_other_publish = 0x7f03000e;
        public static final int frag_publish_win = 0x7f03000f;
        public static final int frag_sellocmap = 0x7f030010;
        public static final int frag_signup_1 = 0x7f030011;
        public static final int frag_signup_2 = 0x7f030012;
        public static final int frag_signup_3 = 0x7f030013;
        public static final int frag_signuplogin_main = 0x7f030014;
        public static final int frag_verify = 0x7f030015;
        public static final int frag_weixin_share = 0x7f030016;
        public static final int mypublish_item = 0x7f030017;
        public static final int mypublish_partner_item = 0x7f030018;
        public static final int other_publish_item = 0x7f030019;
        public static final int selmapinfo_win = 0x7f03001a;
        public static final int softupdate_progress = 0x7f03001b;
        public static final int tag_item = 0x7f03001c;
        public static final int tag_item2 = 0x7f03001d;
        public static final int xlistview_footer = 0x7f03001e;
        public static final int xlistview_header = 0x7f03001f;
    }

    public static final class string {
        public static final int app_account_title = 0x7f090000;

        public static final int app_addtag_title = 0x7f090001;

        public static final int app_back = 0x7f090002;

        public static final int app_cancel = 0x7f090003;

        public static final int app_canceling = 0x7f090004;

        public static final int app_canceljoin_fail = 0x7f090005;

        public static final int app_cancelpublish_fail = 0x7f090006;

        public static final int app_cancelpublish_ok = 0x7f090007;

        public static final int app_clear = 0x7f090008;

        public static final int app_comment_title = 0x7f090009;

        public static final int app_continue = 0x7f09000a;

        public static final int app_current_loc = 0x7f09000b;

        public static final int app_delete = 0x7f09000c;

        public static final int app_download = 0x7f09000d;

        public static final int app_download_finish = 0x7f09000e;

        public static final int app_downloading = 0x7f09000f;

        public static final int app_edit = 0x7f090010;

        public static final int app_empty_string = 0x7f090011;

        public static final int app_find = 0x7f090012;

        public static final int app_finish = 0x7f090013;

        public static final int app_geterror = 0x7f090014;

        public static final int app_headinfo_title = 0x7f090015;

        public static final int app_install = 0x7f090016;

        public static final int app_join_fail = 0x7f090017;

        public static final int app_loading_data = 0x7f090018;

        public static final int app_login = 0x7f090019;

        public static final int app_login_error_msg = 0x7f09001a;

        public static final int app_login_error_msg2 = 0x7f09001b;

        public static final int app_login_error_title = 0x7f09001c;

        public static final int app_login_password = 0x7f09001d;

        public static final int app_login_phonenum = 0x7f09001e;

        public static final int app_login_sucess = 0x7f09001f;

        public static final int app_login_title = 0x7f090020;

        public static final int app_lunch = 0x7f090021;

        public static final int app_map = 0x7f090022;

        public static final int app_map_getallerror = 0x7f090023;

        public static final int app_map_getpublisherror = 0x7f090024;

        public static final int app_mypublish_cancel = 0x7f090025;

        public static final int app_mypublish_title = 0x7f090026;

        public static final int app_mypublish_whatniu = 0x7f090027;

        public static final int app_name = 0x7f090028;

        public static final int app_new = 0x7f090029;

        public static final int app_nextstep = 0x7f09002a;

        public static final int app_no = 0x7f09002b;

        public static final int app_offline = 0x7f09002c;

        public static final int app_ok = 0x7f09002d;

        public static final int app_other_publish_canceljoin = 0x7f09002e;

        public static final int app_other_publish_join = 0x7f09002f;

        public static final int app_other_publish_title = 0x7f090030;

        public static final int app_prevstep = 0x7f090031;

        public static final int app_publish_chat = 0x7f090032;

        public static final int app_publish_content = 0x7f090033;

        public static final int app_publish_fail = 0x7f090034;

        public static final int app_publish_gettags_fail = 0x7f090035;

        public static final int app_publish_inv = 0x7f090036;

        public static final int app_publish_loc = 0x7f090037;

        public static final int app_publish_memo = 0x7f090038;

        public static final int app_publish_night = 0x7f090039;

        public static final int app_publish_ok = 0x7f09003a;

        public static final int app_publish_supper = 0x7f09003b;

        public static final int app_publish_time = 0x7f09003c;

        public static final int app_publish_title = 0x7f09003d;

        public static final int app_regist_error = 0x7f09003e;

        public static final int app_regist_getverifycode_time = 0x7f09003f;

        public static final int app_regist_phonenum_exist = 0x7f090040;

        public static final int app_regist_title = 0x7f090041;

        public static final int app_regist_verifycode_error = 0x7f090042;

        public static final int app_regist_verifycode_senderr = 0x7f090043;

        public static final int app_regist_verifycode_sendok = 0x7f090044;

        public static final int app_save = 0x7f090045;

        public static final int app_save_error = 0x7f090046;

        public static final int app_save_ok = 0x7f090047;

        public static final int app_sel_fail = 0x7f090048;

        public static final int app_selmap_title = 0x7f090049;

        public static final int app_send = 0x7f09004a;

        public static final int app_sending = 0x7f09004b;

        public static final int app_set = 0x7f09004c;

        public static final int app_share = 0x7f09004d;

        public static final int app_share_to_weixin = 0x7f09004e;

        public static final int app_signup1_next = 0x7f09004f;

        public static final int app_signup1_note = 0x7f090050;

        public static final int app_signup1_title = 0x7f090051;

        public static final int app_signup2_finish = 0x7f090052;

        public static final int app_signup2_getverifycode = 0x7f090053;

        public static final int app_signup2_note = 0x7f090054;

        public static final int app_signup2_note2 = 0x7f090055;

        public static final int app_signup2_open = 0x7f090056;

        public static final int app_signup2_password = 0x7f090057;

        public static final int app_signup2_title = 0x7f090058;

        public static final int app_signup2_verifycode = 0x7f090059;

        public static final int app_signup3_save = 0x7f09005a;

        public static final int app_signup3_skip = 0x7f09005b;

        public static final int app_signup3_title = 0x7f09005c;

        public static final int app_tip = 0x7f09005d;

        public static final int app_title = 0x7f09005e;

        public static final int app_upload_error = 0x7f09005f;

        public static final int app_upload_ok = 0x7f090060;

        public static final int app_verify_title = 0x7f090061;

        public static final int app_version_info = 0x7f090062;

        public static final int app_waiting = 0x7f090063;

        public static final int app_yes = 0x7f090064;

        public static final int hello = 0x7f090065;

        public static final int network_doctor = 0x7f090066;

        public static final int report_via_wap = 0x7f090067;

        public static final int sex_female = 0x7f090068;

        public static final int sex_male = 0x7f090069;

        public static final int soft_forceupdate_info = 0x7f09006a;

        public static final int soft_update_cancel = 0x7f09006b;

        public static final int soft_update_info = 0x7f09006c;

        public static final int soft_update_later = 0x7f09006d;

        public static final int soft_update_no = 0x7f09006e;

        public static final int soft_update_title = 0x7f09006f;

        public static final int soft_update_updatebtn = 0x7f090070;

        public static final int soft_updating = 0x7f090071;

        public static final int xlistview_footer_hint_normal = 0x7f090072;

        public static final int xlistview_footer_hint_ready = 0x7f090073;

        public static final int xlistview_header_hint_loading = 0x7f090074;

        public static final int xlistview_header_hint_normal = 0x7f090075;

        public static final int xlistview_header_hint_ready = 0x7f090076;

        public static final int xlistview_header_last_time = 0x7f090077;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;

        public static final int MMTabButton = 0x7f060001;

        public static final int tab_item_text_style = 0x7f060002;
    }

    public static final class styleable {
        public static final int[] roundedimageview = {
            0x7f010000, 0x7f010001, 0x7f010002};
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int roundedimageview_border_thickness = 0;
    }
}
