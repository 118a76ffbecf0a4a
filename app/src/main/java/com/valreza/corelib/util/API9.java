/*
 * Groups static Android helpers that share no state and can be called in any order. They are thin
 * getters and setters for view position, pivot, scale, translation, rotation, alpha, scroll and
 * layer type, plus a float property animator, an intent-extra reader with a fallback, a display
 * lookup that depends on the platform version, and string helpers that either cast their argument
 * or reverse a two-key character XOR. Each view helper acts directly on the view it is given.
 */
package com.valreza.corelib.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.view.Display;
import android.view.View;

import androidx.core.view.ViewCompat;

public class API9 {
    /**
     * Only casts the argument to String, so a non-String throws ClassCastException and null comes
     * back as null; decode below does exactly the same.
     */
    public static String decodeValue(Object s) {
        return (String) s;
    }

    public static String decode(Object s) {
        return (String) s;
    }

    public static final boolean FACEBOOK_ENABLE = false;

    /**
     * Returns the extra when the key maps to a string, and an empty string when it does not.
     * defaultValue is used only when reading throws, for example when intent is null or carries no
     * extras bundle so getExtras() yields null.
     */
    public static String getExtraString(Intent intent, String key, String defaultValue) {
        try {
            if (intent.getExtras().getString(key) != null) {
                return intent.getExtras().getString(key);
            }
            return "";
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A null context gives null. From API 30 the context supplies its own display. Before that,
     * only an Activity can supply one, through its window manager's default display, and any other
     * context gives null.
     */
    public static Display getDisplay(Context context) {
        if (context == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            return context.getDisplay();
        }
        if (context instanceof Activity) {
            return ((Activity) context).getWindowManager().getDefaultDisplay();
        }
        return null;
    }

    public static void setAlpha(View view, float value) {
        view.setAlpha(value);
    }

    public static float getAlpha(View view) {
        return view.getAlpha();
    }

    public static void setX(View view, float value) {
        view.setX(value);
    }

    public static float getX(View view) {
        return view.getX();
    }

    public static void setY(View view, float value) {
        view.setY(value);
    }

    public static float getY(View view) {
        return view.getY();
    }

    public static void setPivotX(View view, float value) {
        view.setPivotX(value);
    }

    public static float getPivotX(View view) {
        return view.getPivotX();
    }

    public static void setPivotY(View view, float value) {
        view.setPivotY(value);
    }

    public static float getPivotY(View view) {
        return view.getPivotY();
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static float getScaleX(View view) {
        return view.getScaleX();
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static float getScaleY(View view) {
        return view.getScaleY();
    }

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    public static float getTranslationX(View view) {
        view.getTranslationX();
        return ViewCompat.getTranslationX(view);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }

    public static float getTranslationY(View view) {
        view.getTranslationY();
        return ViewCompat.getTranslationY(view);
    }

    public static void setScrollX(View view, int value) {
        view.setScrollX(value);
    }

    public static void setScrollY(View view, int value) {
        view.setScrollY(value);
    }

    public static void setRotation(View view, float value) {
        view.setRotation(value);
    }

    public static float getRotation(View view) {
        return view.getRotation();
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }

    public static int getLayerType(View view) {
        return view.getLayerType();
    }

    /**
     * Overload that starts the same animation with no listener attached.
     */
    public static void startViewAnimation(View view, String propertyName, int value, int duration) {
        startViewAnimation(view, propertyName, value, duration, null);
    }

    public static void startViewAnimation(View view, String propertyName, int value, int duration, Animator.AnimatorListener listener) {
        // With a single value, ObjectAnimator reads the property's current value as the start, so
        // the view animates from where it is now to value, widened from int to float, over
        // duration milliseconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, new float[]{value});
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public static void callOnClick(View view) {
        view.callOnClick();
    }

    /**
     * Works from the last character back to the first, alternating key 0x54 and key 0x16, so the
     * last character always uses 0x54. For length 5, indexes 4, 2 and 0 use 0x54 and indexes 3 and
     * 1 use 0x16. For length 4, indexes 3 and 1 use 0x54 and indexes 2 and 0 use 0x16. An empty
     * string returns an empty string.
     */
    public static String decodeXorString(Object value) {
        String text = (String) value;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        // 끝에서부터 번갈아 가며 서로 다른 키로 XOR 복호화한다.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ 0x54);
            int next = index - 1;
            // For odd lengths the 0x54 step has just handled index 0, so the loop stops here
            // rather than reading index -1.
            if (next < 0) {
                break;
            }
            index -= 2;
            chars[next] = (char) (text.charAt(next) ^ 0x16);
        }
        return new String(chars);
    }
}
