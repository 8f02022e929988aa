package ch.galremex.cleanupday;

public final class R {
    public static final class attr {
        public static final int mapType=0x7f010000;
        public static final int cameraBearing=0x7f010001;
        public static final int cameraTargetLat=0x7f010002;
        public static final int cameraTargetLng=0x7f010003;
        public static final int cameraTilt=0x7f010004;
        public static final int cameraZoom=0x7f010005;
        public static final int uiCompass=0x7f010006;
        public static final int uiRotateGestures=0x7f010007;
        public static final int uiScrollGestures=0x7f010008;
        public static final int uiTiltGestures=0x7f010009;
        public static final int uiZoomControls=0x7f01000a;
        public static final int uiZoomGestures=0x7f01000b;
        public static final int useViewLifecycle=0x7f01000c;
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static final int common_signin_btn_dark_text_default=0x7f040000;
        public static final int common_signin_btn_dark_text_disabled=0x7f040002;
        public static final int common_signin_btn_dark_text_focused=0x7f040003;
        public static final int common_signin_btn_dark_text_pressed=0x7f040001;
        public static final int common_signin_btn_light_text_default=0x7f040004;
        public static final int common_signin_btn_light_text_disabled=0x7f040006;
        public static final int common_signin_btn_light_text_focused=0x7f040007;
        public static final int common_signin_btn_light_text_pressed=0x7f040005;
        public static final int common_action_bar_splitter=0x7f040009;
        public static final int black=0x7f04000a;
        public static final int white=0x7f04000b;
        public static final int blue1=0x7f04000c;
        public static final int blue2=0x7f04000d;
        public static final int grey1=0x7f04000e;
        public static final int grey2=0x7f04000f;
        public static final int grey3=0x7f040010;
        public static final int orange1=0x7f040011;
        public static final int common_signin_btn_text_dark=0x7f040012;
        public static final int common_signin_btn_text_light=0x7f040013;
        public static final int common_signin_btn_default_background=0x7f040008;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int button1=0x7f020000;
        public static final int button2=0x7f020001;
        public static final int button2_default=0x7f020002;
        public static final int button2_pressed=0x7f020003;
        public static final int button_default=0x7f020004;
        public static final int button_focused=0x7f020005;
        public static final int button_pressed=0x7f020006;
        public static final int common_signin_btn_icon_dark=0x7f020007;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020008;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020009;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02000a;
        public static final int common_signin_btn_icon_disabled_light=0x7f02000b;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000c;
        public static final int common_signin_btn_icon_focus_light=0x7f02000d;
        public static final int common_signin_btn_icon_light=0x7f02000e;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000f;
        public static final int common_signin_btn_icon_normal_light=0x7f020010;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020011;
        public static final int common_signin_btn_icon_pressed_light=0x7f020012;
        public static final int common_signin_btn_text_dark=0x7f020013;
        public static final int common_signin_btn_text_disabled_dark=0x7f020014;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020015;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020016;
        public static final int common_signin_btn_text_disabled_light=0x7f020017;
        public static final int common_signin_btn_text_focus_dark=0x7f020018;
        public static final int common_signin_btn_text_focus_light=0x7f020019;
        public static final int common_signin_btn_text_light=0x7f02001a;
        public static final int common_signin_btn_text_normal_dark=0x7f02001b;
        public static final int common_signin_btn_text_normal_light=0x7f02001c;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001d;
        public static final int common_signin_btn_text_pressed_light=0x7f02001e;
        public static final int ic_arrow_right=0x7f02001f;
        public static final int ic_foto_border=0x7f020020;
        public static final int ic_launcher=0x7f020021;
        public static final int ic_point_red=0x7f020022;
        public static final int ic_point_red_cluster=0x7f020023;
        public static final int splash=0x7f020024;
        public static final int splash_fr=0x7f020025;
        public static final int splash_it=0x7f020026;
    }
    public static final class id {
        public static final int none=0x7f050000;
        public static final int normal=0x7f050001;
        public static final int satellite=0x7f050002;
        public static final int terrain=0x7f050003;
        public static final int hybrid=0x7f050004;
        public static final int my_tabhost=0x7f050005;
        public static final int content=0x7f050006;
        public static final int webview=0x7f050007;
        public static final int btnSubmit=0x7f050008;
        public static final int imageViewSplash=0x7f050009;
        public static final int markerHint=0x7f05000a;
        public static final int map=0x7f05000b;
        public static final int listItemView=0x7f05000c;
        public static final int editTextEmail=0x7f05000d;
        public static final int editTextName=0x7f05000e;
        public static final int editTextUsername=0x7f05000f;
        public static final int btnFotoBorder=0x7f050010;
        public static final int btnFoto=0x7f050011;
        public static final int textBemerkungen=0x7f050012;
        public static final int infohelp=0x7f050013;
        public static final int infocleanupday=0x7f050014;
        public static final int infoimpressum=0x7f050015;
        public static final int infoagb=0x7f050016;
        public static final int mytext=0x7f050017;
        public static final int menu_settings=0x7f050018;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int appinfo=0x7f030001;
        public static final int splash=0x7f030002;
        public static final int splash_fr=0x7f030003;
        public static final int splash_it=0x7f030004;
        public static final int tab1_fragment_layout=0x7f030005;
        public static final int tab2_fragment_layout=0x7f030006;
        public static final int tab2_list=0x7f030007;
        public static final int tab3_confirmmapping_layout=0x7f030008;
        public static final int tab3_fragment_layout=0x7f030009;
        public static final int tab4_fragment_layout=0x7f03000a;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int app_name=0x7f060015;
        public static final int app_version=0x7f060016;
        public static final int app_version_full=0x7f060017;
        public static final int menu_settings=0x7f060018;
        public static final int tab1_title=0x7f060019;
        public static final int tab2_title=0x7f06001a;
        public static final int tab3_title=0x7f06001b;
        public static final int tab4_title=0x7f06001c;
        public static final int PinMap=0x7f06001d;
        public static final int PinMapLittering=0x7f06001e;
        public static final int loading=0x7f060020;
        public static final int mapping_info=0x7f06001f;
        public static final int ok=0x7f060021;
        public static final int back=0x7f060026;
        public static final int cancel=0x7f060022;
        public static final int foto=0x7f060023;
        public static final int save=0x7f060024;
        public static final int detail=0x7f060025;
        public static final int help=0x7f060027;
        public static final int was_ist_cud=0x7f060028;
        public static final int organisatoren=0x7f060029;
        public static final int agb=0x7f06002a;
        public static final int email_hint=0x7f06002b;
        public static final int name_hint=0x7f06002c;
        public static final int user_hint=0x7f06002d;
        public static final int give_coment=0x7f06002e;
        public static final int sysError=0x7f06002f;
        public static final int sysErrorSaveOnWeb=0x7f060030;
        public static final int sysErrorNoGPSonImg=0x7f060031;
        public static final int sysErrorCon=0x7f060032;
        public static final int sysErrorConLoadData=0x7f060033;
        public static final int sysErrorGPSforPinmap=0x7f060034;
        public static final int sysErrorGPSforCurLoc=0x7f060035;
        public static final int sysErrorFatal=0x7f060036;
        public static final int sysErrorTryAgainLater=0x7f060037;
        public static final int sysErrorName=0x7f060038;
        public static final int sysErrorMail=0x7f060039;
        public static final int sysErrorValidMail=0x7f06003a;
        public static final int zoomToSee=0x7f06003b;
        public static final int common_signin_button_text=0x7f06000d;
        public static final int common_signin_button_text_long=0x7f06000e;
        public static final int common_google_play_services_install_title=0x7f060000;
        public static final int common_google_play_services_install_text_phone=0x7f060001;
        public static final int common_google_play_services_install_text_tablet=0x7f060002;
        public static final int common_google_play_services_install_button=0x7f060003;
        public static final int common_google_play_services_enable_title=0x7f060004;
        public static final int common_google_play_services_enable_text=0x7f060005;
        public static final int common_google_play_services_enable_button=0x7f060006;
        public static final int common_google_play_services_update_title=0x7f060007;
        public static final int common_google_play_services_update_text=0x7f060008;
        public static final int common_google_play_services_unknown_issue=0x7f060009;
        public static final int common_google_play_services_update_button=0x7f06000c;
        public static final int auth_client_availability_notification_title=0x7f06000f;
        public static final int auth_client_play_services_err_notification_msg=0x7f060010;
        public static final int auth_client_requested_by_msg=0x7f060011;
        public static final int location_client_ulr_inactive_age_under_13=0x7f060012;
        public static final int location_client_ulr_inactive_age_unknown=0x7f060013;
        public static final int location_client_ulr_inactive_unknown_restriction=0x7f060014;
        public static final int common_google_play_services_unsupported_title=0x7f06000a;
        public static final int common_google_play_services_unsupported_text=0x7f06000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class styleable {
        public static final int[] MapAttrs={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
    }
}
