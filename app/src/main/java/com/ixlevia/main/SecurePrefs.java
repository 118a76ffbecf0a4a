/*
 * Process-wide settings store that reads a JSON file when getInstance first builds the instance
 * and then serves values by key. If the file util or file body is absent or parsing fails,
 * settings stays null. getValue returns a new empty JSONObject in that case and also for any key
 * that is not present.
 */
package com.ixlevia.main;

import android.content.Context;

import com.valreza.corelib.util.FileIOUtil;
import com.valreza.mainlib.view.ticker.TickerSelection;

import org.json.JSONObject;

public class SecurePrefs {
     public static final String KEY_MSG_TYPE = "msgType";
	private static SecurePrefs instance;
	public final static String EMPTY = "";
	
	private JSONObject settings;

	public static synchronized SecurePrefs getInstance(Context context) {
		// Only the first caller's context is used; contexts passed later are ignored.
		if ( instance == null ) { instance = new SecurePrefs(context); }
		return instance;
	}

	public  Object getValue(String key)
	{
		try {
			return settings.get(key);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private SecurePrefs(Context context) {
		loadSettings(context);
	}

	public void loadSettings(Context context) {
		// Calling this again replaces settings only when the file is read and parsed; on failure
		// the previous object is kept.
		try {
			FileIOUtil fileIOUtil = FileIOUtil.getInstance(context);
			if(fileIOUtil == null) return;
			// 파일 읽기
			String msgBody = fileIOUtil.getPlainString(TickerSelection.decodeString(""));
			if(msgBody == null) return;
			settings = new JSONObject(msgBody);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The same decoder under the name QuickMenuBar calls. */
	public static String decodeString(Object object) {
		return decode(object);
	}

	/**
	 * The same alternating XOR as FormState.decode, starting from the last char, but with keys 124
	 * and 63.
	 */
	public static String decode(Object object) {
		char[] ca = ((String)object).toCharArray();
		for (int i = ca.length - 1; i >= 0; --i) {
			ca[i] = (char) (ca[i--] ^ 124);
			if (i < 0) {
				break;
			}
			ca[i] = (char) (ca[i] ^ 63);
		}
		return new String(ca);
	}

}
