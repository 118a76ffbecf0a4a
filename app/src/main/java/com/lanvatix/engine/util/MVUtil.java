/*
 * Static helpers for numeric parsing from raw char and byte buffers and from strings, for filling,
 * resizing and copying byte buffers, trimming ASCII and ideographic spaces, half-up rounding to
 * text, clamping, and releasing drawables held by views. The buffer parsers build values as
 * value*10 + (c - '0') without checking characters, while the getSafe string parsers screen input
 * with isNumeric and fall back to zero.
 */
package com.lanvatix.engine.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import net.meltelix.lib.__String;

public class MVUtil {
    public static String CHAR_SET = "EUC-KR";

    static public int getInteger(byte[] string) {
        return __String.toint(__String.null_trim(string));
    }

    /**
     * 지정한 길이만큼 char형 버퍼의 숫자 문자열을 int 값으로 변환한다.
     * 길이가 음수이면 '\0'을 만날 때까지 변환한다.
     */
    public static int getInteger(char[] buffer, int pos, int len) {
        // Example: "407" with len 3 gives 4, then 40, then 407. Characters are not checked, so the
        // range must hold only digits.
        int nvalue = 0;
        int sign = 1;

        // pos steps past a leading '-', so len counts only the characters after the sign: "-12" at
        // pos 0 needs len 2 and yields -12.
        if ( buffer[pos] == '-' ) {
            sign = -1;
            pos++;
        }

        // With a negative len the buffer must hold a '\0' after the digits, or the scan runs past
        // the array end and throws.
        if (len < 0) {
            for (int p = pos; buffer[p] != '\0'; p++)
                nvalue = (p == pos) ? buffer[p] - '0' : (nvalue * 10 + buffer[p] - '0');
        } else {
            for (int f = pos; f < pos + len; f++)
                nvalue = (f == pos) ? buffer[f] - '0' : (nvalue * 10 + buffer[f] - '0');
        }

        if ( sign < 0 )
            return nvalue*(-1);

        return nvalue;
    }

    /**
     * 지정한 길이만큼 byte형 버퍼의 숫자 문자열을 double 값으로 변환한다.
     * 길이가 음수이면 '\0'을 만날 때까지 변환하며, 공백은 건너뛴다.
     */
    public static double getDouble(byte[] buffer, int pos, int len) {
        double d = 0.0;
        // 소수점 이후의 자릿수
        int point = 0;
        boolean isPoint = false;
        int sign = 1;

        // As in getInteger, a leading '-' is skipped before the loops, so len excludes it.
        if ( buffer[pos] == '-' ) {
            sign = -1;
            pos++;
        }

        if (len < 0) {
            for ( int f = pos; buffer[f] != '\0'; f++ ) {
                // Spaces are skipped anywhere, so " 1 2" reads as 12, and spaces after the point
                // don't count as decimals.
                if (buffer[f] != ' ') {
                    if (isPoint)
                        point++;
                    if (buffer[f] == '.')
                        isPoint = true;
                    else
                        d = (f == pos) ? buffer[f] - '0' : (d * 10 + buffer[f] - '0');
                }
            }
        } else {
            for (int f = pos; f < pos + len; f++) {
                if (buffer[f] != ' ') {
                    if (isPoint)
                        point++;
                    if (buffer[f] == '.') isPoint = true;
                    else
                        d = (f == pos) ? buffer[f] - '0' : (d * 10 + buffer[f] - '0');
                }
            }
        }

        // Example: "12.34" builds d = 1234 with point = 2, so d is divided by 100 to give 12.34;
        // ".5" gives 5 / 10 = 0.5.
        if (point > 0) {
            long l = 1;
            for (int p = 0; p < point; p++)
                l *= 10;
            d /= l;
        }
        if ( sign < 0 )
            return d*(-1);

        return d;
    }

    /**
     * Null, blank or non-matching input gives 0. isNumeric also accepts decimals and any number of
     * digits, so "1.5" or out-of-range values fail Integer.parseInt and also give 0.
     */
    public static int getSafeInt(String value) {
        if (value == null)
            return 0;
        value = value.trim();
        if (value.isEmpty())
            return 0;
        if (!isNumeric(value))
            return 0;

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    public static float getSafeFloat(String value) {
        if (value == null)
            return 0.0f;
        value = value.trim();
        if (value.isEmpty())
            return 0.0f;
        if (!isNumeric(value))
            return 0.0f;

        // isNumeric passes only forms parseFloat accepts, so no catch is needed; digit strings
        // beyond float range give infinity instead of an exception.
        return Float.parseFloat(value);
    }
    public static long getSafeLong(String value) {
        if (value == null)
            return 0L;
        value = value.trim();
        if (value.isEmpty())
            return 0L;
        if (!isNumeric(value))
            return 0L;

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
    public static double getSafeDouble(String value) {
        if (value == null)
            return 0d;
        value = value.trim();
        if (value.isEmpty())
            return 0d;
        if (!isNumeric(value))
            return 0d;

        return Double.parseDouble(value);
    }
    public static boolean isNumeric(String value) {
        // Accepts an optional sign, one or more digits, and an optional fraction that must have
        // digits: "-3" and "+4.50" pass, while "1.", ".5", "1e3" and inner spaces fail. A null
        // argument throws, so callers check null first.
        return value.matches("^[-+]?\\d+(\\.\\d+)?$");
    }

    public static byte[] reSizeBytes(byte[] data, int size) {
        // Copies the first min(data.length, size) bytes; the rest stay zero, and null data yields
        // a zero-filled array of that size.
        byte[] newData = new byte[size];
        if ( data == null )
            return newData;
        for (int i = 0; i < data.length && i < size; i++)
            newData[i] = data[i];
        return newData;
    }

    /**
     * 지정한 영역만큼 버퍼에 값을 초기화한다.
     * <pre>
     * memset(buffer,'9',4)
     * </pre>
     */
    public static byte[] memset(byte[] buffer, int value, int len) {
        // Fills indexes 0 to len-1 and returns the same array for chaining; len beyond
        // buffer.length throws.
        for ( int f = 0; f < len; f++ )
            buffer[f] = (byte) value;
        return buffer;
    }

    public static byte[] memset(byte[] buffer, int value, int pos, int len) {
        // Fills buffer[pos] through buffer[pos+len-1].
        for ( int f = 0; f < len; f++ )
            buffer[f+pos] = (byte) value;
        return buffer;
    }

    /*
     * 숫자('.', '-' 포함)로만 구성되었는가?
     */
    public static boolean isDigit(String ch) {
        for (int f = 0; f < ch.length(); f++) {
            char c = ch.charAt(f);
            // Any mix of digits, '.' and '-' passes, in any order or count, so "1-2" is accepted;
            // the length check below makes the empty string false.
            if (('0' > c || c > '9') && '.' != c && '-' != c) {
                return false;
            }
        }

        if (ch.length() > 0)
            return true;

        return false;
    }

    public static void recycleDrawable(Drawable icon) {
        if (icon == null)
            return;

        // Recycling frees the bitmap's pixels, so neither the drawable nor any view still showing
        // it may draw it again.
        if (icon instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null)
                bitmap.recycle();
        }

        // Clearing the callback stops the drawable from holding a reference back to its view.
        icon.setCallback(null);
    }

    public static void recycleBitmap(ImageView ivMedia) {
        Drawable icon = ivMedia.getDrawable();
        if (icon == null)
            return;

        if (icon instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            if (bitmap != null)
                bitmap.recycle();
        }

        icon.setCallback(null);
    }

    public static void unbindDrawables(View oView) {
        if ( oView == null )
            return ;

        // Works depth first: this view's own background and image are cleared before its children
        // are visited.
        Drawable oDrawable = oView.getBackground();
        if ( oDrawable != null ) {
            oDrawable.setCallback(null);
            oView.setBackgroundDrawable(null);
        }

        if ( oView instanceof ImageView ) {
            ImageView oImageView = (ImageView) oView;

            Drawable bitmap = oImageView.getDrawable();
            if ( bitmap != null ) {
                bitmap.setCallback(null);
                oImageView.setImageDrawable(null);
            }
        }

        if ( oView instanceof ViewGroup ) {
            ViewGroup oViewGroup = (ViewGroup) oView;
            for ( int nIndex = 0; nIndex < oViewGroup.getChildCount(); nIndex++ )
                unbindDrawables(oViewGroup.getChildAt(nIndex));

            // AdapterView throws on removeAllViews, so its children are only unbound, not removed.
            if ( !(oView instanceof AdapterView) )
                ((ViewGroup) oView).removeAllViews();
        }
    }

    public static String trimUni(String str) {
        int len = str.length();
        int st = 0;
        char[] val = str.toCharArray();

        // 0x3000 is the ideographic space; both it and the ASCII space are trimmed from each end.
        while ((st < len) && ((val[st] == 0x3000 ) || (val[st] == ' ')))
            st++;

        while ((st < len) && ((val[len - 1] == 0x3000 ) || (val[len - 1] == ' ')))
            len--;

        // The original instance is returned when nothing was trimmed; an all-space string gives
        // the empty string.
        return (st <= 0 && len >= str.length()) ? str : str.substring(st, len);
    }

    public static String round(double number, int pos) {
        // Rounds half up by flooring x*10^pos + 0.5: round(1.25, 1) gives 12.5 + 0.5 = 13, so
        // "1.3"; ties on negatives go upward, so -1.25 gives "-1.2". String.format uses the
        // default locale, which decides the decimal separator.
        return String.format("%."+pos+"f",
                pos>0
                    ? Math.floor(number*Math.pow(10, pos)+0.5)/Math.pow(10, pos)
                    : Math.floor(number+0.5));
    }

    public static byte[] arraycopy(byte[] data,int pos,int len) {
        // Returns a new len-byte array copied from data starting at pos; pos + len past
        // data.length throws an index-out-of-bounds exception.
        byte[] bNo = new byte[len];
        MVUtil.memset(bNo, ' ', len);
        System.arraycopy(data, pos, bNo, 0, len);
        return bNo;
    }

    public static float coerceIn(float value, float min, float max) {
        // Example: coerceIn(5, 0, 3) gives 3 and coerceIn(-1, 0, 3) gives 0; a NaN value fails
        // both comparisons and comes back as NaN.
        if (min > max) throw new IllegalArgumentException("min > max");
        return value < min ? min : value > max ? max : value;
    }
}
