/*
 * Holds static configuration for the app: a 360x736 design form, a 480 density value, and base
 * font sizes scaled against the form width through Util.calcFontSize. It also holds menu and theme
 * settings, runtime permission lists chosen by Android version, and a table of system information
 * strings read by index. Every value is set in field initialisers or the static block, and no
 * method here changes one afterwards.
 */
package com.valreza.mainlib;

import android.Manifest;
import android.os.Build;

import com.valreza.corelib.util.Util;

public class AppDefine {

    /**
     * Index 0 is the width (360) and index 1 the height (736); the three font getters scale
     * against the width only.
     */
    private static int[] FORM_SIZE = new int[]{360,736};         //width, height 순서.
    private static int DEF_RES_DENSITY = 480;
    private static float FONT_BASE = 14;          //화면 조정 전의 기본 font-size
    private static float FONT_MIN = 7f;
    private static float FONT_INC_UNIT = 1f;
    public final static String LAST_SCREEN_NO = "";

    /**
     * Filled in by the static block below; getSystemInfo reads it by position.
     */
    private static String[] SYSTEMINFOS = null;
    private static String FONT_PATH_NORMAL = "";
    private static String FONT_PATH_MEDIUM = "";
    private static String FONT_PATH_BOLD = "";

    static {
        SYSTEMINFOS = new String[]{
                "M-STOCK",
                "m.Stock",
                "",
                "\uc608\uc2dc\ud68c\uc0ac",
                "",
                "90",
                "00"
        };
    }

    public static final String MENU_PATH_MENUFORM = "menu/menu";
    public static final String THEME_DEFAULT = "light";
    public static final boolean MENU_POSITION_RIGHT = false;


    // 호출할 때마다 새 배열을 돌려준다.
    public static int[] getFormSize() {
        // A copy, so a caller that writes into the returned array cannot change FORM_SIZE for
        // everyone else.
        return new int[]{FORM_SIZE[0], FORM_SIZE[1]};
    }

    public static float getFontSizeM(){
        // All three font getters pass the same two middle arguments and FORM_SIZE[0], so base,
        // minimum and step sizes scale by the same factor.
        return Util.calcFontSize(FONT_BASE, 1, 0, FORM_SIZE[0]);

    }
    public static float getFontMinSize(){
        return Util.calcFontSize(FONT_MIN, 1,0, FORM_SIZE[0]);
    }
    public static float getFontDIS(){
        return Util.calcFontSize(FONT_INC_UNIT, 1,0, FORM_SIZE[0]);
    }

    static public String getFontPath(int idx){
        // Index 1 is bold and 2 is medium, not the reverse; any index other than 0, 1 or 2 returns
        // null.
        if(idx==0)
            return AppDefine.FONT_PATH_NORMAL;
        else if(idx==1)
            return AppDefine.FONT_PATH_BOLD;
        else if(idx==2)
            return AppDefine.FONT_PATH_MEDIUM;
        else
            return null;
    }

    //시스템 관련 세팅
    public static int getResDensity() {
        return DEF_RES_DENSITY;
    }

    public static String[] getPermissions(){
        // Android 13 (TIRAMISU) and later drop WRITE_EXTERNAL_STORAGE. Android 11 and 12 (R up to
        // TIRAMISU) ask for storage write, phone state and phone numbers. Below 11, only storage
        // write and phone state are requested; for example, SDK 31 gets the three-entry list.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.TIRAMISU){
            return new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS,
            };
        }else{
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.R){
                return new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_PHONE_NUMBERS,
                };
            }else {
                return new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                };
            }
        }
	}

    public static String getDefaultTheme(){
        return THEME_DEFAULT;
    }

    public static String getMenuForm(){
        return MENU_PATH_MENUFORM;
    }

    public static boolean isMenuPositionRight(){
        return MENU_POSITION_RIGHT;
    }

    public static final boolean isMenuOverwrite(){
        return true;
    }

    public static String getSystemInfo(int id){
        // An id at or past the end returns an empty string instead of throwing; with the seven
        // entries above, id 7 gives "".
        if(id<SYSTEMINFOS.length)
            return SYSTEMINFOS[id];
        else
            return "";
    }

    public static String getLastScreenNo() {
        return LAST_SCREEN_NO;
    }

    public static boolean isNewSplash(){
        return true;
    }
}
