/*
 * Holds the numeric type IDs and the string tag names that identify form controls and their
 * sub-parts, plus two static string helpers. The int IDs and the String tags are separate sets of
 * constants, and this class maps neither one to the other. Several tags are not spelled like their
 * constant names. decodeString reverses a per-character XOR that uses two keys, alternating from
 * the end of the string. xorDecode only casts its argument.
 */
package com.valreza.corelib.control;

public class ELEMENTS {

    /**
     * The type IDs are not contiguous. Values 17, 24, 30, 48, 49 and 51 are unused, and
     * BUBBLETALKID (40) is declared out of order, so these values cannot serve as dense array
     * indices or loop bounds.
     */
    public static final int FORMID = 0;
    public static final int BUTTONID = 1;
    public static final int EDITID = 2;
    public static final int LABELID = 3;
    public static final int CHKBUTTONID = 4;
    public static final int TABLEID = 5;
    public static final int HOGATABLEID = 6;
    public static final int GRIDID = 7;
    public static final int GRIDINTRID = 8;
    public static final int TABID = 9;
    public static final int FORMTABID = 10;
    public static final int ITEMCODEID = 11;
    public static final int ITEMNAMEID = 12;
    public static final int CHARTID = 13;
    public static final int CHARTEXID = 14;
    public static final int ANITEXTID = 15;
    public static final int COMBOID = 16;
    public static final int CALENDARID = 18;
    public static final int IMAGEID = 19;
    public static final int WEBVIEWID = 20;
    public static final int LINKFORMID = 21;
    public static final int ACCOUNTID = 22;
    public static final int ACCNAMEID = 23;
    public static final int CHANGEID = 25;
    public static final int CONTAINERID = 26;           //Container control
    public static final int MULTIBONGID = 27;                        // multibong
    public static final int CELLBONGID = 28;                     //CellBong
    public static final int RADIOGROUPID = 29;                  //RadioGroup
    public static final int FORMTABPAGEID = 31;                 //TabPage
    public static final int TABPAGEID = 32;                 //TabPage
    public static final int DATAMANAGERID = 33;              //DataManager
    public static final int GESTUREID = 34;              //Gesture
    public static final int PIECHARTID = 35;              //PieChart
    public static final int SLIDERID = 36;              //Slider
    public static final int SWITCHID = 37;           // switch
    public static final int TICKERID = 38;           // slide ticker
    public static final int PAGEINDEXID = 39;
    public static final int ITEMLISTID = 41;
    public static final int EDITABLELISTID = 42;        //editable list form
    public static final int FORMLISTID = 43;
    public static final int NEWSID = 44;              //news
    public static final int THUMBNAILID = 45;              //thumbnail
    public static final int BUBBLETALKID = 40;           // bubble talk
    public static final int EDITABLETABID =46;
    public static final int WORKID = 47;
    public static final int TEMPLETID = 50;           // templet
    public static final int SIMPLEGRIDID = 52;           // simple grid
    //Top level components
    public static final String THUMBNAIL = "THUMBNAIL";
    /**
     * Tag strings are compared as exact text, so code that matches a tag must use the constant's
     * value, which in a few cases below differs from the constant's name.
     */
    public static final String BUBBLETALK = "BUBBLETALK";     // 말풍선
    public static final String DATAMANAGER = "DATAMANAGER";    //Data manager
    public static final String GESTURE = "GESTURE";    //Gesture
    public static final String INDICATIONBLOCK = "INDICATIONBLOCK";

    public static final String FORM = "FORM";
    public static final String FORMTAB = "FORMTAB";
    public static final String FORMTABPAGE = "FORMTABPAGE";
    public static final String TAB = "TAB";
    public static final String TABPAGE = "TABPAGE";          //tabpage
    public static final String GRID = "GRID";
    public static final String GRIDINTR = "GRIDINTR";
    public static final String CHART = "CHART";
    public static final String PIECHART = "PIECHART";
    public static final String ITEMLIST = "ITEMLIST";
    public static final String EDITABLELIST = "EDITABLELIST";
    public static final String EDITABLETAB = "EDITABLETAB";
    public static final String FORMLIST = "FORMLIST";
    public static final String NEWS = "NEWS";   // news
    /**
     * PAGEINDEX holds the tag "PAGE", not "PAGEINDEX".
     */
    public static final String PAGEINDEX = "PAGE";
    /**
     * SIMPLEGRID holds the tag "LCGRID", so a lookup built from the constant's name would not find
     * it.
     */
    public static final String SIMPLEGRID = "LCGRID";   //simple grid
    public static final String CHARTBLOCK = "CHARTBLOCK";
    public static final String TEMPLET = "TEMPLET";   // templetform
    public static final String SLIDER = "SLIDER";
    public static final String SWITCH = "SWITCH";
    public static final String TICKER = "TICKER";
    //Child components
    public static final String TABLE = "TABLE";
    public static final String HOGATABLE = "HOGATABLE";
    public static final String CELL = "CELL";
    public static final String ROWINFO = "ROWINFO";
    public static final String COLINFO = "COLINFO";
    public static final String DEFINFO = "DEFINFO";
    public static final String COLUMN = "COLUMN";
    public static final String TOPHEADER = "TOPHEADER";
    public static final String BODY = "BODY";
    public static final String FOOTHEADER = "FOOTHEADER";

    public static final String BUTTON = "BUTTON";
    public static final String EDIT = "EDIT";
    public static final String LABEL = "LABEL";
    public static final String CHKBUTTON = "CHKBUTTON";
    public static final String ITEMCODE = "ITEMCODE";
    public static final String ITEMNAME = "ITEMNAME";
    public static final String CHARTEX = "CHARTEX";
    public static final String ANITEXT = "ANITEXT";
    public static final String COMBO = "COMBO";
    public static final String ACCOUNT = "ACCOUNT";
    /**
     * ACCNAME holds "ACCTNAME", with a T that the constant name lacks.
     */
    public static final String ACCNAME = "ACCTNAME";
    public static final String CHANGE = "CHANGE";
    public static final String CONTAINER = "CONTAINER";  //Container Control
    public static final String MULTIBONG = "MULTIBONG";              //MultiBong Control
    public static final String CELLBONG = "CELLBONG";               //CellBong Control
    public static final String RADIOGROUP = "RADIOGROUP";           //RadioGroup Control
    public static final String RADIO = "RADIO";                         //RadioButton Control
    public static final String CALENDAR = "CALENDAR";
    public static final String IMAGE = "IMAGE";
    public static final String WEBVIEW = "WEBVIEW";
    public static final String LINKFORM = "LINKFORM";
    /**
     * The underscored CELL_INFO, COL_INFO and ROW_INFO are distinct tags from CELLINFO, COLINFO
     * and ROWINFO, so a lookup written with one spelling will not match the other.
     */
    public static final String CELL_INFO = "CELL_INFO";
    public static final String COL_INFO = "COL_INFO";
    public static final String ROW_INFO = "ROW_INFO";
    public static final String HCELL_INFO = "HCELL_INFO";
    public static final String CELLINFO = "CELLINFO";
    public static final String RADIO_INFO = "RADIO_INFO";
    public static final String STATECOMP_INFO = "STATECOMP_INFO";
    public static final String SUBCOLINFO = "SUBCOLINFO";
    /**
     * DEFAULT_INFO's value "DEFAULTINFO" has no underscore and is also a different tag from
     * DEFINFO.
     */
    public static final String DEFAULT_INFO = "DEFAULTINFO";      // default value에대한 정보
    public static final String CONTROL_INFO = "CONTROL_INFO";      // control에 대한 정보
    public static final String UPDATEBC_INFO = "UPDATEBC_INFO";
    public static final String UPDATETR_INFO = "UPDATETR_INFO";
    public static final String DATASETTING = "DATASETTING";
    public static final String WORK = "WORK";

    // Decodes a string encoded with alternating XOR keys, from the last character backwards
    public static String decodeString(Object obj) {
        // A non-String argument throws ClassCastException here, and null fails on length() with a
        // NullPointerException. An empty string returns an empty string.
        String key = (String) obj;
        int len = key.length();
        char[] chars = new char[len];

        // The loop walks backwards two characters per pass: the last character is XORed with 6,
        // the one before it with 27, and so on. For a length-3 input, index 2 uses 6, index 1 uses
        // 27 and index 0 uses 6 again. The key applied to the first character therefore depends on
        // whether the length is odd or even.
        for (int i = len - 1; i >= 0; i--) {
            chars[i] = (char) (key.charAt(i) ^ 6);
            // This stops after the first character of an odd-length string, so the second
            // assignment never reads index -1.
            if (i - 1 < 0)
                break;
            i--;
            chars[i] = (char) (key.charAt(i) ^ 27);
        }

        return new String(chars);
    }

	public static String xorDecode(Object s) {
		// Returns the argument cast to String, with no transformation. A non-String argument
		// throws ClassCastException.
		return (String) s;
	}
}
