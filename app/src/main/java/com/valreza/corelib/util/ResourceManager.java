/*
 * Loads and serves theme-dependent resources for the app's controls: typefaces, font sizes, a
 * numbered color table and PNG images (plain and nine-patch). initInstance must run first; it
 * resets all static state, records the storage root, applies the saved theme (which builds the
 * image paths and loads the color table), creates the fonts and the shared paint, and then the
 * image cache. Image lookups normalize a name, then try the current theme's folder on storage,
 * then assets, then the white theme's folder, then a drawable resource id. All state is static, so
 * cleanInstance or setTheme affects every caller at once.
 */
package com.valreza.corelib.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;

import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.net.session.TesterSender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ResourceManager
{
	/**
	 * Read once when the class is initialized; setTheme falls back to this for any name other than
	 * THEME_1 or THEME_2, and getTheme returns it while currentTheme is null.
	 */
	public static String THEME_DEFAULT = AppDefineLoader.getInstance().getDefaultTheme();

	/**
	 * Set only through setTheme and to null by cleanInstance; getImageDrawable and isExistSDFile
	 * compare it with THEME_1 to decide whether the white-theme fallback is tried.
	 */
	private static String currentTheme = THEME_DEFAULT;
	/**
	 * Relative image root for the theme in effect at class load; setTheme rebuilds it and
	 * fullThemeImagePath each time the theme changes.
	 */
	private static String themeImagePath = "res/theme/" + currentTheme + GifPlayer.openStream("");
	/**
	 * Storage root that is prefixed to the relative paths; it is null after cleanInstance, and
	 * loadColorTable fetches it again when it is null or empty.
	 */
	private static String basePath = "";
	/**
	 * Stays empty until the first setTheme call, which sets it to basePath plus themeImagePath.
	 */
	private static String fullThemeImagePath = "";
	public static final String THEME_1 = "light";
	public static final String THEME_2 = "dark";

	/**
	 * Both theme names joined with a pipe character.
	 */
	public static final String THEME_CHECK = THEME_1 + "|" + THEME_2;

	// Font
	public static String FONT_PATH_NORMAL = "";
	/**
	 * Like FONT_PATH_NORMAL, this is never set here; initFonts gets its font paths from
	 * AppDefineLoader.
	 */
	public static String FONT_PATH_MEDIUM = "";
	public static String FONT_PATH_BOLD = "";

	/**
	 * Base size that getFontSize(int) steps away from; calcFontSizeInfo overwrites it with the
	 * AppDefineLoader value.
	 */
	public static float FONT_SIZE_M = 14;

	/**
	 * Floor for getFontSizeByLineCount: shrinking stops once the size is at or below this, and the
	 * result is never smaller than it.
	 */
	public static float FONT_MIN_SIZE = 10;

	/**
	 * Step size: each unit of a size index or of m_fontAddSize moves the font size by this amount.
	 */
	public static float FONT_DIS = 1;

	/**
	 * User size offset that initFonts reads from ConfigUtil; it is added to every index given to
	 * getFontSize(int), so a value of 2 with FONT_DIS 1 turns index 0 from 14 into 16.
	 */
	public static int m_fontAddSize = 0;

	/**
	 * Font ids for getFont(int); any other id falls through to the normal typeface.
	 */
	public static final int FONT_NORMAL		= 0;
	public static final int FONT_BOLD		= 1;
	public static final int FONT_MEDIUM		= 2;

	/**
	 * The three typefaces are built from assets in initFonts and cleared by clear() and
	 * cleanInstance, after which getFont returns null.
	 */
	private static Typeface normalTypeface;
	private static Typeface boldTypeface;
	private static Typeface mediumTypeface;

	/**
	 * Context from the latest initInstance; getResouceIdentifer and getImageDrawable return 0 or
	 * null while it is null.
	 */
	private static Context appContext;

	private static ResourceManager instance;

	/**
	 * Holds the configured resource density that getImageDrawable puts on decoded bitmaps, so
	 * images are scaled as if authored at that density rather than the device's.
	 */
	private static TypedValue densityValue;

	/**
	 * Name markers: a name containing ninePatchSuffix is routed to nine-patch decoding, and both
	 * markers are stripped to form the cache key.
	 */
	private static final String ninePatchSuffix = ".9";
	private static final String pngExtension = ".png";
	/**
	 * getColor returns 0 (fully transparent in Android ARGB) for -1 and out-of-range indexes.
	 */
	public static final int NO_COLOR = 0;

	/**
	 * Resource type for Resources.getIdentifier lookups of packaged drawables.
	 */
	private static final String drawableDir = "drawable";

	public static final String MENU_PATH_MENIFORM = "common/common_menu";

	/**
	 * Density constant; getImageDrawable does not read it and uses AppDefineLoader.getResDensity()
	 * instead.
	 */
	public static final int DEF_RES_DENSITY = 240;
	/**
	 * loadColorTable does not read this constant and declares its own 4096 buffer size.
	 */
	public static final int FILEIO_BUFFERSIZE = 4096;

	public static final String IMG_OCR_PHOTO_MASK = "img_photo_mask2.9.png";

	/*
	 * 이미지
	 */
	public static final String BTN_OCR_CAMERA_CANCEL = "btn_camera_cancel.png";
	/**
	 * Image file names for getImage and related calls; names with ".9.png" take the nine-patch
	 * path, and an empty name makes getImage return null.
	 */
	public static final String BTN_OCR_CAMERA_OK = "btn_camera_ok.png";
	public static final String CTL_IMAGE_ACCOUNT_BG_N = "ctl_btn_account_n.9.png";
	public static final String CTL_IMAGE_ACCOUNT_BG_O = "ctl_btn_account_o.9.png";
	public static final String CTL_IMAGE_BUTTON_BG_D = "ctl_btn_ok_d.9.png";
	public static final String CTL_IMAGE_BUTTON_BG_N = "ctl_btn_ok_n.9.png";
	public static final String CTL_IMAGE_BUTTON_BG_O = "ctl_btn_ok_o.9.png";
	public static final String CTL_IMAGE_CALENDER_BG_D = "ctl_btn_calendar_d.9.png";
	public static final String CTL_IMAGE_CALENDER_BG_N = "ctl_btn_calendar_n.9.png";
	public static final String CTL_IMAGE_CALENDER_BG_O = "ctl_btn_calendar_o.9.png";
	public static final String CTL_IMAGE_CHECKBOX_BG_OFF = "ctl_btn_checkbox_n.png";
	public static final String CTL_IMAGE_CHECKBOX_BG_OFF_D = "ctl_btn_checkbox_n_d.png";
	public static final String CTL_IMAGE_CHECKBOX_BG_ON = "ctl_btn_checkbox_o.png";
	public static final String CTL_IMAGE_CHECKBOX_BG_ON_D = "ctl_btn_checkbox_o_d.png";
	public static final String CTL_IMAGE_COMBO_BG_D = "ctl_btn_combo_d.9.png";
	public static final String CTL_IMAGE_COMBO_BG_N = "ctl_btn_combo_n.9.png";
	public static final String CTL_IMAGE_COMBO_BG_O = "ctl_btn_combo_o.9.png";
	public static final String CTL_IMAGE_COMBO_LIST_BG_AND = "ctl_bg_dropdown.9.png";
	public static final String CTL_IMAGE_COMBO_LIST_CHECK = "ctl_ic_list_check.png";
	public static final String CTL_IMAGE_COMMON_ALPHA = "alpha.png";
	public static final String CTL_IMAGE_COMMON_BADGE_GREY = "ctl_img_badge_grey.9.png";
	public static final String CTL_IMAGE_COMMON_BADGE_ORANGE = "ctl_img_badge_orange.9.png";
	public static final String CTL_IMAGE_COMMON_BLANK = "blank.png";
	public static final String CTL_IMAGE_COMMON_BUTTON_CANCEL_D = "ctl_btn_cancel_d.9.png";
	public static final String CTL_IMAGE_COMMON_BUTTON_CANCEL_N = "ctl_btn_cancel_n.9.png";
	public static final String CTL_IMAGE_COMMON_BUTTON_CANCEL_O = "ctl_btn_cancel_o.9.png";
	public static final String CTL_IMAGE_COMMON_CARDBG = "ctl_img_cardbg.9.png";
	public static final String CTL_IMAGE_COMMON_CHECK_N = "icons_16_arrow_check_2_n.png";
	public static final String CTL_IMAGE_COMMON_CHECK_O = "icons_16_arrow_check_2_o.png";
	public static final String CTL_IMAGE_COMMON_DOT = "ctl_img_index_scroll_dot.png";
	public static final String CTL_IMAGE_COMMON_FAVORITE = "ctl_ic_favorite.png";
	public static final String CTL_IMAGE_COMMON_FAVORITE_OFF = "ctl_ic_favorite_off.png";
	public static final String CTL_IMAGE_COMMON_LOADINGBAR = "loadingbar.png";
	public static final String CTL_IMAGE_COMMON_PERMISSION = "visual_main_pop_info.png";
	public static final String CTL_IMAGE_COMMON_RESET_TOP = "btn_top.png";
	public static final String CTL_IMAGE_EDITLIST_CHEK_OFF_D = "ctl_btn_check_n_d.png";
	public static final String CTL_IMAGE_EDITLIST_CHEK_OFF_N = "ctl_btn_check_n.png";
	public static final String CTL_IMAGE_EDITLIST_CHEK_ON_D = "ctl_btn_check_o_d.png";
	public static final String CTL_IMAGE_EDITLIST_CHEK_ON_N = "ctl_btn_check_o.png";
	public static final String CTL_IMAGE_EDITLIST_GRAYLINE_D = "";
	public static final String CTL_IMAGE_EDITLIST_GRAYLINE_N = "";
	public static final String CTL_IMAGE_EDITLIST_GRAYLINE_O = "";
	public static final String CTL_IMAGE_EDITLIST_LIST_DEL_D = "ctl_btn_list_delete_d.png";
	public static final String CTL_IMAGE_EDITLIST_LIST_DEL_N = "ctl_btn_list_delete_n.png";
	public static final String CTL_IMAGE_EDITLIST_LIST_DEL_O = "ctl_btn_list_delete_o.png";
	public static final String CTL_IMAGE_EDITLIST_SORT_D = "ctl_btn_list_reorder_d.png";
	public static final String CTL_IMAGE_EDITLIST_SORT_N = "ctl_btn_list_reorder_n.png";
	public static final String CTL_IMAGE_EDITLIST_SORT_O = "ctl_btn_list_reorder_o.png";
	public static final String CTL_IMAGE_EDIT_BG_D = "ctl_btn_textinput1_d.9.png";
	public static final String CTL_IMAGE_EDIT_BG_N = "ctl_btn_textinput1_n.9.png";
	public static final String CTL_IMAGE_EDIT_BG_O = "ctl_btn_textinput1_o.9.png";
	public static final String CTL_IMAGE_EDIT_CLOSE_N = "ctl_btn_clear_dark_n.png";
	public static final String CTL_IMAGE_EDIT_CLOSE_O = "ctl_btn_clear_dark_o.png";
	public static final String CTL_IMAGE_EDIT_SETMSG_OK = "ctl_netflix02.png";
	public static final String CTL_IMAGE_EDIT_SETMSG_WRONG = "ctl_netflix01.png";
	public static final String CTL_IMAGE_EDIT_VOICE_D = "ctl_btn_title_voice_d.png";
	public static final String CTL_IMAGE_EDIT_VOICE_N = "ctl_btn_title_voice_n.png";
	public static final String CTL_IMAGE_EDIT_VOICE_O = "ctl_btn_title_voice_o.png";
	public static final String CTL_IMAGE_GRID_ARROW_L = "ctl_btn_table_header_l_d.png";
	public static final String CTL_IMAGE_GRID_ARROW_R = "ctl_btn_table_header_r_d.png";
	public static final String CTL_IMAGE_HOGA_HIGH_ICON = "ctl_icon_hoga_h.png";
	public static final String CTL_IMAGE_HOGA_LOW_ICON = "ctl_icon_hoga_l.png";
	public static final String CTL_IMAGE_HOGA_MIDDLE_KRX_ICON = "badge_stock_krx_center.png";
	public static final String CTL_IMAGE_HOGA_MIDDLE_NXT_ICON = "badge_stock_nxt_center.png";
	public static final String CTL_IMAGE_HOGA_OPEN_ICON = "ctl_icon_hoga_o.png";
	public static final String CTL_IMAGE_HOGA_VI_ICON = "badge_stock_vi_price.png";
	public static final String CTL_IMAGE_ITMLT_BG = "ctl_bg_index_preview.9.png";
	public static final String CTL_IMAGE_ITMLT_CHECK_BG = "ctl_btn_checkbg_n.9.png";
	public static final String CTL_IMAGE_ITMLT_DEPTH_D = "ctl_btn_header_depth_s_d.png";
	public static final String CTL_IMAGE_ITMLT_DEPTH_N = "ctl_btn_header_depth_s_n.png";
	public static final String CTL_IMAGE_ITMLT_DEPTH_O = "ctl_btn_header_depth_s_o.png";
	public static final String CTL_IMAGE_ITMLT_DETAIL = "ctl_btn_detail_n.9.png";
	public static final String CTL_IMAGE_ITMLT_INDEX_DOT = "Ellipse_8.png";
	public static final String CTL_IMAGE_ITMLT_INFO_BTN_ICON = "ctl_icons_16_stroke_refresh.png";
	public static final String CTL_IMAGE_ITMLT_INFO_ICON = "ctl_img_emplty_icon.png";
	public static final String CTL_IMAGE_ITMLT_NXT_ICON = "badge_badge_list_nxt.png";
	public static final String CTL_IMAGE_NEW_LINE = "ctl_img_line2.9.png";
	public static final String CTL_IMAGE_NEW_LINE_DOT = "ctl_img_line_dot_long.png";
	public static final String CTL_IMAGE_PAGE_ARROW_L = "btn_affordance_arrow_left.png";
	public static final String CTL_IMAGE_PAGE_ARROW_R = "btn_affordance_arrow_right.png";
	public static final String CTL_IMAGE_PAGE_N = "ctl_img_indicator_n.png";
	public static final String CTL_IMAGE_PAGE_O = "ctl_img_indicator_o.png";
	public static final String CTL_IMAGE_POPUP_BG_W = "bg_presentp_none.png";
	public static final String CTL_IMAGE_RADIO_L_D = "";
	public static final String CTL_IMAGE_RADIO_L_N = "";
	public static final String CTL_IMAGE_RADIO_L_O = "";
	public static final String CTL_IMAGE_RADIO_M_D = "";
	public static final String CTL_IMAGE_RADIO_M_N = "";
	public static final String CTL_IMAGE_RADIO_M_O = "";
	public static final String CTL_IMAGE_RADIO_N = "ctl_btn_radio_n.png";
	public static final String CTL_IMAGE_RADIO_N_D = "ctl_btn_radio_n_d.png";
	public static final String CTL_IMAGE_RADIO_O = "ctl_btn_radio_o.png";
	public static final String CTL_IMAGE_RADIO_O_D = "ctl_btn_radio_o_d.png";
	public static final String CTL_IMAGE_RADIO_R_D = "";
	public static final String CTL_IMAGE_RADIO_R_N = "";
	public static final String CTL_IMAGE_RADIO_R_O = "";
	public static final String CTL_IMAGE_SIGN_FALL = "ctl_img_fall.png";
	public static final String CTL_IMAGE_SIGN_FALL_SAME = "ctl_img_fall_same.png";
	public static final String CTL_IMAGE_SIGN_FALL_SAME_W = "ctl_img_fall_same_white.png";
	public static final String CTL_IMAGE_SIGN_FALL_W = "ctl_img_fall_white.png";
	public static final String CTL_IMAGE_SIGN_LOWER = "ctl_img_lower.png";
	public static final String CTL_IMAGE_SIGN_LOWER_SAME = "ctl_img_lower_same.png";
	public static final String CTL_IMAGE_SIGN_LOWER_SAME_W = "ctl_img_lower_same_white.png";
	public static final String CTL_IMAGE_SIGN_LOWER_W = "ctl_img_lower_white.png";
	public static final String CTL_IMAGE_SIGN_RISE = "ctl_img_rise.png";
	public static final String CTL_IMAGE_SIGN_RISE_SAME = "ctl_img_rise_same.png";
	public static final String CTL_IMAGE_SIGN_RISE_SAME_W = "ctl_img_rise_same_white.png";
	public static final String CTL_IMAGE_SIGN_RISE_W = "ctl_img_rise_white.png";
	public static final String CTL_IMAGE_SIGN_UPPER = "ctl_img_upper.png";
	public static final String CTL_IMAGE_SIGN_UPPER_SAME = "ctl_img_upper_same.png";
	public static final String CTL_IMAGE_SIGN_UPPER_SAME_W = "ctl_img_upper_same_white.png";
	public static final String CTL_IMAGE_SIGN_UPPER_W = "ctl_img_upper_white.png";
	public static final String CTL_IMAGE_SLIDER_N = "ctl_bg_slidebar_n.9.png";
	public static final String CTL_IMAGE_SLIDER_O = "ctl_bg_slidebar_o.9.png";
	public static final String CTL_IMAGE_SLIDER_P_F = "ctl_img_slide_point_f.png";
	public static final String CTL_IMAGE_SLIDER_P_N = "ctl_img_slide_point_n.png";
	public static final String CTL_IMAGE_SLIDER_P_O = "ctl_img_slide_point_o.png";
	public static final String CTL_IMAGE_TABHD_FOCUS_BAR = "ctl_img_tabhd_focus_bar.png";
	public static final String CTL_IMAGE_TABHD_TAB_LINE = "ctl_img_tabhd_line.png";
	public static final String CTL_IMAGE_TABLE_CUR = "ctl_img_focus3.9.png";
	public static final String CTL_IMAGE_TABLE_CUR_SEL = "ctl_img_focus3_select.9.png";
	public static final String CTL_IMAGE_TAB_ARROW_L = "ctl_btn_tab_left_n.png";
	public static final String CTL_IMAGE_TAB_ARROW_R = "ctl_btn_tab_right_n.png";
	public static final String CTL_IMAGE_TAB_BG_D = "ctl_btn_tab_d.9.png";
	public static final String CTL_IMAGE_TAB_BG_N = "ctl_btn_tab_n.9.png";
	public static final String CTL_IMAGE_TAB_BG_O = "ctl_btn_tab_o.9.png";
	public static final String CTL_IMAGE_TAB_BG_ORDER_BUY_O = "ctl_btn_tab_red_o.9.png";
	public static final String CTL_IMAGE_TAB_BG_ORDER_CANCEL_O = "ctl_btn_tab_o.9.png";
	public static final String CTL_IMAGE_TAB_BG_ORDER_ETC_O = "ctl_btn_tab_o.9.png";
	public static final String CTL_IMAGE_TAB_BG_ORDER_SELL_O = "ctl_btn_tab_blue_o.9.png";
	public static final String CTL_IMAGE_TAB_SETTING_D = "ctl_btn_tab_setting_d.png";
	public static final String CTL_IMAGE_TAB_SETTING_N = "ctl_btn_tab_setting_n.png";
	public static final String CTL_IMAGE_TAB_SETTING_O = "ctl_btn_tab_setting_o.png";
	public static final String CTL_IMAGE_TAB_TOTAL_BG = "ctl_btn_tab_n.9.png";
	public static final String CTL_IMAGE_THUMB_BG_S = "ctl_img_cardbg_select_line.9.png";
	public static final String CTL_IMAGE_THUMB_LOGO = "ctl_img_listview_logo.png";
	public static final String CTL_TITLE_CLOSE_BUTTON_N = "ctl_btn_close_n";
	public static final String CTL_TITLE_CLOSE_BUTTON_O = "ctl_btn_close_o";
	public static final String CTL_TOAST_CLOSE = "icons_12_stroke_close_white.png";

	private static final String accountPopupBg1 = "ctl_bg_popup_account1.9.png";
	private static final String accountPopupBg2 = "ctl_bg_popup_account2.9.png";

	/**
	 * Shared paint built in initFonts; the width-fitting getFontSize overload changes its typeface
	 * and text size on every call, so those settings do not persist.
	 */
	private static DrawPaint paint = null;

	// color table
	private static final String placeholderA = "";
	private static final String placeholderB = "";
	private static final String placeholderC = "";
	private static final String placeholderD = "";
	private static final String placeholderE = "";

	/**
	 * Color table indexed by color id; it has colorTableMax + 1 slots, so ids 0 through
	 * colorTableMax are valid.
	 */
	private static int[] colorTable;
	/**
	 * Highest color id the loaded file declares; getColor returns 0 for any index above it.
	 */
	private static int colorTableMax;
	/**
	 * Column layout of a color line: a three-digit id, ':', then three-digit R, G, B and an
	 * optional A. COLOR_VALUE_SIZE (7) is the offset where G begins.
	 */
	public static final int COLOR_KEY_SIZE = 3;
	public static final int COLOR_MAX_SIZE = 3;
	public static final int COLOR_VALUE_SIZE = 7;
	/**
	 * getFontSize(String,int,float,int) uses this as an index: FONT_SIZE_M - 5 * FONT_DIS is the
	 * smallest size it shrinks to.
	 */
	private static final int colorIndexMax = -5;


	/*
	 * 공통
	 */
	public static final int CID_ORIGINAL_BLACK = 1;
	/**
	 * Color ids that getColor looks up; each is valid only if it is no greater than the count on
	 * the first line of the color file.
	 */
	public static final int CID_PRIMARY_ORANGE = 2;
	public static final int CID_PRIMARY_BLUE = 3;
	public static final int CID_PRIMARY_DEEPBLUE = 4;
	public static final int CID_FONT_GRAY10 = 5;

	public static final int CID_FONT_GRAY20 = 6;
	public static final int CID_FONT_GRAY40 = 7;
	public static final int CID_FONT_GRAY60 = 8;
	public static final int CID_FONT_GRAY80 = 9;
	public static final int CID_FONT_WHITE = 10;

	public static final int CID_BG_GRAY90 = 11;
	public static final int CID_BG_GRAY94 = 12;
	public static final int CID_BG_GRAY96 = 13;
	public static final int CID_BG_GRAY98 = 14;
	public static final int CID_ORIGINAL_CLEAR = 15;

	public static final int CID_BG_WHITE = 16;
	public static final int CID_STROKE_GRAY96 = 17;
	public static final int CID_STROKE_GRAY90 = 18;
	public static final int CID_STROKE_GRAY80 = 19;

	public static final int CID_STOCK_RED = 20;
	public static final int CID_STOCK_BLUE = 21;

	public static final int CID_SEMANIC_NEGATIVE = 22;
	public static final int CID_SEMANIC_POSITIVE = 23;
	public static final int CID_SEMANIC_GREEN = 24;
	public static final int CID_SEMANIC_YELLOW = 25;
	public static final int CID_SEMANIC_LIGHT_NEGATIVE = 26;
	public static final int CID_SEMANIC_LIGHT_POSITIVE = 27;
	public static final int CID_SEMANIC_LIGHT_GREEN = 28;
	public static final int CID_SEMANIC_LIGHT_YELLOW = 29;

	public static final int CID_STOCK_LIGHT_RED = 30;
	public static final int CID_STOCK_LIGHT_RED2 = 31;
	public static final int CID_STOCK_LIGHT_BLUE = 32;
	public static final int CID_STOCK_LIGHT_BLUE2 = 33;
	public static final int CID_STOCK_PURPLE = 34;
	public static final int CID_SEMANIC_MY = 35;
	public static final int CID_PRESSED_RED = 36;
	public static final int CID_PRESSED_BLUE = 37;
	public static final int CID_PRESSED_CANCEL = 38;
	public static final int CID_PRESSED_GREEN = 39;

	public static final int CID_BG_DIM = 40;

	public static final int CID_STOCK_STEADY = 41;
	public static final int CID_STOCK_STEADY_EX = 42;

	public static final int CID_PRIMARY_DEEPBLUE_CARD = 43;
	public static final int CID_STOCK_LIGHT_PURPLE = 44;


	/**
	 * Ids above the 1-44 and 100-119 groups resolve only when the loaded table declares at least
	 * that many colors; otherwise getColor returns 0.
	 */
	public static final int CID_ELEVATOR_LOW = 981;

	public static final int CID_BUTTON_PRIIMARY_PRESSED = 502;

	public static final int CID_FONT_WHITE5 = 100;
	public static final int CID_FONT_WHITE10 = 101;
	public static final int CID_FONT_WHITE15 = 102;
	public static final int CID_FONT_WHITE20 = 103;
	public static final int CID_FONT_WHITE25 = 104;
	public static final int CID_FONT_WHITE30 = 105;
	public static final int CID_FONT_WHITE35 = 106;
	public static final int CID_FONT_WHITE40 = 107;
	public static final int CID_FONT_WHITE45 = 108;
	public static final int CID_FONT_WHITE50 = 109;
	public static final int CID_FONT_WHITE55 = 110;
	public static final int CID_FONT_WHITE60 = 111;
	public static final int CID_FONT_WHITE65 = 112;
	public static final int CID_FONT_WHITE70 = 113;
	public static final int CID_FONT_WHITE75 = 114;
	public static final int CID_FONT_WHITE80 = 115;
	public static final int CID_FONT_WHITE85 = 116;
	public static final int CID_FONT_WHITE90 = 117;
	public static final int CID_FONT_WHITE95 = 118;
	public static final int CID_FONT_WHITE100 = 119;

	/**
	 * DEFINE_CID constants map control parts to color ids; most reuse a CID value, for example 16
	 * (CID_BG_WHITE) for backgrounds and 6 (CID_FONT_GRAY20) for text.
	 */
	public static final int DEFINE_CID_RADIO_DIM = 651;

	public static final int DEFINE_CID_RADIO_SHADOW= 981;
	public static final int DEFINE_CID_GRID_CELL_BG_S = 977;

	/*
	 * Edit
	 */
	public static final int DEFINE_CID_EDIT_BG_N = 16;
	/**
	 * _N, _O and _D suffixes group ids for the normal, other and disabled looks of a control;
	 * changing one id only recolors the parts that use that constant.
	 */
	public static final int DEFINE_CID_EDIT_BG_O = 16;
	public static final int DEFINE_CID_EDIT_BG_D = 14;
	public static final int DEFINE_CID_EDIT_BD_N = 16;
	public static final int DEFINE_CID_EDIT_BD_O = 6;
	public static final int DEFINE_CID_EDIT_BD_D = 18;
	public static final int DEFINE_CID_EDIT_FG_N = 6;
	public static final int DEFINE_CID_EDIT_FG_O = 6;
	public static final int DEFINE_CID_EDIT_FG_D = 7;
	public static final int DEFINE_CID_EDIT_HINT = 8;
	public static final int DEFINE_CID_EDIT_HINT_D = 7;

	/*
	 * Combo
	 */
	public static final int DEFINE_CID_COMBO_BG_N = 16;
	public static final int DEFINE_CID_COMBO_BG_O = 16;
	public static final int DEFINE_CID_COMBO_BG_D = 14;
	public static final int DEFINE_CID_COMBO_BD_N = 16;
	public static final int DEFINE_CID_COMBO_BD_O = 6;
	public static final int DEFINE_CID_COMBO_BD_D = 18;
	public static final int DEFINE_CID_COMBO_FG_N = 6;
	public static final int DEFINE_CID_COMBO_FG_O = 6;
	public static final int DEFINE_CID_COMBO_FG_D = 7;

	/*
	 * Combo Popup
	 */
	public static final int DEFINE_CID_COMBOP_FG = 6;
	public static final int DEFINE_CID_COMBOP_FG_T = 6;
	public static final int DEFINE_CID_COMBOP_FG1 = 6;
	public static final int DEFINE_CID_COMBOP_BG = 16;
	public static final int DEFINE_CID_COMBOP_BG_CELL = 16;
	public static final int DEFINE_CID_COMBOP_BG_CELL_S = 14;
	public static final int DEFINE_CID_COMBOP_LINE = 17;

	/*
	 * Button
	 */
	public static final int DEFINE_CID_BUTTON_BG_N = 2;
	public static final int DEFINE_CID_BUTTON_BG_O = 16;
	public static final int DEFINE_CID_BUTTON_BG_D = 14;
	public static final int DEFINE_CID_BUTTON_BD_N = 2;
	public static final int DEFINE_CID_BUTTON_BD_O = 6;
	public static final int DEFINE_CID_BUTTON_BD_D = 18;
	public static final int DEFINE_CID_BUTTON_FG_N = 119;
	public static final int DEFINE_CID_BUTTON_FG_O = 6;
	public static final int DEFINE_CID_BUTTON_FG_D = 7;
	/*
	 * Account
	 */
	public static final int DEFINE_CID_ACCOUNT_BG_N = 16;
	public static final int DEFINE_CID_ACCOUNT_BG_O = 16;
	public static final int DEFINE_CID_ACCOUNT_BG_D = 14;
	public static final int DEFINE_CID_ACCOUNT_BD_N = 16;
	public static final int DEFINE_CID_ACCOUNT_BD_O = 6;
	public static final int DEFINE_CID_ACCOUNT_BD_D = 18;
	public static final int DEFINE_CID_ACCOUNT_FG_N = 6;
	public static final int DEFINE_CID_ACCOUNT_FG_O = 6;
	public static final int DEFINE_CID_ACCOUNT_FG_D = 7;
	/*
	 * Calendar
	 */
	public static final int DEFINE_CID_CALENDAR_BG_N = 16;
	public static final int DEFINE_CID_CALENDAR_BG_O = 16;
	public static final int DEFINE_CID_CALENDAR_BG_D = 14;
	public static final int DEFINE_CID_CALENDAR_BD_N = 16;
	public static final int DEFINE_CID_CALENDAR_BD_O = 6;
	public static final int DEFINE_CID_CALENDAR_BD_D = 18;
	public static final int DEFINE_CID_CALENDAR_FG_N = 6;
	public static final int DEFINE_CID_CALENDAR_FG_O = 6;
	public static final int DEFINE_CID_CALENDAR_FG_D = 7;
	public static final int DEFINE_CID_CALENDAR_BUTTON_OK = 10;
	public static final int DEFINE_CID_CALENDAR_BUTTON_CANCEL = 10;

	/*
	 * label
	 */
	public static final int DEFINE_CID_LABEL_FG = 6;
	public static final int DEFINE_CID_LABEL_BG = 16;
	public static final int DEFINE_CID_LABEL_BD0 = 16;
	public static final int DEFINE_CID_LABEL_BD1 = 18;

	/*
	 * common
	 */
	public static final int DEFINE_CID_COMMON_DIM_BG = 40;
	public static final int DEFINE_CID_COMMON_UP_BG = 30;
	public static final int DEFINE_CID_COMMON_DOWN_BG = 32;
	public static final int DEFINE_CID_COMMON_STEADY_BG = 14;
	public static final int DEFINE_CID_COMMON_UP = 20;
	public static final int DEFINE_CID_COMMON_DOWN = 21;
	public static final int DEFINE_CID_COMMON_STEADY = 41;
	public static final int DEFINE_CID_COMMON_STEADY_CHART = 8; 
	public static final int DEFINE_CID_HOGATABLE_FG = 4;
	public static final int DEFINE_CID_HOGATABLE_CURRNET_BOX = 6;
	public static final int DEFINE_CID_HOGATABLE_BAR_UP = 31;
	public static final int DEFINE_CID_HOGATABLE_BAR_DOWN = 33;
	
	/*
	 * grid
	 */
	public static final int DEFINE_CID_GRID_BG = 13;
	public static final int DEFINE_CID_GRID_BLOCK = 13;
	public static final int DEFINE_CID_GRID_CELLBG_H = 14;
	public static final int DEFINE_CID_GRID_CELLFG_H = 6;
	public static final int DEFINE_CID_GRID_CELLFG = 6;
	public static final int DEFINE_CID_GRID_BD = 16;
	public static final int DEFINE_CID_GRID_CELLBG = 16;
	public static final int DEFINE_CID_GRID_CELLBG_F = 16;
	public static final int DEFINE_CID_GRID_INLINE = 11;
	public static final int DEFINE_CID_GRID_INLINE_H = 13;
	public static final int DEFINE_CID_GRID_CURSOR = 14;
	
	public static final int DEFINE_CID_TABLE_CELLBG = 16;
	public static final int DEFINE_CID_TABLE_CELLFG = 6;
	public static final int DEFINE_CID_TABLE_BD = 16;
	public static final int DEFINE_CID_TABLE_INLINE = 11;
	/**
	 * Like the ids near 250-310 below, this is only usable when the color file declares at least
	 * this many entries.
	 */
	public static final int DEFINE_CID_TABLE_BG_HIGHLIGHT = 224;
	
	/*
	 * container
	 */
	public static final int DEFINE_CID_CONTAINER_BG = 15;
	public static final int DEFINE_CID_CONTAINER_DIV = 18;

	public static final int DEFINE_CID_CELLBONG_BG = 15;

	/*
	 * PIE
	 */
	public static final int DEFINE_CID_PIE_BG = 16;
	public static final int DEFINE_CID_PIE_FG0 = 5;
	public static final int DEFINE_CID_PIE_FG1 = 10;


	/*
	 * Multi Bong
	 */
	public static final int DEFINE_CID_MULTIBONG_BG = 15;
	public static final int DEFINE_CID_MULTIBONG_FG = 5;



	/*
	 * Tab
	 */
	public static final int DEFINE_CID_TAB_BG = 15;
	public static final int DEFINE_CID_TAB_ETC = 16;
	public static final int DEFINE_CID_TAB_H_FG_O = 5;
	public static final int DEFINE_CID_TAB_H_FG_N = 8;
	public static final int DEFINE_CID_TAB_H_FG_D = 7;
	public static final int DEFINE_CID_TAB_H_LINE = 11;
	public static final int DEFINE_CID_TAB_H_SELLINE = 5; //DEFINE_CID_TAB_H_FG_O

	/*
	 * Page
	 */
	public static final int DEFINE_CID_PAGE_FG0 = 6;
	public static final int DEFINE_CID_PAGE_FG1 = 9;

	/*
	 * SLIDER
	 */
	public static final int DEFINE_CID_SLIDER_FG = 5;

	/*
	 * Radio
	 */
	public static final int DEFINE_CID_RADIO_BG_N = 13;
	public static final int DEFINE_CID_RADIO_BG_O = 16;
	public static final int DEFINE_CID_RADIO_BD_N = 17;
	public static final int DEFINE_CID_RADIO_BD_O = 17;

	public static final int DEFINE_CID_RADIO_G_BG = 16;
	public static final int DEFINE_CID_RADIO_FG_N = 6;
	public static final int DEFINE_CID_RADIO_FG_O = 10;

	/*
	 * Link
	 */
	public static final int DEFINE_CID_LINK_BD = 9;

	/*
	 * CheckBox
	 */
	public static final int DEFINE_CID_CHK_BG = 16;
	public static final int DEFINE_CID_CHK_FG_N = 6;
	public static final int DEFINE_CID_CHK_FG_O = 6;
	
	/*
	 * Form
	 */
	public static final int DEFINE_CID_FORM_BG = 16;
	
	/*
	 * 종목
	 */
	public static final int DEFINE_CID_ITEMCODE_FG = 6;
	public static final int DEFINE_CID_ITEMCODE_LINE = 17;
	
	public static final int DEFINE_CID_ITEMLIST_BG = 16;
	/**
	 * Item-list ids here go beyond the CID ranges listed above, so their colors come only from
	 * entries of that number in the color file.
	 */
	public static final int DEFINE_CID_ITEMLIST_SECTION_BG = 307;
	public static final int DEFINE_CID_ITEMLIST_NAME_FG = 252;
	public static final int DEFINE_CID_ITEMLIST_CODE_FG = 254;
	public static final int DEFINE_CID_ITEMLIST_MARKET_FG = 7;
	public static final int DEFINE_CID_ITEMLIST_INDEX_FG = 253;
	public static final int DEFINE_CID_ITEMLIST_SECTION_FG = 252;
	public static final int DEFINE_CID_ITEMLIST_INFO_FG = 8;
	public static final int DEFINE_CID_ITEMLIST_INFO_BTN_FG = 6;
	public static final int DEFINE_CID_ITEMLIST_SECTION_LINE_BG = 18;
	public static final int DEFINE_CID_ITEMLIST_INDEX_BG = 306;
	public static final int DEFINE_CID_ITEMLIST_MARKET_BG = 14;
	public static final int DEFINE_CID_ITEMLIST_INFO_BTN_BG = 16;
	public static final int DEFINE_CID_ITEMLIST_INFO_BTN_BD = 19;
	public static final int DEFINE_CID_ITEMLIST_INDEX_S_FG = 256;
	public static final int DEFINE_CID_ITEMLIST_INDEX_S_BG = 310;


	/**
	 * Private: the single instance is created only by initInstance.
	 */
	private ResourceManager()
	{
 	}
	
	/**
	 * Always rebuilds everything: cleanInstance runs first, so instance is null at the check and
	 * each call resets theme, colors, fonts, cache and density. The order matters: appContext and
	 * basePath must be set before setTheme, because setTheme builds the full image path and loads
	 * the color table through appContext.
	 */
	public static ResourceManager initInstance(Context inContext)
	{
		cleanInstance();
		if(instance == null)
		{
			appContext = inContext;
			instance = new ResourceManager();
			basePath = FileIOUtil.getInstance(inContext).getDefaultUPDateSDPath("");
			// Applies the saved theme. This also runs releaseColor and loadColorTable, so colors
			// are ready before any control asks for them.
			setTheme(ConfigUtil.getCurrentTheme());
			instance.initFonts();
			// The cache is created only after setTheme and initFonts; getImageDrawable calls
			// containsKey on it, so images must not be requested before this point.
			imageCache = new HashMap<String, Drawable>();

			// Keeps the configured density for bitmap decoding; getImageDrawable rebuilds the same
			// value if this is null.
			densityValue = new TypedValue();
			densityValue.density = AppDefineLoader.getInstance().getResDensity();
		}

		return instance;
	}

	/**
	 * Refreshes the size constants, reads the user size offset, loads the three typefaces from
	 * assets, and sets up the shared paint at the configured medium size.
	 */
	private void initFonts()
	{
		calcFontSizeInfo();
		// A stored value that is not numeric (for example "abc") gives an offset of 0 instead of
		// an exception.
		String keyFontSize = ConfigUtil.getString(GifPlayer.openStream(""), "0");
		if(Util.isNumeric(keyFontSize) == true)
			m_fontAddSize = Integer.valueOf(keyFontSize);
		else
			m_fontAddSize = 0;

		String fontPathNormal = AppDefineLoader.getInstance().getFontPath(FONT_NORMAL);
		String fontPathBold   = AppDefineLoader.getInstance().getFontPath(FONT_BOLD);
		String fontPathMedium = AppDefineLoader.getInstance().getFontPath(FONT_MEDIUM);

		// Font paths come from AppDefineLoader, indexed by the FONT_ constants.
		normalTypeface = Typeface.createFromAsset(appContext.getAssets(), fontPathNormal);
		boldTypeface   = Typeface.createFromAsset(appContext.getAssets(), fontPathBold);
		mediumTypeface = Typeface.createFromAsset(appContext.getAssets(), fontPathMedium);

		paint = new DrawPaint(appContext);
		paint.setTypeface(normalTypeface);
		paint.setAntiAlias(true);
		paint.setTextSize(AppDefineLoader.getInstance().getFontSizeM());
	}

	/**
	 * Resets all static state, including the theme and color table. Afterwards getTheme returns
	 * THEME_DEFAULT, getColor sees no table, and image lookups need a new initInstance because the
	 * cache is null.
	 */
	public static void cleanInstance()
	{
		if (instance != null)
		{
			// clearInstance clears the cache and sets it to null, so the check below is skipped in
			// this path.
			clearInstance();
			instance = null;
		}

		if( imageCache != null )
		{
			imageCache.clear();
			imageCache = null;
		}

		appContext = null;
		normalTypeface = null;
		boldTypeface = null;
		mediumTypeface = null;
		paint = null;

		// loadColorTable fetches basePath again if it is null, so a later theme load still finds
		// the storage copy.
		basePath = null;
		currentTheme = null;

		colorTable = null;
	}

	/**
	 * Lazily initializes on first use; once an instance exists the context argument is ignored.
	 */
	public static ResourceManager getInstance(Context inContext)
	{
		if(instance == null)
			initInstance(inContext);

		return instance;
	}
	
	public static DrawPaint getPaint() {
		return paint;
	}
	/**
	 * Falls back to THEME_DEFAULT when cleanInstance has cleared the theme.
	 */
	public static String getTheme() {
		return currentTheme != null ? currentTheme : THEME_DEFAULT;
	}

	/**
	 * Only THEME_1 and THEME_2 are accepted; null or any other name selects THEME_DEFAULT. The
	 * image paths are rebuilt and the color table is dropped and reloaded, so color changes take
	 * effect right away. Cached drawables are not cleared.
	 */
	public static void setTheme(String theme) {
		if(THEME_1.equals(theme)) {
			currentTheme = THEME_1;
		}else if(THEME_2.equals(theme)) {
			currentTheme = THEME_2;
		}else {
			currentTheme = THEME_DEFAULT;
		}
		// The image root depends on the theme name, so images resolve from the new theme's folder
		// after this line.
		themeImagePath = "res/theme/" + currentTheme + TesterSender.xorDecode("");
		fullThemeImagePath = basePath + themeImagePath;
		// Dropping the table first means that if the reload fails, getColor sees no table rather
		// than the old theme's colors.
		releaseColor();
		loadColorTable(appContext);
	}

	/**
	 * @brief 공통 기본 경로를 가져온다.
	 */
	public static String getPathCommon() {
		// Common root shared by all themes under the storage root.
		return basePath + "res/theme/";
	}

	/**
	 * @brief 색상테이블 경로에 맞는 파일명을 반환한다.
	 */
	public static String getPathColor()		{ return "res/theme/" + currentTheme + GifPlayer.openStream("") + currentTheme + ""; }

	/**
	 * @brief 색상테이블 절대 경로를 가져온다.
	 */
	public static String getAbsPathColor()		{ return basePath + "res/theme/" + currentTheme + TesterSender.xorDecode("") + currentTheme + ""; }

	/**
	 * @brief 현재 테마 경로를 반환한다. 이미지 등을 읽어오기 위한 용도이다.
	 */
	public static String getPathImage()		{ return themeImagePath; }
	/**
	 * Absolute image root; it is empty until setTheme has run.
	 */
	public static String getFullPathImage()	{ return fullThemeImagePath; }

	/**
	 * @brief 기본 테마 이미지 경로를 반환한다.
	 */
	public static String getDefaultPathImage()	{ return "res/theme/" + THEME_DEFAULT + GifPlayer.openStream(""); }

	/** @brief 화이트테마 경로를 가져온다. */
	public static String getWhitePathImage()	{ return TesterSender.xorDecode(""); }

	/** @brief 다크테마 경로를 가져온다. */
	public static String getDarkPathImage()		{ return GifPlayer.openStream(""); }

	/**
	 * Convenience getters for getFont(int); the numeric font is the normal typeface.
	 */
	public static Typeface getFont() {
		return getFont(FONT_NORMAL);
	}

	public static Typeface getNumericFont() {
		return getFont(FONT_NORMAL);
	}

	public static Typeface getFontBold() {
		return getFont(FONT_BOLD);
	}

	public static Typeface getFontMedium() {
		return getFont(FONT_MEDIUM);
	}

	/**
	 * Bold and medium ids map to their typefaces, and any other value returns the normal one; the
	 * result is null before initFonts or after clear().
	 */
	public static Typeface getFont(int fontId) {
		Typeface tf = normalTypeface;

		if(fontId == FONT_BOLD)
			tf = boldTypeface;
		else if(fontId == FONT_MEDIUM)
			tf = mediumTypeface;

		return tf;
	}

	/**
	 * Copies the configured medium size, minimum size and step from AppDefineLoader; if a getter
	 * throws, the error is printed and the remaining fields keep their current values.
	 */
	public static void calcFontSizeInfo() {
		try
		{
			FONT_SIZE_M = AppDefineLoader.getInstance().getFontSizeM();
			FONT_MIN_SIZE = AppDefineLoader.getInstance().getFontMinSize();
			FONT_DIS = AppDefineLoader.getInstance().getFontDIS();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Underlines the whole string with span flags 0; a null argument fails in the SpannableString
	 * constructor.
	 */
	public static SpannableString getUnderLineText(String str) {
		final SpannableString content = new SpannableString(str);
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

		return content;
	}

	/**
	 * Applies a NORMAL StyleSpan across the whole string.
	 */
	public static SpannableString getNormalText(String str) {
		final SpannableString content = new SpannableString(str);
		content.setSpan(new StyleSpan(Typeface.NORMAL), 0, content.length(), 0);

		return content;
	}

	/**
	 * Shrinks the font one FONT_DIS step at a time until the text fits in the given number of
	 * lines at the given width. Example with M 14, step 1, min 10 and index 0: if the text needs 3
	 * lines at 14 and 2 at 13, asking for 2 lines returns 13. The result is clamped to
	 * FONT_MIN_SIZE.
	 */
	public static float getFontSizeByLineCount(String desc, int width, int line, int fontSize, boolean isBold) {
		// The starting size comes from the size index, so the user offset in m_fontAddSize is
		// included.
		float localFontSize = ResourceManager.getFontSize(fontSize);

		try
		{
			TextPaint tPaint = new TextPaint();
			tPaint.setTypeface(isBold ? getFontBold() : getFont());
			tPaint.setTextScaleX(1);

			// The loop stops once the size is at or below FONT_MIN_SIZE, even if the text still
			// needs more lines.
			while(localFontSize > FONT_MIN_SIZE)
			{
				tPaint.setTextSize(localFontSize);

				int pos = 0;
				int line_temp = 0;

				// Counts lines by repeatedly taking the longest prefix that fits in width, as a
				// wrapping layout would.
				while(pos < desc.length())
				{
					pos += tPaint.breakText(desc, pos, desc.length(), true, width, null);
					line_temp++;
				}

				if(line_temp <= line)
					break;
				// Any exception leaves localFontSize at the last size tried, and the clamp below
				// still applies.
				localFontSize -= FONT_DIS;
			}
		}
		catch (Exception e){}

		if(localFontSize > FONT_MIN_SIZE)
			return localFontSize;

		return FONT_MIN_SIZE;
	}

	/**
	 * Breaks text into lines that each fit containerWidth: it splits on the separator from
	 * TesterSender.xorDecode, wraps each part with breakText, and joins wrapped lines and
	 * paragraphs with the separators shown. On any exception it returns whatever was built so far.
	 */
	public static String getTextSplitByWidth(String desc, int containerWidth, float fontSize, boolean isBold)
	{
		StringBuffer tempText = new StringBuffer();

		try
		{
			TextPaint paint = new TextPaint();
			paint.setTypeface( isBold ? getFontBold() : getFont() );
			paint.setTextScaleX(1);
			// Measures with fontSize minus 13, not with fontSize itself, so a call with 30 wraps
			// as if the text were 17.
			paint.setTextSize(fontSize-13.0f);

			String[] paragraph = desc.split(TesterSender.xorDecode(""));

			boolean isFirstParagraph = true;
			// isFirstParagraph adds a separator between paragraphs but not before the first one.
			for(int i=0;i<paragraph.length;i++)
			{
				if(isFirstParagraph)
					isFirstParagraph = false;
				else
					tempText.append(GifPlayer.openStream(""));

				String tData = paragraph[i];

				int pos = 0;
				boolean isFirstLine = true;
				// An empty paragraph adds no text, only the separator in front of it.
				while(pos < tData.length())
				{
					int startPos = pos;
					// breakText with measureForwards true returns how many characters fit in
					// containerWidth starting at pos.
					pos += paint.breakText(tData, pos, tData.length(), true, containerWidth, null);

					if(isFirstLine)
						isFirstLine = false;
					else
						tempText.append(TesterSender.xorDecode(""));

					String displayText = tData.substring(startPos, pos);
					tempText.append(displayText);
				}
			}
		}
		catch (Exception e) {}

		return tempText.toString();
	}

	/**
	 * Parses a decimal size index; a non-numeric string throws NumberFormatException.
	 */
	public static float getFontSize(String resid) {
		return getFontSize(Integer.parseInt(resid));
	}

	/**
	 * Size = FONT_SIZE_M + (index + m_fontAddSize) * FONT_DIS. Example: M 14, step 1, offset 2,
	 * index -1 gives 14 + 1 = 15.
	 */
	public static float getFontSize(int resid) {
		float fontSize_ = FONT_SIZE_M;

		fontSize_ += (resid + m_fontAddSize) * FONT_DIS;

		return fontSize_;
	}

	/**
	 * Turns the index into a starting size and the bold flag into a font id, then uses the
	 * width-fitting overload.
	 */
	public static float getFontSize(String desc, int width, int defaultIndex, boolean isBold) {
		return getFontSize(desc, width, getFontSize(defaultIndex), isBold ? FONT_BOLD : FONT_NORMAL);
	}

	/**
	 * Shrinks from defaultFontSize one point per step until desc fits in width, but not below
	 * getFontSize(colorIndexMax - m_fontAddSize). Since the offset cancels out, that floor is
	 * FONT_SIZE_M - 5 * FONT_DIS (9 with M 14 and step 1). It uses the shared paint, so initFonts
	 * must have run.
	 */
	public static float getFontSize(String desc, int width, float defaultFontSize, int type) {
		// A non-positive width or empty text returns the starting size without measuring.
		if(width <= 0)return defaultFontSize;
		if(Util.isEmptyString(desc) == true) return defaultFontSize;

		paint.setTypeface(getFont(type));

		float fontSize_ = defaultFontSize;
		// 줄일 수 있는 최소 폰트 크기
		float lastFontSize = getFontSize(colorIndexMax - m_fontAddSize);

		// The loop runs at most about defaultFontSize times, and each pass lowers the size by one
		// point whatever FONT_DIS is.
		for(int i=0; i<defaultFontSize; i++) {
			paint.setTextSize(fontSize_);

			// The measured width is truncated to int before it is compared with width.
			int templen = (int) paint.getTextWidth(desc);
			if(templen <= width) {
				break;
			} else {
				// The next size is computed from the original size, so step i tries
				// defaultFontSize - (i + 1).
				fontSize_ = defaultFontSize - (1 + i);

				// When the next size would fall below the floor, the floor is returned without
				// being measured. With default 14 and floor 9, a text still too wide at 9 returns
				// 9.
				if(fontSize_ < lastFontSize) {
					fontSize_ = lastFontSize;
					break;
				}
			}
		}

		return fontSize_;
	}

	/**
	 * Instance-level reset of the fonts and shared paint only; the image cache and color table
	 * stay as they are.
	 */
	public void clear() {
		normalTypeface = null;
		boldTypeface = null;
		mediumTypeface = null;

		paint = null;
	}

	/**
	 * Returns the id of a packaged drawable with this name, or 0 when there is no context or no
	 * such resource.
	 */
	public static int getResouceIdentifer(String imgName) {
		int resourceId = 0;
		if (appContext != null) {
			resourceId = appContext.getResources()
					.getIdentifier(imgName, drawableDir, appContext.getPackageName());
		}
		return resourceId;
	}

	/**
	 * Keyed by the normalized image name (extension and nine-patch marker removed); only loads
	 * with cache true add entries, and it is null outside the initInstance-to-cleanInstance span.
	 */
	private static Map<String, Drawable> imageCache = null;

	/**
	 * Non-cached form of getImage.
	 */
	public static Drawable getImage(String imgName) {
		return getImage(imgName, false);
	}
	/**
	 * Normalizes the name and picks nine-patch or plain handling depending on whether the name had
	 * the nine-patch marker. Both branches return a CtlStateDrawable from getNineImage or
	 * getNorImage. A null or empty name returns null.
	 */
	public static Drawable getImage(String pOSID, boolean cache){
		if ((pOSID == null) || pOSID.equals("")) {
			return null;
		}

		// replaceAll treats the marker text as a regular expression.
		if (pOSID.contains(pngExtension)) {
			pOSID = pOSID.replaceAll(pngExtension, "");
		}

		// The marker is tested on the name with the extension already removed, so
		// "ctl_btn_ok_n.9.png" is routed here.
		if (pOSID.contains(ninePatchSuffix)) {
			pOSID = pOSID.replaceAll(ninePatchSuffix, "");

			// 끝의 두 글자 상태 접미사를 떼어낸다
			String state = "";
			// A two-character state suffix is only checked on names longer than three characters,
			// so very short names are used as given.
			int len = pOSID.length();
			if(len > 3) {
				state = pOSID.substring(len - 2, len);
			}
			// Nine-patch names are compared with placeholderE and placeholderA, while the plain
			// branch below uses placeholderC and placeholderD.
			if(state.equalsIgnoreCase(placeholderE) || state.equalsIgnoreCase(placeholderA)) {
				pOSID = pOSID.substring(0, len -2);
			}

			return getNineImage(pOSID, cache);
		}else {

			// 끝의 두 글자 상태 접미사를 떼어낸다
			String state = "";
			int len = pOSID.length();
			if(len > 3) {
				state = pOSID.substring(len - 2, len);
			}
			if(state.equalsIgnoreCase(placeholderC) || state.equalsIgnoreCase(placeholderD)) {
				pOSID = pOSID.substring(0, len -2);
			}
			// Plain images go through getNorImage, which also wraps them in a state drawable.
			return getNorImage(pOSID, cache);
		}
	}

	/**
	 * Non-cached form of readImage.
	 */
	public static Drawable readImage(boolean isNine, boolean isNormal, String pOSID) {
		return readImage(isNine, isNormal, pOSID, false);
	}

	/**
	 * Both values of isNormal add the same suffix to pOSID, so the normal and disabled reads in
	 * getNorImage and getNineImage load the same file.
	 */
	public static Drawable readImage(boolean isNine, boolean isNormal, String pOSID, boolean isCache) {
		return getImageDrawable(pOSID+ (isNormal? "" : ""), isNine, isCache);
	}

	 /**
	 * @brief 비트맵 이미지를 가져오는 함수
	 * @return Drawable
	 */

	public static Drawable getImageDrawable(String osID, boolean isNinePatch, boolean isCache) {
		// Loads one image by base name. The file name is the base name plus the nine-patch marker
		// and ".png" when requested. The search order is the cache, the current theme on storage,
		// the current theme in assets, the white theme on storage, the white theme in assets, and
		// finally a packaged drawable resource. Any exception during loading returns null.
		Drawable resourceDrawable = null;
		// Built here but not read later in this method.
		String stateImagePath = osID + GifPlayer.openStream("") + currentTheme + TesterSender.xorDecode("");
		// Without a context nothing is looked up and the method returns null.
		if(appContext != null) {
			Resources resources = appContext.getResources();
			String fileName = "";
			if (isNinePatch) {
				fileName = osID + ninePatchSuffix + pngExtension;
			} else {
				fileName = osID + pngExtension;
			}
			// Uses the relative theme path; FileIOUtil resolves it against storage or assets.
			String imgPath = getPathImage() + fileName;
			Drawable drawable = null;

			// The cache is keyed by the base name alone, so a nine-patch and a plain image with
			// the same base name share one entry.
			if(imageCache.containsKey(osID)){
				if (imageCache.get(osID).getConstantState() == null) {
					return imageCache.get(osID);
				}
				else {
					// Returns a fresh Drawable built from the cached constant state, so bounds and
					// state changes made by one user do not affect another; a drawable with no
					// constant state is returned as the shared instance.
					return imageCache.get(osID).getConstantState().newDrawable(resources);
				}
			}

			try {
			   // FileIO 클래스를 이용하여 SDCard의 선택된 경로에 있는 이미지를 가져옴
				InputStream inputStream = FileIOUtil.getInstance().getInputStreamFromSD(imgPath);
				// Storage takes priority over assets, so a file placed on storage overrides the
				// bundled image with the same path.
				if(inputStream == null){
					// SDCard에서 로드하지 못했다면 App 내부에서 이미지를 가져옴
					inputStream = FileIOUtil.getInstance().getInputStreamFromAsset(imgPath);
				}

				// 현재 테마에 없으면 화이트테마 경로에서 조회
				if(inputStream == null && !THEME_1.equals(currentTheme)) {
					// The white theme is the fallback for any other theme; if the current theme is
					// already THEME_1, this step is skipped.
					imgPath = getWhitePathImage() + fileName;
					inputStream = FileIOUtil.getInstance().getInputStreamFromSD(imgPath);
					if(inputStream == null){
						inputStream = FileIOUtil.getInstance().getInputStreamFromAsset(imgPath);
					}
				}

				if(inputStream != null) {
					// Uses the configured density instead of the device density, so a 240-dpi
					// image on a 480-dpi screen is scaled up.
					TypedValue value = densityValue;
					if(value == null) {
						value = new TypedValue();
						value.density = AppDefineLoader.getInstance().getResDensity();
					}

					if(isNinePatch) {
						// Nine-patch images are decoded as raw bitmaps so that NinePatchFactory
						// can read the stretch markers from the pixel border; a decode failure
						// leaves drawable null and moves on to the resource-id fallback.
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						if(bitmap != null) {
							bitmap.setDensity(value.density);
							drawable = NinePatchFactory.getInstance().create(resources, bitmap, fileName);
						}
					} else {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// inScreenDensity together with the TypedValue density lets
						// Drawable.createFromResourceStream scale the bitmap from the source
						// density to the device density.
						opts.inScreenDensity = resources.getDisplayMetrics().densityDpi;
						drawable = Drawable.createFromResourceStream(resources, value, inputStream, osID, opts);
					}
				}

				// The stream is closed here on the normal path; if decoding throws, the outer
				// catch skips this close.
				if(inputStream != null) {
					inputStream.close();
					inputStream = null;
				}

				// As a last resort, looks for a drawable packaged in the APK under the same base
				// name, with no theme involved.
				if(drawable == null) {
					try {

						int resourceID = resources.getIdentifier(osID, "drawable", appContext.getPackageName());

						if(resourceID != 0) {
							drawable = resources.getDrawable(resourceID);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}

				// Only successful loads are cached, so a missing image is searched again on every
				// request.
				if(drawable != null && isCache) {
					imageCache.put(osID, drawable);
				}
			} catch (Exception e) {
			}

			// resourceDrawable stays null when there is no context; otherwise it takes the loaded
			// drawable or null.
			resourceDrawable = drawable;
		}
		return resourceDrawable;
	}

	/**
	 * Reports whether the file exists on storage in the current theme or, for themes other than
	 * THEME_1, in the white theme. Assets are not checked, so an image that exists only in assets
	 * returns false.
	 */
	public static boolean isExistSDFile(String fileName) {
		boolean isSDCard = true;
		String stateImagePath = getPathImage() + fileName;

		// The stream is opened only to test that the file exists and is closed right away.
		InputStream inputStream = FileIOUtil.getInstance().getInputStreamFromSD(stateImagePath);
		if(inputStream == null && !THEME_1.equals(currentTheme)) {
			stateImagePath = getWhitePathImage() + fileName;
			inputStream = FileIOUtil.getInstance().getInputStreamFromSD(stateImagePath);

		}

		if(inputStream != null) {
			try {
				inputStream.close();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}else {
			isSDCard = false;
		}

		return isSDCard;
	}

	/**
	 * Non-cached form of the three-argument getImageDrawable.
	 */
	public static Drawable getImageDrawable(String osId, boolean isNinePatch) {
		return getImageDrawable(osId, isNinePatch, false);
	}

	/**
	 * Strips the extension and the nine-patch marker but always loads as a plain image, so a ".9"
	 * file is decoded without nine-patch stretching.
	 */
	public static Drawable getSingleImageTest(String osId, boolean cache) {
		if ((osId == null) || osId.equals("")) {
			return null;
		}

		// replaceAll treats the marker text as a regular expression.
		if (osId.contains(pngExtension)) {
			osId = osId.replaceAll(pngExtension, "");
		}

		if (osId.contains(ninePatchSuffix)) {
			osId = osId.replaceAll(ninePatchSuffix, "");
		}

		return getImageDrawable(osId, false, cache);
	}

	/**
	 * Same normalization as getSingleImageTest, but always decodes as a nine-patch.
	 */
	public static Drawable getSingleNineImageTest(String osId, boolean cache) {
		if ((osId == null) || osId.equals("")) {
			return null;
		}

		if (osId.contains(pngExtension)) {
			osId = osId.replaceAll(pngExtension, "");
		}

		if (osId.contains(ninePatchSuffix)) {
			osId = osId.replaceAll(ninePatchSuffix, "");
		}

		return getImageDrawable(osId, true, cache);
	}

	/**
	 * Non-cached form of getSingleImage.
	 */
	public static Drawable getSingleImage(String osId) {
		return getSingleImage(osId, false);
	}

	/**
	 * Returns one drawable without a state wrapper; the presence of the nine-patch marker in the
	 * name chooses the decoding, for example "ctl_btn_ok_n.9.png" is loaded as nine-patch
	 * "ctl_btn_ok_n".
	 */
	public static Drawable getSingleImage(String osId, boolean cache) {
		if ((osId == null) || osId.equals("")) {
			return null;
		}

		if (osId.contains(pngExtension)) {
			osId = osId.replaceAll(pngExtension, "");
		}

		// Checked after the extension is removed, so "x.9.png" becomes "x.9" and is then
		// recognized here.
		if (osId.contains(ninePatchSuffix)) {
			osId = osId.replaceAll(ninePatchSuffix, "");
			return getImageDrawable(osId, true, cache);
		}
		else {
			return getImageDrawable(osId, false, cache);
		}
	}
	/**
	 * @brief 멀티 타입형식의 이미지를 조회한다.
	 * @param osId : 이미지명
	 * @param cache : 캐시 사용 여부.
	 */
	public static Drawable getImageMulti(String osId, boolean cache) {
		// Tries the lookup methods in order: state nine-patch, getImage, single nine-patch, then
		// single plain image. Each later step runs only when the one before it returned null.
		Drawable image = null;

		image = getNineImage(osId, cache);
		if(null == image) {
			image = getImage(osId, cache);
		}
		if(null == image) {
			image = getSingleNineImage(osId, cache);
		}
		if(null == image) {
			image = getSingleImage(osId, cache);				// 일반 .png 로 조회
		}

		return image;
	}

	/**
	 * Non-cached form of getSingleNineImage.
	 */
	public static Drawable getSingleNineImage(String osId) {
		return getSingleNineImage(osId, false);
	}

	/**
	 * Single nine-patch without a state wrapper; a null or empty name returns null.
	 */
	public static Drawable getSingleNineImage(String osId, boolean cache) {
		if ((osId == null) || osId.equals("")) {
			return null;
		}

		if (osId.contains(pngExtension)) {
			osId = osId.replaceAll(pngExtension, "");
		}

		if (osId.contains(ninePatchSuffix)) {
			osId = osId.replaceAll(ninePatchSuffix, "");
		}

		return getImageDrawable(osId, true, cache);
	}

	/**
	 * Non-cached form of getNorImage.
	 */
	public static Drawable getNorImage(String osID) {
		return getNorImage(osID, false);
	}

	/**
	 * Wraps a plain image in a CtlStateDrawable. If a read finds nothing, DrawUtil.getImageBack
	 * supplies a substitute with the flag 1 or 0. The normal drawable is passed as both the first
	 * and third argument to setDrawable. A null or empty name returns null.
	 */
	public static Drawable getNorImage(String osID, boolean cache) {
		if ((osID != null) && !osID.equals("")) {
			CtlStateDrawable stateDrawable = new CtlStateDrawable();
			Drawable drawable = readImage(false, true, osID, cache);
			Drawable disabledDrawable = readImage(false, false, osID, cache);

			if(drawable == null) {
				drawable = DrawUtil.getImageBack(osID, 1);
			}
			if(disabledDrawable == null) {
				disabledDrawable = DrawUtil.getImageBack(osID, 0);
			}
			stateDrawable.setDrawable(drawable, disabledDrawable, drawable);
			return stateDrawable;
		}
		return null;
	}

	public static Drawable getNineImage(String osID) {
		return getNineImage(osID, false);
	}

	/**
	 * State-drawable form for nine-patch images. It applies the same normalization and
	 * state-suffix trimming as getImage, then falls back to DrawUtil.getImageBack with the
	 * nine-patch marker added back. It never returns null but fails on a null name, because
	 * contains is called before any check.
	 */
	public static Drawable getNineImage(String osID, boolean cache) {
		if (osID.contains(pngExtension)) {
			osID = osID.replaceAll(pngExtension, "");
		}

		if (osID.contains(ninePatchSuffix)) {
			osID = osID.replaceAll(ninePatchSuffix, "");
		}

		// 끝의 두 글자 상태 접미사를 떼어낸다
		String state = "";
		// The suffix is trimmed only when the name is longer than three characters and its last
		// two characters equal placeholderE or placeholderA, ignoring case.
		int len = osID.length();
		if(len > 3) {
			state = osID.substring(len - 2, len);
		}
		if(state.equalsIgnoreCase(placeholderE) || state.equalsIgnoreCase(placeholderA)) {
			osID = osID.substring(0, len -2);
		}

		CtlStateDrawable stateDrawable = new CtlStateDrawable();
		Drawable drawable = readImage(true, true, osID, cache);
		Drawable disabledDrawable = readImage(true, false, osID, cache);

		// The fallback name gets the marker back so DrawUtil can tell that a nine-patch was
		// wanted.
		if (drawable == null) {
			drawable = DrawUtil.getImageBack(osID + ninePatchSuffix, 1);
		}

		if (disabledDrawable == null) {
			disabledDrawable = DrawUtil.getImageBack(osID + ninePatchSuffix, 0);
		}
		stateDrawable.setDrawable(drawable, disabledDrawable, drawable);
		return stateDrawable;
	}

	/**
	 * Builds a two-color state drawable; the normal color is passed as both the first and third
	 * argument, and press as the second.
	 */
	public static Drawable getColorDrawable(int normal, int press) {
		CtlStateDrawable stateDrawable = new CtlStateDrawable();

		ColorDrawable normalColor = new ColorDrawable(normal);
		ColorDrawable pressColor = new ColorDrawable(press);

		stateDrawable.setDrawable(normalColor, pressColor, normalColor);
		return stateDrawable;
	}

	/**
	 * Draws the image at its intrinsic size into a new ARGB_8888 bitmap; a null or empty name
	 * returns null.
	 */
	public static Bitmap getBitmap(String osID) {
		if ((osID != null) && !(osID.equals(""))) {
			Drawable imgSourceDrawable = getImage(osID);

			// Uses getImage, which returns a state wrapper; a drawable with no intrinsic size
			// reports -1 here, and createBitmap rejects that.
			int IntrinsicWidth = imgSourceDrawable.getIntrinsicWidth();
			int IntrinsicHeigth = imgSourceDrawable.getIntrinsicHeight();

			Bitmap bitmap;
			bitmap = Bitmap.createBitmap(IntrinsicWidth, IntrinsicHeigth, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			imgSourceDrawable.setBounds(0, 0, IntrinsicWidth, IntrinsicHeigth);
			imgSourceDrawable.draw(canvas);

			return bitmap;
		}
		else {
			return null;
		}
	}

	/**
	 * Like getBitmap but uses getSingleImage; it returns null when the image is missing or has no
	 * positive intrinsic size, for example a color drawable that reports -1.
	 */
	public static Bitmap getBitmapSingle(String osID) {
		if ((osID != null) && !(osID.equals(""))) {
			Drawable imgSourceDrawable = getSingleImage(osID);

			if(imgSourceDrawable == null)
				return null;

			int IntrinsicWidth = imgSourceDrawable.getIntrinsicWidth();
			int IntrinsicHeigth = imgSourceDrawable.getIntrinsicHeight();

			Bitmap bitmap = null;

			if(IntrinsicWidth > 0 && IntrinsicHeigth > 0){

				bitmap = Bitmap.createBitmap(IntrinsicWidth, IntrinsicHeigth, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				imgSourceDrawable.setBounds(0, 0, IntrinsicWidth, IntrinsicHeigth);
				imgSourceDrawable.draw(canvas);
			}

			return bitmap;
		}
		else {
			return null;
		}
	}

	/**
	 * Applies the same normalization as the loaders so the key matches what getImageDrawable
	 * stored, for example "ctl_btn_ok_n.9.png" removes the "ctl_btn_ok_n" entry. A null name or a
	 * missing cache does nothing.
	 */
	public static void removeImage(String imgName) {
		if(imgName == null)return;
		if (imgName.contains(pngExtension)) {
			imgName = imgName.replaceAll(pngExtension, "");
		}

		if (imgName.contains(ninePatchSuffix)) {
			imgName = imgName.replaceAll(ninePatchSuffix, "");
		}

		if(imageCache != null && imageCache.containsKey(imgName))
		{
			imageCache.remove(imgName);
		}
	}

	/**
	 * Empties the cache but keeps the map; it needs initInstance to have created it.
	 */
	public static void clearImages() {
		imageCache.clear();
	}

	/**
	 * Clears and discards the cache; image loads need a new initInstance afterwards.
	 */
	public static void clearInstance() {
		imageCache.clear();
		imageCache = null;
	}

	/**
	 * Drops the table; setTheme calls loadColorTable right after this.
	 */
	public static void releaseColor() {
		colorTable = null;
	}

	/**
	 * 인덱스값으로 색상테이블에서 색상값을 가져온다.
	 * @param index
	 * @return
	 */
	public static int getColor(int index) {
		// -1 is the "no color" id and returns 0; negative ids and ids above colorTableMax also
		// return 0. Example: if the table declares 44 colors, getColor(981) returns 0 while
		// getColor(20) returns entry 20.
		if(index == -1) return 0;
		// The range check uses colorTableMax from the last table load even when colorTable itself
		// is null.
		if(index < 0 || index > colorTableMax) return 0;
		if(colorTable == null) return Color.parseColor("");

		// A valid id that the file did not list returns the fill value written when the table was
		// allocated.
		return colorTable[index];
	}

	/** 상 색상값반환 */
	public static int getUpColor()		{ return getColor(ResourceManager.DEFINE_CID_COMMON_UP); }
	/** 하 색상값반환 */
	public static int getDownColor()	{ return getColor(ResourceManager.DEFINE_CID_COMMON_DOWN); }
	/** 보합 색상값반환 */
	public static int getSteadyColor()	{ return getColor(ResourceManager.DEFINE_CID_COMMON_STEADY); }
	/** 딤 배경 색상값반환 */
	public static int getDimColor()		{ return getColor(ResourceManager.DEFINE_CID_COMMON_DIM_BG); }

	/**
	 * <pre>
	 * 첫 행은 색상 수이며 2번째 행 부터는 색상값에 매칭되는 id를 가지고 있다.
	 * </pre>
	 * @param context
	 * @return
	 */
	public static boolean loadColorTable(Context context) {
		// Reads the theme color file: the storage copy if it exists, otherwise the asset. The
		// first non-empty line is the highest color id N. The table gets N + 1 slots, and each
		// following line fills one slot. It returns true only if the whole file was read without a
		// count error or an out-of-range id. Parsing exceptions close the streams and return
		// false, which can leave the table partly filled.
		BufferedReader buffer = null;
        InputStream inputStream = null;
        FileInputStream fileInputStream = null;
        
        try {
        	int ret = 0;

			// basePath is null after cleanInstance, so it is fetched again before the absolute
			// path is built.
			if( basePath == null || basePath.equals("") )
				basePath = FileIOUtil.getInstance(context).getDefaultUPDateSDPath("");

			File path = new File(getAbsPathColor());

	        // A storage copy replaces the bundled asset, so an updated color file takes effect
	        // without a new build.
	        if (path.isFile()){
	            fileInputStream = new FileInputStream(path);
	            inputStream = null;
            
	        }
	        else{
	            try {
	                AssetManager am = context.getAssets();
	                // A missing asset throws IOException, which returns false and leaves
	                // colorTable null after the releaseColor in setTheme.
	                inputStream = am.open(getPathColor());
	    		}
	            catch (IOException e){ return false; }

	            if (inputStream == null)
	            {
	            	try {
	            		if (inputStream != null)
	            			inputStream.close();
	            	}
		            catch (Exception ex) {}
	                return false;
	            }
	        }
	        
		    int szBuffersize = 4096;
	        if (fileInputStream != null)
	        	 buffer = new BufferedReader(new InputStreamReader(fileInputStream), szBuffersize);
	        else 
	        	buffer = new BufferedReader(new InputStreamReader(inputStream), szBuffersize);
		        
	        String readString = null;
		    ret = 0;
		    // Stays true if reading stops at a line without ':'; the lines before it are kept and
		    // the load counts as successful.
		    boolean loaded = true;
		    while((readString = buffer.readLine()) != null) 
		    {
		    	// Whitespace is trimmed and blank lines are skipped, so they count neither as the
		    	// header nor as entries.
		    	readString = readString.trim();
		    	if (readString.length() <=0) continue;
		    	
		    	// ret counts the header plus the entries read; zero means the count line has not
		    	// been read yet.
		    	if (ret == 0)   // first : 색상수 
		    	{
		    		colorTableMax = Integer.parseInt(readString);
		    		// A count of 0 or less fails the load, and the table is left as it was.
		    		if (colorTableMax <=0) {  //Error
		    			loaded = false;
		    			break;
		    		}
		    		
		    		colorTable = null;
				    
			        // Ids run from 0 to N inclusive, hence the extra slot: a count of 44 gives 45
			        // slots.
			        int loadColorCount = colorTableMax + 1;

				    colorTable = new int[loadColorCount];
		    		
		    		// Each slot gets a value before entries are read, so ids the file omits keep
		    		// this fill rather than 0.
		    		for(int i =0; i<=colorTableMax; i++)
					{
		    			colorTable[i] = Color.parseColor("");
					}
		    		
		    		ret++;
		    		continue;
		    	}
		    	// An entry needs at least 13 characters (3-digit id, ':', 9 color digits); shorter
		    	// lines are ignored.
		    	if (readString.length() < 13) continue;
		    	
		    	int x = readString.indexOf(':', 0);
		    	// A line with no ':' ends the read and keeps everything parsed so far.
		    	if (x < 0) break;
		    	
		    	// The id is the text before ':', so "020:255000000" sets slot 20.
		    	int num = Integer.parseInt( readString.substring(0, x) );
		    	// An id beyond the declared count fails the load at once; the entries already
		    	// written remain in the table.
		    	if (num < 0 || num > colorTableMax) {
		    		loaded = false;
		    		break;
		    	}
		    	
		    	// Channels are read at fixed columns 4-6, 7-9 and 10-12, so they are correct only
		    	// with a three-digit id. "020:255000000" gives r 255, g 0, b 0.
		    	int r = Integer.parseInt( readString.substring(x+1, COLOR_VALUE_SIZE) );
		    	int g = Integer.parseInt( readString.substring(COLOR_VALUE_SIZE, COLOR_VALUE_SIZE + 3) );
		    	int b = Integer.parseInt( readString.substring(COLOR_VALUE_SIZE + 3, COLOR_VALUE_SIZE + 6) );
		    	int a = 255;
                // Only a line of exactly 16 characters carries alpha in columns 13-15:
                // "020:255000000128" gives a 128. Any other length stays opaque at 255.
                if(readString.length() == 16) {
                    a = Integer.parseInt( readString.substring(COLOR_VALUE_SIZE + 6, COLOR_VALUE_SIZE + 9) );// 투명도 값
                }
		    	
		    	// Color.argb packs the channels into one int, which getColor returns without
		    	// change.
		    	colorTable[num] = Color.argb(a, r, g, b);
		    	
		    	ret++;
		    } // Read Line
		    
		    // Closes the reader on the normal path; the wrapped stream is closed again below,
		    // which has no further effect.
		    buffer.close();
		    buffer = null;
            
            if (inputStream != null) {
            	inputStream.close();
            	inputStream = null;
            }
            
            if (fileInputStream != null) {
            	fileInputStream.close();
            	fileInputStream = null;
            }
            
            // False if the count line or an id was out of range; true otherwise, even if reading
            // stopped early at a line without ':'.
            return loaded;

        }
        catch(Exception e) {
        	// Any parse or read error, such as a non-numeric id, closes whatever is open and goes
        	// on to return false.
        	try {
                if (buffer != null) {
    		    	buffer.close();
    		    	buffer = null;
    		    }
                
                if (inputStream != null) {
                	inputStream.close();
                	inputStream = null;
                }
                
                if (fileInputStream != null) {
                	fileInputStream.close();
                	fileInputStream = null;
                }
        	}
            catch (Exception ex) {}
        }
        
        // Reached only through the exception path.
        return false;
	}
}
