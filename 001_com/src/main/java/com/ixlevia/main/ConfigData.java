package com.ixlevia.main;

public class ConfigData {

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

    public ConfigData(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11) {
        this.code = 0;
        this.title = str;
        this.message = str2;
        this.positiveText = str3;
        this.negativeText = str4;
        this.neutralText = str5;
        this.hint = str6;
        this.tag = str7;
        this.icon = str8;
        this.extra1 = str9;
        this.extra2 = str10;
        this.extra3 = str11;
    }

    public ConfigData(int i, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11) {
        this.code = i;
        this.title = str;
        this.message = str2;
        this.positiveText = str3;
        this.negativeText = str4;
        this.neutralText = str5;
        this.hint = str6;
        this.tag = str7;
        this.icon = str8;
        this.extra1 = str9;
        this.extra2 = str10;
        this.extra3 = str11;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public String getPositiveText() {
        return this.positiveText;
    }

    public void setPositiveText(String str) {
        this.positiveText = str;
    }

    public String getNegativeText() {
        return this.negativeText;
    }

    public void setNegativeText(String str) {
        this.negativeText = str;
    }

    public String getNeutralText() {
        return this.neutralText;
    }

    public void setNeutralText(String str) {
        this.neutralText = str;
    }

    public String getHint() {
        return this.hint;
    }

    public void setHint(String str) {
        this.hint = str;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String str) {
        this.tag = str;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String str) {
        this.icon = str;
    }

    public String getExtra1() {
        return this.extra1;
    }

    public void setExtra1(String str) {
        this.extra1 = str;
    }

    public String getExtra2() {
        return this.extra2;
    }

    public void setExtra2(String str) {
        this.extra2 = str;
    }

    public String getExtra3() {
        return this.extra3;
    }

    public void setExtra3(String str) {
        this.extra3 = str;
    }

    // Decodes from the end, XOR-ing characters alternately with 'x' and '|'.
    public static String decodeXor(Object obj) {
        String str = (String) obj;
        int length = str.length();
        char[] cArr = new char[length];
        int i = length - 1;
        while (i >= 0) {
            int i2 = i - 1;
            cArr[i] = (char) (str.charAt(i) ^ 'x');
            if (i2 < 0) {
                break;
            }
            i = i2 - 1;
            cArr[i2] = (char) (str.charAt(i2) ^ '|');
        }
        return new String(cArr);
    }
}
