package com.valreza.corelib.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.shared.data.SessionInfo;

import org.json.JSONArray;

import java.util.Map;

/** Sends screen views and events to analytics. */
public class GoogleTagManager {

	public enum GTMType {
		Screen, Event
	}

	/** Config key of the JSON array of CMS keys passed on with stream data. */
	public static final String CMS_ITEMS_KEY = "ga.cms.items";

	private static GoogleTagManager instance;

	public static synchronized GoogleTagManager getInstance() {
		if (instance == null) {
			instance = new GoogleTagManager();
		}
		return instance;
	}

	public FirebaseAnalytics getFirebaseAnalytics() {
		return FirebaseAnalytics.getInstance(Util.g_context);
	}

	/** Customer number of the logged-in user. */
	public String getCNO() {
		String id = SessionInfo.getInstance().getUserID();
		return id == null ? "" : id;
	}

	/** The analytics client id of this installation. */
	public String getsGA4_CID() {
		return ConfigUtil.getUUID();
	}

	public JSONArray getCmsItems() {
		try {
			return new JSONArray(ConfigUtil.getString(CMS_ITEMS_KEY, "[]"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Screen: page is the screen name or its OpenScreenInfo; Event: page is the event name.
	 * Each parameter goes along as a string.
	 */
	public void sendGA(GTMType type, Object page, Map<String, ?> params) {
		String name = page instanceof OpenScreenInfo ? ((OpenScreenInfo) page).m_strScreenName : String.valueOf(page);
		Bundle bundle = new Bundle();
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				bundle.putString(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		if (type == GTMType.Screen) {
			bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, name);
			getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
		} else {
			getFirebaseAnalytics().logEvent(name, bundle);
		}
	}

	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}

	public static String decodeString(Object s) {
		return (String) s;
	}

	public static String decode(Object s) {
		return (String) s;
	}

	public static String decodeTagString(Object s) {
		return (String) s;
	}
}
