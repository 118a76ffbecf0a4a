package com.valreza.corelib.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONUtil {

	public enum JsonType {
		OBJECT, ARRAY, INVALID
	}

	public static JsonType checkJsonType(String json) {
		try {
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONObject) {
				return JsonType.OBJECT;
			}
			if (value instanceof JSONArray) {
				return JsonType.ARRAY;
			}
		} catch (Exception e) {
		}
		return JsonType.INVALID;
	}

	public static HashMap<String, Object> convertJSONtoHash(JSONObject json) {
		HashMap<String, Object> map = new HashMap<>();
		if (json == null) {
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, fromJson(json.opt(key)));
		}
		return map;
	}

	public static ArrayList<Object> convertJSONtoArray(JSONArray json) {
		ArrayList<Object> list = new ArrayList<>();
		if (json == null) {
			return list;
		}
		for (int i = 0; i < json.length(); i++) {
			list.add(fromJson(json.opt(i)));
		}
		return list;
	}

	public static JSONObject convertHashtoJSON(Map<?, ?> map) {
		JSONObject json = new JSONObject();
		if (map == null) {
			return json;
		}
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			try {
				json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
			} catch (JSONException e) {
			}
		}
		return json;
	}

	public static JSONArray convertArraytoJSON(List<?> list) {
		JSONArray json = new JSONArray();
		if (list != null) {
			for (Object value : list) {
				json.put(toJson(value));
			}
		}
		return json;
	}

	private static Object fromJson(Object value) {
		if (value instanceof JSONObject) {
			return convertJSONtoHash((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return convertJSONtoArray((JSONArray) value);
		}
		return value == JSONObject.NULL ? null : value;
	}

	private static Object toJson(Object value) {
		if (value instanceof Map) {
			return convertHashtoJSON((Map<?, ?>) value);
		}
		if (value instanceof List) {
			return convertArraytoJSON((List<?>) value);
		}
		return value == null ? JSONObject.NULL : value;
	}

	public static String getStringValue(Object s) {
		return (String) s;
	}

	public static String IIiIIiiIIII(Object s) {
		return (String) s;
	}

	public static String decodeString(Object s) {
		return (String) s;
	}

	public static String xorDecode(Object s) {
		return (String) s;
	}
}
