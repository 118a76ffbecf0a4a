/*
 * Holds the string keys that the rest of the program reads and writes attributes by, grouped by
 * name prefixes such as ACCOUNT_, CHART_, EDIT_, REAL_ and TAB_. It also holds three int font-type
 * codes, two spellings each of true and false, a comma separator, and three static helpers that
 * turn an Object into a String. Every key is a public static final compile-time constant, so Java
 * copies the literal into each class that uses it, and those classes must be recompiled if a value
 * here changes. Several constants share one value, so either name reaches the same key. decodeXor
 * is the only helper that changes its input.
 */
package com.valreza.corelib.control;

/**
 * No fields other than constants and no constructor are declared, so Java supplies a public
 * no-argument one and everything is reached through the class name. Other code compares against
 * the values, not the Java names, and many values differ from their names: DESCRIPT is "des" and
 * TAB_PAGESCROLL is "usepg". Search by value when tracing where a key is used.
 */
public class ATTR {
    /**
     * The ACCOUNT_ keys run down to ACCOUNT_SHOW_PRODUCTNAME, and their values follow no single
     * pattern. ACCOUNT_AGREEMENT is "accntagd", ACCOUNT_ACCOUNTINDEX is "accountitem" and
     * ACCOUNT_SHOW_HORIZONTAL is "ishorizon".
     */
    public static final String ACCOUNT_ACCOUNTCOUNT = "accountcount";
    public static final String ACCOUNT_ACCOUNTINDEX = "accountitem";
    public static final String ACCOUNT_ACCOUNTNAME = "accountname";
    public static final String ACCOUNT_ACCOUNTPRODUCTNAME = "accproductname";
    public static final String ACCOUNT_ADDACCOUNT = "addaccount";
    public static final String ACCOUNT_AGREEMENT = "accntagd";
    public static final String ACCOUNT_BANKDISP = "bankdisp";
    public static final String ACCOUNT_CODETYPE = "itemcodetype";
    public static final String ACCOUNT_DELETEACCOUNT = "deleteaccount";
    public static final String ACCOUNT_ETCFUNC = "etcfunctions";
    public static final String ACCOUNT_NAMECTL = "accnamectl";
    public static final String ACCOUNT_PWDNAME = "accpwdctl";
    public static final String ACCOUNT_SHOW_ACCOUNTNAME = "acctname";
    public static final String ACCOUNT_SHOW_HORIZONTAL = "ishorizon";
    public static final String ACCOUNT_SHOW_PRODUCTNAME = "productname";
    /**
     * ACTIVEBGCOLOR and ACTIVEFGCOLOR pair with INACTIVEBGCOLOR and INACTIVEFGCOLOR further down,
     * whose values add "in" in front of the same stems.
     */
    public static final String ACTIVEBGCOLOR = "activebgcolor";
    public static final String ACTIVEFGCOLOR = "activefgcolor";
    public static final String ADDROW = "addrow";
    public static final String ADD_DAY = "addday";
    public static final String ADD_MONTH = "addmonth";
    public static final String ADD_YEAR = "addyear";
    public static final String ADV = "adv";
    public static final String ADVLIM = "advlim";
    public static final String ALLCHECK = "allcheck";
    public static final String ALLOWDUPLKEY = "allowduplkey";
    public static final String ALLUNCHECK = "alluncheck";
    public static final String ANSWERTEXT = "answertext";
    public static final String ATTRCOLOR = "attrcolor";
    public static final String ATTRIBUTECOLOR = "attributecolor";
    public static final String AUTOFONTSIZE = "autofontsize";
    /**
     * AUTORESIZE holds "resize", while IMAGEAUTOSIZE holds "autosize" and LAYOUT_AUTOFIT holds
     * "autofit". The three names look alike but they are three separate keys.
     */
    public static final String AUTORESIZE = "resize";
    public static final String BAR_LY_INFO = "bar_layout_info";
    public static final String BASE = "base";
    public static final String BGALPHA = "bgalpha";
    public static final String BGCOLOR = "bgcolor";
    public static final String BGCOLOR2 = "bgcolor2";
    public static final String BLOCKCLR = "blockclr";
    public static final String BLOCKCNT = "blockcnt";
    public static final String BODYALIGN = "bodyalign";
    public static final String BONG_TYPE = "bongdisp";
    public static final String BORDER = "border";
    public static final String BORDERCOLOR = "bordercolor";
    public static final String BTNACTIONEVENT = "btnactionevent";
    public static final String BTNIMAGE = "btnimage";
    public static final String BUTTONGAP = "buttongap";
    public static final String BUTTONSHAPE = "buttonshape";
    public static final String BUTTONSNUMBER = "buttonsnumber";
    public static final String BUTTONSORT = "buttonsort";
    /**
     * CAL_YEAR, CAL_MONTH and CAL_DAY line up field for field with ADD_YEAR, ADD_MONTH and ADD_DAY
     * above. The two sets are different keys, for example "calyear" versus "addyear".
     */
    public static final String CAL_BGIMAGE = "calbgimage";
    public static final String CAL_DAY = "calday";
    public static final String CAL_MONTH = "calmonth";
    public static final String CAL_YEAR = "calyear";
    public static final String CANDLEVISIBLE = "candlevisible";
    public static final String CAPTION = "caption";
    public static final String CAPTIONNAME = "captionname";
    /**
     * CAPTIONSIGN's value is "changesign", so a search for values containing "caption" will not
     * find it.
     */
    public static final String CAPTIONSIGN = "changesign";
    /**
     * The CB keys through CBTYPE carry the lowercase "cb" prefix in their values too. CBKEYDISP's
     * value is the longer "cbkeydisplay".
     */
    public static final String CBADDDATATEXT = "cbadddatatext";
    public static final String CBINPUTDATAFILE = "cbinputdatafile";
    public static final String CBINPUTDATATEXT = "cbinputdatatext";
    public static final String CBINPUTDATATYPE = "cbinputdatatype";
    public static final String CBINPUTFIELDSELECT = "cbinputfieldselect";
    public static final String CBKEYDATA = "cbkeydata";
    public static final String CBKEYDISP = "cbkeydisplay";
    public static final String CBLISTBGIMAGE = "cblistbgimage";
    public static final String CBLISTCOUNT = "cblistcount";
    public static final String CBLISTFGCOLOR = "cblistfgcolor";
    public static final String CBLISTWIDTH = "cblistwidth";
    public static final String CBTYPE = "cbtype";
    public static final String CELLBG = "cellbg";
    public static final String CELLBGCOLOR = "cellbgcolor";
    public static final String CELL_LY = "cell_ly";
    public static final String CENTER_POS = "center";
    public static final String CHANGE = "change";
    public static final String CHANGERANGE = "changerange";
    public static final String CHARTDISPTYPE = "chartdisptype";
    public static final String CHARTTEMPLATE = "template";
    /**
     * CHARTTYPE and CHART_CHARTTYPE both hold "charttype", so either name reaches the same key.
     * Changing one value alone would split them into two keys.
     */
    public static final String CHARTTYPE = "charttype";
    /**
     * The CHART_ keys run to CHART_VIEWDATACNT, and most of their values leave out "chart", as in
     * CHART_PERIOD "period". Because of this, some of them equal general keys elsewhere in the
     * class.
     */
    public static final String CHART_ACCRUEVOL = "accruevol";
    public static final String CHART_ACCRUE_NAME = "accruename";
    public static final String CHART_ASSETCODE = "assetcode";
    public static final String CHART_AUTOFONT = "autofont";
    public static final String CHART_CHARTDEFSET = "defset";
    public static final String CHART_CHARTNAME = "chartname";
    public static final String CHART_CHARTTYPE = "charttype";
    /**
     * CHART_CLEAR and CLEAR both hold "clear", so the chart form and the general form are one key.
     */
    public static final String CHART_CLEAR = "clear";
    public static final String CHART_COMPAREDATA = "comparedata";
    public static final String CHART_CONTI = "conti";
    public static final String CHART_COUNT = "chartcount";
    public static final String CHART_CURCODENAME = "curcodename";
    public static final String CHART_DELETE_INDICABLOCK = "deleteindicablock";
    public static final String CHART_DOWNCORLOR = "downclr";
    public static final String CHART_DRAW_INDEX = "drawindex";
    /**
     * CHART_INDICACNT's value is "showcount". LIST_INDEX ("showlistindex") and RIGHT_INDEX
     * ("showrightindex") also use show-prefixed values that their names do not reflect.
     */
    public static final String CHART_INDICACNT = "showcount";
    public static final String CHART_INDICADEFSET = "idefset";
    public static final String CHART_INDICANAME = "indicaname";
    public static final String CHART_JISUCODE = "jisucode";
    /**
     * Each of the three numbered MA keys has a matching color key, from ma1 with ma1color up to
     * ma3 with ma3color. CHART_MA_COUNT is the separate "macount" key.
     */
    public static final String CHART_MA1 = "ma1";
    public static final String CHART_MA1_COLOR = "ma1color";
    public static final String CHART_MA2 = "ma2";
    public static final String CHART_MA2_COLOR = "ma2color";
    public static final String CHART_MA3 = "ma3";
    public static final String CHART_MA3_COLOR = "ma3color";
    public static final String CHART_MARKET_CATE = "category";
    public static final String CHART_MA_COUNT = "macount";
    public static final String CHART_MINDATACNT = "mindatacnt";
    /**
     * The CHART_OBJINDEX_ values are plain single words. CHART_OBJINDEX_DATA equals DATA ("data"),
     * while "color" and "disp" appear in no other constant here.
     */
    public static final String CHART_OBJINDEX_COLOR = "color";
    public static final String CHART_OBJINDEX_DATA = "data";
    public static final String CHART_OBJINDEX_DISP = "disp";
    public static final String CHART_OVERLAPCNT = "overlapcnt";
    public static final String CHART_PERIOD = "period";
    public static final String CHART_PERIOD_TYPE = "periodtype";
    public static final String CHART_RESETPRICEDATA = "resetpricedata";
    public static final String CHART_STANDARD_LINE = "standardline";
    public static final String CHART_STANDARD_VALUE = "standardvalue";
    public static final String CHART_TIMESERIES = "timeseries";
    public static final String CHART_TRADEDATA = "tradedata";
    /**
     * CHART_TYPE and TYPE both hold "type", whereas CHARTTYPE and CHART_CHARTTYPE hold
     * "charttype". These are two different keys despite the similar names.
     */
    public static final String CHART_TYPE = "type";
    public static final String CHART_UPCORLOR = "upclr";
    public static final String CHART_USEHIGHLOWDISP = "usehighlowdisp";
    public static final String CHART_USEINDEX = "useindex";
    public static final String CHART_USETOOLTIP = "usetooltip";
    public static final String CHART_VIEWCNT = "viewcnt";
    public static final String CHART_VIEWDATACNT = "viewdatacnt";
    /**
     * CHECKSTATE and CHECKSTATESILENCE are distinct keys, "checkstate" and "chksilence". IS_CHECK,
     * further down, is a third key, "check".
     */
    public static final String CHECKSTATE = "checkstate";
    public static final String CHECKSTATESILENCE = "chksilence";
    public static final String CHKBGIMAGE = "chkbtnimage";
    public static final String CHKCAPTION = "chkcaption";
    public static final String CHKDATA = "chkdata";
    public static final String CLEAR = "clear";
    public static final String CLICK = "click";
    public static final String CLOSE = "close";
    /**
     * Each CLR…COMP key has the same middle letters as a USE…COMP key further down, for instance
     * CLREQCOMPBC and USEEQCOMPBC. The USE…COMPOP keys have no CLR partner.
     */
    public static final String CLREQCOMPBC = "clreqcompbc";
    public static final String CLREQCOMPFC = "clreqcompfc";
    public static final String CLRGTCOMPBC = "clrgtcompbc";
    public static final String CLRGTCOMPFC = "clrgtcompfc";
    public static final String CLRLTCOMPBC = "clrltcompbc";
    public static final String CLRLTCOMPFC = "clrltcompfc";
    public static final String CODE_DISP = "codedisp";
    public static final String CODE_LIST = "marketcodelist";
    public static final String COLCOUNT = "colcount";
    public static final String COLORTYPE = "colortype";
    public static final String COLUMN_COUNT = "column_count";
    public static final String COLUMN_SPACE = "column_space";
    public static final String COLVISIBLE = "colvisible";
    public static final String CONTIMAGE = "containerimage";
    public static final String COVERROWWIDEN = "coverrowwiden";
    public static final String CURPRICE = "curprice";
    public static final String CURPRICEREAL = "curpricereal";
    public static final String CURRENTINDEX = "currentindex";
    public static final String CURRENTSTATE = "currentstate";
    public static final String CURRENTTAB = "currenttab";
    public static final String CURRENTTABID = "currenttabid";
    public static final String CURRENTTAB_PAGEID = "currenttabpageid";
    public static final String CURSORCOLOR = "cursorcolor";
    public static final String CURSORSTYLE = "cursorstyle";
    public static final String DATA = "data";
    public static final String DATE = "date";
    public static final String DATETIME = "datetime";
    public static final String DAYOFWEEK = "dayofweek";
    public static final String DEC = "dec";
    public static final String DECLIM = "declim";
    public static final String DEFAULTPAGE = "defaultpage";
    public static final String DELETE = "delete";
    public static final String DELETEROW = "deleterow";
    public static final String DESCELLID = "descellid";
    /**
     * DESCRIPT is the short "des", while the DES-prefixed keys after it spell their values in
     * full. DESTTYPE ("desttype") and DESTYPE ("destype") differ by only one letter.
     */
    public static final String DESCRIPT = "des";
    public static final String DESDIFFROW = "desdiffrow";
    public static final String DESTTYPE = "desttype";
    public static final String DESTYPE = "destype";
    public static final String DESVALUE = "desvalue";
    public static final String DIM = "dim";
    public static final String DIMFORROW = "dimforrow";
    public static final String DISPCAPTION = "dispcaption";
    public static final String DISPCOUNT = "dispcount";
    public static final String DISP_TYPE = "disptype";
    public static final String EDITABLE = "editable";
    /**
     * The EDIT_ keys run to EDIT_USEENCINPUT, and their values drop the prefix. EDIT_IMGFILEPATH's
     * value is "imagefilepth" and must be matched letter for letter.
     */
    public static final String EDIT_CERTNAME = "certname";
    public static final String EDIT_CLEARALL = "clearall";
    public static final String EDIT_HINTCAPTION = "hintcaption";
    public static final String EDIT_IMETYPE = "imetype";
    public static final String EDIT_IMGFILEPATH = "imagefilepth";
    public static final String EDIT_ISCORRECTPWD = "iscorrectpwd";
    public static final String EDIT_MAXLENGTH = "maxlength";
    public static final String EDIT_MINLENGTH = "minlength";
    public static final String EDIT_MULTIBYTE = "ismultibyte";
    public static final String EDIT_PASSWORD = "password";
    public static final String EDIT_SAVEPWDCHK = "savecheckpwd";
    public static final String EDIT_SPEECH = "speech";
    public static final String EDIT_USEENCINPUT = "useencinput";
    public static final String ENABLE = "enable";
    public static final String ENABLEINDEX = "enableindex";
    public static final String ENCDATA = "encdata";
    public static final String EVENTTR = "eventtr";
    public static final String EXPORT = "export";
    public static final String EXPRADIUS = "expradius";
    public static final String EXPTYPE = "exptype";
    /**
     * FALSE_VAL and TRUE_VAL are the word forms "false" and "true", while FALSE_XML and TRUE_XML
     * are the digit forms "0" and "1". Comparing a flag string against one pair will not match a
     * value written in the other pair.
     */
    public static final String FALSE_VAL = "false";
    public static final String FALSE_XML = "0";
    public static final String FGALPHA = "fgalpha";
    public static final String FGCOLOR = "fgcolor";
    public static final String FIRSTSORTCELLID = "firstsortcellid";
    public static final String FITRESIZE = "fitresize";
    public static final String FIVE = "five";
    /**
     * FOCUSBACKCOLOR, FOCUSBGCOLOR, FOCUSCOLOR and FOCUSFORECOLOR are four distinct keys. None of
     * them shares a value with another.
     */
    public static final String FOCUSBACKCOLOR = "focusbackcolor";
    public static final String FOCUSBGCOLOR = "focusbgcolor";
    public static final String FOCUSCOLOR = "focuscolor";
    public static final String FOCUSFORECOLOR = "focusforecolor";
    public static final String FONTBOLD = "fontbold";
    /**
     * FONTSHADOW and SHADOW hold the same "shadow" value, so they name one key.
     */
    public static final String FONTSHADOW = "shadow";
    public static final String FONTSIZE = "fontsize";
    public static final String FONTSTRIKEOUT = "strikeout";
    public static final String FONTSTYLE = "fontstyle";
    public static final String FONTTYPE = "fonttype";
    /**
     * These are the only int constants in the class: FONT_AUTO is 0, FONT_TEXT is 1 and FONT_NUM
     * is 2, declared in the order 0, 2, 1. Being ints, they cannot stand in where a String key
     * such as FONTTYPE is expected.
     */
    public static final int FONT_AUTO = 0;
    public static final int FONT_NUM = 2;
    public static final int FONT_TEXT = 1;
    public static final String FOOTALIGN = "footalign";
    public static final String FOOTCAPTION = "footcaption";
    public static final String FOOTERFORM = "footerform";
    public static final String FORECOLOR = "forecolor";
    public static final String FOREIGNENTER_B_CAPTION = "foreignenter_b_caption";
    public static final String FOREIGNENTER_S_CAPTION = "foreignenter_s_caption";
    public static final String FREEZE = "freeze";
    public static final String FROZENCOL = "frozencol";
    public static final String FROZENROW = "frozenrow";
    public static final String FUNCTIONHOTKEY = "functionhotkey";
    /**
     * GA_SEND ("gadata") and GASEND ("gasend") are different keys, even though their names differ
     * only by an underscore.
     */
    public static final String GA_SEND = "gadata";
    public static final String GASEND = "gasend";
    public static final String GONGSICAPTION = "gongsicaption";
    public static final String GRADIENT = "gradient";
    public static final String GRADIENTUSE = "gradientuse";
    public static final String GRIDROWBCLIST = "gridrowbclist";
    public static final String GRIDSINGLE = "gridsingle";
    public static final String HALIGN = "halign";
    public static final String HEADERFORM = "headerform";
    public static final String HEIGHT = "height";
    public static final String HIGH = "high";
    public static final String HIGHLIGHT = "highlight";
    public static final String HIGHLIGHTUSE = "highlightuse";
    public static final String HIGHLIGHT_COLOR = "highlight_color";
    public static final String HIGHLIGHT_SIZE = "highlight_size";
    public static final String HINTTEXT = "hinttext";
    public static final String HLCOLORCELLID = "hlcolorcellid";
    public static final String HOGAINDEX = "hogaindex";
    public static final String HOGATYPE = "hogatype";
    public static final String HOGAVERT = "hogavert";
    public static final String HSCROLL = "hscroll";
    public static final String HSCROLL_HEIGHT = "hscroll_height";
    public static final String IMAGEAUTOSIZE = "autosize";
    public static final String IMAGEFILEDIRECTORY = "imagefiledirectory";
    public static final String IMAGEPATH = "imgpath";
    public static final String IMAGETEXTPOSITION = "imagetextposition";
    /**
     * The IMP keys through IMPSIGN share the "imp" value prefix. IMPINDEXS is shortened to
     * "impidxs".
     */
    public static final String IMPBASE = "impbase";
    public static final String IMPCLOSE = "impclose";
    public static final String IMPFNOT = "impfnot";
    public static final String IMPHIGH = "imphigh";
    public static final String IMPINDEXS = "impidxs";
    public static final String IMPLOW = "implow";
    public static final String IMPNAME = "impname";
    public static final String IMPOPEN = "impopen";
    /**
     * IMPORT ("import") and IMPORTCHANGE ("import_change") line up with REALIMPORT ("realrec") and
     * REAL_CHANGE ("realrec_change") further down, where "realrec" takes the place of "import".
     */
    public static final String IMPORT = "import";
    public static final String IMPORTCHANGE = "import_change";
    public static final String IMPSIGN = "impsign";
    public static final String INACTIVEBGCOLOR = "inactivebgcolor";
    public static final String INACTIVEFGCOLOR = "inactivefgcolor";
    public static final String INITKEYINDEX = "initkeyindex";
    public static final String INITROWCOUNT = "initrowcount";
    public static final String INITROWSEL = "initrowsel";
    public static final String INITSELECTION = "initselection";
    public static final String INITSELECTIONUSE = "initselectionuse";
    public static final String INITTEXT = "inittext";
    public static final String INLINECOLOR = "inlinecolor";
    public static final String INLINE_CNRADIUS = "inlinecnradius";
    public static final String INSERTROW = "insertrow";
    public static final String INSIDELINE_COLOR = "insidelinecolor";
    public static final String INTRMEMO = "intrmemo";
    public static final String ISDARKBACK = "isdarkback";
    public static final String ISURL = "isurl";
    public static final String IS_CHECK = "check";
    public static final String ITEMCODE = "code";
    public static final String ITEMNAME = "itemname";
    public static final String ITEM_TYPE = "itemtype";
    public static final String KEYCELLID = "keycellid";
    public static final String KEYWORDCOLORUSE = "keywordcoloruse";
    public static final String LAYOUT_AUTOFIT = "autofit";
    public static final String LAYOUT_CNRADIUS = "cnradius";
    /**
     * The LAYOUT_HORZ and LAYOUT_VERT groups mirror each other. Each has a base key plus _HEIGHT,
     * _VISIBLE and _WIDTH variants whose values start with "ly_horz" or "ly_vert". SCROLL_LYHORZ
     * and SCROLL_LYVERT put "scroll_" in front of the same stems.
     */
    public static final String LAYOUT_HORZ = "ly_horz";
    public static final String LAYOUT_HORZ_HEIGHT = "ly_horz_height";
    public static final String LAYOUT_HORZ_VISIBLE = "ly_horz_visible";
    public static final String LAYOUT_HORZ_WIDTH = "ly_horz_width";
    public static final String LAYOUT_ROWSPACE = "rowspace";
    public static final String LAYOUT_VERT = "ly_vert";
    public static final String LAYOUT_VERT_HEIGHT = "ly_vert_height";
    public static final String LAYOUT_VERT_VISIBLE = "ly_vert_visible";
    public static final String LAYOUT_VERT_WIDTH = "ly_vert_width";
    public static final String LEFT = "left";
    public static final String LEFTBUBBLEIMAGE = "leftbubbleimage";
    public static final String LEFTMARGIN = "leftmargin";
    public static final String LINE = "line";
    public static final String LINECNT = "linecnt";
    public static final String LINESPACING = "linespacing";
    public static final String LINKAGE = "linkage";
    public static final String LINKFILE = "linkfile";
    public static final String LIST_INDEX = "showlistindex";
    public static final String LOADDATA = "loaddata";
    public static final String LOADINGTYPE = "loadingtype";
    public static final String LOADMASTER = "loadmaster";
    public static final String LOADSCREENNUMBER = "loadscreennumber";
    public static final String LOCATION = "location";
    public static final String LOCKUPDATE = "lockupdate";
    public static final String LOW = "low";
    public static final String MARGIN = "margin";
    /**
     * MARKET, MARKET_TYPE and TYPE_MARKET all hold "market", so three names refer to one key.
     * MARKETTYPE is the separate "markettype".
     */
    public static final String MARKET = "market";
    public static final String MARKETTYPE = "markettype";
    public static final String MARKET_TYPE = "market";
    /**
     * MASKFORMAT's value is just "mask".
     */
    public static final String MASKFORMAT = "mask";
    public static final String MAXDATACOUNT = "maxdatacount";
    public static final String MAXLINES = "maxlines";
    public static final String MAXRATE = "maxrate";
    public static final String MEMO = "memo";
    public static final String MIDDLE_PRICE = "middleprice";
    public static final String MINRATE = "minrate";
    public static final String MKTBIT = "mktbit";
    public static final String MULTILINE = "multiline";
    public static final String MULTI_SELECT = "multiselect";
    public static final String NAME = "name";
    public static final String NEWLINEGUBUN = "newlinegubun";
    public static final String NEWSCAPTION = "newscaption";
    public static final String NEXTEVENTTR = "nexteventtr";
    public static final String NO = "no";
    public static final String NOCHG = "nochg";
    public static final String NORMALBGCOLOR = "normalbgcolor";
    public static final String NOTATIONDATA = "notationdata";
    public static final String NUMBER = "number";
    public static final String OPEN = "open";
    public static final String ORDCLRUSE = "ordclruse";
    public static final String OUTLINE = "outline";
    public static final String OUTLINESHAPE = "outlineshape";
    public static final String OUTLINE_COLOR = "outlinecolor";
    public static final String OVERTIME = "overtime";
    public static final String OWNERDRAW = "ownerdraw";
    public static final String PADDINGINFO = "paddinginfo";
    public static final String PAGECOUNT = "pagecount";
    public static final String PAGEINDEX = "pageindex";
    public static final String PAUSEUPDATE = "pauseupdate";
    public static final String PIEDEPTH = "piedepth";
    public static final String PIEMARGIN = "piemargin";
    public static final String PLUSMINUSCOLOR = "plusminuscolor";
    public static final String POPUPTITLE = "popuptitle";
    public static final String POSITION = "position";
    public static final String PREPRICE = "preprice";
    public static final String PRICE = "price";
    public static final String PRICECELLID = "pricecellid";
    public static final String PRICEHIGHLIGHT = "pricehighlight";
    public static final String PRICEPOINT = "pricepoint";
    public static final String RADIOICONIMAGEINFO = "radioiconimageinfo";
    public static final String RADIOIMAGE = "radioimage";
    public static final String RANGECELLID = "rangecellid";
    public static final String RANGETYPE = "rangetype";
    public static final String RATE = "rate";
    public static final String REALCOLOR = "realcolor";
    public static final String REALCOUNT = "realcount";
    public static final String REALIMPORT = "realrec";
    public static final String REALSIGN = "realsign";
    public static final String REALTRTYPE = "realtrtype";
    /**
     * Most REAL_ keys are the matching plain key with "real" in front, for example ADV "adv"
     * becoming REAL_ADV "realadv", and likewise BASE with REAL_BASE and OPEN with REAL_OPEN. The
     * exceptions are noted on their own lines.
     */
    public static final String REAL_ADV = "realadv";
    public static final String REAL_ADVLIM = "realadvlim";
    public static final String REAL_BASE = "realbase";
    /**
     * REAL_CHANGE is "realrec_change", built from REALIMPORT's "realrec" rather than from CHANGE's
     * "change".
     */
    public static final String REAL_CHANGE = "realrec_change";
    public static final String REAL_CLOSE = "realclose";
    /**
     * REAL_CUR ("realcur") has no unprefixed "cur" key in this class. CURPRICE and CURPRICEREAL
     * are separate keys.
     */
    public static final String REAL_CUR = "realcur";
    public static final String REAL_DATE = "realdate";
    public static final String REAL_DEC = "realdec";
    public static final String REAL_DECLIM = "realdeclim";
    public static final String REAL_HIGH = "realhigh";
    public static final String REAL_LOW = "reallow";
    public static final String REAL_MKTBIT = "realmktbit";
    public static final String REAL_NAME = "realname";
    public static final String REAL_NOCHG = "realnochg";
    public static final String REAL_OPEN = "realopen";
    /**
     * REAL_TIMESERIES pairs with CHART_TIMESERIES ("timeseries") rather than with an unprefixed
     * key.
     */
    public static final String REAL_TIMESERIES = "realtimeseries";
    /**
     * REAL_VALUE is "realtvalue", the prefixed form of VALUE's "tvalue", not of "value".
     */
    public static final String REAL_VALUE = "realtvalue";
    public static final String REAL_VOLUME = "realvolume";
    public static final String RECVDATAFIELD = "recvdatafield";
    public static final String REDIRECT = "redirect";
    public static final String REGINTR_ALL = "regintrall";
    public static final String REGINTR_SINGLE = "regintrsingle";
    public static final String REST = "rest";
    public static final String RESTBAR = "restbar";
    public static final String RIGHTBUBBLEIMAGE = "rightbubbleimage";
    public static final String RIGHT_INDEX = "showrightindex";
    public static final String ROUNDBORDER = "roundborder";
    public static final String ROUNDBORDERCOLOR = "roundbordercolor";
    public static final String ROWCOUNT = "rowcount";
    public static final String ROWITEMCODECELLID = "rowitemcodecellid";
    public static final String SAVETMPFILEPATH = "savefilepath";
    public static final String SCROLL_LYHORZ = "scroll_ly_horz";
    public static final String SCROLL_LYVERT = "scroll_ly_vert";
    public static final String SCROLL_POS = "scroll_pos";
    public static final String SELECTROW = "selectrow";
    public static final String SELFORECOLOR = "selforecolor";
    public static final String SELRGN = "selrgn";
    public static final String SENDBTNIMAGE = "sendbtnimage";
    public static final String SENDBTNTITLE = "sendbtntitle";
    public static final String SENDDATA = "senddata";
    public static final String SENDDATAFIELD = "senddatafield";
    public static final String SETROWWIDEN = "setrowwiden";
    public static final String SHADING = "shading";
    public static final String SHADOW = "shadow";
    public static final String SHAPE = "shape";
    public static final String SHOWCALENDAR = "showcalendar";
    public static final String SHOWCELL = "showcell";
    public static final String SHOWLEGEND = "showlegend";
    public static final String SHOWPERCENT = "showpercent";
    public static final String SHOWSCROLLABLE = "showscrollable";
    public static final String SHOWVALUE = "showvalue";
    public static final String SHOW_KEYBOARD = "showkeyboard";
    public static final String SIGNCELLID = "signcellid";
    public static final String SINGLEIMAGE = "singleimage";
    public static final String SORT = "sort";
    public static final String SORTINFOCELLID = "sortinfocellid";
    /**
     * SPLITTER is a single comma rather than a key. A comma has no special meaning in a regular
     * expression, so it can be passed to String.split as is; "a,b" splits into "a" and "b".
     */
    public static final String SPLITTER = ",";
    public static final String SRCCELLID = "srccellid";
    public static final String SRCDIFFROW = "srcdiffrow";
    public static final String STYLE = "style";
    /**
     * TABPAGEBDCLR and TABPAGEBGCLR use "tabbody" in their values ("tabbodybdcolor" and
     * "tabbodybgcolor"), while TABPAGEBDIMG keeps "tabpage".
     */
    public static final String TABPAGEBDCLR = "tabbodybdcolor";
    public static final String TABPAGEBDIMG = "tabpagebdimg";
    public static final String TABPAGEBGCLR = "tabbodybgcolor";
    public static final String TABPAGEBODYTYPE = "tabbodytype";
    /**
     * The TAB_ keys run to TAB_WIDTHTYPE, and only some of their values keep "tab". TAB_COUNT is
     * "tabcount", but TAB_ICON is "icon" and TAB_PAGESCROLL is "usepg".
     */
    public static final String TAB_ACTIVEHEADBOLD = "activeheaderbold";
    public static final String TAB_ACTIVEHEADIMG = "tabactiveheaderimage";
    public static final String TAB_COUNT = "tabcount";
    public static final String TAB_DELETEPAGE = "deletepage";
    public static final String TAB_HEADHEIGHT = "tabheadheight";
    public static final String TAB_HEADWIDTH = "tabheadwidth";
    public static final String TAB_HIDEPAGE = "hidepage";
    public static final String TAB_ICON = "icon";
    public static final String TAB_ICON_POS = "iconpos";
    public static final String TAB_ICON_SIZE = "iconsize";
    public static final String TAB_ICON_SPACE = "iconspace";
    public static final String TAB_INACTIVEHEADIMG = "tabinactiveheaderimage";
    public static final String TAB_ORDERTYPE = "tabordertype";
    public static final String TAB_PAGEBARHEIGHT = "pgbarheight";
    public static final String TAB_PAGESCROLL = "usepg";
    public static final String TAB_POSITION = "tabposition";
    public static final String TAB_SHOWPAGE = "showpage";
    public static final String TAB_USEENV = "useenv";
    public static final String TAB_WIDTHTYPE = "tabwidthtype";
    public static final String TEXT = "text";
    public static final String TEXTBGIMAGE = "textbgimage";
    public static final String TEXTPOSITION = "textposition";
    public static final String TIMERCHECK = "timercheck";
    public static final String TODAYMODE = "todaymode";
    public static final String TOOLTIP = "tooltip";
    public static final String TOP = "top";
    public static final String TOPALIGN = "topalign";
    public static final String TOPCAPTION = "topcaption";
    public static final String TOPMARGIN = "topmargin";
    public static final String TOPROW = "toprow";
    public static final String TOTAL = "total";
    public static final String TOTALCHANGE = "totalchange";
    public static final String TOTALGAP = "totalgap";
    public static final String TOUCHABLE = "touchable";
    public static final String TRADE = "trade";
    public static final String TRANDEVIEWSHOW = "trandeviewshow";
    public static final String TRANSFERVALUE = "transfervalue";
    public static final String TRANSMODE = "transmode";
    public static final String TRD = "trd";
    public static final String TRIM = "trim";
    public static final String TRTYPE = "trtype";
    public static final String TRUE_VAL = "true";
    public static final String TRUE_XML = "1";
    /**
     * TYPE equals CHART_TYPE ("type"), and TYPE_MARKET just below equals MARKET ("market").
     */
    public static final String TYPE = "type";
    public static final String TYPE_DISP = "typedisp";
    public static final String TYPE_MARKET = "market";
    public static final String UNCHKBGIMAGE = "unchkbtnimage";
    public static final String UNCHKCAPTION = "unchkcaption";
    public static final String UNCHKDATA = "unchkdata";
    public static final String UN_SELECTLIST = "unsellist";
    public static final String UN_SELECTTITLE = "unseltitle";
    public static final String UPDATEROW = "updaterow";
    public static final String UPDATETYPE = "updatetype";
    public static final String URLPATH = "urlpath";
    public static final String URLPATHEX = "urlpathex";
    public static final String USEATTRIBUTE = "useattribute";
    public static final String USEBLOCKCLR = "useblockclr";
    public static final String USECOLDRAG = "usecoldrag";
    public static final String USECUSTSAVE = "usecustsave";
    public static final String USEDATAGROUP = "usedatagroup";
    /**
     * The USE…COMP keys pair by their middle letters with the CLR…COMP keys above. The three
     * …COMPOP keys stand alone.
     */
    public static final String USEEQCOMPBC = "useeqcompbc";
    public static final String USEEQCOMPFC = "useeqcompfc";
    public static final String USEEQCOMPOP = "useeqcompop";
    public static final String USEEXPORTCAPTION = "useexportcaption";
    public static final String USEEXRATE = "useexrate";
    public static final String USEFGCOLOR = "usefgcolor";
    public static final String USEFOOTHEADER = "usefootheader";
    public static final String USEGRIDSCRIPT = "usegridscript";
    public static final String USEGTCOMPBC = "usegtcompbc";
    public static final String USEGTCOMPFC = "usegtcompfc";
    public static final String USEGTCOMPOP = "usegtcompop";
    public static final String USEHIGHLIGHTBC = "usehighlightbc";
    public static final String USEIMAGEBUTTON = "useimagebutton";
    public static final String USEIMAGEFILE = "useimagefile";
    public static final String USEIMGINDEX = "useimgindex";
    public static final String USEIMPORTCAPTION = "useimportcaption";
    public static final String USELPCHANGE = "uselpchange";
    public static final String USELTCOMPBC = "useltcompbc";
    public static final String USELTCOMPFC = "useltcompfc";
    public static final String USELTCOMPOP = "useltcompop";
    public static final String USEPAGEBGIMG = "usepagebgimg";
    public static final String USEROWDRAG = "userowdrag";
    public static final String USESIGN = "usesign";
    public static final String USESTAR = "usestar";
    public static final String USESTATECOMP = "usestatecomp";
    public static final String USETOPHEADER = "usetopheader";
    public static final String USE_HISTORY = "usehistory";
    /**
     * USE_VOICE is just "voice", unlike every other USE key here, whose values begin with "use".
     */
    public static final String USE_VOICE = "voice";
    public static final String VALIGN = "valign";
    /**
     * VALUE is "tvalue", not "value", and REAL_VALUE extends that same stem.
     */
    public static final String VALUE = "tvalue";
    public static final String VARIABLEWIDTH = "variablewidth";
    public static final String VIEWTYPE = "viewtype";
    public static final String VISIBLE = "visible";
    /**
     * VISIBLE_LINE's value "line_visible" reverses the order of its name. LINE ("line") and
     * VISIBLE ("visible") are separate keys.
     */
    public static final String VISIBLE_LINE = "line_visible";
    public static final String VOL = "vol";
    public static final String VOLUME = "volume";
    public static final String VSCROLL = "vscroll";
    public static final String VSCROLL_HEIGHT = "vscroll_height";
    public static final String VTABSTOP = "vtabstop";
    public static final String WEBFONTSIZE = "webfontsize";
    public static final String WIDTH = "width";
    public static final String WONTYPE = "wontype";
    public static final String XSPACE = "xspace";
    public static final String YSPACE = "yspace";

    /**
     * Returns a string of the same length in which characters alternate between XOR with 118 and
     * XOR with 50, counting back from the end, with the last index always getting 118. Because the
     * pattern is anchored to the end, index 0 gets 50 for an even length and 118 for an odd one.
     * XOR undoes itself and the pattern depends only on length, so calling decodeXor on its own
     * result returns the original string.
     */
    public static String decodeXor(Object obj) {
        // The cast throws ClassCastException for a non-String argument. A null argument passes the
        // cast but then fails with NullPointerException at length().
        String newData = (String) obj;
        int len = newData.length();
        // The loop fills every slot for both odd and even lengths, so no default '\0' characters
        // are left. A zero-length input skips the loop and returns a zero-length string.
        char[] newCh2 = new char[len];
        // The loop moves back two positions per pass and handles the pair at i and i-1. For length
        // 4 the passes are i=3 (indices 3 and 2) and i=1 (indices 1 and 0), and then i=-1 ends the
        // loop.
        for (int i = len - 1; i >= 0; i -= 2) {
            // The later character of each pair is XORed with 118 and cast back to char. Since 118
            // is below 128, only the low seven bits can change; for example '7' (55) becomes 'A'
            // (65).
            newCh2[i] = (char) (newData.charAt(i) ^ 118);
            // Only an odd length reaches this break. With length 3 the passes are i=2 (indices 2
            // and 1) and then i=0, where index 0 takes 118 and has no earlier partner, so index -1
            // is never read or written.
            if (i - 1 < 0) {
                break;
            }
            // The earlier character of each pair is XORed with 50 instead, so 'A' (65) becomes 's'
            // (115).
            newCh2[i - 1] = (char) (newData.charAt(i - 1) ^ 50);
        }
        // Builds a new String from the filled array and leaves the input string unchanged.
        return new String(newCh2);
    }

    /**
     * Returns its argument cast to String with no other change. A String comes back as itself,
     * null comes back as null, and any other type throws ClassCastException.
     */
    public static String decodeText(Object s) {
        return (String) s;
    }

	/**
	 * Behaves exactly like decodeText: a plain cast with the same null and ClassCastException
	 * outcomes. Neither of them applies the XOR step of decodeXor.
	 */
	public static String decodeString(Object s) {
		return (String) s;
	}
}
