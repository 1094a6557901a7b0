package com.renrotro.brojo;

public final class R {
    private R() {}

    public static final class color {
        public static int back_wall = 2131099677;
        public static int black = 2131099682;
        public static int blue = 2131099683;
        public static int body = 2131099684;
        public static int bottom_bar = 2131099685;
        public static int edit = 2131099757;
        public static int grey = 2131099769;
        public static int ic_launcher_background = 2131099772;
        public static int iconColor = 2131099773;
        public static int textColor = 2131100451;
        public static int times = 2131100452;
        public static int white = 2131100480;

        private color() {}
    }

    public static final class drawable {
        public static int bg_category = 2131230841;
        public static int bg_change_photo = 2131230842;
        public static int bg_close = 2131230843;
        public static int bg_edit = 2131230844;
        public static int bg_edit_nbg = 2131230845;
        public static int bg_edit_profile = 2131230846;
        public static int bg_edit_profile_white = 2131230847;
        public static int bg_episode = 2131230848;
        public static int bg_genres = 2131230849;
        public static int bg_icon_back = 2131230850;
        public static int bg_pf_bck = 2131230851;
        public static int bg_play_pause = 2131230852;
        public static int bg_profile_back = 2131230853;
        public static int bg_publish = 2131230854;
        public static int bg_seekbar = 2131230855;
        public static int bg_timer = 2131230856;
        public static int bg_topbar = 2131230857;
        public static int bg_update = 2131230858;
        public static int bg_update_done = 2131230859;
        public static int fb = 2131230973;
        public static int ic_about = 2131230976;
        public static int ic_add = 2131230977;
        public static int ic_add_photo = 2131230978;
        public static int ic_add_wall = 2131230979;
        public static int ic_apply = 2131230980;
        public static int ic_back = 2131230982;
        public static int ic_back_wall = 2131230983;
        public static int ic_borrom_arrow = 2131230984;
        public static int ic_both = 2131230985;
        public static int ic_change_photo = 2131230992;
        public static int ic_domain = 2131230995;
        public static int ic_download = 2131230996;
        public static int ic_email = 2131230997;
        public static int ic_favorite = 2131230998;
        public static int ic_find = 2131230999;
        public static int ic_forward = 2131231000;
        public static int ic_home = 2131231001;
        public static int ic_home_wall = 2131231002;
        public static int ic_launcher_background = 2131231004;
        public static int ic_launcher_foreground = 2131231005;
        public static int ic_lock = 2131231006;
        public static int ic_locked = 2131231007;
        public static int ic_mobile = 2131231011;
        public static int ic_my_post = 2131231016;
        public static int ic_normal = 2131231017;
        public static int ic_page_name = 2131231019;
        public static int ic_pause = 2131231022;
        public static int ic_play = 2131231023;
        public static int ic_profile = 2131231024;
        public static int ic_profile_image = 2131231025;
        public static int ic_save_wall = 2131231026;
        public static int ic_search = 2131231027;
        public static int ic_search_category = 2131231029;
        public static int ic_search_post = 2131231030;
        public static int ic_series = 2131231031;
        public static int ic_similar_wall = 2131231032;
        public static int ic_user_name = 2131231033;
        public static int ic_verified = 2131231034;
        public static int ic_zoomed = 2131231035;
        public static int ig = 2131231036;
        public static int logo = 2131231038;
        public static int progress_bg = 2131231111;
        public static int progress_buffering_bg = 2131231112;
        public static int yt = 2131231135;

        private drawable() {}
    }

    public static final class id {
        public static int about_edt = 2131361806;
        public static int add_fab = 2131361865;
        public static int add_img = 2131361866;
        public static int add_post_fab = 2131361867;
        public static int apply_img = 2131361879;
        public static int backWallImageView = 2131361887;
        public static int both_wall_txt = 2131361894;
        public static int bottom_icon_container = 2131361896;
        public static int bottom_ll = 2131361897;
        public static int brightness_progress = 2131361902;
        public static int btn_forward = 2131361908;
        public static int btn_rewind = 2131361909;
        public static int cardview = 2131361915;
        public static int category_edt = 2131361917;
        public static int category_rv = 2131361918;
        public static int close_txt = 2131361935;
        public static int content_holder = 2131361946;
        public static int copyright_txt = 2131361952;
        public static int domain_edt = 2131361981;
        public static int download_img = 2131361982;
        public static int drama = 2131361991;
        public static int drawer_layout = 2131361992;
        public static int email_edt = 2131362002;
        public static int episode_edt = 2131362009;
        public static int episode_header_txt = 2131362010;
        public static int exo_duration = 2131362025;
        public static int exo_position = 2131362045;
        public static int exo_progress = 2131362047;
        public static int facebook_edt = 2131362065;
        public static int full_name_edt = 2131362087;
        public static int genre_edt = 2131362089;
        public static int genres_txt = 2131362090;
        public static int header_txt = 2131362101;
        public static int home_txt = 2131362106;
        public static int home_wall_txt = 2131362107;
        public static int imageview = 2131362122;
        public static int instagram_edt = 2131362127;
        public static int keyword_edt = 2131362135;
        public static int lock_wall_txt = 2131362150;
        public static int logo_img = 2131362151;
        public static int main = 2131362153;
        public static int msg_txt = 2131362193;
        public static int my_post_txt = 2131362218;
        public static int name_txt = 2131362219;
        public static int nav_view = 2131362220;
        public static int page_name_edt = 2131362262;
        public static int phone_number_edt = 2131362273;
        public static int play_pause_btn = 2131362275;
        public static int player_view = 2131362276;
        public static int post_details_edt = 2131362280;
        public static int post_fab = 2131362281;
        public static int post_keyword_edt = 2131362282;
        public static int post_title_edt = 2131362283;
        public static int profileImageView = 2131362285;
        public static int profile_image_rl = 2131362286;
        public static int profile_txt = 2131362287;
        public static int progress_buffer = 2131362288;
        public static int publish_txt = 2131362291;
        public static int recyclerView = 2131362295;
        public static int search = 2131362318;
        public static int search_edt = 2131362324;
        public static int search_txt = 2131362329;
        public static int selectBackWallImageButton = 2131362331;
        public static int selectProfileImageButton = 2131362332;
        public static int series = 2131362336;
        public static int series_txt = 2131362337;
        public static int similar_img = 2131362344;
        public static int similar_rv = 2131362345;
        public static int stream_edt = 2131362382;
        public static int submit_txt = 2131362386;
        public static int swipe = 2131362389;
        public static int times_edt = 2131362425;
        public static int times_txt = 2131362426;
        public static int title_edt = 2131362429;
        public static int title_txt = 2131362431;
        public static int type_txt = 2131362449;
        public static int uploadButton = 2131362457;
        public static int video_link_edt = 2131362461;
        public static int volume_progress = 2131362471;
        public static int youtube_edt = 2131362488;
        public static int zoom_btn = 2131362490;

        private id() {}
    }

    public static final class layout {
        public static int activity_advanced = 2131558428;
        public static int activity_create_post = 2131558429;
        public static int activity_episodes = 2131558430;
        public static int activity_favorite = 2131558431;
        public static int activity_get_data = 2131558432;
        public static int activity_main = 2131558433;
        public static int activity_my_post = 2131558434;
        public static int activity_post_media = 2131558435;
        public static int activity_profile = 2131558436;
        public static int activity_search = 2131558437;
        public static int activity_search_wall = 2131558438;
        public static int activity_series = 2131558439;
        public static int activity_stream = 2131558440;
        public static int activity_wall_view = 2131558441;
        public static int custom_controls = 2131558444;
        public static int dialog_add_episode = 2131558461;
        public static int dialog_apply = 2131558462;
        public static int dialog_create_post = 2131558463;
        public static int dialog_similar = 2131558464;
        public static int episode_layout = 2131558465;
        public static int genres_row = 2131558476;
        public static int header = 2131558477;
        public static int main_layout = 2131558485;
        public static int media_layout = 2131558500;
        public static int mypost_layout = 2131558533;
        public static int similar_wallpaper_layout = 2131558552;
        public static int start_screen = 2131558553;
        public static int wall_cate_layout = 2131558562;

        private layout() {}
    }

    public static final class menu {
        public static int menu_main = 2131689472;
        public static int menu_type = 2131689473;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_round = 2131755009;

        private mipmap() {}
    }

    public static final class string {
        public static int AppStore = 2131951616;
        public static int CurrentVersion = 2131951617;
        public static int FireBase = 2131951618;
        public static int PlayerLDB = 2131951619;
        public static int UserLDB = 2131951620;
        public static int apk = 2131951651;
        public static int app_name = 2131951652;
        public static int apps = 2131951654;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951672;
        public static int copyright = 2131951692;
        public static int drawer_close = 2131951693;
        public static int drawer_open = 2131951694;
        public static int firebase_database_url = 2131951756;
        public static int gcm_defaultSenderId = 2131951757;
        public static int google_api_key = 2131951758;
        public static int google_app_id = 2131951759;
        public static int google_crash_reporting_api_key = 2131951760;
        public static int google_storage_bucket = 2131951761;
        public static int project_id = 2131951870;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2132017163;
        public static int Theme_AppCompat_NoActionBar = 2132017734;
        public static int animation = 2132018318;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;

        private xml() {}
    }
}
