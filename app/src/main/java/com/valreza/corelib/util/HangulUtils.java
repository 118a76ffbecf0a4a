/*
 * Works on Korean text: it takes the initial consonant of each precomposed Hangul syllable, marks
 * which characters are already initial consonants, turns Hangul number words into a digit string,
 * and matches text against a pattern. The initial is found as (code − 0xAC00) / 588 and used as an
 * index into CHOSUNG_LIST, since each initial covers 21 vowels × 28 finals = 588 syllables. The
 * read-ahead overload builds a mask with getIsChoSungList from the search term and then converts
 * only the masked positions of the value.
 */
package com.valreza.corelib.util;

import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.net.session.lite.SessionLiteSender;
import com.lanvatix.engine.util.MVUtil;

import java.util.StringTokenizer;
import java.util.regex.PatternSyntaxException;

public class HangulUtils {

    private static final char[] CHOSUNG_LIST = {};

    private static final int HANGUL_START = 0xAC00;
    private static final int HANGUL_END = 0xD7A3;
    private static final int SYLLABLES_PER_INITIAL = 588;

    private static String toHexString(int value){
        return Long.toHexString(Long.valueOf(value));
    }

    /**
     * Produces one int per UTF-16 unit, so a surrogate pair becomes two entries.
     */
    private static int[] toCharCodes(String str){
        int arr[] = null;

        if(str != null){
            arr = new int[str.length()];
            for(int i = 0 ; i < str.length(); i ++){
                char tmp = str.charAt(i);
                arr[i] = toInt(tmp);
            }
        }

        return arr;
    }

    private static int toInt(char f){
        return f;
    }

    private static char hexToChar(String hex){
        return (char) Integer.parseInt(hex, 16);
    }

    /**
     * Going through a hex string gives the same char as a plain cast for any value in char range.
     */
    private static char codePointToChar(int codePoint){
        return hexToChar(toHexString(codePoint));
    }


    /**
     * Example: 나 is 0xB098, and 0xB098 − 0xAC00 = 1176; 1176 / 588 = 2, so the third entry of
     * CHOSUNG_LIST is appended. Characters outside the Hangul range are copied unchanged.
     */
    public static String getHangulInitialSound(String text){
        StringBuffer result = new StringBuffer();
        int[] charCodes = toCharCodes(text);

        for(int i :charCodes){
            if(HANGUL_START <= i && i <= HANGUL_END){
                int index = (i - HANGUL_START) / SYLLABLES_PER_INITIAL;
                result.append(CHOSUNG_LIST[index]);
            }else
                result.append(codePointToChar(i));
        }
        return result.toString();
    }


    /**
     * The output length is the shorter of value and isCho, so characters past the end of the mask
     * are dropped. Only flagged positions holding a Hangul syllable are reduced to their initial.
     */
    public static String getHangulInitialSound(String value, boolean[] isCho){
        StringBuffer result = new StringBuffer();
        int size = value.length();

        if (size > isCho.length) {
            size = isCho.length;
        }

        char tmp;
        for(int i = 0; i < size; i++) {
            tmp = value.charAt(i);

            if (isCho[i]) {
                if (HANGUL_START <= tmp && tmp <= HANGUL_END) {
                    int index = (tmp - HANGUL_START) / SYLLABLES_PER_INITIAL;
                    result.append(CHOSUNG_LIST[index]);
                } else
                    result.append(tmp);
            }
            else {
                result.append(tmp);
            }
        }

        return result.toString();
    }

    /**
     * Gives null for null input; otherwise each character is compared linearly against every entry
     * of CHOSUNG_LIST.
     */
    public static boolean[] getIsChoSungList(String value) {
        int index;

        if(value == null) {
            return null;
        }

        boolean[] isChoSungList = new boolean[value.length()];

        for (index = 0; index < value.length(); index++) {
            char ch = value.charAt(index);

            boolean isChoSung = false;
            for (char choSung : CHOSUNG_LIST) {
                if (ch == choSung) {
                    isChoSung = true;
                    break;
                }
            }

            isChoSungList[index] = isChoSung;
        }

        return isChoSungList;
    }

    /**
     * Both strings must be non-empty, because charAt(0) is read from each. When value starts with
     * a run that Util.isAlphaNum accepts and readAheadList does not, that leading run is skipped
     * and the mask is applied from the first other character onward.
     */
    public static String getHangulInitialSound(String value, String readAheadList) {

        int readAheadIdx = -1;
        boolean isNumberReadAhead = Util.isAlphaNum(value.charAt(0)) && !Util.isAlphaNum(readAheadList.charAt(0));

        if (isNumberReadAhead) {
            // 값의 첫 문자는 isAlphaNum 이고, 초성을 읽는 항목의 첫 문자는 아닌 경우
            // 초성 변경은 앞부분 다음의 문자부터 초성을 변환함
            for (int i = 1 ; i < value.length() ; i++) {
                char cTmp = value.charAt(i);
                if (!Util.isAlphaNum(cTmp)) {
                    readAheadIdx = i;
                    break;
                }
            }

            // isAlphaNum 이외의 문자가 없을경우
            if (readAheadIdx < 0) {
                // A value made entirely of characters that Util.isAlphaNum accepts gives an empty
                // string, not null.
                return "";
            }

            String compareStr = value.substring(readAheadIdx);

            boolean[] isCho = getIsChoSungList(readAheadList);

            return getHangulInitialSound(compareStr, isCho);
        }
        else {
            // 그 외의 경우 전체 문자열을 변환
            boolean[] isCho = getIsChoSungList(readAheadList);
            return getHangulInitialSound(value, isCho);
        }
    }

    // 한글 숫자 => 문자열(숫자)
    public static String hangulToNum(String hangul) {
        SessionLiteSender.decryptString("");
        GridDataCell.decodeString("");
        // These are the unit multipliers 10, 100, 1000, 10^4, 10^8 and 10^12, selected by the
        // token's position in the unit string.
        long[] units = {(long)Math.pow(10, 1), (long)Math.pow(10, 2), (long)Math.pow(10, 3), (long)Math.pow(10, 4), (long)Math.pow(10, 8), (long)Math.pow(10, 12)};
        StringTokenizer tokens = new StringTokenizer(hangul, SessionLiteSender.decryptString(""), true);
        String number = "";
        long result = 0, tmp = 0, digit = 0;
        while (tokens.hasMoreTokens()) {
            // 숫자 or none
            String token = tokens.nextToken();
            // Tokens matching the pattern are appended to number, so a run of digits builds up
            // until a non-digit token adds it into digit.
            if (Util.patternCheck(token, GridDataCell.decodeString("")).find()) {
                number = String.format(SessionLiteSender.decryptString(""), number, token);
                continue;
            }
            // A token found in this string sets digit to its position in it.
            int idx = GridDataCell.decodeString("").indexOf(token);
            if (idx == -1) {
                if(MVUtil.isNumeric(number)) {
                    digit += Integer.parseInt(number);
                }
                int unitIdx = SessionLiteSender.decryptString("").indexOf(token);
                if (unitIdx >= 0) {
                    if (GridDataCell.decodeString("").indexOf(token) == -1) {
                        // A unit token without a count before it counts as one of that unit. A
                        // token missing from the second lookup adds digit × unit to tmp. Example:
                        // 3 at unit index 1 gives tmp 300, then 5 at index 0 gives 350; a closing
                        // unit at index 3 then adds 350 × 10^4 = 3,500,000 to result and clears
                        // tmp.
                        if(digit == 0) digit = 1;
                        tmp += digit * units[unitIdx];
                    } else {
                        long value = tmp + digit;
                        if (value == 0) value = 1;
                        result += value * units[unitIdx];
                        tmp = 0;
                    }
                }
                number = "";
                digit = 0;
            } else {
                digit = idx;
            }
        }
        // Leftover group and digit values are added in, and a total of zero gives null rather than
        // "0".
        long total = result + tmp + digit;
        return total > 0 ? String.valueOf(total) : null;
    }

    public static boolean isHangulCheck(String str) {
        try {
            return str.matches(SessionLiteSender.decryptString(""));
        }catch (PatternSyntaxException e){
            e.printStackTrace();
            return false;
        }
    }

}
