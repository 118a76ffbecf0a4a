/*
 * Holds shared constants for the text viewer: integer and boolean settings, message and request
 * codes, and string tags whose values come from ResourceStrings.decode.
 */
package com.pririra.service.visualars.textview;

import app.callflow.ResourceStrings;

/**
 * Final with only static fields, so it cannot be subclassed and is used only through its class
 * name.
 */
public final class TVConstants {
	
	/**
	 * The int and boolean fields with literal values are compile-time constants, so Java copies
	 * their values into every class that uses them. After changing one, recompile all of its users
	 * or they keep the old value.
	 */
	public static final int HEADER_LENGTH = 9;
	

	public static final boolean VARS_ENABLE_TRANSPARENCY = true;
	public static final int VARS_PROLOGUE_DEFAULT_ACTIVE_TIME = 30;
	
	/**
	 * The String fields are filled by calling ResourceStrings.decode when this class is first
	 * initialized, so they are not compile-time constants. Users read them at run time, and each
	 * keeps its value for the life of the loaded class.
	 */
	public static final String VV_ENCRYPTE_TYPE = ResourceStrings.decode("");
	public static final String VV_REQUEST_COMMAND = ResourceStrings.decode("");

	
	/**
	 * The tag strings are decoded in declaration order during class initialization. A failure in
	 * decode here would stop the whole class from loading, not just one tag.
	 */
	public static final String TAG_PACKET_TYPE = ResourceStrings.decode("");
	public static final String TAG_SERVICE_TYPE = ResourceStrings.decode("");
	public static final String TAG_OPERATION_CODE = ResourceStrings.decode("");
	public static final String TAG_OPERATION_VERSION = ResourceStrings.decode("");
	public static final String TAG_USER_MDN = ResourceStrings.decode("");
	public static final String TAG_LAUNCHER_ID = ResourceStrings.decode("");
	public static final String TAG_LAUNCHER_VERSION = ResourceStrings.decode("");

	public static final String TAG_CLIENT_ID = ResourceStrings.decode("");
	public static final String TAG_TRACE_ID = ResourceStrings.decode("");
	public static final String TAG_PUSH_TIME = ResourceStrings.decode("");
	
	public static final String TAG_RESULT_CODE = ResourceStrings.decode("");
	public static final String TAG_ITEMS = ResourceStrings.decode("");
	public static final String TAG_ITEM_ARS_TEXT = ResourceStrings.decode("");
	public static final String TAG_RX_MDN = ResourceStrings.decode("");
	public static final String TAG_CONFIG_DATA = ResourceStrings.decode("");
	public static final String TAG_HEADER_TITLE = ResourceStrings.decode("");
	public static final String TAG_TRANSPARENCY = ResourceStrings.decode("");
	public static final String TAG_BODY_ATTRIBUTE = ResourceStrings.decode("");
	public static final String TAG_FONT_TYPE = ResourceStrings.decode("");
	public static final String TAG_FONT_SIZE = ResourceStrings.decode("");
	public static final String TAG_FONT_COLOR = ResourceStrings.decode("");
	public static final String TAG_PACKET_ID = ResourceStrings.decode("");
	public static final String TAG_AUTO_SCROLL_TIME = ResourceStrings.decode("");

	public static final String TAG_VDP_POPUP_HEIGHT = ResourceStrings.decode("");
	public static final String TAG_VDP_HEADER_TEXT = ResourceStrings.decode("");
	public static final String TAG_VDP_URL = ResourceStrings.decode("");
	public static final String TAG_SIGNING_KEY = ResourceStrings.decode("");
	public static final String TAG_MESSAGE = ResourceStrings.decode("");

	public static final String VARS_KEY_PL_URL = ResourceStrings.decode("");
	public static final String VARS_KEY_PL_TIME = ResourceStrings.decode("");
	public static final String OPERATION_VERSION = ResourceStrings.decode("");

	public static final String JAVASCRIPT_INTERFACE_NAME = ResourceStrings.decode("");	

	public static final int OPERATION_VERSION_NUMBER = 4;

	/**
	 * MESSAGE_ENABLE_VIEWER, MESSAGE_DISABLE_VIEWER and MESSAGE_INIT_VIEWER are 1, 2 and 3. Keep
	 * them distinct so a receiver that compares message codes can tell them apart.
	 */
	public static final int MESSAGE_ENABLE_VIEWER = 1;
	
	public static final int MESSAGE_DISABLE_VIEWER = 2;
	public static final int MESSAGE_INIT_VIEWER = 3;
	
	public static final int REQUEST_CODE_VDP_PHOTO = 101;
}
