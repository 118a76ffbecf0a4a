package com.lanvatix.engine.lcmctl;

import java.lang.reflect.Method;

/**
 * Script-style property access on controls: property "name" is read by ctl_get_name() and
 * written by ctl_set_name(value), the names LCControlFactory offers to scripts.
 */
public class LCCReflect {

	public static String object2String(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/** Calls ctl_set_&lt;propName&gt; (any case) with value; false when there is no such setter. */
	public static boolean setProperty(Object target, String propName, String value) {
		Method mth = findMethod(target, "ctl_set_" + propName, 1);
		if (mth == null)
			return false;
		try {
			mth.invoke(target, convert(value, mth.getParameterTypes()[0]));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Result of ctl_get_&lt;propName&gt; (any case) as text; null when there is no such getter. */
	public static String getProperty(Object target, String propName) {
		Method mth = findMethod(target, "ctl_get_" + propName, 0);
		if (mth == null)
			return null;
		try {
			return object2String(mth.invoke(target));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Method findMethod(Object target, String name, int paramCount) {
		if (target == null || name == null)
			return null;
		for (Method mth : target.getClass().getMethods()) {
			if (mth.getParameterTypes().length == paramCount && mth.getName().equalsIgnoreCase(name)
					&& mth.getAnnotation(HiddenToScript.class) == null)
				return mth;
		}
		return null;
	}

	private static Object convert(String value, Class<?> type) {
		if (type == int.class || type == Integer.class)
			return Integer.parseInt(value.trim());
		if (type == long.class || type == Long.class)
			return Long.parseLong(value.trim());
		if (type == float.class || type == Float.class)
			return Float.parseFloat(value.trim());
		if (type == double.class || type == Double.class)
			return Double.parseDouble(value.trim());
		if (type == boolean.class || type == Boolean.class)
			return "1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim());
		return value;
	}
}
