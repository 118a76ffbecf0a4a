/*
 * Defines a flat set of public int constants that name colors by fixed numeric IDs, grouped into
 * palette steps, UI roles, domain colors and a few standalone entries. The class has no methods or
 * state; it only fixes the integers, and callers pass them to whatever resolves an ID to a real
 * color. Each group sits in its own numeric block and no two constants share a value, so an ID
 * alone identifies one entry. Because each is a static final int set from a literal, Java inlines
 * the value into calling classes at compile time, so changing a number means recompiling every
 * user.
 */
package com.valreza.corelib.util;

/**
 * Color Resource ID Constants
 *
 * Hierarchy:
 *  -  Tier 1 — Palette raw values
 *  -  Tier 2 — Semantic roles
 *  -  Tier 3 — Stock / domain-specific colors
 */
public class CtlColor {

    // ════════════════════════════════════════════════
    //  Tier 1 — Palette Raw Values
    // ════════════════════════════════════════════════

    // ── Primary ──────────────────────────────────────────────

    public static final int PRIMARY_95 = 711;
    /**
     * PRIMARY IDs run contiguously from 701 for step 5 to 711 for step 95, rising by one per step
     * although the suffixes jump unevenly (5, 10, 20 ... 90, 95); the ID is not suffix arithmetic,
     * e.g. PRIMARY_50 is 706, not 701 plus 50.
     */
    public static final int PRIMARY_90 = 710;
    public static final int PRIMARY_80 = 709;
    public static final int PRIMARY_70 = 708;
    public static final int PRIMARY_60 = 707;
    public static final int PRIMARY_50 = 706;
    public static final int PRIMARY_40 = 705;
    public static final int PRIMARY_30 = 704;
    public static final int PRIMARY_20 = 703;
    public static final int PRIMARY_10 = 702;
    public static final int PRIMARY_5 = 701;


    // ── Secondary ────────────────────────────────────────────

    public static final int SECONDARY_95 = 761;
    /**
     * SECONDARY mirrors the PRIMARY layout exactly 50 higher: each SECONDARY_n equals PRIMARY_n +
     * 50, for instance SECONDARY_40 is 755 against PRIMARY_40 at 705, so the two scales line up
     * step by step.
     */
    public static final int SECONDARY_90 = 760;
    public static final int SECONDARY_80 = 759;
    public static final int SECONDARY_70 = 758;
    public static final int SECONDARY_60 = 757;
    public static final int SECONDARY_50 = 756;
    public static final int SECONDARY_40 = 755;
    public static final int SECONDARY_30 = 754;
    public static final int SECONDARY_20 = 753;
    public static final int SECONDARY_10 = 752;
    public static final int SECONDARY_5 = 751;


    // ── Gray ─────────────────────────────────────────────────

    public static final int GRAY_100 = 663;
    /**
     * GRAY adds steps 0 and 100 to the usual eleven, so it spans thirteen IDs from 651 (GRAY_0) to
     * 663 (GRAY_100), ending below the PRIMARY block at 701.
     */
    public static final int GRAY_95 = 662;
    public static final int GRAY_90 = 661;
    public static final int GRAY_80 = 660;
    public static final int GRAY_70 = 659;
    public static final int GRAY_60 = 658;
    public static final int GRAY_50 = 657;
    public static final int GRAY_40 = 656;
    public static final int GRAY_30 = 655;
    public static final int GRAY_20 = 654;
    public static final int GRAY_10 = 653;
    public static final int GRAY_5 = 652;
    public static final int GRAY_0 = 651;


    // ════════════════════════════════════════════════
    //  Tier 2 — Semantic Colors
    // ════════════════════════════════════════════════

    // ── BG ──────────────────────────────────────────────────

    public static final int SEMANTIC_BG_PRIMARY = 301;
    /**
     * Background roles occupy 301 to 314 in declaration order; DIM2 and DIM3 sit at 313 and 314
     * after the summary entries rather than beside DIM at 310, and appending at the end of a block
     * keeps every earlier ID unchanged.
     */
    public static final int SEMANTIC_BG_BLACK = 302;
    public static final int SEMANTIC_BG_BOX_LINE_DARK = 303;
    public static final int SEMANTIC_BG_BOX_LINE_LIGHT = 304;
    public static final int SEMANTIC_BG_BOX_BG = 305;
    public static final int SEMANTIC_BG_BG = 306;
    public static final int SEMANTIC_BG_WHITE = 307;
    public static final int SEMANTIC_BG_WHITE_80 = 308;
    public static final int SEMANTIC_BG_WHITE_60 = 309;
    public static final int SEMANTIC_BG_DIM = 310;
    public static final int SEMANTIC_BG_SUMMARY_DARK = 311;
    public static final int SEMANTIC_BG_SUMMARY_LIGHT = 312;
    public static final int SEMANTIC_BG_DIM2 = 313;
    public static final int SEMANTIC_BG_DIM3 = 314;

    /**
     * This background entry lies outside the 301–314 block at 977, among the standalone IDs near
     * the end, so any range check over 301–314 does not include it.
     */
    public static final int SURFACE_SUMMARY1_BG = 977;

    // ── ICON ─────────────────────────────────────────────────

    public static final int SEMANTIC_ICON_BLACK = 401;
    /**
     * Icon roles take 401–411, one consecutive ID per constant in declaration order.
     */
    public static final int SEMANTIC_ICON_GRAY_DARK = 402;
    public static final int SEMANTIC_ICON_GRAY = 403;
    public static final int SEMANTIC_ICON_GRAY_LIGHT = 404;
    public static final int SEMANTIC_ICON_WHITE = 405;
    public static final int SEMANTIC_ICON_WHITE_100 = 406;
    public static final int SEMANTIC_ICON_WHITE_40 = 407;
    public static final int SEMANTIC_ICON_WHITE_80 = 408;
    public static final int SEMANTIC_ICON_PRIMARY = 409;
    public static final int SEMANTIC_ICON_BOTTOM_OFF = 410;
    public static final int SEMANTIC_ICON_BOTTOM_ON = 411;

    // ── TEXT ─────────────────────────────────────────────────

    public static final int SEMANTIC_TEXT_STRONG = 251;
    /**
     * Text roles span 251–265, directly above the stock block 201–228; 229–250 hold no constant,
     * so the stock list can grow into that gap without colliding.
     */
    public static final int SEMANTIC_TEXT_BASIC = 252;
    public static final int SEMANTIC_TEXT_SUB = 253;
    public static final int SEMANTIC_TEXT_INFO = 254;
    public static final int SEMANTIC_TEXT_WHITE = 255;
    public static final int SEMANTIC_TEXT_WHITE_100 = 256;
    public static final int SEMANTIC_TEXT_WHITE_80 = 257;
    public static final int SEMANTIC_TEXT_WHITE_60 = 258;
    public static final int SEMANTIC_TEXT_WHITE_40 = 259;
    public static final int SEMANTIC_TEXT_WHITE_20 = 260;
    public static final int SEMANTIC_TEXT_WHITE_10 = 261;
    public static final int SEMANTIC_TEXT_DISABLE = 262;
    public static final int SEMANTIC_TEXT_PRIMARY = 263;
    public static final int SEMANTIC_TEXT_RED = 264;
    public static final int SEMANTIC_TEXT_BLUE = 265;

    // ── BUTTON ───────────────────────────────────────────────

    public static final int SEMANTIC_BUTTON_PRIMARY = 501;
    /**
     * Button IDs 501–516 pair each base state with its pressed state on the next integer, odd for
     * base and even for pressed, e.g. STOCK_RED 509 and STOCK_RED_PRESSED 510; DISABLE 517 and
     * WHITE_10 518 have no pressed partner, so the odd/even pairing ends at 516.
     */
    public static final int SEMANTIC_BUTTON_PRIMARY_PRESSED = 502;
    public static final int SEMANTIC_BUTTON_SECONDARY = 503;
    public static final int SEMANTIC_BUTTON_SECONDARY_PRESSED = 504;
    public static final int SEMANTIC_BUTTON_TERTIARY = 505;
    public static final int SEMANTIC_BUTTON_TERTIARY_PRESSED = 506;
    public static final int SEMANTIC_BUTTON_TERTIARY_LINE = 507;
    public static final int SEMANTIC_BUTTON_TERTIARY_PRESSED_LINE = 508;
    public static final int SEMANTIC_BUTTON_STOCK_RED = 509;
    public static final int SEMANTIC_BUTTON_STOCK_RED_PRESSED = 510;
    public static final int SEMANTIC_BUTTON_STOCK_BLUE = 511;
    public static final int SEMANTIC_BUTTON_STOCK_BLUE_PRESSED = 512;
    public static final int SEMANTIC_BUTTON_STOCK_CANCLE = 513;
    public static final int SEMANTIC_BUTTON_STOCK_CANCEL_PRESSED = 514;
    public static final int SEMANTIC_BUTTON_STOCK_CORRECTION = 515;
    public static final int SEMANTIC_BUTTON_STOCK_CORRECTION_PRESSED = 516;
    public static final int SEMANTIC_BUTTON_DISABLE = 517;
    public static final int SEMANTIC_BUTTON_WHITE_10 = 518;

    // ── DIVIDER ──────────────────────────────────────────────

    public static final int SEMANTIC_DIVIDER_BLACK = 351;
    /**
     * Divider roles take 351–355, ordered from BLACK through LIGHT to WHITE_10.
     */
    public static final int SEMANTIC_DIVIDER_DARK = 352;
    public static final int SEMANTIC_DIVIDER_BASIC = 353;
    public static final int SEMANTIC_DIVIDER_LIGHT = 354;
    public static final int SEMANTIC_DIVIDER_WHITE_10 = 355;

    // ── BADGE ────────────────────────────────────────────────

    public static final int SEMANTIC_BADGE_PRIMARY = 551;
    /**
     * Badge IDs span 551–572; from 556 to 567 each color is followed by its _LIGHT variant one
     * higher, e.g. RED 556 and RED_LIGHT 557, while entries from 568 onward are single, unpaired
     * IDs.
     */
    public static final int SEMANTIC_BADGE_SECONDARY = 552;
    public static final int SEMANTIC_BADGE_ERROR = 553;
    public static final int SEMANTIC_BADGE_STOCK_RED = 554;
    public static final int SEMANTIC_BADGE_STOCK_BLUE = 555;
    public static final int SEMANTIC_BADGE_RED = 556;
    public static final int SEMANTIC_BADGE_RED_LIGHT = 557;
    public static final int SEMANTIC_BADGE_YELLOW = 558;
    public static final int SEMANTIC_BADGE_YELLOW_LIGHT = 559;
    public static final int SEMANTIC_BADGE_GREEN = 560;
    public static final int SEMANTIC_BADGE_GREEN_LIGHT = 561;
    public static final int SEMANTIC_BADGE_BLUE = 562;
    public static final int SEMANTIC_BADGE_BLUE_LIGHT = 563;
    public static final int SEMANTIC_BADGE_PURPLE = 564;
    public static final int SEMANTIC_BADGE_PURPLE_LIGHT = 565;
    public static final int SEMANTIC_BADGE_GRAY = 566;
    public static final int SEMANTIC_BADGE_GRAY_LIGHT = 567;
    public static final int SEMANTIC_BADGE_GRAY_BRIGHT = 568;
    public static final int SEMANTIC_BADGE_BLACK = 569;
    public static final int SEMANTIC_BADGE_ORANGE = 570;
    public static final int SEMANTIC_BADGE_YELLOW2 = 571;
    public static final int SEMANTIC_BADGE_GREEN3 = 572;

    // ── CHART ────────────────────────────────────────────────

    public static final int SEMANTIC_CHART_BLUE_DARK = 601;
    /**
     * Chart blue shades 601–606 run dark, base, three numbered light steps, then bright.
     */
    public static final int SEMANTIC_CHART_BLUE = 602;
    public static final int SEMANTIC_CHART_BLUE_LIGHT_1 = 603;
    public static final int SEMANTIC_CHART_BLUE_LIGHT_2 = 604;
    public static final int SEMANTIC_CHART_BLUE_LIGHT_3 = 605;
    public static final int SEMANTIC_CHART_BLUE_BRIGHT = 606;

    /**
     * Chart gray shades 607–611 repeat the blue order without a dark entry, so base IDs differ by
     * five: CHART_BLUE is 602 and CHART_GRAY is 607.
     */
    public static final int SEMANTIC_CHART_GRAY = 607;
    public static final int SEMANTIC_CHART_GRAY_LIGHT_1 = 608;
    public static final int SEMANTIC_CHART_GRAY_LIGHT_2 = 609;
    public static final int SEMANTIC_CHART_GRAY_LIGHT_3 = 610;
    public static final int SEMANTIC_CHART_GRAY_BRIGHT = 611;

    // ── GRADE ────────────────────────────────────────────────

    public static final int SEMANTIC_GRADE_GRADE_1 = 612;
    /**
     * Grade IDs continue straight after the chart block at 611, so chart and grade share the 600
     * range and GRADE_n equals 611 + n, e.g. GRADE_3 is 614.
     */
    public static final int SEMANTIC_GRADE_GRADE_2 = 613;
    public static final int SEMANTIC_GRADE_GRADE_3 = 614;
    public static final int SEMANTIC_GRADE_GRADE_4 = 615;
    public static final int SEMANTIC_GRADE_GRADE_5 = 616;
    public static final int SEMANTIC_GRADE_GRADE_6 = 617;

    // ── CONTROLER ────────────────────────────────────────────

    public static final int SEMANTIC_CONTROLER_PRIMARY = 451;
    /**
     * Controller roles take 451–457, between the icon block ending at 411 and the button block
     * starting at 501.
     */
    public static final int SEMANTIC_CONTROLER_SELECTED = 452;
    public static final int SEMANTIC_CONTROLER_UNSELECTED = 453;
    public static final int SEMANTIC_CONTROLER_DISABLED = 454;
    public static final int SEMANTIC_CONTROLER_DISABLED_BG = 455;
    public static final int SEMANTIC_CONTROLER_WHITE = 456;
    public static final int SEMANTIC_CONTROLER_WHITE_100 = 457;

    // ════════════════════════════════════════════════
    //  Tier 3 — Stock Domain-Specific Colors
    // ════════════════════════════════════════════════

    public static final int STOCK_RED_DARK = 201;
    /**
     * Stock IDs fill 201–228 in declaration order; the _NEW entries at 225–228 are separate IDs
     * from their older counterparts, e.g. STOCK_RED_LIGHT is 203 while STOCK_RED_LIGHT_NEW is 225.
     */
    public static final int STOCK_RED = 202;
    public static final int STOCK_RED_LIGHT = 203;
    public static final int STOCK_RED_BRIGHT = 204;
    public static final int STOCK_BLUE_DARK = 205;
    public static final int STOCK_BLUE = 206;
    public static final int STOCK_BLUE_LIGHT = 207;
    public static final int STOCK_BLUE_BRIGHT = 208;
    public static final int STOCK_CANCEL_DARK = 209;
    public static final int STOCK_CANCEL = 210;
    public static final int STOCK_CANCEL_BRIGHT = 211;
    public static final int STOCK_CORRECTION_DARK = 212;
    public static final int STOCK_CORRECTION = 213;
    public static final int STOCK_CORRECTION_LIGHT = 214;
    public static final int STOCK_CORRECTION_BRIGHT = 215;
    public static final int STOCK_NOCHANGE = 216;
    public static final int STOCK_NOCHANGE_LIGHT = 217;
    public static final int STOCK_COBALTBLUE = 218;
    public static final int STOCK_COBALTBLUE_LIGHT = 219;
    public static final int STOCK_NAVER = 220;
    public static final int STOCK_NAVER_LIGHT = 221;
    public static final int STOCK_EXCHANGE_KRX = 222;
    public static final int STOCK_EXCHANGE_NXT = 223;
    public static final int STOCK_REVERSAL = 224;
    public static final int STOCK_RED_LIGHT_NEW = 225;
    public static final int STOCK_RED_BRIGHT_NEW = 226;
    public static final int STOCK_BLUE_LIGHT_NEW = 227;
    public static final int STOCK_BRIGHT_NEW = 228;

    /**
     * The 962–977 entries belong to no contiguous block, so each value has to be looked up
     * individually rather than derived from a neighbour.
     */
    public static final int LABEL_INVERTED_999 = 962;

    /**
     * The two MATERIAL IDs are consecutive at 967 and 968, leaving 963–966 and 969–976 unused
     * between the standalone entries.
     */
    public static final int MATERIAL_DIMMER = 967;
    public static final int MATERIAL_FEEDBACK = 968;

    /**
     * INTERACTION IDs 801 and 802 fall between the SECONDARY block ending at 761 and the
     * standalone entries from 962, overlapping no other group.
     */
    public static final int INTERACTION_ERROR = 801;
    public static final int INTERACTION_SUCCESS = 802;

}
