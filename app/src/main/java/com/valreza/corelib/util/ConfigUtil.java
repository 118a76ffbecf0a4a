/*
 * ConfigUtil keeps the app's settings in two private SharedPreferences files, a main store and a
 * menu store, and exposes typed getters and setters over the main one. initConfig must run first.
 * Until it does, the main-store setters do nothing and the getters return the caller's default. A
 * stamped write stores a value as text with CLOUD_TIME_TAG and a host time appended, and every
 * getter strips that suffix, so native and stamped forms read back alike. A JSON connection file
 * is parsed into a root map, per-server maps and address lists, which drive server selection and
 * URL resolution. A chosen set of settings can also be exported to, and re-imported from, a
 * properties file.
 */
package com.valreza.corelib.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valreza.corelib.control.ATTR;
import com.valreza.corelib.control.grid.GridDataComparator;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.AccntManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * 앱의 설정 정보 및 세션 정보 등을 유지 및 관리하기 위한 클래스입니다.
 */
public class ConfigUtil {
	/**
	 * Opening marker of a placeholder in a URL; getResolveUrl replaces the text from here up to
	 * the next PARENTHESIS_CLOSE with a value looked up through getHttpUrlInfo.
	 */
	private static final String VARIABLE_PREFIX_OPEN = "$(";
	private static final String PARENTHESIS_CLOSE = ")";
	private static final String EMPTY_KEY_PLACEHOLDER = "";
	public static final String ARS_SVC_AGREE = "";
	public static final String SSO_SVC_ARGEE = "";
	public static final String ETC_UUID = "";
	public static final String ETC_PUSH_REG_ID = "";
	public static final String ETC_PUSH_GCM_ID = "";

	public static final String KEY_LOGIN_COUNT = "key.login.count";
	public static final String KEY_IS_SHOW_REVIEW = "key.is_show.review";
	public static final String KEY_SHOW_REVIEW_CONDITION = "key.show_review.condition";
	public static final String KEY_ASK_POST_NOTIFICATIONS = "ask.post.notifications";
	public static final String KEY_ONBOARD_START = "start.onboarding.open";
	public static final String KEY_MENU_SEARCH_HISTORY = "common.search.history";

	// 시스템
	public static final String SPLASH_LAST_APP_VERSION = "splash.last.app.ver";
	public static final String SPLASH_LIGHT_VERSION_ENVTAG = "splash.light.ver";
	public static final String SPLASH_DARK_VERSION_ENVTAG = "splash.dark.ver";
	public static final String KEY_USE_REAL_TIME_HK_DERIV = "use.real.time.hk.deriv";
	public static final String DEV_MENU_FILENAME = "dev.menu.filename";
	public static final String SNS_SCREENSHOT_FILEPATH = "sns.screenshot.filepath";
	public static final String SNS_TWITTER_ACCESSTOKEN = "sns.twitter.accesstoken";
	public static final String SNS_TWITTER_ACCESSTOKENSECRET = "sns.twitter.accesstokensecret";
	public static final String ETC_WLIST_MYSTOCK = "etc.wlist.mystock";
	public static final String ETC_GROUP_MENU_INDEX = "etc.menu.group";
	public static final String ETC_LOCKSCREEN_GROUPID = "etc.lockscreen.groupid";
	public static final String ETC_PUSH_CHECK = "etc.push.confirm_yn.public";
	public static final String ETC_PUSH_POPUP = "etc.push.popup";
	public static final String HELP_FIRSTVIEW_PREFIX = "help.firstview.";
	public static final String ETC_FIDOCERT_EXPIRED_CHECK_DATE = "etc.fidocert.expired.check.date";
	public static final String ETC_CERT_EXPIRED_CHECK_DATE = "etc.cert.expired.check.date";

	public static final String KEY_WORLD_QUICK_NOSHOW = "world_quick_noshow";
	public static final String COMMON_USE_WORLD_QUICK = "common.use.wld.quick";

	public static final String CLOUD_INTEREST_FIELDS = "common.cloud.interest.fields";
	public static final String COMMON_CLOUD_SYNC = "common.cloud.sync";

	/**
	 * Separator between a stamped value and its host time; getters split on it and keep only the
	 * text before the first occurrence, so a value stored here must not itself contain this tag.
	 */
	public static final String CLOUD_TIME_TAG = "@";

	public static final String IS_WIDE_TYPE_DEVICE = "is.wide.type.device";

	public static final String IS_WIDE_TYPE_USE = "is.wide.type.use";

	public static final String SIM_DERIV_TYPE = "sim.deriv.type";

	/**
	 * Per-server settings keyed by the server key in column 1 of each connection row; each value
	 * is a map parsed from a JSON string formatted out of columns 0, 2, 3 and 4.
	 */
	private static HashMap<String, Map> connectInfoByServer;
	/**
	 * Server keys of the rows selected by the offset window in loadConnectInfo; only these rows
	 * are also grouped into serverAddressMap.
	 */
	private static ArrayList<String> primaryServerAddressList;
	/**
	 * Server keys of the rows outside the window whose column 3 does not match the default marker.
	 */
	private static ArrayList<String> secondaryServerAddressList;
	/**
	 * Server keys of the rows outside the window whose column 3 matches the default marker.
	 */
	private static ArrayList<String> defaultServerAddressList;
	/**
	 * Address keys grouped by the host part of each row's address, so getServerAddressArray can
	 * pick at most one address per group in each round.
	 */
	private static HashMap<String, ArrayList<String>> serverAddressMap;
	/**
	 * Server keys for the widget, grouped into three environment lists by loadWidgetConnectInfo
	 * and read by getWidgetServerAddressArray.
	 */
	private static HashMap<String, ArrayList<String>> widgetServerAddressMap;
	/**
	 * Number of rounds getServerAddressArray draws from every address group; it stays 1 unless the
	 * connection file supplies a numeric value for it.
	 */
	private static int addressCount = 1;
	
	//Etc 	
	public static final String INTEREST_GROUP = "interest.group";

	//user dat
	public static final String SYSTEM_CURR_VERSION = "system.version";		// 현재 버전 정보값
    public static final String SESSION_WORLD_STOCK_SAVE_DATE = "session.worldstocksavedate";    // 해외지수 데이터 저장 날짜
    public static final String SESSION_WORLD_STOCK_CONTRACT = "session.worldstockcontract";    // 해외지수 데이터 저장
    public static final String SESSION_WORLD_STOCK_REALTIME = "session.worldstockrealtime";    // 해외지수 데이터 저장
	//main dat
	public static final String MAIN_TEST_FORMDE = "test.formde";			// TEST 용 FormDE 관련 설정값
	public static final String MAIN_CURRENT_COLOR_APPLY = "common.current_color_apply";	// 전일 현재가 컬러 적용
	public static final String MAIN_COMMON_STARTSCREEN = "common.start_screen";		// 시작화면설정
	public static final String MAIN_COMMON_KEEPCERTLOGIN = "common.keep_cert_login";	// 인증서 암호 저장
	public final static boolean MAIN_COMMON_KEEPCERTLOGIN_DEFAULT = true;

	public static final String MAIN_COMMON_RECVREAL = "common.recv_real";		// 실시간정보 수신 (통합)
	public static final String MAIN_COMMON_INQUIRY_LOGIN = "common.inquiry_login";	// 조회서비스 자동로그인
	public static final String MAIN_COMMON_HOGA_INVERSE = "common.hogarevcolor";	// 호가창 좌우 반전 (체결창 역정열)
	public static final String MAIN_COMMON_AUTO_VACCINE = "common.auto_vaccine";	// 자동 백신 실행
	public static final String MAIN_COMMON_BACKGROUDSVC = "common.background_service";	// 백그라운드 서비스 설정
	public static final String MAIN_COMMON_THEME = "common.style.theme";			// 화면 Theme 설정
    public static final String SIMPLE_MODE = "common.simplemode";         // 간소화 보기 시세 정보
	public static final String MAIN_COMMON_FONTTYPE = "common.font";		// 글자 타입 설정값
	public static final String MAIN_COMMON_FONT_BOLD = "common.font.bold";		// 글자 굵게(BOLD)
	public static final String MAIN_COMMON_KEEPLIGHT = "common.keep_light";

	public static final String PUSH_ALRIM = "alrim.push_event";				// 푸시 알림
	public static final String MAIN_ALRIM_CHEGYUL = "alrim.chegyul";		// 체결통보
	public static final String MAIN_ALRIM_MARKET = "alrim.market";		// 개장/장마감 통보
	public static final String MAIN_ALRIM_MARKET_NXT = "alrim.market.nxt";		// NXT 개장/장마감 통보
	public static final String MAIN_ALRIM_VIBRATOR = "alrim.vibrator";		// 진동설정
	public static final String MAIN_KEYPAD_HAPTIC = "alrim.keypad.haptic";		// 키패드 진동
	public static final String MAIN_ORDER_CONFIRM = "order.confirm";		// 주문설정 확인창
	public static final String MAIN_ORDER_HORIZON = "order.horizon_mode";		// 『주문』 화면에서 휴대폰을 『가로보기 』로 했을 때 주문KEYPAD 표시
	public static final String MAIN_ORDER_KEYPAD = "maemae.order_keypad";			// 복수계좌 주문 창에서 계좌별 주문KEYPAD 사용
	public static final String MAIN_ORDER_SAVE_PREVALUE = "order.save.prevalue";	// 주문 입력시 값 유지
	public static final String MAIN_MULTILOGIN_HIDEPOPUP = "alrim.multilogin.hide.popup";	// 다중로그인 경고창을 더 이상 보지 않습니다.
	public static final String MAIN_KEEP_ORDERPWD = "common.keep_pwd";		// 주문 비밀번호 저장
	public static final String LOGIN_LAST_CUSTTYPE = "login.last.customerType";
	public static final String COMMON_QUICK_MENU = "common.quick.menu";
	public static final String ACCOUNTCOMBO_DISPLAYNAME = "common.accountcombo.displayname";

	public static final String MAIN_TICKER_FLIPINTERVAL = "alrim.ticker.fliptime";	// Ticker 흐르는 시간
	public static final String MAIN_TICKER_NEWSPREFIX = "alrim.ticker.news.";	// Ticker 뉴스 처리
	public static final String MAIN_TICKER_JISUPREFIX = "alrim.ticker.jisu.";	// Ticker 지수 처리
	public static final String MAIN_TICKER_SHOW_EXPECTINDEX = "alrim.ticker.show.expectindex";	// Ticker 예상지수 보기 처리

	public static final String TICKER_ALRIM_JISU_TICKER = "alrim.ticker.jisu.save";	// Ticker 실행 여부
	
	// Ticker 지수 갱신 환경
	public static final String TICKER_ALRIM_KOSPI = "alrim.ticker.jisu.kospi";
	public static final String TICKER_ALRIM_KOSDAQ = "alrim.ticker.jisu.kosdaq";
	public static final String TICKER_ALRIM_KOSDAQ_UPDOWN = "alrim.ticker.updown.kosdaq";
	public static final String TICKER_ALRIM_KOSPI_UPDOWN = "alrim.ticker.updown.kospi";
	
	// Ticker 해외지수 갱신 환경 
	public static final String TICKER_ALRIM_KOSPI200 = "alrim.ticker.jisu.kospi200";
	public static final String TICKER_ALRIM_DOWJONES = "alrim.ticker.jisu.dowjones";
	public static final String TICKER_ALRIM_NASDAQ = "alrim.ticker.jisu.nasdaq";
	public static final String TICKER_ALRIM_SNP = "alrim.ticker.jisu.snp";
	public static final String TICKER_ALRIM_SNP_FUTURES = "alrim.ticker.jisu.snp_futures";
	public static final String TICKER_ALRIM_NASDAQ_FUTURES = "alrim.ticker.jisu.nasdaq_futures";
	public static final String TICKER_ALRIM_NIKKEI = "alrim.ticker.jisu.nikkei";
	public static final String TICKER_ALRIM_HONGKONGHANG = "alrim.ticker.jisu.hongkonghang";
	public static final String TICKER_ALRIM_HONGKONGH = "alrim.ticker.jisu.hongkongh";
	public static final String TICKER_ALRIM_TAIWAN = "alrim.ticker.jisu.taiwan";
	public static final String TICKER_ALRIM_SANGHAE = "alrim.ticker.jisu.sanghae";
	public static final String TICKER_ALRIM_SINGAPORE = "alrim.ticker.jisu.singapore";
	
	// 관심종목 색상 관련 설정
	public static final String INTEREST_KOSPI_COLOR = "common.kospi.color";
	public static final String INTEREST_KOSDAQ_COLOR = "common.kosdaq.color";
	public static final String INTEREST_KOSPI_BOLD = "common.kospi.bold";
	public static final String INTEREST_KOSDAQ_BOLD = "common.kosdaq.bold";
	
	// 주문 입력 저장 항목
	public static final String ORDER_CMEDO_SET = "order.cmdo.set";
	public static final String ORDER_CMEDO_Q_SET = "order.cmdo_q.set";
	public static final String ORDER_CMESU_SET = "order.cmsu.set";
	public static final String ORDER_CMESU_Q_SET = "order.cmsu_q.set";
	public static final String ORDER_MEDODANGA_SET = "order.medodange.set";
	public static final String ORDER_MESUDANGA_SET = "order.mesudange.set";
	public static final String ORDER_OP_MEDO_Q_SET_QUANTITY = "order.op.medo_q.set.quantity";
	public static final String ORDER_OP_MESU_Q_SET_QUANTITY = "order.op.mesu_q.set.quantity";
	public static final String ORDER_OP_MEDO_Q_SET = "order.op.medo_q.set";
	public static final String ORDER_OP_MESU_Q_SET = "order.op.mesu_q.set";
	public static final String ORDER_M_MEDO_SET_QUANTITY = "order.m_medo.set.quantity";
	public static final String ORDER_M_MESU_SET_QUANTITY = "order.m_mesu.set.quantity";
	public static final String ORDER_M_MESU_SET = "order.m_mesu.set";
	public static final String ORDER_M_MEDO_SET = "order.m_medo.set";
	public static final String ORDER_SAVEPRICE = "order.SavePrice";
	public static final String ORDER_OPTIONPRICE = "order.OptionPrice";
	public static final String ORDER_TOK_SAVEAMOUNT = "order.Tok.SaveAmount";
	public static final String ORDER_SAVEAMOUNT = "order.SaveAmount";		
	public static final String ORDER_OPTIONAMOUNT = "order.OptionAmount";
	public static final String ORDER_CHANGE_SET = "order.change.set";

	public static final String ORDER_TIME_AUTO = "order.timeauto_change";        //시간 대용시 AUTO TIME CHANGE

	public static final String FIRST_RUN = "first.run";


	public final static String LOGIN_ID_SESSION = "login.session.userid";
	public final static String LOGIN_ID_SAVE = "login.input.saveid";

	/**
	 * Set on every initConfig call, even after the stores are loaded; getCurrentTheme and the
	 * config file export and import depend on it.
	 */
	public static Context m_oContext = null;
    public static final String k_code_swipe_info 		= "code.swipe.info";		//최근 종목 조회 항목
    public static final String k_code_history 		    = "code.history.new";	// 최근 조회 종목코드 구분자
    public static final String k_code_history_old 		= "code.history";	// 최근 조회 종목코드 구분자 - 이전버전 전용

    public static final String k_code_history_default 	= "code.history.default";	// 최근 투자 정보

    public static final String k_code_history_migration	= "code.migration";	//@migration 플레그 값

    public static final String k_intr_list 				= "intr.list";	// 해외 거래소 필터 리스트

    /**
     * Path of the settings backup, relative to the storage root handled by FileIOUtil;
     * saveConfigFile writes it and loadConfigFile reads it.
     */
    public static String m_sConfigFileName = "user/Config.dat";
	
	/**
	 * Stays null until initConfig runs; every main-store accessor checks it first, which is why
	 * writes made before initialisation are silently dropped.
	 */
	private static SharedPreferences mainPreferences = null;
	private static SharedPreferences menuPreferences = null;
	
	//SETTING 정보 
	public static final String PREF_MAIN_NAME = "main_config";
	public static final String PREF_MENU_NAME = "MenuListSelectInfo";
	public static final String MAIN_TEST_NETTRACE_X = "test.nettrace.x";
	public static final String MAIN_TEST_NETTRACE_Y = "test.nettrace.y";

	//user id 저장
	public static final String KEY_LOGIN_CUSTNO = "login.session.cust_no";		// USER CUSTOMER NO
	public static final String KEY_LOGIN_FIDO_CUSTNO = "login.fido.cust_no";	// 최초 등록한 사용자 CUSTOMER NO
	public static final String KEY_LOGIN_FIDO_LAST_DEV = "login.fido.last.device";	// 최근 등록한 디바이스 정보
	public static final String KEY_LOGIN_SYS_SEQ = "login.sys.seq";				// SYS SEQ
	public static final String KEY_LOGIN_CERTDN = "login.certdn";
	public static final String KEY_LOGIN_CERTDN_TYPE = "login.certdn.type";
	public static final String KEY_LOGIN_CERTTP = "login.certtp";

    /**
     * Opens both stores once per process, then seeds a default for every known setting the main
     * store lacks; later calls only replace the stored context.
     */
    public static void initConfig(Context ctx) {
        m_oContext = ctx;
        // 이미 로드한 이후이면 더 이상 읽어들이지 않도록 한다.
        if (mainPreferences != null)
            return;

        mainPreferences = ctx.getSharedPreferences(PREF_MAIN_NAME, Context.MODE_PRIVATE);
        menuPreferences = ctx.getSharedPreferences(PREF_MENU_NAME, Context.MODE_PRIVATE);
        // Menu selection info is wiped on the first load in each process, so nothing in the menu
        // store survives a restart.
        MenuDataClear();
        // Snapshot taken before any seeding; each null check below tests the state at start-up, so
        // a key written earlier in this pass does not change a later check.
        Map option = mainPreferences.getAll();
        if (option != null) {
            // 1. 저장된 값이 없으면 처음 실행으로 설정한다.
            if (option.size() == 0) { // first run..
                // Written unstamped as a native boolean; an empty store means the app has never
                // saved anything, so this run counts as the first run.
                setBoolean(FIRST_RUN, true, false);
            } else
                setBoolean(FIRST_RUN, false, false);
            // Looks up a section of the main info dictionary; when present, its boolean entries
            // replace the hard-coded ticker defaults below.
            Map<String, Boolean> select_Market_Info = getMainInfo(ATTR.decodeString(""));
            // 3. 지수 / 뉴스 정보
            if (select_Market_Info == null) {
                // Fallback ticker defaults, used only when the dictionary has no such section: the
                // two domestic indices and their up/down flags, S&P and NASDAQ are on; the rest
                // are off.
                if (option.get(TICKER_ALRIM_KOSPI) == null) {
                    setBoolean(TICKER_ALRIM_KOSPI, true, true);
                }
                if (option.get(TICKER_ALRIM_KOSDAQ) == null) {
                    setBoolean(TICKER_ALRIM_KOSDAQ, true, true);
                }
                if (option.get(TICKER_ALRIM_KOSPI200) == null) {
                    setBoolean(TICKER_ALRIM_KOSPI200, false, true);
                }
                if (option.get(TICKER_ALRIM_KOSPI_UPDOWN) == null) {
                    setBoolean(TICKER_ALRIM_KOSPI_UPDOWN, true, true);
                }
                if (option.get(TICKER_ALRIM_KOSDAQ_UPDOWN) == null) {
                    setBoolean(TICKER_ALRIM_KOSDAQ_UPDOWN, true, true);
                }
                if (option.get(TICKER_ALRIM_SNP) == null) {
                    setBoolean(TICKER_ALRIM_SNP, true, true);
                }
                if (option.get(TICKER_ALRIM_NASDAQ) == null) {
                    setBoolean(TICKER_ALRIM_NASDAQ, true, true);
                }
                if (option.get(TICKER_ALRIM_NIKKEI) == null) {
                    setBoolean(TICKER_ALRIM_NIKKEI, false, true);
                }
                if (option.get(TICKER_ALRIM_DOWJONES) == null) {
                    setBoolean(TICKER_ALRIM_DOWJONES, false, true);
                }
                if (option.get(TICKER_ALRIM_SNP_FUTURES) == null) {
                    setBoolean(TICKER_ALRIM_SNP_FUTURES, false, true);
                }
                if (option.get(TICKER_ALRIM_HONGKONGHANG) == null) {
                    setBoolean(TICKER_ALRIM_HONGKONGHANG, false, true);
                }
                if (option.get(TICKER_ALRIM_HONGKONGH) == null) {
                    setBoolean(TICKER_ALRIM_HONGKONGH, false, true);
                }
                if (option.get(TICKER_ALRIM_TAIWAN) == null) {
                    setBoolean(TICKER_ALRIM_TAIWAN, false, true);
                }
                if (option.get(TICKER_ALRIM_SANGHAE) == null) {
                    setBoolean(TICKER_ALRIM_SANGHAE, false, true);
                }
                if (option.get(TICKER_ALRIM_SINGAPORE) == null) {
                    setBoolean(TICKER_ALRIM_SINGAPORE, false, true);
                }
            }
            // 4. 기본 정보에 있는 항목 중 저장되지 않은 값을 설정
            else {
                // Seeds every dictionary key the store lacks with the dictionary's own boolean,
                // stamped like the other defaults; keys already stored are kept as they are.
                Iterator<String> i = select_Market_Info.keySet().iterator();
                while (i.hasNext()) {
                    String key = i.next();
                    if (option.get(key) == null) {
                        boolean used = select_Market_Info.get(key);
                        setBoolean(key, used, true);
                    }
                }
            }

            if (option.get(TICKER_ALRIM_JISU_TICKER) == null) {
                setString(TICKER_ALRIM_JISU_TICKER, GridDataComparator.decodeString(""), true);
            }
            // 27. 금융거래 본인서비스용 인증서 비밀번호 저장
            if (option.get(MAIN_COMMON_KEEPCERTLOGIN) == null) {
                setBoolean(MAIN_COMMON_KEEPCERTLOGIN, true, true);
            }
            // 28. 실시간정보 수신여부
            if (option.get(MAIN_COMMON_RECVREAL) == null) {
                setBoolean(MAIN_COMMON_RECVREAL, true, true);
            }
            // 28. 조회서비스 자동로그인
            if (option.get(MAIN_COMMON_INQUIRY_LOGIN) == null) {
                setBoolean(MAIN_COMMON_INQUIRY_LOGIN, true, true);
            }

            // 29. 호가창 좌우 반전 (체결창 역정열)
            if (option.get(MAIN_COMMON_HOGA_INVERSE) == null) {
                setBoolean(MAIN_COMMON_HOGA_INVERSE, true, true);
            }

            // 30. 자동 백신 실행
            if (option.get(MAIN_COMMON_AUTO_VACCINE) == null) {
                setBoolean(MAIN_COMMON_AUTO_VACCINE, true, true);
            }
            // 31. 글자 타입 설정값
            if (option.get(MAIN_COMMON_FONTTYPE) == null) {
                setBoolean(MAIN_COMMON_FONTTYPE, false, true);
            }
            if (option.get(MAIN_COMMON_KEEPLIGHT) == null) {
                setBoolean(MAIN_COMMON_KEEPLIGHT, false, true);
            }
            // 31. 백그라운드 서비스 설정
            if (option.get(MAIN_COMMON_BACKGROUDSVC) == null) {
                setBoolean(MAIN_COMMON_BACKGROUDSVC, true, true);
            }
            // 32.체결통보
            if (option.get(MAIN_ALRIM_CHEGYUL) == null) {
                setBoolean(MAIN_ALRIM_CHEGYUL, true, true);
            }

            // 33. 푸시 알림
            if (option.get(PUSH_ALRIM) == null) {
                setBoolean(PUSH_ALRIM, false, true);
            }
            // 33. 키패드 진동
            if (option.get(MAIN_KEYPAD_HAPTIC) == null) {
                setBoolean(MAIN_KEYPAD_HAPTIC, true, true);
            }

            // 34. 개장/장마감 통보
            select_Market_Info = getMainInfo(ATTR.decodeString(""));
            // The market open and close notice defaults to true when no dictionary section is
            // found, when the section lacks the checked key, or when the looked-up flag is true;
            // otherwise it is seeded false.
            if ((option.get(MAIN_ALRIM_MARKET) == null) && (option.get(MAIN_ALRIM_MARKET) == null)) {
                if ((select_Market_Info == null) || (!select_Market_Info.containsKey(GridDataComparator.decodeString(""))) || (select_Market_Info.get(ATTR.decodeString("")) == true)) {
                    setBoolean(MAIN_ALRIM_MARKET, true, true);

                } else {
                    setBoolean(MAIN_ALRIM_MARKET, false, true);
                }
            }
            // 34. NXT 개장/장마감 통보
            if (option.get(MAIN_ALRIM_MARKET_NXT) == null) {
                setBoolean(MAIN_ALRIM_MARKET_NXT, true, true);
            }

            //36. 주문설정 확인창
            if (option.get(MAIN_ORDER_CONFIRM) == null) {
                setBoolean(MAIN_ORDER_CONFIRM, true, true);
            }

            //37. 『주문』 화면에서 휴대폰을 『가로보기 』
            if (option.get(MAIN_ORDER_HORIZON) == null) {
                setBoolean(MAIN_ORDER_HORIZON, true, true);
            }

            // 38. 복수계좌 주문 창에서 계좌별 주문KEYPAD 사용
            if (option.get(MAIN_ORDER_KEYPAD) == null) {
                setBoolean(MAIN_ORDER_KEYPAD, true, true);
            }

            // 39. 주문 입력시 값 유지
            if (option.get(MAIN_ORDER_SAVE_PREVALUE) == null) {
                setBoolean(MAIN_ORDER_SAVE_PREVALUE, false, true);
            }

            // 39. 주문 비밀번호 저장
            if (option.get(MAIN_KEEP_ORDERPWD) == null) {
                setBoolean(MAIN_KEEP_ORDERPWD, true, true);
            }

            // 40. 주문 종목 관리
            if (option.get(ETC_WLIST_MYSTOCK) == null) {
                setBoolean(ETC_WLIST_MYSTOCK, true, true);
            }

            // 41. 사용자 아이디 저장 ( 설정 및 보안 )
            if (option.get(LOGIN_ID_SAVE) == null) {
                setBoolean(LOGIN_ID_SAVE, true, true);
            }

            // 42. 진동
            if (option.get(MAIN_ALRIM_VIBRATOR) == null) {
                setBoolean(MAIN_ALRIM_VIBRATOR, true, true);
            }

            // 42. 고객명 유지 설정값
            if (option.get("common.accountcombo.displayname") == null) {
                setBoolean("common.accountcombo.displayname", false, true);
            }

            // 43. 시세색상적용
            if (option.get(MAIN_CURRENT_COLOR_APPLY) == null) {
                setBoolean(MAIN_CURRENT_COLOR_APPLY, true, true);
            }

            // 44. 시간적용
            if (option.get(ORDER_TIME_AUTO) == null) {
                setBoolean(ORDER_TIME_AUTO, false, true);
            }

            // 45. 주문정보 저장
            if (option.get(ORDER_CHANGE_SET) == null) {
                // The remembered order inputs all start as the stamped text "0".
                setString(ORDER_CHANGE_SET, "0", true);
            }

            if (option.get(ORDER_TOK_SAVEAMOUNT) == null) {
                setString(ORDER_TOK_SAVEAMOUNT, "0", true);
            }

            if (option.get(ORDER_SAVEAMOUNT) == null) {
                setString(ORDER_SAVEAMOUNT, "0", true);
            }

            if (option.get(ORDER_SAVEPRICE) == null) {
                setString(ORDER_SAVEPRICE, "0", true);
            }

            if (option.get(ORDER_MESUDANGA_SET) == null) {
                setString(ORDER_MESUDANGA_SET, "0", true);
            }

            if (option.get(ORDER_M_MESU_SET) == null) {
                setString(ORDER_M_MESU_SET, "0", true);
            }

            if (option.get(ORDER_M_MESU_SET_QUANTITY) == null) {
                setString(ORDER_M_MESU_SET_QUANTITY, "0", true);
            }

            if (option.get(ORDER_CMESU_SET) == null) {
                setString(ORDER_CMESU_SET, "0", true);
            }

            if (option.get(ORDER_CMESU_Q_SET) == null) {
                setString(ORDER_CMESU_Q_SET, "0", true);
            }


            if (option.get(ORDER_MEDODANGA_SET) == null) {
                setString(ORDER_MEDODANGA_SET, "0", true);
            }

            if (option.get(ORDER_M_MEDO_SET) == null) {
                setString(ORDER_M_MEDO_SET, "0", true);
            }

            if (option.get(ORDER_M_MEDO_SET_QUANTITY) == null) {
                setString(ORDER_M_MEDO_SET_QUANTITY, "0", true);
            }

            if (option.get(ORDER_CMEDO_SET) == null) {
                setString(ORDER_CMEDO_SET, "0", true);
            }

            if (option.get(ORDER_CMEDO_Q_SET) == null) {
                setString(ORDER_CMEDO_Q_SET, "0", true);
            }

            if (option.get(ORDER_OPTIONAMOUNT) == null) {
                setString(ORDER_OPTIONAMOUNT, "0", true);
            }

            if (option.get(ORDER_OPTIONPRICE) == null) {
                setString(ORDER_OPTIONPRICE, "0", true);
            }

            if (option.get(ORDER_OP_MESU_Q_SET) == null) {
                setString(ORDER_OP_MESU_Q_SET, "0", true);
            }

            if (option.get(ORDER_OP_MESU_Q_SET_QUANTITY) == null) {
                setString(ORDER_OP_MESU_Q_SET_QUANTITY, "0", true);
            }

            if (option.get(ORDER_OP_MEDO_Q_SET) == null) {
                setString(ORDER_OP_MEDO_Q_SET, "0", true);
            }

            if (option.get(ORDER_OP_MEDO_Q_SET_QUANTITY) == null) {
                setString(ORDER_OP_MEDO_Q_SET_QUANTITY, "0", true);
            }

            //Set theme
            String theme = ConfigUtil.getString(MAIN_COMMON_THEME, "");
            // A stored theme is kept only if it occurs inside the text "light|dark", so "dark" or
            // "light" stays while "blue" is removed and the theme falls back to its default.
            if (!Util.isEmptyString(theme) && !"light|dark".contains(theme)) {
                ConfigUtil.removeKey(MAIN_COMMON_THEME);
            }
        }
    }

    /**
     * Returns the stored start screen only for users with menu level 3 or higher; every other case
     * ends on the home menu.
     */
    public static String getCurrentStartScreen() {
        boolean isUseStartScreen = getBoolean(MAIN_COMMON_STARTSCREEN, false);     // 시작화면설정 사용설정

        String startScreen = getString(GridDataComparator.decodeString(""), "");
        // No stored screen: with the start-screen option on and menu level 3 or more the result is
        // "watchlist"; at level 2, or with the option off, it is home.
        if (startScreen.length() == 0) {
            if(isUseStartScreen) {
                if(SessionInfo.getInstance().getMenuLevel() >= 3) {
                    return "watchlist";
                }
                return MenuManager.MENU_HOME;
            } else {
                return MenuManager.MENU_HOME;
            }
        }
        if(SessionInfo.getInstance().getMenuLevel() >= 3) {
            return startScreen;
        }
        return MenuManager.MENU_HOME;
	}

	/**
	 * Chooses the theme in one of three modes, checked in order: follow the device night mode,
	 * follow a time window, or use the stored choice. An empty result becomes
	 * ResourceManager.THEME_DEFAULT.
	 */
	public static String getCurrentTheme() {
		boolean useDeviceSetting = "1".equals(getString(ATTR.decodeString(""), "0"));
		// The time-window mode counts as on when nothing is stored, because its default here is
		// "1".
		boolean useTimeInterval = "1".equals(getString(GridDataComparator.decodeString(""), "1"));

		String theme = "dark";

		if(useDeviceSetting) {
			UiModeManager oModeManager = (UiModeManager) m_oContext.getSystemService(ATTR.decodeString(""));
			// Only device night mode keeps "dark"; any other mode blanks the theme so that the
			// default is applied at the end.
			if(oModeManager.getNightMode() != UiModeManager.MODE_NIGHT_YES) {
				theme = "";
			}
		} else if (useTimeInterval) {
			// The window bounds come from the store only when their own flag is "1"; otherwise the
			// two decoded built-in values are used.
			boolean startEndConfigured = "1".equals(getString(GridDataComparator.decodeString(""), "0"));
			String startTime = ATTR.decodeString("");
			String endTime = GridDataComparator.decodeString("");
			if (startEndConfigured) {
				startTime = getString(ATTR.decodeString(""), startTime);
				endTime = getString(GridDataComparator.decodeString(""), endTime);
			}

			SimpleDateFormat sdf = new SimpleDateFormat(ATTR.decodeString(""));
			// The formatted clock and both bounds must be plain integers, or parseInt throws
			// NumberFormatException out of this method.
			int currentTime = Integer.parseInt(sdf.format(new Date()));
			int styleStartTime = Integer.parseInt(startTime);
			int styleEndTime = Integer.parseInt(endTime);
			// With start 1800 and end 600, a current value of 1200 passes both tests and gives the
			// default theme, while 2000 fails the first test and keeps "dark".
			if (currentTime < styleStartTime && currentTime >= styleEndTime) {
				theme = "";
			}
		} else {
			theme = ConfigUtil.getString(MAIN_COMMON_THEME, ResourceManager.THEME_DEFAULT);
		}

		if(Util.isEmptyString(theme)) {
			theme = ResourceManager.THEME_DEFAULT;
		}
		return theme;
	}

	/**
	 * Reads the theme ResourceManager holds, not getCurrentTheme, and compares it with "light"
	 * ignoring case; a null theme counts as not light.
	 */
	public static boolean isLigthTheme() {
		String theme = ResourceManager.getTheme();

		return (theme == null) ? false : theme.equalsIgnoreCase("light");
	}

	public static void setMenuGroupIndex(int iIndex) {
		setInt(ETC_GROUP_MENU_INDEX, iIndex, false);
	}

	public static int getMenuGroupIndex() {
		return getInt(ETC_GROUP_MENU_INDEX, 0);
	}
	public static void setAutoLogin(boolean bChecked) {
		// Stamped, so the value is stored as "1" or "0" text; isAutoLogin defaults to true when
		// nothing is stored.
		setBoolean(MAIN_COMMON_INQUIRY_LOGIN, bChecked, true);
	}

	public static boolean isAutoLogin() {
		return getBoolean(MAIN_COMMON_INQUIRY_LOGIN, true);
	}

	/**
	 * The id is encoded by SecManager before it is stored, so the store never holds it as given;
	 * getSessionUserId reverses this.
	 */
	public static void setSessionUserId(String sUserId) {
		sUserId = SecManager.getEncodeText(sUserId);
		setString(LOGIN_ID_SESSION, sUserId, false);
	}

	public static String getSessionUserId() {
		String sUser = getString(LOGIN_ID_SESSION, "");
		// The empty default is returned without decoding, so a missing id reads as an empty
		// string.
		if (sUser.length() <= 0) { // 저장된 값이 없다면 공백 처리
			return "";
		} else {
			sUser = SecManager.getDecodeText(sUser);
		}
		return sUser;
	}

	public static String getSNSScreenShotFilePath() {
		return getString(SNS_SCREENSHOT_FILEPATH, "");
	}

	public static void setSNSScreenShotFilePath(String sPath) {
		setString(SNS_SCREENSHOT_FILEPATH, sPath, false);
	}

	public static String getSNSTwitterAccessToken() {
		return getString(SNS_TWITTER_ACCESSTOKEN, "");
	}

	public static void setSNSTwitterAccessToken(String sPath) {
		setString(SNS_TWITTER_ACCESSTOKEN, sPath, false);
	}

	public static String getSNSTwitterAccessTokenSecret() {
		return getString(SNS_TWITTER_ACCESSTOKENSECRET, "");
	}

	public static void setSNSTwitterAccessTokenSecret(String sTwitterAccessTokenSecret) {
		setString(SNS_TWITTER_ACCESSTOKENSECRET, sTwitterAccessTokenSecret, false);
	}

	public static String getCurrentVersion() {
		return getString(SYSTEM_CURR_VERSION, "");
	}

	public static void setCurrentVersion(String version) {
		setString(SYSTEM_CURR_VERSION, version, false);
	}

	/**
	 * Cloud sync is a per-user flag: the key joins the encoded login id, a decoded separator and
	 * "common.cloud.sync", and only the stored value "1" means on.
	 */
	public static boolean isCloudSync() {
		// A logged-out user, or one without an id, never syncs.
		if (!SessionInfo.getInstance().isLoginUser())
			return false;

		String loginId = SessionInfo.getInstance().getUserID();
		// 아이디가 없으면 false를 반환한다.
		if (loginId == null || loginId.length() == 0)
			return false;

		String encId = Util.getKDBEncodeText(loginId);
		String cloudKey = encId + GridDataComparator.decodeString("") + "common.cloud.sync";
		String cloudValue = getString(cloudKey, "0");
		if (cloudValue.equals("1")) {
			return true;
		}
		return false;
	}

	public static void setUseFormDe(boolean bUse) {
		setBoolean(MAIN_TEST_FORMDE, bUse, false);
	}

	public static boolean isUseFormDe() {
		return getBoolean(MAIN_TEST_FORMDE, false);
	}

	//관심그룹 저장과 변경을 처리한다. - 로그인 이전 처리용(디폴트 처리용)
	public static void saveSharedData() {
		// Copies the shared interest-group value into the store; setString also pushes it back to
		// LinkData under the same name.
		setString(INTEREST_GROUP, LinkData.getData("&GWANSIM_GROUP"), false);
	}

	//로그인, 설정 값 로드등 최종 관심그룹 처리를 위해 사용한다.
	public static void loadSharedData() {
		// Reverse of saveSharedData: the stored group, or an empty string, replaces LinkData's
		// value.
		LinkData.setData("&GWANSIM_GROUP", ConfigUtil.getString(INTEREST_GROUP, ""));
	}

	public static boolean isHelpFirstView(String sPageID) {
		// One flag per page id under HELP_FIRSTVIEW_PREFIX; a page with no stored flag counts as a
		// first view.
		return getBoolean(HELP_FIRSTVIEW_PREFIX + sPageID, true);
	}

	public static boolean isHelpFirstViewExist(String sPageID) {
		// Tests whether any value is stored, whatever its type; without initialisation the answer
		// is false.
		if(mainPreferences == null)
			return false;
		return mainPreferences.contains(HELP_FIRSTVIEW_PREFIX + sPageID);
	}

	public static void setHelpViewCheck(String sPageID, boolean bCheck) {
		setBoolean(HELP_FIRSTVIEW_PREFIX + sPageID, bCheck, false);
	}

	/**
	 * Generates the identifier once and keeps it unstamped; later calls return the stored value
	 * unchanged.
	 */
	public static String getUUID() {
		String sUUID = ConfigUtil.getString(ETC_UUID, "");
		if (sUUID.equals("")) {
			// A random UUID string, with every occurrence of the decoded text removed, cut to its
			// first 12 characters.
			sUUID = UUID.randomUUID().toString().replace(ATTR.decodeString(""),"").substring(0, 12);
			ConfigUtil.setString(ETC_UUID, sUUID, false);
		}
		return sUUID;
	}

	public static void setLockScreenGroupId(String strGroupId) {
		setString(ConfigUtil.ETC_LOCKSCREEN_GROUPID, strGroupId, false);
	}

	public static String getLockScreenGroupId() {
		return getString(ConfigUtil.ETC_LOCKSCREEN_GROUPID,	"");
	}

	public static SharedPreferences getPreference() {
		return mainPreferences;
	}

	// 특정 Key값에 대한 데이터를 삭제하는 함수.
	public static void removeKey(String key) {
		if (mainPreferences == null)
			return;
		final SharedPreferences.Editor preferencesEditor = mainPreferences.edit();
		int pos = key.indexOf(GridDataComparator.decodeString(""));
		// Prefix delete: for "abc", the separator and "x", every key starting with "abc" is
		// removed, including keys unrelated to "x".
		if (pos > 0) {
			// 구분자 앞부분으로 시작하는 모든 키를 삭제한다.
			String pattern = key.substring(0, pos);
			Iterator<String> i = mainPreferences.getAll().keySet().iterator();

			while (i.hasNext()) {
				String target = i.next();
				if (target.indexOf(pattern) == 0) {
					preferencesEditor.remove(target);
				}
			}
			preferencesEditor.commit();
		} else {
			preferencesEditor.remove(key);
			preferencesEditor.commit();
		}
	}

	/**
	 * Clears only the main store; the menu store is left untouched.
	 */
	public static void removeAllUserData() {
		if (mainPreferences == null)
			return;
		final SharedPreferences.Editor preferencesEditor = mainPreferences.edit();
		preferencesEditor.clear();
		preferencesEditor.commit();
	}

	/**
	 * Writes text synchronously through commit. With bStamp the value gets CLOUD_TIME_TAG and the
	 * host time appended, so "0" becomes "0", the tag and the time.
	 */
	public static void setString(String key, String value, boolean bStamp) {
		if (mainPreferences == null)
			return;
		final SharedPreferences.Editor preferencesEditor = mainPreferences.edit();

		if (bStamp) {
			value += CLOUD_TIME_TAG + LinkData.getHostDateTimeStr();
			preferencesEditor.remove(key);		// 동일 키 값 저장 이전에 삭제 수행.
		}

		preferencesEditor.putString(key, value);
		preferencesEditor.commit();

		// The interest group is mirrored to LinkData, stamp included when bStamp was set.
		if (key.equals(INTEREST_GROUP)) {
			LinkData.setData("&GWANSIM_GROUP", value);
		}
	}

	/**
	 * Returns any stored setting as text, for export: booleans become "1" or "0", integers their
	 * digits and strings lose their stamp. Other types, a missing key and a failed read all give
	 * defValue.
	 */
	public static String getEnvData(String key, String defValue) {
		if (mainPreferences == null) return defValue;
		String retValue;

		Object obj;
		try {
			obj = mainPreferences.getAll().get(key);
		} catch (Exception e) {
			return defValue;
		}
		if (obj == null) return defValue;

		if (obj instanceof Boolean) {
			if ((Boolean) obj == true) retValue = "1";
			else retValue = "0";
		} else if (obj instanceof Integer) {
			retValue = obj.toString();

		} else if (obj instanceof String) {
			retValue = (String) obj;
			String[] tmp = retValue.split(CLOUD_TIME_TAG);
			// Only a string that splits into more than one part is cut, so an unstamped value is
			// returned whole.
			if (tmp.length > 1) {
				retValue = tmp[0];
			}
		} else
			return defValue;

		return retValue;
	}

	/**
	 * Like getEnvData, but a stored type other than Boolean, Integer or String is read through the
	 * store's own getString.
	 */
	public static String getString(String key, String defValue) {
		if (mainPreferences == null) {
			return defValue;
		}
		if (!mainPreferences.contains(key)) {
			return defValue;
		}
		Object tryString = mainPreferences.getAll().get(key);
		if (tryString == null) {
			return defValue;
		}

		String retValue = defValue;

		if (tryString instanceof Boolean) {
			if ((Boolean) tryString == true) {
				retValue = "1";
			} else {
				retValue = "0";
			}
		} else if (tryString instanceof Integer) {
			retValue = tryString.toString();
		} else if (tryString instanceof String) {
			retValue = (String) tryString;

			String[] tmp = retValue.split(CLOUD_TIME_TAG);
			if (tmp.length > 1) {
				retValue = tmp[0];
			}
		} else {
			return mainPreferences.getString(key, defValue);
		}
		return retValue;
	}

	//로컬에 boolean으로 저장된 경우를 처리하기 위해 아래와 같이 수정함.
	public static void setBoolean(String key, boolean value, boolean bStamp) {
		if (mainPreferences == null) return;
		final SharedPreferences.Editor preferencesEditor = mainPreferences.edit();
		if (bStamp) {
			setString(key, value ? "1" : "0", bStamp);
		} else {
			preferencesEditor.putBoolean(key, value);
			preferencesEditor.commit();
		}
	}

	/**
	 * 로컬에 boolean 또는 시간 정보가 붙은 문자열로 저장된 경우를 모두 처리한다.
	 */
	public static boolean getBoolean(String key, boolean defValue) {
		if (mainPreferences == null) return defValue;
		Object tryBool;
		boolean bConvert = true;

		tryBool = mainPreferences.getAll().get(key);
		try {
			// A missing key leaves tryBool null, so getClass throws and the catch block handles
			// it: getString gives "", and the result is defValue.
			if (tryBool.getClass() == java.lang.String.class) {
				String sTmp = (String) tryBool;
				String[] tmp = sTmp.split(CLOUD_TIME_TAG);
				// A stamped value is true only when its part before the tag is "1"; "0", or any
				// other text, gives false.
				if (tmp.length > 1) {
					if (tmp[0].equalsIgnoreCase("1")) {
						bConvert = true;
					} else {
						bConvert = false;
					}
					return bConvert;
				}
			}
			// An unstamped string makes getBoolean throw ClassCastException, which is handled by
			// the catch below.
			return mainPreferences.getBoolean(key, defValue);
		} catch (Exception e) {
			try {
				String retValue = mainPreferences.getString(key, "");
				retValue = retValue.trim();
				if (retValue.equals("")) {
					bConvert = defValue;
				} else if (retValue.compareToIgnoreCase("true") == 0) {
					bConvert = true;
				} else {
					bConvert = false;
				}
			} catch (ClassCastException ce) {
				ce.printStackTrace();
				bConvert = defValue;
			}
		}

		return bConvert;
	}

	/**
	 * Stamped writes store the int formatted with the decoded pattern plus the stamp; unstamped
	 * writes store a native int.
	 */
	public static void setInt(String key, int value, boolean bStamp) {
		if (mainPreferences == null) return;

		if (bStamp) {
			setString(key, String.format(ATTR.decodeString(""), value), bStamp);
		} else {
			final SharedPreferences.Editor preferencesEditor = mainPreferences.edit();

			preferencesEditor.putInt(key, value);
			preferencesEditor.commit();
		}
	}

	/**
	 * Reads an int stored natively, as stamped text or as plain digits; a missing key goes through
	 * the catch block and returns defValue.
	 */
	public static int getInt(String key, int defValue) {
		if (mainPreferences == null) return defValue;
		int retValue = 0;
		Object tryNum;

		try {
			tryNum = mainPreferences.getAll().get(key);
			if (tryNum.getClass() == java.lang.String.class) {

				String sTmp = (String) tryNum;
				String[] tmp = sTmp.split(CLOUD_TIME_TAG);
				if (tmp.length > 1) {
					// A stamped value is parsed from its part before the tag; if that part is not
					// a number the exception falls to the catch block below.
					return Integer.valueOf(tmp[0]);
				}
			}
			return mainPreferences.getInt(key, defValue);
		} catch (Exception e) {
			try {
				String sValue = "";
				sValue = mainPreferences.getString(key, "");
				sValue = sValue.trim();
				if (sValue.equals("")) {
					retValue = defValue;
				} else {
					// Plain text is parsed after trimming, so " 42 " gives 42; text that is not a
					// number throws NumberFormatException out of this method, because only
					// ClassCastException is caught here.
					retValue = Integer.parseInt(sValue);
				}
			} catch (ClassCastException ce) {
				ce.printStackTrace();
				retValue = defValue;
			}
		}
		return retValue;
	}

	/**
	 * Same storage scheme as setInt: the stamped form is text formatted with a decoded pattern,
	 * the unstamped form a native long.
	 */
	public static void setLong(String key, long value, boolean bStamp) {
		if (mainPreferences == null) return;

		if (bStamp) {
			setString(key, String.format(GridDataComparator.decodeString(""), value), bStamp);
		} else {
			final SharedPreferences.Editor preferencesEditor = mainPreferences.edit();

			preferencesEditor.putLong(key, value);
			preferencesEditor.commit();
		}
	}

	/**
	 * Mirrors getInt for longs: stamped text, native long or trimmed plain digits, with defValue
	 * for a missing key and NumberFormatException for text that is not a number.
	 */
	public static long getLong(String key, long defValue) {
		if (mainPreferences == null)
			return defValue;

		long retValue = 0;
		Object tryNum;

		try {
			tryNum = mainPreferences.getAll().get(key);
			if (tryNum.getClass() == java.lang.String.class) {

				String sTmp = (String) tryNum;
				String[] tmp = sTmp.split(CLOUD_TIME_TAG);
				if (tmp.length > 1) {
					return Long.valueOf(tmp[0]);
				}
			}
			return mainPreferences.getLong(key, defValue);
		} catch (Exception e) {
			try {
				String sValue = "";
				sValue = mainPreferences.getString(key, "");
				sValue = sValue.trim();
				if (sValue.equals("")) {
					retValue = defValue;
				} else {
					retValue = Long.parseLong(sValue);
				}
			} catch (ClassCastException ce) {
				ce.printStackTrace();
				retValue = defValue;
			}
		}
		return retValue;
	}

	/**
	 * Needs menuPreferences to be set, so it may only run after initConfig has opened the stores;
	 * initConfig calls it on the first load.
	 */
	public static void MenuDataClear() {
		final SharedPreferences.Editor preferencesEditor = menuPreferences.edit();

		preferencesEditor.clear();
		preferencesEditor.commit();
	}

	public static void setIntMenu(String key, int value) {
		if (menuPreferences == null) return;

		final SharedPreferences.Editor preferencesEditor = menuPreferences.edit();

		preferencesEditor.putInt(key, value);
		preferencesEditor.commit();
	}

	public static int getIntMenu(String key, int defValue) {
		if (menuPreferences == null) return defValue;

		// Values are read as native ints only; this store has no stamped form.
		return menuPreferences.getInt(key, defValue);
	}

	/*** connect info 설정 *****/
	private static Map connectInfo;
    /**
     * Dictionary parsed from Default's "mainInfo" entry; getMainInfo loads it on first use.
     */
    private static Map mainInfoDic;

	/**
	 * Rebuilds all connection state from the connection file. A missing file or missing text
	 * returns early and leaves the previous state in place; otherwise every server map and list
	 * except serverAddressMap is emptied before parsing.
	 */
	public static void loadConnectInfo(Context oContext) {
        String TARGET_FILE_NAME = ATTR.decodeString("");
        FileIOUtil oFile = FileIOUtil.getInstance(oContext);

        if(oFile == null)
            return;

        String fileData = oFile.getPlainString(TARGET_FILE_NAME);

		if(fileData == null)
			return;

		if(connectInfoByServer == null) {
			connectInfoByServer = new HashMap<>();
		}
		connectInfoByServer.clear();

		if(primaryServerAddressList == null) {
			primaryServerAddressList = new ArrayList<>();
		}
		primaryServerAddressList.clear();

		if(secondaryServerAddressList == null) {
			secondaryServerAddressList = new ArrayList<>();
		}
		secondaryServerAddressList.clear();

		if(defaultServerAddressList == null) {
			defaultServerAddressList = new ArrayList<>();
		}
		defaultServerAddressList.clear();

		int primaryAddrCount = 0;
		int secondaryAddrCount = 0;
		Gson mGson = new Gson();
		if(connectInfo != null) {
			connectInfo.clear();
			connectInfo = null;
		}
		// Any previous root map has already been dropped, so the lookups in the other connection
		// methods see only the new file from here on.
		connectInfo = (Map) mGson.fromJson(fileData, Object.class);
		if(connectInfo != null) {
			Object wParam;

			if(connectInfo.containsKey(GridDataComparator.decodeString(""))) {
				if(connectInfo.get(ATTR.decodeString("")) instanceof Map) {
					if(((Map)connectInfo.get(GridDataComparator.decodeString(""))).containsKey(ATTR.decodeString(""))) {
						wParam = ((Map)connectInfo.get(GridDataComparator.decodeString(""))).get(ATTR.decodeString(""));
						// Counts may arrive as Double (the usual JSON case), Integer or numeric
						// text; anything else leaves the count at 0.
						if(wParam instanceof Double) {
							primaryAddrCount = ((Double)wParam).intValue();
						} else if(wParam instanceof Integer) {
							primaryAddrCount = (Integer)wParam;
						} else if(wParam instanceof String) {
							primaryAddrCount = Integer.valueOf((String)wParam);
						}
					}
					if(((Map)connectInfo.get(GridDataComparator.decodeString(""))).containsKey(ATTR.decodeString(""))) {
						wParam = ((Map)connectInfo.get(GridDataComparator.decodeString(""))).get(ATTR.decodeString(""));
						if(wParam instanceof Double) {
							secondaryAddrCount = ((Double)wParam).intValue();
						} else if(wParam instanceof Integer) {
							secondaryAddrCount = (Integer)wParam;
						} else if(wParam instanceof String) {
							secondaryAddrCount = Integer.valueOf((String)wParam);
						}
					}
					// An enable flag in this section is passed to SessionInfo only when it is a
					// real boolean.
					if(((Map)connectInfo.get(GridDataComparator.decodeString(""))).containsKey("enable")) {
						wParam = ((Map)connectInfo.get(ATTR.decodeString(""))).get("enable");
						if(wParam instanceof Boolean) {
							SessionInfo.getInstance().setSoftGlb((Boolean) wParam);
						}
					}
					if(((Map)connectInfo.get(GridDataComparator.decodeString(""))).containsKey(ATTR.decodeString(""))) {
						wParam = ((Map)connectInfo.get(GridDataComparator.decodeString(""))).get(ATTR.decodeString(""));
						// The timeout is read as text in seconds and stored in milliseconds, so
						// "2.5" becomes 2500.
						if(wParam instanceof String) {
							Double dtime = Double.valueOf((String)wParam) * 1000;
							int time = dtime.intValue();
							SessionInfo.getInstance().setGlbTimeOut(time);
						}
					}
					if(((Map)connectInfo.get(GridDataComparator.decodeString(""))).containsKey(ATTR.decodeString(""))) {
						wParam = ((Map)connectInfo.get(GridDataComparator.decodeString(""))).get(ATTR.decodeString(""));
						if(wParam instanceof Double) {
							 addressCount = ((Double)wParam).intValue();
						}
					}
				}
			}
			if(connectInfo.containsKey(GridDataComparator.decodeString(""))) {
				connectInfoByServer.clear();

				if (connectInfo.get(ATTR.decodeString("")) instanceof List) {
					int index = 0;
					// Rows with fewer than five columns are skipped and do not advance index.
					for (ArrayList row : (List<ArrayList>) connectInfo.get(GridDataComparator.decodeString(""))) {
						if (row.size() >= 5) {
							String sMapData = String.format(ATTR.decodeString(""), row.get(0), row.get(2), row.get(3), row.get(4));
							connectInfoByServer.put(String.valueOf(row.get(1)), (Map) mGson.fromJson(sMapData, Object.class));

							// 시작 위치부터 지정된 개수만큼의 서버를 주 서버로 사용한다.
							int offset = index - primaryAddrCount;
							if((offset >= 0) && (offset < secondaryAddrCount)) {
								String serverAddr = String.valueOf((row.get(0)));
								String addressKey = String.valueOf(row.get(1));
								addServerAddress(serverAddr, addressKey);
                                primaryServerAddressList.add(String.valueOf(row.get(1)));
							} else {
								if(row.get(3).toString().equalsIgnoreCase(GridDataComparator.decodeString(""))) {
									defaultServerAddressList.add(String.valueOf(row.get(1)));
								} else {
									secondaryServerAddressList.add(String.valueOf(row.get(1)));
								}
							}
							index ++;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns one of two sub-maps of a section of the connection file, chosen by
	 * AppUtil.isDebugMode; a missing section or a non-map value gives null.
	 */
	public static Map<String, Object> getConnectNetfunnelInfo() {
		if(!(ConfigUtil.connectInfo instanceof Map)) {
			return null;
		}

		Object temp = ConfigUtil.connectInfo.get(ATTR.decodeString(""));
		if(!(temp instanceof Map)) {
			return null;
		}

		temp = ((Map) temp).get(AppUtil.isDebugMode() ? GridDataComparator.decodeString("") : ATTR.decodeString(""));
		if(temp instanceof Map) {
			return (Map<String, Object>) temp;
		}
		return null;
	}

	/**
	 * Groups an address key under its host: when the address holds the decoded separator, only the
	 * text before it is the group name.
	 */
	private static void addServerAddress(String serverIp, String addressKey) {
		if(serverAddressMap == null) {
			serverAddressMap = new HashMap<>();
		}
		if(serverIp.contains(GridDataComparator.decodeString(""))) {
			serverIp = serverIp.split(ATTR.decodeString(""))[0];
		}
		if(!serverAddressMap.containsKey(serverIp)) {
			serverAddressMap.put(serverIp, new ArrayList<String>());
		}
		serverAddressMap.get(serverIp).add(addressKey);
	}

	/**
	 * Reads the widget connection file and splits the rows with five or more columns into three
	 * environment lists by column 3; the earlier widget lists are replaced only when the file is
	 * read and parsed.
	 */
	public static void loadWidgetConnectInfo(Context oContext) {
        String TARGET_FILE_NAME = GridDataComparator.decodeString("");
        FileIOUtil oFile = FileIOUtil.getInstance(oContext);
        if(oFile == null)
            return;
        String fileData = oFile.getPlainString(TARGET_FILE_NAME);
		if(fileData == null)
			return;
		if(widgetServerAddressMap == null) {
			widgetServerAddressMap = new HashMap<>();
		}
		widgetServerAddressMap.clear();
		Gson mGson = new Gson();
		Map map = (Map) mGson.fromJson(fileData, Object.class);
		if(map != null) {
			if(map.containsKey(ATTR.decodeString(""))) {
				if(map.get(GridDataComparator.decodeString("")) instanceof List) {
					List list = (List)map.get(ATTR.decodeString(""));
					ArrayList<String> firstEnvList = new ArrayList<>();
					ArrayList<String> secondEnvList = new ArrayList<>();
					ArrayList<String> otherEnvList = new ArrayList<>();
					for(ArrayList row : (List<ArrayList>) list) {
						if(row.size() >= 5) {
							String env = row.get(3).toString();
							if(env.equalsIgnoreCase(GridDataComparator.decodeString(""))) {
								firstEnvList.add(String.valueOf(row.get(1)));
							} else  if(env.equalsIgnoreCase(ATTR.decodeString(""))) {
								secondEnvList.add(String.valueOf(row.get(1)));
							} else {
								otherEnvList.add(String.valueOf(row.get(1)));
							}
						}
					}
					// The three lists are stored under the decoded environment names;
					// getWidgetServerAddressArray reads the list stored under the current build
					// type.
					widgetServerAddressMap.put(GridDataComparator.decodeString(""), firstEnvList);
					widgetServerAddressMap.put(ATTR.decodeString(""), secondEnvList);
					widgetServerAddressMap.put(GridDataComparator.decodeString(""), otherEnvList);
				}
			}
		}
	}

	public static String getHttpUrlInfo(String dataKey) {
		return getHttpUrlInfo(dataKey, "");
	}

	/**
	 * Looks up dataKey in the URL section of the connection file. The section key is taken from
	 * the connected server's own entry when it has one, else from svrkey, else from a decoded
	 * fallback. No match returns "".
	 */
	public static String getHttpUrlInfo(String dataKey, String svrkey) {
		String result = "";
		if(connectInfo == null) {
			return result;
		}
		String connectHost = SessionInfo.getInstance().getServerIp();
		if(connectInfoByServer.containsKey(connectHost)) {
			Map item = connectInfoByServer.get(connectHost);
			if(item.containsKey(ATTR.decodeString(""))) {
				svrkey = item.get(GridDataComparator.decodeString("")).toString();
			}
		}
		if(svrkey.length() == 0) {
			svrkey = ATTR.decodeString("");
		}

		if(connectInfo.containsKey(GridDataComparator.decodeString(""))) {
			Map map = (Map)connectInfo.get(ATTR.decodeString(""));
			if(map != null) {
				if(map.containsKey(svrkey)) {
					if(((Map)map.get(svrkey)).containsKey(dataKey)) {
						result = ((Map)map.get(svrkey)).get(dataKey).toString();
					}
				}
			}
		}

		return result;
		
	}

	/**
	 * With the count type, returns the number of parsed servers. Otherwise it reads row nIndex of
	 * the server list and returns either its server key or one field of that server's map. An
	 * index out of range gives "".
	 */
	public static String getConnectInfoWithIndex(int nIndex, String type) {
		String result = "";
		if(connectInfo == null) {
			return result;
		}
		if(type.equalsIgnoreCase(GridDataComparator.decodeString(""))) {
			return String.format(ATTR.decodeString(""), connectInfoByServer.size());
		}

		if(connectInfo.get(GridDataComparator.decodeString("")) instanceof List) {
			List list = (List)connectInfo.get(ATTR.decodeString(""));
			if((nIndex >= 0) && (nIndex < list.size())) {
				ArrayList row = (ArrayList) list.get(nIndex);
				String serv =  String.valueOf(row.get(1));
				if(type.equalsIgnoreCase(GridDataComparator.decodeString(""))) {
					result = serv;
				} else {
					if(serv.length() > 0) {
						result = String.valueOf(connectInfoByServer.get(serv).get(type));
					}
				}
			}
		}

		return result;
	}

	/**
	 * An unknown server gives "", but a known server without the field gives the text "null", from
	 * String.valueOf.
	 */
	public static String getConnectServerInfo(String serv, String source) {
		if(connectInfoByServer == null) {
			return "";
		}
		if(connectInfoByServer.containsKey(serv)) {
			return String.valueOf(connectInfoByServer.get(serv).get(source));
		}
		return "";
	}
	
	/**
	 * Picks a random key from the list chosen by type; a missing or empty list gives "".
	 */
	public static String randomizeServerAddress(String type) {
		ArrayList<String> targetAddressList;
		if(type.equalsIgnoreCase(ATTR.decodeString(""))) {
			targetAddressList = primaryServerAddressList;
		} else if (type.equalsIgnoreCase(GridDataComparator.decodeString(""))) {
			targetAddressList = secondaryServerAddressList;
		} else {
			targetAddressList = defaultServerAddressList;
		}

		if(targetAddressList == null) {
			return "";
		}
		int total = targetAddressList.size();
		if(total <= 0) {
			return "";
		}

		Random rd = new Random();
		// Draws from 0 to total inclusive and maps total back to index 0; with three keys, draws 0
		// and 3 both give index 0, so index 0 is returned for two of the four draws.
		int pos = rd.nextInt(total + 1);
		if(pos < 0) {
			return "";
		}
		if(pos < total) {
			return targetAddressList.get(pos).toString();
		}
		return targetAddressList.get(pos - total).toString();
	}
	/**
	 * Same draw as above on a list supplied by the caller; an empty list gives "".
	 */
	public static String randomizeServerAddress(ArrayList<String> targetAddressList) {
		int total = targetAddressList.size();
		if(total <= 0) {
			return "";
		}
		Random rd = new Random();
		int pos = rd.nextInt(total + 1);
		if(pos < 0) {
			return "";
		}
		if(pos < total) {
			return targetAddressList.get(pos).toString();
		}
		return targetAddressList.get(pos - total).toString();
	}

	/**
	 * An explicit IP wins and is returned alone. Otherwise the connect type of the session's DNS
	 * name selects either a copy of one fixed list or a mix drawn from every address group.
	 */
	public static ArrayList<String> getServerAddressArray(String sDefaultIp) {
		if(!TextUtils.isEmpty(sDefaultIp)) {
			ArrayList<String> rt = new ArrayList<>(Collections.singletonList(sDefaultIp));
			return rt;
		}
		String connectHost = SessionInfo.getInstance().getDnsName();
		String connectType = ConfigUtil.getConnectServerInfo(connectHost, ATTR.decodeString(""));
		ArrayList<String> retAddress = new ArrayList<>();
		if(connectType.equalsIgnoreCase(GridDataComparator.decodeString(""))) {
			retAddress.addAll(defaultServerAddressList);
			return retAddress;
		} else if(connectType.equalsIgnoreCase(ATTR.decodeString(""))) {
			retAddress.addAll(secondaryServerAddressList);
			return retAddress;
		}
		// 서버 그룹 순서를 섞은 뒤 그룹마다 임의의 주소를 하나씩 꺼낸다.
		HashMap<String, ArrayList<String>> allAddrMap = new HashMap<>(serverAddressMap);
		ArrayList<ArrayList<String>> addrLists = new ArrayList<>();
		ArrayList<String> addrList;
		for(String itKey : allAddrMap.keySet()) {
			addrList = new ArrayList<>();
			addrList.addAll(allAddrMap.get(itKey));
			addrLists.add(addrList);
		}
		// The group order is shuffled once and then kept for every round.
		Collections.shuffle(addrLists);
		int listCount;
		int listPos;
		// Each round takes one random address from every group and removes it, so a group never
		// repeats an address. With 2 groups of 3 addresses and addressCount 2 the result has 4
		// addresses, two from each group. Every group needs at least addressCount addresses, or
		// nextInt(0) throws IllegalArgumentException.
		for(int i = 0; i < addressCount; i++) {
			for(int j = 0; j < addrLists.size(); j ++) {
				addrList = addrLists.get(j);
				listCount = addrList.size();
				listPos = new Random().nextInt(listCount);
				retAddress.add(addrList.get(listPos));
				addrList.remove(listPos);
			}
		}

		return retAddress;
	}

	/**
	 * Needs loadWidgetConnectInfo to have created the map; a build type without a list gives an
	 * empty result.
	 */
	public static ArrayList<String> getWidgetServerAddressArray() {
		ArrayList<String> allAddrList = new ArrayList<>();

		if(widgetServerAddressMap.containsKey(AppUtil.getBuildType())) {
			allAddrList.addAll(widgetServerAddressMap.get(AppUtil.getBuildType()));
		}
		
		return allAddrList;
	}

	/**
	 * Looks up a value under szType and szCode in one section of the connection file. When szType
	 * is not a direct key, it scans the entries whose "name" equals szType, ignoring case. Any
	 * failure, including an entry that is not a map, ends in "".
	 */
	public static String getInfomationForSso(String szType, String szCode)
	{
		String szKey = GridDataComparator.decodeString("");
		Map map = connectInfo;
		if (map == null) {
			return "";
		}

		try {
			if (map.containsKey(szKey) && connectInfo.get(szKey) instanceof Map) {
				map = (Map)connectInfo.get(szKey);
				if (map.containsKey(szType)) {
					Object tryList = map.get(szType); 

					if (tryList instanceof Map) {
						if (((Map)tryList).containsKey(szCode))	{
							// When the code's value is itself a map, one field of it is returned;
							// when it is a plain value, its text is returned.
							if (((Map)tryList).get(szCode) instanceof Map) {
								if (((Map)((Map)tryList).get(szCode)).containsKey("")) return ((Map)((Map)tryList).get(szCode)).get("").toString();
								else return "";
							}
							else {
								return "" + ((Map)tryList).get(szCode);
							}
						}						
					}
				}
				else {
					Set<Map.Entry<String, Object>> entrySet = map.entrySet();
					for (Map.Entry<String, Object> entry : entrySet) {
						Object tryList = entry.getValue();
						if (((Map)tryList).containsKey(szCode) && ((Map)tryList).containsKey("name")) {
							if (((Map)tryList).get("name").toString().equalsIgnoreCase(szType)) {
								if (((Map)((Map)tryList).get(szCode)).containsKey("")) {
									return ((Map)((Map)tryList).get(szCode)).get("").toString();
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e) {
		}
		return "";
	}

	public static Map getConnInfo() {
		return connectInfo;
	}

	/**
	 * Parses Default's "mainInfo" entry as JSON and replaces any previous dictionary.
	 */
	public static void loadMainInfoDic() {
        Default oDefault = Default.getInstance(AppUtil.getAppContext());
        Object objDic = oDefault.get("mainInfo");
		String objData = objDic.toString();

        Gson mGson = new Gson();
        if(mainInfoDic != null) {
            mainInfoDic.clear();
            mainInfoDic = null;
        }
        if(objData != null) {
            Object temp = mGson.fromJson(objData, Object.class);
            mainInfoDic = (Map)temp;
        }
        return;
    }

    /**
     * Loads the dictionary on first use and returns the sub-map stored under sKey, or null when
     * the key or the dictionary is missing.
     */
    public static Map getMainInfo(String sKey) {
		if(mainInfoDic == null) {
			loadMainInfoDic();
		}
		if(mainInfoDic != null)
			return (Map)mainInfoDic.get(sKey);
		return null;
	}
	
    public static void setInterestFields(String fieldNumbers) {
        setString(CLOUD_INTEREST_FIELDS, fieldNumbers, false);
    }

    public static String getInterestFields() {
        return getString(CLOUD_INTEREST_FIELDS, "");
    }

	/**
	 * Exports a fixed set of settings to the backup file. The old file is removed first, and a new
	 * one is written only if that removal reports success.
	 */
	public static void saveConfigFile() {
		try {
			FileIOUtil oFile = FileIOUtil.getInstance(m_oContext);
			if(oFile == null)
				return;
			boolean bResult = oFile.removeFileFromSD(m_sConfigFileName);
			if(bResult) {
                OutputStream out = oFile.getOutputStreamFromSD(m_sConfigFileName);
				if(out == null)
					return;
				Properties prop = new Properties();

				// getEnvData turns native and stamped booleans alike into "1" or "0" and strips
				// stamps, so the file holds plain values that loadConfigFile can read back.
				prop.setProperty(MAIN_COMMON_STARTSCREEN,getEnvData(MAIN_COMMON_STARTSCREEN,""));
				prop.setProperty(MAIN_COMMON_KEEPCERTLOGIN,getEnvData(MAIN_COMMON_KEEPCERTLOGIN,""));
				prop.setProperty(MAIN_COMMON_RECVREAL,getEnvData(MAIN_COMMON_RECVREAL,""));
				prop.setProperty(MAIN_COMMON_INQUIRY_LOGIN,getEnvData(MAIN_COMMON_INQUIRY_LOGIN,""));
				prop.setProperty(MAIN_COMMON_HOGA_INVERSE,getEnvData(MAIN_COMMON_HOGA_INVERSE,""));
				prop.setProperty(MAIN_COMMON_AUTO_VACCINE,getEnvData(MAIN_COMMON_AUTO_VACCINE,""));
				prop.setProperty(MAIN_COMMON_FONTTYPE,getEnvData(MAIN_COMMON_FONTTYPE,""));
				prop.setProperty(MAIN_COMMON_KEEPLIGHT,getEnvData(MAIN_COMMON_KEEPLIGHT,""));
				prop.setProperty(MAIN_COMMON_BACKGROUDSVC,getEnvData(MAIN_COMMON_BACKGROUDSVC,""));

				prop.setProperty(MAIN_ALRIM_CHEGYUL,getEnvData(MAIN_ALRIM_CHEGYUL,""));
				prop.setProperty(PUSH_ALRIM,getEnvData(PUSH_ALRIM,""));
				prop.setProperty(MAIN_KEYPAD_HAPTIC,getEnvData(MAIN_KEYPAD_HAPTIC,""));
				prop.setProperty(MAIN_ALRIM_MARKET,getEnvData(MAIN_ALRIM_MARKET,""));
				prop.setProperty(MAIN_ALRIM_VIBRATOR,getEnvData(MAIN_ALRIM_VIBRATOR,""));

				prop.setProperty(MAIN_ORDER_CONFIRM,getEnvData(MAIN_ORDER_CONFIRM,""));
				prop.setProperty(MAIN_ORDER_HORIZON,getEnvData(MAIN_ORDER_HORIZON,""));
				prop.setProperty(MAIN_ORDER_KEYPAD,getEnvData(MAIN_ORDER_KEYPAD,""));
				prop.setProperty(MAIN_ORDER_SAVE_PREVALUE,getEnvData(MAIN_ORDER_SAVE_PREVALUE,""));

				prop.setProperty(SIMPLE_MODE,getEnvData(SIMPLE_MODE,""));
				prop.setProperty(INTEREST_KOSPI_COLOR,getEnvData(INTEREST_KOSPI_COLOR,ATTR.decodeString("")));
				prop.setProperty(INTEREST_KOSDAQ_COLOR,getEnvData(INTEREST_KOSDAQ_COLOR,GridDataComparator.decodeString("")));
				prop.setProperty(INTEREST_KOSPI_BOLD,getEnvData(INTEREST_KOSPI_BOLD,""));
				prop.setProperty(INTEREST_KOSDAQ_BOLD,getEnvData(INTEREST_KOSDAQ_BOLD,""));

				prop.setProperty(TICKER_ALRIM_KOSPI,getEnvData(TICKER_ALRIM_KOSPI,""));
				prop.setProperty(TICKER_ALRIM_KOSDAQ,getEnvData(TICKER_ALRIM_KOSDAQ,""));
				prop.setProperty(TICKER_ALRIM_KOSPI200,getEnvData(TICKER_ALRIM_KOSPI200,""));
				prop.setProperty(TICKER_ALRIM_DOWJONES,getEnvData(TICKER_ALRIM_DOWJONES,""));
				prop.setProperty(TICKER_ALRIM_NASDAQ,getEnvData(TICKER_ALRIM_NASDAQ,""));
				prop.setProperty(TICKER_ALRIM_SNP,getEnvData(TICKER_ALRIM_SNP,""));
				prop.setProperty(TICKER_ALRIM_SNP_FUTURES,getEnvData(TICKER_ALRIM_SNP_FUTURES,""));
				// The NASDAQ futures ticker is always exported as "0", whatever is stored.
				prop.setProperty(TICKER_ALRIM_NASDAQ_FUTURES,"0");
				prop.setProperty(TICKER_ALRIM_NIKKEI,getEnvData(TICKER_ALRIM_NIKKEI,""));
				prop.setProperty(TICKER_ALRIM_HONGKONGHANG,getEnvData(TICKER_ALRIM_HONGKONGHANG,""));
				prop.setProperty(TICKER_ALRIM_HONGKONGH,getEnvData(TICKER_ALRIM_HONGKONGH,""));
				prop.setProperty(TICKER_ALRIM_TAIWAN,getEnvData(TICKER_ALRIM_TAIWAN,""));
				prop.setProperty(TICKER_ALRIM_SANGHAE,getEnvData(TICKER_ALRIM_SANGHAE,""));
				prop.setProperty(TICKER_ALRIM_SINGAPORE,getEnvData(TICKER_ALRIM_SINGAPORE,""));
                prop.store(out, null);
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Restores settings from the backup file. A missing file or stream returns quietly, and a
	 * failure on one key skips only that key.
	 */
	public static void loadConfigFile() {
		try {
            FileIOUtil oFile = FileIOUtil.getInstance(m_oContext);
			if(oFile == null)
				return;
            InputStream in = oFile.getInputStreamFromSD(m_sConfigFileName);
			if(in == null)
				return;

			Properties prop = new Properties();
			prop.load(in);
			Set<Object> key = prop.keySet();
			String sKey;
			String sValue;
			Iterator itr = key.iterator();
			while(itr.hasNext()) {
				sKey = (String) itr.next();
				sValue = prop.getProperty(sKey);
				// These three keys come back as stamped text.
				if(sKey.equals(MAIN_COMMON_STARTSCREEN) || sKey.equals(INTEREST_KOSPI_COLOR) || sKey.equals(INTEREST_KOSDAQ_COLOR)) {
					try {
						setString(sKey, sValue, true);
					} catch (Exception e) {
						continue;
					}
				} else if(sKey.equals(MAIN_COMMON_KEEPCERTLOGIN) 
						|| sKey.equals(MAIN_COMMON_RECVREAL)
						|| sKey.equals(MAIN_COMMON_INQUIRY_LOGIN)
						|| sKey.equals(MAIN_COMMON_HOGA_INVERSE)
						|| sKey.equals(MAIN_COMMON_FONTTYPE)
						|| sKey.equals(MAIN_COMMON_KEEPLIGHT)
						|| sKey.equals(MAIN_ALRIM_CHEGYUL)
						|| sKey.equals(PUSH_ALRIM)
						|| sKey.equals(MAIN_KEYPAD_HAPTIC)
						|| sKey.equals(MAIN_ALRIM_MARKET)
						|| sKey.equals(MAIN_ALRIM_VIBRATOR)
						|| sKey.equals(MAIN_ORDER_CONFIRM)
						|| sKey.equals(MAIN_ORDER_HORIZON)
						|| sKey.equals(MAIN_ORDER_KEYPAD)
						|| sKey.equals(MAIN_ORDER_SAVE_PREVALUE)
						|| sKey.equals(INTEREST_KOSPI_BOLD)
						|| sKey.equals(INTEREST_KOSDAQ_BOLD)
						|| sKey.equals(TICKER_ALRIM_KOSPI)
						|| sKey.equals(TICKER_ALRIM_KOSDAQ)
						|| sKey.equals(TICKER_ALRIM_KOSPI200)
						|| sKey.equals(TICKER_ALRIM_DOWJONES)
						|| sKey.equals(TICKER_ALRIM_NASDAQ)
						|| sKey.equals(TICKER_ALRIM_SNP)
						|| sKey.equals(TICKER_ALRIM_SNP_FUTURES)
						|| sKey.equals(TICKER_ALRIM_NASDAQ_FUTURES)
						|| sKey.equals(TICKER_ALRIM_NIKKEI)
						|| sKey.equals(TICKER_ALRIM_HONGKONGHANG)
						|| sKey.equals(TICKER_ALRIM_HONGKONGH)
						|| sKey.equals(TICKER_ALRIM_TAIWAN)
						|| sKey.equals(TICKER_ALRIM_SANGHAE)
						|| sKey.equals(TICKER_ALRIM_SINGAPORE)
						|| sKey.equals(MAIN_COMMON_BACKGROUDSVC)
						) {
					// Listed boolean keys come back stamped, true only for "1" or "true"; an
					// exported "1" for MAIN_COMMON_RECVREAL is stored again as "1" followed by the
					// tag and the time.
					boolean bValue = true;
					try {
						bValue = ("1".equals(sValue) || "true".equals(sValue));
						setBoolean(sKey, bValue, true);
						continue;
					} catch (Exception e) {
						continue;
					}
				}

				// Any other key, such as MAIN_COMMON_AUTO_VACCINE or SIMPLE_MODE, is stored as
				// unstamped text exactly as read.
				try {
					setString(sKey, sValue, false);
				} catch (Exception e) {
					continue;
				}
			}

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Chooses an action from the name: a name with the decoded suffix empties and recreates the
     * user folder, a name with the decoded prefix deletes settings and exits the app, and any
     * other name deletes that one file under "user/".
     */
    public static boolean deleteConfigData(String defaultFileName) {
        boolean bResult = false;
        String fileSubPath = "user/" + defaultFileName;
        FileIOUtil oFile = FileIOUtil.getInstance();
        if(defaultFileName.endsWith(ATTR.decodeString(""))) { // 디렉토리 삭제
            bResult = oFile.removeFolderOnSD("user/");
            if(bResult) {
                bResult = oFile.makeFolderOnSD("user/");
            }
        } else if(defaultFileName.startsWith(GridDataComparator.decodeString(""))) { // 설정 데이터 삭제 후 앱 종료
            // The first character is dropped and the rest is passed to removeKey, which may delete
            // a whole prefix family; a name of just one character clears the whole main store.
            if(defaultFileName.length() >= 2) {
                removeKey(defaultFileName.substring(1));
            } else {
                removeAllUserData();
            }
            Util.getMainActivity().exitApp();
            bResult = true;
        } else {
            bResult = oFile.removeFileFromSD(fileSubPath);
        }
        return bResult;
    }


    /**
     * Replaces the first "$(key)" placeholder with its value from getHttpUrlInfo. "$(base)/list"
     * with base mapped to "H" gives "H/list". Text without a closing parenthesis, or a key with no
     * value, is returned unchanged.
     */
    public static String getResolveUrl(String sURL) {
        int nStart, nEnd;
        nStart = sURL.indexOf(VARIABLE_PREFIX_OPEN);
        nEnd = sURL.indexOf(PARENTHESIS_CLOSE, nStart);
        if((nStart == -1) || (nEnd == -1) || (nStart >= nEnd)) {
            return sURL;
        }

        String resolveKey = sURL.substring(nStart + 2, nEnd);
        String original = sURL.substring(nStart, nEnd + 1);
        String resolveValue = ConfigUtil.getHttpUrlInfo(resolveKey);
        if(resolveValue.length() > 0) {
            // replace substitutes every copy of that same placeholder, but a second, different
            // placeholder is left as it is.
            sURL = sURL.replace(original, resolveValue);
        }

        return sURL;
    }

    public static void setPushRegId(String strRegId) {
		setString(ETC_PUSH_REG_ID, strRegId, false);
	}

	public static void setPushGcmID(String strGcmId) {
		setString(ETC_PUSH_GCM_ID, strGcmId, false);
	}

	/**
	 * Splits an account number of 11 or more characters into groups by its account flag; shorter
	 * numbers, or an unknown account when the flag must be looked up, are returned as given.
	 */
	public static String getformattedaccountno(String strAccountNo, String strAopnYn) {
		if (strAccountNo.length() < 11) {
			return strAccountNo;
		}
		if (strAopnYn == null || strAopnYn.length() <= 0)
		{
			AccountInfo info = AccntManager.getInstance().getAccount(strAccountNo);
			if (info == null)
				return strAccountNo;
			strAopnYn = info.getAopn();
		}

		// A matching flag gives the pieces 3, 4, 4 and the rest, so "1234567890123" gives "123",
		// "4567", "8901", "23"; any other flag gives 3, 2 and the rest: "123", "45", "67890123".
		if (strAopnYn.equals(ATTR.decodeString("")))
			return String.format(GridDataComparator.decodeString(""), strAccountNo.substring(0, 3), strAccountNo.substring(3, 7), strAccountNo.substring(7, 11), strAccountNo.substring(11));
		else
			return String.format(ATTR.decodeString(""), strAccountNo.substring(0, 3), strAccountNo.substring(3, 5), strAccountNo.substring(5));
	}
}
