/*
 * Registry of analytics event IDs, plus three thin static wrappers that forward an ID to the Umeng
 * MobclickAgent SDK. Callers pick a constant and pass it with a Context to one of the log methods.
 * The class holds no mutable state and does no buffering, validation or threading of its own, so
 * each call goes straight to the SDK. The string values, not the constant names, are what the SDK
 * receives: renaming a constant changes nothing on the reporting side, but changing a value turns
 * it into a different event ID.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计分析工具
 */
public class Analytics {

    /**
     * Values do not follow one naming scheme. Some start with event_id_, some with event_ and some
     * have no prefix, so copy the exact value rather than deriving it from the constant name.
     */
    public static final String EVENT_ACTION_MAIN = "event_action_main";
    public static final String EVENT_ICON_USE = "event_icon_use";
    public static final String EVENT_ICON_APP = "event_icon_app";
    public static final String EVENT_ICON_PACK = "event_icon_pack";
    public static final String EVENT_ICON_PICK = "event_icon_pick";
    public static final String EVENT_ICON_EDIT = "event_icon_edit";
    public static final String EVENT_ICON_REPLACE = "event_icon_replace";
    public static final String HELP_PLAY_VIDEO = "event_id_help_play_video";
    public static final String GO_FEEDBACK_UI = "event_id_go_feedback_ui";
    public static final String SHOW_PROTOCOL = "event_id_show_protocol";
    public static final String AGREE_PROTOCOL = "event_id_agree_protocol";
    public static final String DISAGREE_PROTOCOL = "event_id_disagree_protocol";
    public static final String GO_USER_AGREEMENT_UI = "event_id_go_user_agreement_ui";
    public static final String GO_PRIVACY_POLICY_UI = "event_id_go_privacy_policy_ui";
    public static final String BOOT_WALLPAPER = "event_id_boot_wallpaper";
    /**
     * Login events come as a generic success and failure pair plus per-provider variants, each
     * with its own success and failure ID. LOGIN_OUT and LOGOFF_ACCOUNT carry different values, so
     * they are counted as separate events.
     */
    public static final String LOGIN = "event_id_login";
    public static final String LOGOFF_ACCOUNT = "event_id_logoff_account";
    public static final String LOGIN_QQ = "event_id_login_qq";
    public static final String LOGIN_WECHAT = "event_id_login_wechat";
    public static final String LOGIN_SUCCESS = "event_id_login_success";
    public static final String LOGIN_FAILED = "event_id_login_failed";
    public static final String LOGIN_QQ_SUCCESS = "event_id_login_qq_success";
    public static final String LOGIN_QQ_FAILED = "event_id_login_qq_failed";
    public static final String LOGIN_WECHAT_SUCCESS = "event_id_login_wechat_success";
    public static final String LOGIN_WECHAT_FAILED = "event_id_login_wechat_failed";
    public static final String LOGIN_OUT = "event_id_login_out";
    public static final String GO_ABOUT_UI = "event_id_go_about_ui";
    public static final String GO_DRAWER_MODE_UI = "event_id_go_drawer_mode_ui";
    public static final String GO_SHORTCUT_PERMISSION_UI = "event_id_go_shortcut_permission_ui";
    public static final String GO_DRAWER_MODE_UI_FAILED = "event_id_go_drawer_mode_ui_failed";
    /**
     * These shortcut values have no event_id_ prefix, while CREATE_SHORTCUT_FAILED has one. A
     * report filter on the prefix would catch the failure ID but not these success IDs.
     */
    public static final String CREATE_SHORTCUT_SUCCESS = "create_shortcut_success";
    public static final String CAN_CREATE_SHORTCUT_APP = "event_id_can_create_shortcut_app";
    public static final String BATCH_TO_CREATE_SHORTCUT_SUCCESS = "batch_to_create_shortcut_success";
    public static final String BATCH_TO_CREATE_SINGLE_SHORTCUT_SUCCESS = "batch_to_create_single_shortcut_success";
    public static final String BATCH_TO_CREATE_ICONS = "batch_to_create_icons";
    public static final String BATCH_TO_CREATE_ICONS_START = "batch_to_create_icons_start";
    public static final String CREATE_SHORTCUT_FAILED = "event_id_create_shortcut_failed";
    /**
     * Success and failure IDs for launching an app from an icon click, both without the event_id_
     * prefix.
     */
    public static final String LAUNCH_APP_FROM_ICON_CLICK = "launch_app_from_icon_click";
    public static final String LAUNCH_APP_FAILED_FROM_ICON_CLICK = "launch_app_failed_from_icon_click";
    /**
     * One icon-creation ID per place an icon can be taken from, plus one for the shape-and-filter
     * combination. All of these values share the create_icon_ prefix.
     */
    public static final String CREATE_ICON_APP_SELECTED = "create_icon_app_selected";
    public static final String CREATE_ICON_FROM_ALBUM = "create_icon_from_album";
    public static final String CREATE_ICON_FROM_USAGE_RECORD = "create_icon_from_usage_record";
    public static final String CREATE_ICON_FROM_DIY_TEXT = "create_icon_from_diy_text";
    public static final String CREATE_ICON_FROM_INSTALLED_APPS = "create_icon_from_installed_apps";
    public static final String CREATE_ICON_FROM_OFFICIAL_ICON_PACK = "create_icon_from_official_icon_pack";
    public static final String CREATE_ICON_FROM_TP_ICON_PACK = "create_icon_from_tp_icon_pack";
    public static final String CREATE_ICON_FROM_SEARCH_ICON = "create_icon_from_search_icon";
    public static final String CREATE_ICON_FROM_SEARCH_ICON_PACK = "create_icon_from_search_icon_pack";
    public static final String CREATE_ICON_WITH_SHAPE_AND_FILTER = "create_icon_with_shape_and_filter";
    public static final String ICON_SHAPE_SELECTED = "icon_shape_selected";
    public static final String ICON_FILTER_SELECTED = "icon_filter_selected";
    /**
     * These selection values carry no prefix. They are distinct from the event_id_ wallpaper IDs
     * further down, such as STATIC_WP_SELECTED, so the two sets are counted apart.
     */
    public static final String THEME_SELECTED = "theme_selected";
    public static final String STATIC_WALLPAPER_SELECTED = "static_wallpaper_selected";
    public static final String DYNAMIC_WALLPAPER_SELECTED = "dynamic_wallpaper_selected";
    public static final String TP_ICON_PACK_SELECTED = "tp_icon_pack_selected";
    public static final String ICON_PACK_SELECTED = "icon_pack_selected";
    public static final String OFFICIAL_ICON_PACK_SELECTED = "official_icon_pack_selected";
    public static final String MY_CREATION_SELECTED = "my_creation_selected";
    public static final String WALLPAPER_TYPE_SELECTED = "wallpaper_type_selected";
    /**
     * This value differs from EVENT_ID_MATERIAL_NOTE_SELECTED only by the event_id_ prefix, so the
     * two report as separate events.
     */
    public static final String MATERIAL_NOTE_SELECTED = "material_note_selected";
    public static final String GAME_NEWS_TYPE_SELECTED = "game_news_type_selected";
    public static final String GAME_NEWS_DETAILS_BROWSE = "game_news_details_browse";
    public static final String GAME_NEWS_DETAILS_ABOUT_BROWSE = "game_news_details_about_browse";
    public static final String CUSTOM_TEXT = "event_id_custom_text";
    public static final String VIP_PAGE = "event_id_vip_page";
    /**
     * Payment outcomes are split by whether the result was decided on the server or in the app,
     * for both success and failure, with cancel as its own ID.
     */
    public static final String PAY_CANCEL = "event_id_pay_cancel";
    public static final String PAY_FAILED_SERVER = "event_id_pay_failed_server";
    public static final String PAY_FAILED_APP = "event_id_pay_failed_app";
    public static final String PAY_SUCCESS_SERVER = "event_id_pay_success_server";
    public static final String PAY_SUCCESS_APP = "event_id_pay_success_app";
    /**
     * Start and stop IDs come in pairs for each service, so both ends of a service's lifetime can
     * be logged.
     */
    public static final String START_FLOAT_VIEW_SERVICE = "event_id_start_float_view_service";
    public static final String STOP_FLOAT_VIEW_SERVICE = "event_id_stop_float_view_service";
    public static final String START_NOTIFICATION_SERVICE = "event_id_start_notification_service";
    public static final String STOP_NOTIFICATION_SERVICE = "event_id_stop_notification_service";
    public static final String GO_BACKGROUND_START_PERMISSION_UI = "event_id_go_background_start_permission_ui";
    public static final String NO_BACKGROUND_START_PERMISSION_UI = "event_id_no_background_start_permission_ui";
    public static final String GO_FLOAT_WINDOW_PERMISSION_UI = "event_id_go_float_window_permission_ui";
    public static final String AUTHORIZED_FLOAT_WINDOW_PERMISSION = "event_id_authorized_float_window_permission";
    public static final String REQUEST_PERMISSIONS = "event_id_request_permissions";
    /**
     * Ad-click IDs, one per ad source and format; the two error IDs at the end sit in the same
     * group.
     */
    public static final String EVENT_ID_ICON_PACK_AD_CLICK = "event_id_icon_pack_ad_click";
    public static final String EVENT_ID_OWN_AD_CLICK = "event_id_own_ad_click";
    public static final String EVENT_ID_GDT_SPLASH_CLICK = "event_id_gdt_splash_click";
    public static final String EVENT_ID_GDT_NATIVE_CLICK = "event_id_gdt_native_click";
    public static final String EVENT_ID_GDT_REWORD_VIDEO_CLICK = "event_id_gdt_reword_video_click";
    public static final String EVENT_ID_TP_ICON_PACK_AD_CLICK = "event_id_tp_icon_pack_ad_click";
    public static final String EVENT_ID_TT_SPLASH_CLICK = "event_id_tt_splash_click";
    public static final String EVENT_ID_TT_NATIVE_CLICK = "event_id_tt_native_click";
    public static final String EVENT_ID_TT_REWORD_VIDEO_CLICK = "event_id_tt_reword_video_click";
    public static final String EVENT_ID_TT_SPLASH_ERROR = "event_id_tt_splash_error";
    public static final String EVENT_ID_TT_REWARD_VIDEO_ERROR = "event_id_tt_reward_video_error";
    public static final String ICONS_AUTHOR_BAR_JUMP = "icons_author_bar_jump";
    public static final String GO_SINA = "event_id_go_sina";
    public static final String GO_TIK_TOK = "event_id_go_tik_tok";
    public static final String GO_KWAI = "event_id_go_kwai";
    /**
     * Wallpaper IDs split into online and local, and into static and dynamic. The two setter IDs
     * are separate from the selection IDs.
     */
    public static final String STATIC_WP_SELECTED = "event_id_static_wp_selected";
    public static final String DYNAMIC_WP_SELECTED = "event_id_dynamic_wp_selected";
    public static final String LOCAL_STATIC_WP_SELECTED = "event_id_local_static_wp_selected";
    public static final String LOCAL_DYNAMIC_WP_SELECTED = "event_id_local_dynamic_wp_selected";
    public static final String STATIC_WP_SETTER = "event_id_static_wp_setter";
    public static final String DYNAMIC_WP_SETTER = "event_id_dynamic_wp_setter";
    public static final String EVENT_ID_MATERIAL_NOTE_SELECTED = "event_id_material_note_selected";
    /**
     * Audio and animation effects each have a top-level ID plus tab and name variants; a cancel ID
     * for each follows further down.
     */
    public static final String AUDIO_EFFECT="event_id_audio_effect";
    public static final String AUDIO_EFFECT_TAB = "event_id_audio_effect_tab";
    public static final String AUDIO_EFFECT_NAME = "event_id_audio_effect_name";
    public static final String ANIM_EFFECT = "event_id_anim_effect";
    public static final String ANIM_EFFECT_TAB = "event_id_anim_effect_tab";
    public static final String ANIM_EFFECT_NAME = "event_id_anim_effect_name";
    public static final String ANIM_PREVIEW_PAGE = "event_id_anim_preview_page";
    public static final String ANIM_PREVIEW_ICON = "event_id_anim_preview_icon";
    public static final String ANIM_PREVIEW_CATEGORY = "event_id_anim_preview_category";
    public static final String CANCEL_ANIM_EFFECT = "event_id_cancel_anim_effect";
    public static final String CANCEL_AUDIO_EFFECT = "event_id_cancel_audio_effect";
    public static final String GO_WIDGET_UI = "event_id_go_widget_ui";
    public static final String PAYMENT_PARAM_ERROR = "event_id_payment_param_error";
    /**
     * The dynamic-icon IDs share the event_id_dynamic_icon_ prefix, with separate values for use,
     * preview, guide and desktop steps.
     */
    public static final String DYNAMIC_ICON_USE = "event_id_dynamic_icon_use";
    public static final String DYNAMIC_ICON_PREVIEW = "event_id_dynamic_icon_preview";
    public static final String DYNAMIC_ICON_GUIDE_ICON = "event_id_dynamic_icon_guide_icon";
    public static final String DYNAMIC_ICON_GUIDE_POPUP = "event_id_dynamic_icon_guide_popup";
    public static final String DYNAMIC_ICON_DESKTOP_ICON = "event_id_dynamic_icon_desktop_icon";
    public static final String DYNAMIC_ICON_DESKTOP_ANIM = "event_id_dynamic_icon_desktop_anim";
    public static final String DYNAMIC_ICON_DESKTOP_AUDIO = "event_id_dynamic_icon_desktop_audio";
    public static final String DYNAMIC_ICON_DESKTOP_BOTH = "event_id_dynamic_icon_desktop_both";
    public static final String DYNAMIC_ICON_DESKTOP_POPUP = "event_id_dynamic_icon_desktop_popup";
    public static final String DESKTOP_NO_EFFECT = "event_id_desktop_no_effect";
    public static final String CLEAR_CACHE = "event_id_clear_cache";
    public static final String GO_TUTORIALS_UI = "event_id_go_tutorials_ui";
    public static final String UPDATE = "event_id_update";
    public static final String GO_DIY_TEXT_UI = "event_id_go_diy_text_ui";
    public static final String GO_WALLPAPER_TOPIC_UI = "event_id_go_wallpaper_topic_ui";
    public static final String GO_WALLPAPER_EFFECT_UI = "event_id_go_wallpaper_effect_ui";
    public static final String UNLOCK_WAY = "event_id_unlock_way";
    public static final String GO_OPPO_ICON_STYLE_UI = "event_id_go_oppo_icon_style_ui";
    /**
     * PAY_TYPE is followed by one order ID per kind of purchase: icon, VIP, category, voice pack
     * and voice.
     */
    public static final String PAY_TYPE = "event_id_pay_type";
    public static final String PAY_ICON_ORDER = "event_id_pay_icon_order";
    public static final String PAY_VIP_ORDER = "event_id_pay_vip_order";
    public static final String PAY_CATEGORY_ORDER = "event_id_pay_category_order";
    public static final String PAY_VOICE_PACK_ORDER = "event_id_pay_voice_pack_order";
    public static final String PAY_VOICE_ORDER = "event_id_pay_voice_order";
    public static final String TP_ICON_PACK_INSTALLED = "event_id_tp_icon_pack_installed";
    public static final String VIP_UI = "event_id_vip_ui";
    public static final String GO_USAGE_RECORD_UI = "event_id_go_usage_record_ui";
    public static final String GO_TP_ICON_PACK = "event_id_go_tp_icon_pack";
    public static final String FLOAT_VIEW_CHARACTER = "event_id_float_view_character";
    public static final String MAIN_CLOSE_AD = "event_id_main_close_ad";//主页面关闭广告
    public static final String WATCH_AD = "event_id_watch_ad";//观看广告
    public static final String ANIM_TOP_VIP_CLICK = "event_id_anim_top_vip_click";//置顶vip广告
    public static final String GO_FIVE_STAR_PRAISE = "event_id_go_five_star_praise";//跳转五星好评
    public static final String STATIC_THEME_SET = "event_id_static_theme_set";//静态主题设置
    public static final String DYNAMIC_THEME_SET = "event_id_dynamic_theme_set";//动态主题设置
    public static final String THEME_PRE = "event_id_theme_pre";//主题内部预览使用
    public static final String SHARE_APP = "event_id_share_app";//分享app次数
    public static final String SHARE_APP_SUCCESS = "event_id_share_app_success";//分享app成功次数
    public static final String SHARE_WALLPAPER = "event_id_share_wallpaper";//分享壁纸
    public static final String JOIN_QQ_GROUP = "event_id_join_qq_group";
    public static final String VOICE_CATEGORY_SELECTED = "event_id_voice_category_selected";
    /**
     * The spelling of the value differs from the constant name. Reports key on the value, so keep
     * it unchanged when renaming the constant.
     */
    public static final String REMOVE_CORNER_MARK = "event_id_remove_conner_mark";//去桌面一角标记
    public static final String GO_ALBUM_UI = "event_id_go_album_ui";
    /**
     * This value has neither a prefix nor the _ui suffix of GO_BACKGROUND_START_PERMISSION_UI, so
     * it is a separate event from that one.
     */
    public static final String GO_BACKGROUND_START_PERMISSION = "background_start_permission";
    /**
     * Same string value as AUTHORIZED_FLOAT_WINDOW_PERMISSION, so events logged through either
     * constant land under one ID.
     */
    public static final String FLOAT_WINDOW_PERMISSION_AUTHORIZED = "event_id_authorized_float_window_permission";
    /**
     * Not an event ID. It is a device description built once, when the class initializes, from the
     * build brand, model and OS release joined by " - ". For example, brand acme, model X1 and
     * release 13 give "acme - X1 - 13".
     */
    public static final String DEVICE_INFO = (Build.BRAND + " - " + Build.MODEL + " - " + Build.VERSION.RELEASE);
    /**
     * Show, click and close IDs for non-standard ads, none of them prefixed.
     */
    public static final String NON_STANDARD_AD_SHOW = "non_standard_ad_show";
    public static final String NON_STANDARD_AD_CLICK = "non_standard_ad_click";
    public static final String NON_STANDARD_AD_CLOSE = "non_standard_ad_close";
    /**
     * Click IDs for the search, home and purchased entries, plus the search-voice and search-key
     * IDs that follow.
     */
    public static final String VP_SEARCH_CLICK = "event_id_vp_search_click";
    public static final String VP_HOME_CLICK = "event_id_vp_home_click";
    public static final String VP_PURCHASED_CLICK = "event_id_vp_purchased_click";
    public static final String GO_VPR_FROM_SEARCH_VOICE = "event_id_go_vpr_from_search_voice";
    public static final String SEARCH_KEY = "event_id_search_key";
    /**
     * Generic value "error" with no prefix.
     */
    public static final String ERROR = "error";


    /**
     * Forwards the context and key unchanged to MobclickAgent.onEvent, with no null or emptiness
     * check here. The key should be one of the constants above so reports group correctly.
     */
    public static void logEvent(Context context,String key) {
        MobclickAgent.onEvent(context, key);
    }

    /**
     * Same forwarding as logEvent, with one extra label string attached to the event. Different
     * labels under one key are reported as values of that single event.
     */
    public static void logEventWithLabel(Context context,String key, String label) {
        MobclickAgent.onEvent(context, key, label);
    }

    /**
     * Sends the key with a map of named parameters in a single call to
     * MobclickAgent.onEventObject. The map is passed straight through, with no copy or check here.
     */
    public static void logEventObject(Context context,String key, Map<String , Object> params) {
        MobclickAgent.onEventObject(context, key, params);
    }
}
