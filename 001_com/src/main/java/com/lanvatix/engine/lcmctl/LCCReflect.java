package com.lanvatix.engine.lcmctl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

/** 스크립트 속성 반영(ctl_set_이름) 과 스크립트로 넘길 값의 문자열 변환 */
public class LCCReflect {

	/** target의 ctl_set_<name>(String) 을 찾아 호출한다. 없으면 false */
	public static boolean setProperty(Object target, String name, String value) {
		if (target == null || name == null) {
			return false;
		}
		String methodName = "ctl_set_" + name;
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equalsIgnoreCase(methodName) && m.getParameterTypes().length == 1
					&& m.getParameterTypes()[0] == String.class) {
				try {
					m.invoke(target, value);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

	/** 맵/목록/배열은 JSON 문자열로, 그 밖의 값은 String.valueOf, null은 "" */
	public static String object2String(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Map) {
			return new JSONObject((Map<?, ?>) value).toString();
		}
		if (value instanceof Collection) {
			return new JSONArray((Collection<?>) value).toString();
		}
		if (value.getClass().isArray()) {
			try {
				return new JSONArray(value).toString();
			} catch (Exception e) {
				return "";
			}
		}
		return String.valueOf(value);
	}
}
