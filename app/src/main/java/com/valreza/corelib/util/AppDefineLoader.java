/*
 * Reads app-specific settings by reflection from a class resolved by name at runtime, falling back
 * to fixed defaults whenever the lookup, the invocation or the cast fails. The first getInstance
 * call builds the single instance, and its constructor loads the shared static targetClass. The
 * instance getters and the static getFormSize and getLastScreenNo invoke static methods on that
 * class, so calling the static two before getInstance leaves targetClass null and they return
 * their defaults. getPermissions, isNewSplash and getSystemIfo instead resolve a class of their
 * own on each call.
 */
package com.valreza.corelib.util;

import android.text.TextUtils;

import com.valreza.corelib.control.chart.ChartData;
import com.valreza.corelib.net.session.TesterReceiver;

import java.lang.reflect.Method;

/**
 * 앱별로 설정되어야 할 값을 정의한 Class 를 로드하여 Reflection 방식으로 설정된 값을 가져온다.
 */
public class AppDefineLoader {
    private static AppDefineLoader sharedInstance = null;
    /**
     * Set at most once, by the constructor. Because the constructor runs only once, a failed load
     * here is printed and every later getter that uses this field returns its default.
     */
    private static Class<?> targetClass = null;

    private AppDefineLoader() {
        try {
            if (targetClass == null) {
                targetClass = Class.forName(ChartData.decodeString(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the instance on the first call and returns the same object afterwards, so the
     * class lookup in the constructor happens only once.
     */
    public static AppDefineLoader getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AppDefineLoader();
        }

        return sharedInstance;
    }

    public static int[] getFormSize()
    {
        try
        {
            Method method = targetClass.getMethod(TesterReceiver.xorDecode(""));

            return (int[]) method.invoke(null);
        }
        catch (Exception e) {}

        // Default returned when targetClass is null, the method is missing, or its result is not
        // an int array.
        return new int[]{360, 640};
    }

    public float getFontSizeM()
    {
        try
        {
            Method method = targetClass.getMethod(ChartData.decodeString(""));

            return (float) method.invoke(null);
        }
        catch (Exception e) {}

        // Like the other font getters, this falls back to a ResourceManager constant when the
        // reflected value cannot be read as a float.
        return ResourceManager.FONT_SIZE_M;
    }

    public float getFontMinSize()
    {
        try
        {
            Method method = targetClass.getMethod(TesterReceiver.xorDecode(""));

            return (float) method.invoke(null);
        }
        catch (Exception e) {}

        return ResourceManager.FONT_MIN_SIZE;
    }

    public float getFontDIS()
    {
        try
        {
            Method method = targetClass.getMethod(ChartData.decodeString(""));

            return (float) method.invoke(null);
        }
        catch (Exception e) {}

        return ResourceManager.FONT_DIS;
    }

    /**
     * Unlike the other getters, a failed call still reaches the fallback below. An empty or null
     * result becomes the normal, bold or medium path for index 0, 1 or 2, while any other index
     * returns null.
     */
    public String getFontPath(int index)
    {
        String result = null;

        try
        {
            Method method = targetClass.getMethod(TesterReceiver.xorDecode(""), int.class);

            result = (String) method.invoke(null, index);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(result)) {
            if (index == 0) {
                result = ResourceManager.FONT_PATH_NORMAL;
            } else if (index == 1) {
                result = ResourceManager.FONT_PATH_BOLD;
            } else if (index == 2) {
                result = ResourceManager.FONT_PATH_MEDIUM;
            }
        }

        return result;
    }

    public int getResDensity()
    {
        try
        {
            Method method = targetClass.getMethod(ChartData.decodeString(""));

            return (int) method.invoke(null);
        }
        catch (Exception e) {}

        // Fallback density, used when the reflected method is missing or its result is not an
        // Integer.
        return 240;
    }

    public static String[] getPermissions()
    {
        try
        {
            // This local variable shadows the shared targetClass, so this lookup works without
            // getInstance. Any failure is printed and an empty array is returned.
            Class<?> targetClass = Class.forName(TesterReceiver.xorDecode(""));

            Method method = targetClass.getMethod(ChartData.decodeString(""));

            return (String[])method.invoke(null);
        }
        catch (Exception e1)
        {
            try
            {
                e1.printStackTrace();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
        return new String[]{};
    }

    public String getDefaultTheme()
    {
        try
        {
            Method method = targetClass.getMethod(TesterReceiver.xorDecode(""));

            return (String) method.invoke(null);
        }
        catch (Exception e) {}

        return "";
    }

    public String getMenuForm()
    {
        try
        {
            Method method = targetClass.getMethod(ChartData.decodeString(""));

            return (String) method.invoke(null);
        }
        catch (Exception e) {}

        return "";
    }

    /**
     * Uses the same per-call class lookup as getPermissions and returns false when the lookup, the
     * invocation or the boolean cast fails.
     */
    public static boolean isNewSplash() {
        try
        {
            Class<?> targetClass = Class.forName(TesterReceiver.xorDecode(""));

            Method method = targetClass.getMethod(ChartData.decodeString(""));

            return (boolean)method.invoke(null);
        }
        catch (Exception e1)
        {
            try {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return false;
    }

    public static String getSystemIfo(int type) {
        try
        {
            Class<?> targetClass = Class.forName(TesterReceiver.xorDecode(""));

            // type is passed through as the reflected method's int argument, and an empty string
            // is the failure result.
            Method method = targetClass.getMethod(ChartData.decodeString(""), int.class);

            return (String)method.invoke(null, type);
        }
        catch (Exception e1)
        {
            try {
                e1.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return "";
    }

    public boolean isMenuPositionRight()
    {
        try
        {
            Method method = targetClass.getMethod(TesterReceiver.xorDecode(""));

            return (boolean) method.invoke(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isMenuOverwrite()
    {
        try
        {
            Method method = targetClass.getMethod(ChartData.decodeString(""));

            return (boolean) method.invoke(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Unlike the other boolean getters, this one defaults to true when the value cannot be
        // read.
        return true;
    }

    /**
     * Although static, this reads the shared targetClass, so it succeeds only after getInstance
     * has loaded it. Otherwise the null reference throws inside the try and an empty string is
     * returned.
     */
    public static String getLastScreenNo() {
        try
        {
            Method method = targetClass.getMethod(TesterReceiver.xorDecode(""));

            return (String) method.invoke(null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
