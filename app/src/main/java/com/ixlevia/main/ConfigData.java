/*
 * Plain data holder for an integer code and eleven Strings (title, message, three button labels,
 * hint, tag, icon and three extras), with a getter and setter for each field. No field is
 * validated, so any of them may be null. The static decodeXor helper works on its argument alone
 * and shares no state with instances.
 */
package com.ixlevia.main;

public class ConfigData {

    /**
     * Stays 0 unless the twelve-argument constructor or setCode supplies a value; the no-argument
     * constructor also leaves every String null.
     */
    private int code;
    private String extra1;
    private String extra2;
    private String extra3;
    private String hint;
    private String icon;
    private String message;
    private String negativeText;
    private String neutralText;
    private String positiveText;
    private String tag;
    private String title;

    public ConfigData() {
    }

    /**
     * All eleven parameters are Strings, so arguments passed out of order still compile. The order
     * here (title, message, positive, negative, neutral, hint, tag, icon, extras) differs from the
     * field declaration order, and code is fixed at 0.
     */
    public ConfigData(String title, String message, String positiveText, String negativeText, String neutralText, String hint, String tag, String icon, String extra1, String extra2, String extra3) {
        this.code = 0;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        this.hint = hint;
        this.tag = tag;
        this.icon = icon;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    /**
     * Same as the eleven-argument constructor, with the code taken first instead of defaulting to
     * 0.
     */
    public ConfigData(int code, String title, String message, String positiveText, String negativeText, String neutralText, String hint, String tag, String icon, String extra1, String extra2, String extra3) {
        this.code = code;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        this.hint = hint;
        this.tag = tag;
        this.icon = icon;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveText() {
        return this.positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getNegativeText() {
        return this.negativeText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public String getNeutralText() {
        return this.neutralText;
    }

    public void setNeutralText(String neutralText) {
        this.neutralText = neutralText;
    }

    public String getHint() {
        return this.hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExtra1() {
        return this.extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return this.extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return this.extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    // Decodes from the end, XOR-ing characters alternately with 'x' and '|'.
    public static String decodeXor(Object obj) {
        // A non-String argument throws ClassCastException, and null throws NullPointerException at
        // length(). Empty input skips the loop and returns an empty string.
        String str = (String) obj;
        int length = str.length();
        char[] cArr = new char[length];
        int i = length - 1;
        // Each pass fills two positions and then steps back two: the current index uses 'x' and
        // the one before it uses '|'. For length 3, indices 2 and 0 use 'x' and index 1 uses '|',
        // so the key depends on distance from the end, not from the start.
        while (i >= 0) {
            int i2 = i - 1;
            cArr[i] = (char) (str.charAt(i) ^ 'x');
            // On odd lengths this stops once index 0 is done, so index -1 is never written.
            if (i2 < 0) {
                break;
            }
            i = i2 - 1;
            cArr[i2] = (char) (str.charAt(i2) ^ '|');
        }
        // XOR with the same keys undoes itself, so passing the result through again restores the
        // input.
        return new String(cArr);
    }
}
