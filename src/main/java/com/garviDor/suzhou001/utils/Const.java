/*
 * Shared constants for the app: Intent extra keys, SharedPreferences keys, content type codes,
 * request codes, weather mode codes, and fixed paths and web addresses. Every field is a static
 * final primitive or string set from a literal, so Java inlines the value into each class that
 * uses it. A changed value therefore takes effect there only after that class is recompiled.
 * Extras and preferences are matched by exact string, so whoever writes a value and whoever reads
 * it must use the same constant.
 */
package com.garviDor.suzhou001.utils;

public class Const {
    /**
     * Intent Extra
     */
    public static final String EXTRA_IS_READ = "com.garviDor.suzhou001.is_read";
    /**
     * Most extra keys start with PACKAGE_NAME plus a dot, but a few, such as this one, are bare
     * uppercase words. Two constants must never share one string, or their values would overwrite
     * each other in the same Intent.
     */
    public static final String EXTRA_CATEGORY = "CATEGORY";
    public static final String EXTRA_MESSAGE = "MESSAGE";
    public static final String EXTRA_CINEMA = "com.garviDor.suzhou001.cinema";
    public static final String EXTRA_CINEMA_ID = "com.garviDor.suzhou001.cinema_id";
    public static final String EXTRA_CINEMA_LON = "com.garviDor.suzhou001.cinema_lon";
    public static final String EXTRA_CINEMA_LAT = "com.garviDor.suzhou001.cinema_lat";
    public static final String EXTRA_MENU = "com.garviDor.suzhou001.menu";
    public static final String EXTRA_MOVIE_ID = "com.garviDor.suzhou001.movie_id";
    public static final String EXTRA_MOVIE_NAME = "com.garviDor.suzhou001.movie_name";
    public static final String EXTRA_MOVIE_DETAIL = "com.garviDor.suzhou001.movie_detail";
    public static final String EXTRA_SHARE_TITLE = "com.garviDor.suzhou001.share_title";
    public static final String EXTRA_SHARE_PATH = "com.garviDor.suzhou001.share_path";
    public static final String EXTRA_SHARE_TYPE = "com.garviDor.suzhou001.share_type";
    public static final String EXTRA_IS_PUSH = "com.garviDor.suzhou001.start_is_push";
    public static final String EXTRA_TYPE = "TYPE";
    /**
     * The key string is CHILD, not INDEX, so readers must use this constant rather than spelling a
     * key from its name.
     */
    public static final String EXTRA_INDEX = "CHILD";
    public static final String EXTRA_PAGE = "PAGE";
    public static final String EXTRA_LIVENEW_CATEGORY = "EXTRA_LIVENEW_CATEGORY";
    public static final String EXTRA_ARTLIST = "com.garviDor.suzhou001.start_artlist";
    public static final String EXTRA_POSITION = "com.garviDor.suzhou001.start_position";
    /**
     * The lowercase underscore keys from here to EXTRA_PICTURE_POSITION have no package prefix.
     */
    public static final String EXTRA_DATAMODEL = "data_model";
    public static final String EXTRA_PUSH_MESSAGE = "push_message";
    public static final String EXTRA_PICTURE_LIST = "picture_list";
    public static final String EXTRA_PICTURE_POSITION = "picture_position";

    public static final String EXTRA_IS_LOGIN = "com.garviDor.suzhou001.is_login";
    /** 礼物Id */
    public static final String EXTRA_GIFT_ID = "com.garviDor.suzhou001.gift_id";
    /** 礼物名称 */
    public static final String EXTRA_GIFT_NAME = "com.garviDor.suzhou001.gift_name";
    /** 礼物可否兑换 */
    public static final String EXTRA_GIFT_CAN_EXCHANGE = "com.garviDor.suzhou001.gift_can_exchange";
    public static final String EXTRA_GIFT_EXCHANGE_ID = "com.garviDor.suzhou001.gift_exchange_id";
    /** 礼物所需点数 */
    public static final String EXTRA_GIFT_COIN = "com.garviDor.suzhou001.gift_coin";
    public static final String EXTRA_GIFT_INSIDE_LOG = "com.garviDor.suzhou001.gift_inside_log";



    /**
     * Preference Type
     */
    public static final String SETTING_PUSH = "settings_push";

    /**
     * Preference keys are looked up within whichever preferences file a caller opens, so the same
     * string used in two different files does not collide.
     */
    public static final String SETTING_FONT_SIZE = "font_size";

    public static final String PREFERENCE_FROM_SLOT = "from_slot";
    /**
     * MAX_PUSHID and MAX_PUSHID_LIST differ only by a suffix, but they are separate keys and hold
     * separate values.
     */
    public static final String PREFERENCE_MAX_PUSHID = "max_push_id";
    public static final String PREFERENCE_MAX_PUSHID_LIST = "max_push_id_list";
    /**
     * Each of the five location keys is its own preference entry, so storing one does not update
     * the others.
     */
    public static final String PREFERENCE_LOCATION_LONGITUDE = "loc_longitude";
    public static final String PREFERENCE_LOCATION_LATITUDE = "loc_latitude";
    public static final String PREFERENCE_LOCATION_DISTRICT = "loc_district";
    public static final String PREFERENCE_LOCATION_CITY = "loc_city";
    public static final String PREFERENCE_LOCATION_STREET = "loc_street";
    public static final String PREFERENCE_LOG_BACK = "gift_log_back";

    /** SharedPreference礼物商品刷新 */
    public static final String PREFERENCE_GIFT_REFRESH = "my_gift_refresh";


    public static final String PREFERENCE_LAST_REFRESH_TIME = "last_refresh_time";
    public static final String PREFERENCE_STORED_COMMENT = "stored_comment";
    public static final String PREFERENCE_WELCOME_SHOWN = "welcome_shown";

    /**
     * TYPE
     */
    public static final String TYPE_HOME = "qdym";
    /**
     * TYPE values are short codes compared as exact, case-sensitive strings. Most are lowercase,
     * but TYPE_RANK and the livenews channel codes mix cases.
     */
    public static final String TYPE_FAVORITE = "fav";
    public static final String TYPE_SR = "sr";
    public static final String TYPE_RELATED = "related";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_VOTE = "vote";
    public static final String TYPE_RANK = "WeatherAndTopPage";
    public static final String TYPE_WEATHER = "weather";
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_SEARCH = "wzjs";
    public static final String TYPE_DT = "csz8d";
    /** 苏州日报 */
    public static final String TYPE_SZRB = "szrb";
    public static final String TYPE_GSWB = "gswb";
    public static final String TYPE_CSSB = "cssb";
    /** 实时新闻 */
    public static final String TYPE_LIVENEWS = "livenews";
    /**
     * The channel codes share the prefix ssxw followed by a two-letter uppercase suffix.
     */
    public static final String TYPE_LIVENEWS_GN = "ssxwGN";
    public static final String TYPE_LIVENEWS_CH = "ssxwCH";
    public static final String TYPE_LIVENEWS_GJ = "ssxwGJ";
    public static final String TYPE_LIVENEWS_KJ = "ssxwKJ";
    public static final String TYPE_LIVENEWS_HD = "ssxwHD";
    public static final String TYPE_LIVENEWS_SZ  = "ssxwSZ";
    public static final String TYPE_LIVENEWS_TY  = "ssxwTY";
    public static final String TYPE_LIVENEWS_YL  = "ssxwYL";
    public static final String TYPE_LIVENEWS_TX  = "ssxwTX";
    public static final String TYPE_LIVENEWS_SH = "ssxwSH";
    public static final String TYPE_LIVENEWS_YQ  = "ssxwYQ";
    public static final String TYPE_LIVENEWS_TT  = "ssxwTT";
    public static final String TYPE_LIVENEWS_XB  = "ssxwXB";
    public static final String TYPE_LIVENEWS_QN  = "ssxwQN";



    /**
     * In the TYPE_QX group the code's letters do not follow the constant's suffix, so look up the
     * value here rather than deriving it from the name.
     */
    public static final String TYPE_QX_GSQ = "gsyd";
    public static final String TYPE_QX_ZJGS = "zjg";
    public static final String TYPE_QX_WJS = "wjrb";
    public static final String TYPE_QX_KSS = "ksdb";
    public static final String TYPE_QX_WZQ = "wzq";
    public static final String TYPE_QX_GYYQ = "jyq";
    public static final String TYPE_QX_XCQ = "jrxc";
    public static final String TYPE_QX_CSS = "csxw";
    public static final String TYPE_QX_TCS = "tcrb";
    public static final String TYPE_QX_GXQ = "szgx";

    /**
     * Request Code
     */
    public static final int OPERATION_RETWEET = 1;
    /**
     * Request codes 1 to 5 are distinct, so a result handler can tell which operation an activity
     * result belongs to.
     */
    public static final int OPERATION_FAVORITE = 2;
    public static final int OPERATION_REPLY = 3;
    public static final int OPERATION_SHARE = 4;
    public static final int OPERATION_CREATE = 5;

    /**
     * Common Const
     */
    public static final String PACKAGE_NAME = "com.garviDor.suzhou001";
    /**
     * Points into the APK's assets folder using the android_asset URL form that WebView loads.
     */
    public static final String ERROR_PAGE = "file:///android_asset/error.html";
    public static final String AD_RANK = "djph";
    /**
     * This is a relative path with no scheme or host, so it must be joined to a base address
     * before loading.
     */
    public static final String URL_AD_CONTACT = "advertisement/android/ADContact.html";

    public static final String URL_SERVICEPROTOCOL = "http://epaper.garvidor.mobi/garviDorAbout/android/privacy.html";

    public static final String LOCATION_DEFAULT = "火星";
    public static final int COMMENT_MINIMUN_WORD_COUNT = 2;

    /**
     * Both feedback prefixes end with id= and form a full link only after an app id, such as
     * PACKAGE_NAME, is appended. The market scheme opens an installed store app; the other form
     * opens a web page.
     */
    public static final String URL_FEEDBACK_WEB = "https://market.android.com/details?id=";
    public static final String URL_FEEDBACK_MARKET = "market://details?id=";
    /**
     * A bare file name with no path, which becomes a location only when joined to a base.
     */
    public static final String URL_NEWEST_VERSION = "ANDROID_NEWEST_VERSION_NEW.txt";

    public static final String WEATHER_CITY = "SUZHOUSHI";
    /**
     * The weather modes are ints 0 to 2, separate from the string TYPE_WEATHER, and they must stay
     * distinct from one another.
     */
    public static final int TYPE_WEATHER_HOURLY = 0;
    public static final int TYPE_WEATHER_DAYLY = 1;
    public static final int TYPE_WEATHER_REALTIME = 2;
}
