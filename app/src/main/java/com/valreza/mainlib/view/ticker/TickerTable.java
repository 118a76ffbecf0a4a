/*
 * Holds fixed lookup data for a ticker view: key, index, title and level constants, a label array,
 * a list of TickerInfo records and a list of TickerEntry records. The arrays are built during
 * static initialization by passing literals through LazyKeyHandler.decodeXor and
 * XmlJsonConverter.unscramble. The find methods scan the current items array linearly, comparing
 * each record's id with equals, and return one field of the first match or a fallback value. items
 * starts as the same array as itemsBacking but is public and non-final, so code elsewhere can swap
 * in another array and every later lookup reads it. getEntryNames reads entries instead, which is
 * final and is not affected by such a swap.
 */
package com.valreza.mainlib.view.ticker;

import com.ixlevia.main.LazyKeyHandler;
import com.ixlevia.main.XmlJsonConverter;

public class TickerTable {
    public static final String keyA = "";
    public static final String keyB = "";
    public static final String keyC = "";
    public static final String keyD = "";
    public static final String keyE = "";
    public static final String keyF = "";
    public static final String keyG = "";
    public static final String keyH = "";
    public static final String keyI = "";
    public static final String keyJ = "";
    public static final String keyK = "";
    public static final String keyL = "";
    public static final String keyM = "";
    public static final String keyN = "";
    public static final String keyO = "";
    public static final String keyP = "";
    public static final String keyQ = "";

    /**
     * The five index constants run from 0 to 4 in letter order. noIndex is -1, the same number
     * findPriorityByKey returns when no item matches.
     */
    public static final int indexA = 0;
    public static final int indexB = 1;
    public static final int indexC = 2;
    public static final int indexD = 3;
    public static final int indexE = 4;
    public static final int noIndex = -1;

    private static final String valueA = "";

    /**
     * Each title constant sits next to a level number, but the levels do not rise with the letter
     * (B is 6, C is 7, D is 5), so don't derive a level from a title's position.
     */
    public static final String titleB = "";
    public static final int levelB = 6;
    public static final String titleC = "";
    public static final int levelC = 7;
    public static final String titleD = "";
    public static final int levelD = 5;

    /**
     * Six labels, with the two decoders used in turns. The decoders run once, when the class is
     * initialised; an exception thrown by either one surfaces as ExceptionInInitializerError on
     * first use of TickerTable, and the class can't be used after that.
     */
    public static final String[] labels = {
        LazyKeyHandler.decodeXor(""),   XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""),           XmlJsonConverter.unscramble((Object) ""),
        LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""),
    };

    /**
     * Sixteen records: four with 0 as the second argument, ten with 1 and two with 7. In the first
     * four rows String.format gets two arguments, and in the other twelve it gets one. A pattern
     * that needs more arguments than it is given throws MissingFormatArgumentException while the
     * class loads.
     */
    private static TickerInfo[] itemsBacking = {
        new TickerInfo(LazyKeyHandler.decodeXor(""), 0, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), "", ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), true),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 0, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), "", ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), true),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 0, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), "", ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 0, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), "", ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 1, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 1, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), true),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 1, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), true),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 1, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 1, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 1, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 1, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 1, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 1, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 1, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 7, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerInfo(LazyKeyHandler.decodeXor(""), 7, XmlJsonConverter.unscramble((Object) ""), "", LazyKeyHandler.decodeXor(""), String.format(XmlJsonConverter.unscramble((Object) ""), ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
    };

    /** 교체 가능한 현재 목록 */
    public static TickerInfo[] items = itemsBacking;

    /**
     * Nineteen entries, each built with false as its last argument. getEntryNames reads the key
     * field of each one in array order.
     */
    public static final TickerEntry[] entries = {
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), "", "", LazyKeyHandler.decodeXor(""), false),
        new TickerEntry(XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), "", "", XmlJsonConverter.unscramble((Object) ""), false),
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), "", XmlJsonConverter.unscramble((Object) ""), false),
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), false),
        new TickerEntry(XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), "", XmlJsonConverter.unscramble((Object) ""), false),
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), false),
        new TickerEntry(XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), false),
        new TickerEntry(XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), "", "", XmlJsonConverter.unscramble((Object) ""), false),
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), "", "", LazyKeyHandler.decodeXor(""), false),
        new TickerEntry(XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), false),
        new TickerEntry(XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), false),
        new TickerEntry(XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), false),
        new TickerEntry(XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), false),
        new TickerEntry(LazyKeyHandler.decodeXor(""), XmlJsonConverter.unscramble((Object) ""), "", "", LazyKeyHandler.decodeXor(""), false),
    };

    // entries에서 key 목록 반환
    public static String[] getEntryNames() {
        // A new array is allocated on each call and sized to entries, which holds 19 today.
        // Callers can overwrite the slots of the returned array without changing entries itself.
        String[] names = new String[entries.length];
        // Names keep the order of entries, and duplicate keys are not removed, so a key that
        // appears twice is returned twice.
        for (int n = 0; n < entries.length; n++) names[n] = entries[n].key;
        return names;
    }

    // id로 TickerInfo 찾기
    public static TickerInfo findItemByKey(String key) {
        // items is read on every call, so an array swapped in through the public field is searched
        // at once. The first match wins: when two items share an id, the later one is never
        // returned. The key is the argument of equals, so a null key matches nothing and the
        // method returns null. Every item's id must be non-null, or this call throws
        // NullPointerException.
        for (int n = 0; n < items.length; n++) {
            if (items[n].id.equals(key)) return items[n];
        }
        // Null means no item has this id, so callers must check for it before using the result.
        return null;
    }

    /**
     * The scan works the same way as in findItemByKey, but this method returns the type field of
     * the first item whose id matches.
     */
    public static int findPriorityByKey(String key) {
        for (int n = 0; n < items.length; n++) {
            if (items[n].id.equals(key)) return items[n].type;
        }
        // -1 on a miss equals noIndex, so callers can compare the result against that constant.
        return -1;
    }

    /**
     * Returns the name field of the first item whose id matches, using the same first-match scan.
     */
    public static String findTitleByKey(String key) {
        for (int n = 0; n < items.length; n++) {
            if (items[n].id.equals(key)) return items[n].name;
        }
        // An empty result means either that no id matched or that the matching item's name is
        // empty. Use findItemByKey when the two cases need to be told apart.
        return "";
    }

    /**
     * Returns the title field of the first matching item, not name, and falls back to an empty
     * string when nothing matches.
     */
    public static String findSubtitleByKey(String key) {
        for (int n = 0; n < items.length; n++) {
            if (items[n].id.equals(key)) return items[n].title;
        }
        return "";
    }

    /**
     * Returns the iconName field of the first matching item, and an empty string when no id
     * matches.
     */
    public static String findValueByKey(String key) {
        for (int n = 0; n < items.length; n++) {
            if (items[n].id.equals(key)) return items[n].iconName;
        }
        return "";
    }

    /**
     * Returns the extra field of the first matching item. Like the other String finders it never
     * returns null on a miss, so a null result can come only from a matching item whose extra
     * field is null.
     */
    public static String findExtraByKey(String key) {
        for (int n = 0; n < items.length; n++) {
            if (items[n].id.equals(key)) return items[n].extra;
        }
        return "";
    }
}
