/*
 * Defines the int codes used as the what field of Android Handler messages, plus two string keys,
 * all as compile-time constants loosely grouped by feature. Values are not assigned in declaration
 * order and leave gaps. A new code must therefore be checked against every existing one rather
 * than taken as the next number. Apart from 1003, which two names share, each int value here
 * appears only once.
 */
package com.valreza.corelib.util.message;

public class MsgDefs
{
  /**
   * Codes 1 to 5 are the only contiguous run at the top; the next block jumps to 11.
   */
  public static final int MESSAGE_INIT_APP = 1;
  public static final int MESSAGE_CHECK_VACCINE = 2;
  public static final int MESSAGE_UPDATE_VACCINE = 3;
  public static final int MESSAGE_FINISH_VACCINE = 4;
  public static final int MESSAGE_FORCE_UPDATE_CANCEL = 5;

  /**
   * Listed out of numeric order as 13, 11, 18, 16, 17; no constant in this class uses 12, 14 or
   * 15.
   */
  public static final int MESSAGE_FINISH_UPDATE = 13;
  public static final int MESSAGE_NETWORK_CONNECT = 11;
  public static final int MESSAGE_NETWORK_RECONNECT = 18;
  public static final int MESSAGE_UPDATE_PROGRESS = 16;
  public static final int MESSAGE_BLOCK_UPDATE = 17;

  /**
   * User menu codes take 20, 25 and 26, while 21 to 24 belong to the screen and run codes below.
   */
  public static final int MESSAGE_CHANGE_USERMENU = 25;
  public static final int MESSAGE_RELOAD_USERMENU = 20;
  public static final int MESSAGE_RESET_USERMENU = 26;

  public static final int MESSAGE_SHOW_MAINMENU = 22;
  public static final int MESSAGE_SHOW_STARTSCREEN = 21;
  public static final int MESSAGE_SHOW_TICKER = 23;

  public static final int MESSAGE_RUN_CONFIG = 24;
  public static final int MESSAGE_RUN_CERTMANAGER = 27;
  public static final int MESSAGE_RUN_POPUPWINDOW = 29;

  /**
   * Screen open and close codes fill 30 through 39 without gaps, and 40 to 44 follow in the next
   * two groups.
   */
  public static final int MESSAGE_CLEAR_PREV_SCREEN = 30;
  public static final int MESSAGE_OPEN_SCREEN = 31;
  public static final int MESSAGE_OPEN_SCREEN_BY_CAPTIONBUTTON = 32;
  public static final int MESSAGE_OPEN_SCREEN_WITH_DATA = 33;
  public static final int MESSAGE_OPEN_SCREEN_BY_SCRIPT = 34;
  public static final int MESSAGE_OPEN_POPUP = 35;
  public static final int MESSAGE_POST_LINK_DATA = 36;
  public static final int MESSAGE_CLOSE_ALL_OVERLAP = 37;
  public static final int MESSAGE_CLOSE_ALL_SUBVIEW = 38;
  public static final int MESSAGE_CLOSE_SCREEN_BY_SCRIPT = 39;

  public static final int MESSAGE_NOTI_CLOSED_FORMPOPUP = 40;
  public static final int MESSAGE_NOTI_CLOSED_FORMDIALOG = 41;

  public static final int MESSAGE_CLOSE_LEFTMENU = 42;
  public static final int MESSAGE_CLOSE_LEFTMENU_IMMEDIATELY = 43;
  public static final int MESSAGE_RELEASE_LEFTMENU = 44;

  /**
   * Codes from 51 to 90 are sparse, and 90 is declared before 85 and 86 further down.
   */
  public static final int MESSAGE_PLAY_SOUND = 51;
  public static final int MESSAGE_RESET_QUICK = 52;
  public static final int MESSAGE_CHECK_APPSTATUS = 55;
  public static final int MESSAGE_CLEAR_LASTPAUSEDATE = 59;
  public static final int MESSAGE_SHOW_ALARMPOPUP = 60;

  public static final int MESSAGE_FORM_CLEARREQUEST = 61;
  public static final int MESSAGE_FORM_REFRESHREQUEST = 62;

  public static final int MESSAGE_PDF_DOWNLOADED = 63;
  public static final int MESSAGE_FIND_VOICE = 64;
  public static final int MESSAGE_ADDREMOVE_FORMPOPUP = 65;

  public static final int MESSAGE_START_ACTIVITY = 68;
  public static final int MESSAGE_JOB = 73;
  public static final int MESSAGE_ITEM_HISTORY = 74;
  public static final int MESSAGE_SEND_COMPLETECLOUD = 75;

  public static final int MESSAGE_SEND_TABLET_SEC_KEYPAD = 80;
  public static final int MESSAGE_UPDATE_PROGRESS_TEXT = 90;
  public static final int MESSAGE_CERT_EVENT_EX = 85;
  public static final int MESSAGE_LEFTMENU_REFRESH = 86;
  /**
   * The back-navigation codes 120 and 121 sit just above the login codes, which span 101 to 114.
   */
  public static final int MESSAGE_BACKPRESS = 120;
  public static final int MESSAGE_HISTORYBACK = 121;
  /**
   * Shares 1003 with MESSAGE_SHOW_APP_REVIEW, so a Handler that receives what 1003 cannot tell
   * from the code alone which of the two was sent.
   */
  public static final int MESSAGE_USE_WORLD_QUICKMENU = 1003;

  /**
   * 500 lies between the 400 and 600 groups declared later.
   */
  public static final int MESSAGE_TITLE_PROP = 500;

  /**
   * Login codes 101 to 114 are split over three blocks, with 113 declared after 114.
   */
  public static final int MESSAGE_MERGE_LOGIN_ID = 106;
  public static final int MESSAGE_PASSWORD_CHANGE = 107;
  public static final int MESSAGE_LOGOUT = 108;
  public static final int MESSAGE_CHANGE_LOGIN_TYPE = 109;

  public static final int MESSAGE_QRCODE = 110;
  public static final int MESSAGE_RESTORE_BIOINFO = 111;
  public static final int MESSAGE_FIDO_PROGRESS_SHOW = 112;
  public static final int MESSAGE_LOGIN_FIDO_PIN_ERROR = 114;
  public static final int MESSAGE_SILENT_RETRY_BIOLOGIN = 113;

  public static final int MESSAGE_LOGIN_START = 101;
  public static final int MESSAGE_LOGIN_CERT_DN_USERID = 102;
  public static final int MESSAGE_CHECK_LOGIN_ID = 103;
  public static final int MESSAGE_LOGIN_FIDO_PIN_MODE = 104;
  public static final int MESSAGE_LOGIN_ERROR = 105;
  /**
   * 201 and 212 sit apart from the 101 to 114 login range.
   */
  public static final int MESSAGE_TWITTERLOGIN_FINISH = 201;
  public static final int MESSAGE_SNS_SEND_COMPLETE = 212;

  /**
   * 9112 and 9100 to 9103 share the 91xx prefix, 9201 follows, and 9301 to 9304 come after it.
   */
  public static final int MESSAGE_APPLY_SCREEN_CONFIG = 9112;

  public static final int MESSAGE_CERT_IMPORTAUTHCODE = 9100;
  public static final int MESSAGE_CERT_IMPORTCERTIFICATE = 9101;
  public static final int MESSAGE_CERT_PWDERRORCOUNT = 9102;
  public static final int MESSAGE_CERT_INTEGRATE = 9103;

  public static final int MESSAGE_SIGNAL_NOTICE = 9301;
  public static final int MESSAGE_SIGNAL_PCFIDO_NOTICE = 9302;
  public static final int MESSAGE_SIGNAL_RECONNECT = 9303;

  public static final int MESSAGE_MYDATA_COMPLET = 9304;
  public static final int MESSAGE_MISC_EVENT_NOTICE = 9201;

  /**
   * 1000 to 1007 run contiguously; 1003 is also the value of MESSAGE_USE_WORLD_QUICKMENU.
   */
  public static final int MESSAGE_COMPLET_SCRAP = 1000;
  public static final int MESSAGE_URGENT_UPDATE = 1001;
  public static final int MESSAGE_SHOW_QUICKMENU = 1002;
  public static final int MESSAGE_SHOW_APP_REVIEW = 1003;
  public static final int MESSAGE_SEND_SMS_AUTH_CODE = 1004;
  public static final int MESSAGE_END_POPUP_BANNER_CLICK = 1005;
  public static final int MESSAGE_MANAGE_URL_SOUND = 1006;
  public static final int MESSAGE_THREAT_APP_SCAN = 1007;
  /**
   * These two are strings, so they cannot be passed as messageType to the MsgUtil helpers, which
   * take an int what code.
   */
  public static final String MESSAGE_MANAGE_URL_AUDIO = "MANAGE_URL_AUDIO";
  public static final String MESSAGE_TERMINATE_APP = "TERMINATE_APP";
  /**
   * The 600 codes are split: 605, 610, 615 and 616 here, and 600 and 614 in the next block.
   */
  public static final int MESSAGE_MORPHEUS_PUSH = 605;
  public static final int MESSAGE_TOAST_AUTO_CLOSE = 610;
  public static final int MESSAGE_TOAST_OPENMENU = 615;
  public static final int MESSAGE_ARS_INIT = 616;

  public static final int MESSAGE_MOVE_TOP_VIEW = 600;
  public static final int MESSAGE_PUSH_VIEW = 614;

  /**
   * The 400 codes are split: 400 and 401 here, and 450 to 452 below.
   */
  public static final int MESSAGE_MULTI_LOGIN_POPUP = 400;
  public static final int MESSAGE_MULTI_CONTRACT_SETTING = 401;

  public static final int MESSAGE_APP_RESTART = 450;
  public static final int MESSAGE_CHECK_OSCHANGED = 451;
  public static final int MESSAGE_MASTERFILE_DELETED = 452;

  ///////////////////////////////////////
  // 네트워크 관련 메시지
  ///////////////////////////////////////
  public static final int MESSAGE_NETWORK_DISCONNECT = 310;
}
