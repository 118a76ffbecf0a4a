/*
 * Shared constants for the ad window. They are grouped into Handler "what" codes by numeric range:
 * 1000s for local window events, 2000s for restore dragging, 3000s for NFC callbacks, and 1–6 for
 * NFC send commands. There are also start-gravity values and the string tags used for header and
 * body fields of protocol messages. Every string constant is resolved once at class initialization
 * through ResourceStrings.decode.
 */
package com.pririra.service.visualars.webview;

import app.callflow.ResourceStrings;

/**
 *
 * 광고창 관련 상수
 */
public final class WVConstants {

    // LOCAL MESSAGE. 1000 ~ 1999 사용.
    public static final int MESSAGE_WV_BUTTON_CLICKED = 1000;
    /**
     * Local window messages stay within 1000–1999, keeping them apart from the restore and NFC
     * codes below.
     */
    public static final int MESSAGE_WV_TOUCHED = 1001;
    public static final int MESSAGE_WV_RESTORE_CLICKED = 1002; // 광고창 복원 버튼 클릭
    public static final int MESSAGE_WV_COMMENT_CLICKED = 1003; // 광고 컨텐츠에 포함된 댓글보기 버튼 클릭

    /*****************************************
     * 광고창 사진 촬영 모드
     *****************************************/
    public static final int MESSAGE_WV_CAPTURE_ON = 1004;
    /**
     * Capture on and off bracket the photo mode; the two adjust codes share the same local range.
     */
    public static final int MESSAGE_WV_CAPTURE_OFF = 1005;
    public static final int MESSAGE_WV_ADJUST_VIEW_SIZE = 1006;
    public static final int MESSAGE_WV_ADJUST_VIEW = 1007;

    /*****************************************
     * 광고창 position
     *****************************************/
    // start position
    public static final int WV_GRAVITY_CENTER = 0;
    /**
     * Start-position values 0–2 are plain selectors, not android.view.Gravity flags.
     */
    public static final int WV_GRAVITY_TOP = 1;
    public static final int WV_GRAVITY_BOTTOM = 2;

    /******************************************
     * 광고창 restore START, ON, END
     *****************************************/
    public static final int MESSAGE_WV_RESTORE_START_DRAG = 2000;
    /**
     * Restore drag start, end and move share the 2000 range, so one handler can tell them apart
     * from window messages.
     */
    public static final int MESSAGE_WV_RESTORE_END_DRAG = 2001;
    public static final int MESSAGE_WV_RESTORE_ON_DRAG = 2002;

    // NFC MESSAGE.
    public static final int MESSAGE_NFC_SUCCESS_CALLBACK = 3000; // NFC success callback message.
    /**
     * Success and failure NFC results are reported as separate codes instead of one code with a
     * payload flag.
     */
    public static final int MESSAGE_NFC_FAILURE_CALLBACK = 3001; // NFC failure callback message.

    // NFC send message.
    public static final int MESSAGE_INIT = 1;
    /**
     * Values 1–6 are below every other range here, so they never collide with those codes even on
     * a shared handler.
     */
    public static final int MESSAGE_ENABLE = 2;
    public static final int MESSAGE_DISABLE = 3;
    public static final int MESSAGE_SHOW = 4;
    public static final int MESSAGE_HIDE = 5;
    public static final int MESSAGE_HIDE_ALL = 6;

    // Encrypte type
    public static final String WV_ENCRYPTE_TYPE = ResourceStrings.decode("");

    // Request command
    public static final String WV_REQUEST_COMMAND = ResourceStrings.decode("");

    /****************************************************************************
     * Message header tags
     ****************************************************************************/

    public static final String TAG_PACKET_TYPE = ResourceStrings.decode("");
    /**
     * Header field names for outgoing and incoming messages.
     */
    public static final String TAG_SERVICE_TYPE = ResourceStrings.decode("");
    public static final String TAG_OPERATION_CODE = ResourceStrings.decode("");
    public static final String TAG_OPERATION_VERSION = ResourceStrings.decode("");
    public static final String TAG_VIEWER_TYPE = ResourceStrings.decode("");
    public static final String TAG_USER_MDN = ResourceStrings.decode("");
    public static final String TAG_LAUNCHER_ID = ResourceStrings.decode("");
    public static final String TAG_LAUNCHER_VERSION = ResourceStrings.decode("");
    public static final String TAG_CLIENT_ID = ResourceStrings.decode("");
    public static final String TAG_TRACE_ID = ResourceStrings.decode("");
    public static final String TAG_PUSH_TIME = ResourceStrings.decode("");
    /**
     * The numeric current and legacy operation versions, 5 and 3.
     */
    public static final int OPERATION_VERSION_NUMBER = 5;
    public static final int OPERATION_VERSION_NUMBER_LEGACY = 3;
    /**
     * Fixed header count, defined independently of the tag list above.
     */
    public static final int HEADER_LENGTH = 9;

    /****************************************************************************
     * Message body tags
     ****************************************************************************/
    public static final String TAG_RESULT_CODE = ResourceStrings.decode("");
    /**
     * Body field names, covering results, session data, UI height, notification details and the
     * signing key.
     */
    public static final String TAG_RX_MDN = ResourceStrings.decode("");
    public static final String TAG_PACKET_ID = ResourceStrings.decode("");
    public static final String TAG_UI_HEIGHT = ResourceStrings.decode("");
    public static final String TAG_TIMESTAMP = ResourceStrings.decode("");
    public static final String TAG_SESSION_ID = ResourceStrings.decode("");
    public static final String TAG_SERVICE_URL = ResourceStrings.decode("");
    public static final String TAG_HIDE_TEXT = ResourceStrings.decode("");
    public static final String TAG_MESSAGE = ResourceStrings.decode("");
    public static final String TAG_DENIED_CALLEND = ResourceStrings.decode("");
    public static final String TAG_USER_NOTIFICATION_TITLE = ResourceStrings.decode("");
    public static final String TAG_USER_NOTI_INFO = ResourceStrings.decode("");
    public static final String TAG_USER_NOTI_TITLE = ResourceStrings.decode("");
    public static final String TAG_USER_NOTI_MSG = ResourceStrings.decode("");
    public static final String TAG_USER_NOTI_TYPE = ResourceStrings.decode("");
    public static final String TAG_USER_NOTI_EXPIRE = ResourceStrings.decode("");
    public static final String TAG_USER_NOTI_ONCLICK = ResourceStrings.decode("");
    public static final String TAG_SIGNING_KEY = ResourceStrings.decode("");
    /****************************************************************************
     * Operation version
     ****************************************************************************/
    public static final String OPERATION_VERSION_LEGACY = ResourceStrings.decode("");
    public static final String OPERATION_VERSION = ResourceStrings.decode("");

}
