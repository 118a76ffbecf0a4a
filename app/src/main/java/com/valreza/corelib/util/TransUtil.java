/*
 * Converts prices between three forms, selected by an int precision code: a packed int, a double,
 * and display text. DECIMAL_ codes mean a fixed count of decimal places. FRACTION_ codes mean the
 * packed int keeps the whole part in its high decimal digits and a numerator over a fixed
 * denominator in its low digits. FractionToDecimal and DecimalToFraction move between int and
 * double, FractionToString and StringToFraction between int and text, and the DecimalToString,
 * StringToDecimal and RTS wrappers chain them; IncreaseFraction and orderPriceWithTick step a
 * price through its double form. Text layouts come from patterns returned by
 * SwipeHelper.getSwipeItems and ChartDataItem.decodeString, grouping commas come from
 * strToCommaWithStr, and every member is static with no mutable state.
 */
package com.valreza.corelib.util;

import com.valreza.corelib.control.chart.ChartDataItem;
import com.valreza.corelib.shared.swipe.SwipeHelper;

/**
 * Every code parameter is compared against the constants below, and an unlisted code reaches each
 * switch's default, whose result differs by method: 0.0, -1, null or an empty string.
 */
public class TransUtil {
    /**
     * DECIMAL_0 to DECIMAL_8 are the consecutive values 48 to 56, so decimalToStringRTS gets the
     * place count as fraction - DECIMAL_0; for example, DECIMAL_3 gives 3.
     */
    private static final int DECIMAL_0 = 48;//int가 0
    private static final int DECIMAL_1 = 49;//int가 x.x
    private static final int DECIMAL_2 = 50;//int가 x.xx
    private static final int DECIMAL_3 = 51;//int가 x.xxx
    private static final int DECIMAL_4 = 52;//int가 x.xxxx
    private static final int DECIMAL_5 = 53;//int가 x.xxxxx
    private static final int DECIMAL_6 = 54;//int가 x.xxxxxx
    private static final int DECIMAL_7 = 55;//int가 x.xxxxxxx
    private static final int DECIMAL_8 = 56;//int가 x.xxxxxxxx
    /**
     * The FRACTION_ values are not in denominator order: 2 to 32 are 65 to 69, 64 to 320 are 70 to
     * 73, FRACTION_3200 is 74, FRACTION_640 is 75, and 32000 and 320000 are 76 and 77. A range
     * check from FRACTION_2 to FRACTION_640 therefore takes in FRACTION_3200 but not the last two.
     */
    private static final int FRACTION_64 = 70;
    private static final int FRACTION_128 = 71;
    private static final int FRACTION_256 = 72;
    private static final int FRACTION_320 = 73;
    private static final int FRACTION_640 = 75;
    private static final int FRACTION_3200 = 74;
    private static final int FRACTION_32000 = 76;
    private static final int FRACTION_320000 = 77;
    private static final int FRACTION_2 = 65;
    private static final int FRACTION_4 = 66;
    private static final int FRACTION_8 = 67;
    private static final int FRACTION_16 = 68;
    private static final int FRACTION_32 = 69;
    /**
     * Unit that strToSpaceWithStr appends until the requested length is reached.
     */
    public static final String STRING_SPACE = " ";

    /**
     * Unpacks a packed int into a double by arithmetic alone, with no text step, so it never
     * throws; an unknown code returns 0.0.
     */
    public static double FractionToDecimal(int Fraction, int nValue) {
        double dRet = 0;
        switch (Fraction) {
            case DECIMAL_0:
                dRet = nValue;
                break;
            // Decimal codes divide by 10 to the place count; for example, DECIMAL_2 with 12345
            // gives 123.45.
            case DECIMAL_1:
                dRet = ((double) (nValue) / 10.0);
                break;
            case DECIMAL_2:
                dRet = ((double) (nValue) / 100.0);
                break;
            case DECIMAL_3:
                dRet = ((double) (nValue) / 1000.0);
                break;
            case DECIMAL_4:
                dRet = ((double) (nValue) / 10000.0);
                break;
            case DECIMAL_5:
                dRet = ((double) (nValue) / 100000.0);
                break;
            case DECIMAL_6:
                dRet = ((double) (nValue) / 1000000.0);
                break;
            case DECIMAL_7:
                dRet = ((double) (nValue) / 10000000.0);
                break;
            case DECIMAL_8:
                dRet = ((double) (nValue) / 100000000.0);
                break;
            // The result is whole + numerator/denominator, where the whole part is nValue divided
            // by a power of ten and the numerator is the remainder. FRACTION_4 with 1233 gives 123
            // + 3/4 = 123.75. Integer / and % truncate toward zero, so -1233 gives -123 - 0.75.
            case FRACTION_2://2
                dRet = (double) (nValue / 10) + (double) (nValue % 10) / 2.0;
                break;
            case FRACTION_4://4
                dRet = (double) (nValue / 10) + (double) (nValue % 10) / 4.0;
                break;
            case FRACTION_8://8
                dRet = (double) (nValue / 10) + (double) (nValue % 10) / 8.0;
                break;
            case FRACTION_16://16
                // Denominators 16 to 64 keep two low digits for the numerator; for example,
                // FRACTION_32 with 1527 gives 15 + 27/32 = 15.84375.
                dRet = (double) (nValue / 100) + (double) (nValue % 100) / 16.0;
                break;
            case FRACTION_32://32
                dRet = (double) (nValue / 100) + (double) (nValue % 100) / 32.0;
                break;
            case FRACTION_64://64
                dRet = (double) (nValue / 100) + (double) (nValue % 100) / 64.0;
                break;
            case FRACTION_128://128
                // Denominators 128 to 640 keep three low digits; FRACTION_320 with 12160 gives 12
                // + 160/320 = 12.5. A numerator at or above the denominator is not rejected and
                // simply adds one or more whole units.
                dRet = (double) (nValue / 1000) + (double) (nValue % 1000) / 128.0;
                break;
            case FRACTION_256://256
                dRet = (double) (nValue / 1000) + (double) (nValue % 1000) / 256.0;
                break;
            case FRACTION_320://320
                dRet = (double) (nValue / 1000) + (double) (nValue % 1000) / 320.0;
                break;
            case FRACTION_640://640
                dRet = (double) (nValue / 1000) + (double) (nValue % 1000) / 640.0;
                break;
            case FRACTION_3200://3200
                // FRACTION_3200, FRACTION_32000 and FRACTION_320000 keep 4, 5 and 6 low digits.
                dRet = (double) (nValue / 10000) + (double) (nValue % 10000) / 3200.0;
                break;
            case FRACTION_32000://32000
                dRet = (double) (nValue / 100000) + (double) (nValue % 100000) / 32000.0;
                break;
            case FRACTION_320000://320000
                dRet = (double) (nValue / 1000000) + (double) (nValue % 1000000) / 320000.0;
                break;
            default:
                break;
        }
        return dRet;
    }

    /**
     * Packs a double by building text with a pattern and parsing it with Integer.parseInt, so any
     * text that is not a plain int throws NumberFormatException. An unknown dec returns -1.
     */
    public static int DecimalToFraction(int dec, double fraction) {

        String strResult = "";
        // Both parts are taken before the switch for every code, so a value subStringModf cannot
        // parse fails even for decimal or unknown codes.
        double dDeci = subStringModf(fraction, 1); //소수부분
        double dInt = subStringModf(fraction, 0); //정수부분값

        switch (dec) {
            case DECIMAL_0:
                // Decimal codes scale the value by 10 to the place count before formatting;
                // DECIMAL_2 with 123.45 formats the product of 123.45 and 100, including any
                // floating rounding in that product.
                strResult = String.format(SwipeHelper.getSwipeItems(""), fraction);
                break;
            case DECIMAL_1:
                strResult = String.format(ChartDataItem.decodeString(""), fraction * 10.0);
                break;
            case DECIMAL_2:
                strResult = String.format(SwipeHelper.getSwipeItems(""), fraction * 100.0);
                break;
            case DECIMAL_3:
                strResult = String.format(ChartDataItem.decodeString(""), fraction * 1000.0);
                break;
            case DECIMAL_4:
                strResult = String.format(SwipeHelper.getSwipeItems(""), fraction * 10000.0);
                break;
            case DECIMAL_5:
                strResult = String.format(ChartDataItem.decodeString(""), fraction * 100000.0);
                break;
            case DECIMAL_6:
                strResult = String.format(SwipeHelper.getSwipeItems(""), fraction * 1000000.0);
                break;
            case DECIMAL_7:
                strResult = String.format(ChartDataItem.decodeString(""), fraction * 10000000.0);
                break;
            case DECIMAL_8:
                strResult = String.format(SwipeHelper.getSwipeItems(""), fraction * 100000000.0);
                break;
            case FRACTION_2:
                // Fraction codes turn the fraction part into a numerator: dDeci times the
                // denominator is formatted and parsed as nNum, then the whole part and nNum are
                // formatted together and parsed again. If dDeci holds 0.75, FRACTION_4 passes 3.0
                // to the first format.
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 2.0));
                int nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_4:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 4.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_8:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 8.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_16:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 16.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_32:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 32.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_64:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 64.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_128:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 128.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_256:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 256.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_320:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 320.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_640:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 640.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_3200:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 3200.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_32000:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 32000.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            case FRACTION_320000:
                strResult = String.format(ChartDataItem.decodeString(""), (dDeci * 320000.0));
                nNum = Integer.parseInt(strResult);
                strResult = String.format(SwipeHelper.getSwipeItems(""), dInt, nNum);
                break;
            // An unknown code returns before any parse of strResult.
            default:
                return -1;

        }

        return Integer.parseInt(strResult);

    }

    /**
     * Splits a double by its text rather than arithmetically. The first occurrence of the
     * ChartDataItem.decodeString string in String.valueOf(value) divides the text; ArrayNo 0
     * parses the left piece, and any other ArrayNo parses the right piece after it has passed
     * through the SwipeHelper pattern.
     */
    public static double subStringModf(double value, int ArrayNo) {
        // String.valueOf uses exponent notation for very large or very small magnitudes, and the
        // split below works on that text as it stands.
        String strInput = String.valueOf(value);
        String szInt = "";
        String szDeci = "";
        double dRet = 0;

        int val = strInput.indexOf(ChartDataItem.decodeString(""));

        if (val != -1) {
            szInt = strInput.substring(0, val);
            szDeci = String.format(SwipeHelper.getSwipeItems(""), strInput.substring(val + 1));
        } else {
            // With no separator, the whole text becomes the integer piece and the fraction piece
            // is empty; Double.parseDouble on an empty string throws NumberFormatException, so any
            // ArrayNo other than 0 fails here.
            szInt = strInput;
            szDeci = "";
        }

        if (ArrayNo == 0) {
            dRet = Double.parseDouble(szInt);
        } else {
            dRet = Double.parseDouble(szDeci);
        }

        return dRet;
    }

    /**
     * Steps a packed price by nTickUnit ticks: it unpacks with FractionToDecimal, adds the tick in
     * price units and repacks with DecimalToFraction. It therefore inherits that method's parse
     * failures and its -1 for unknown codes.
     */
    public static int IncreaseFraction(int fraction, int price, int nTickUnit) {
        double dTickUnit = 0.0;

        switch (fraction) {
            // Decimal codes scale the tick by the same power of ten as the price; DECIMAL_2 with
            // tick 5 adds 0.05.
            case DECIMAL_0:
                dTickUnit = nTickUnit;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
            case DECIMAL_1:
                dTickUnit = (double) (nTickUnit) / 10.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
            case DECIMAL_2:
                dTickUnit = (double) (nTickUnit) / 100.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
            case DECIMAL_3:
                dTickUnit = (double) (nTickUnit) / 1000.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
            case DECIMAL_4:
                dTickUnit = (double) (nTickUnit) / 10000.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
            case DECIMAL_5:
                dTickUnit = (double) (nTickUnit) / 100000.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
            case DECIMAL_6:
                dTickUnit = (double) (nTickUnit) / 1000000.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
            case DECIMAL_7:
                dTickUnit = (double) (nTickUnit) / 10000000.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
            case DECIMAL_8:
                dTickUnit = (double) (nTickUnit) / 100000000.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
            // Codes 2 to 32 add nTickUnit/denominator. FRACTION_4 with price 1233 and tick 1 gives
            // 123.75 + 0.25 = 124.0 before repacking.
            case FRACTION_2: //2
                dTickUnit = (double) (nTickUnit) / 2.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
            case FRACTION_4://4
                dTickUnit = (double) (nTickUnit) / 4.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));

            case FRACTION_8://8
                dTickUnit = (double) (nTickUnit) / 8.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));

            case FRACTION_16://16
                dTickUnit = (double) (nTickUnit) / 16.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));

            case FRACTION_32://32
                dTickUnit = (double) (nTickUnit) / 32.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));

            // These grouped cases step by a fixed fraction rather than by their own denominator:
            // FRACTION_320 steps in 64ths, FRACTION_640 and FRACTION_3200 in 128ths,
            // FRACTION_32000 in 256ths and FRACTION_320000 in 512ths.
            case FRACTION_64://64
            case FRACTION_320:
                dTickUnit = (double) (nTickUnit) / 64.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));

            case FRACTION_128://128
            case FRACTION_3200:
            case FRACTION_640:
                dTickUnit = (double) (nTickUnit) / 128.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));

            case FRACTION_256://256
            case FRACTION_32000:
                dTickUnit = (double) (nTickUnit) / 256.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));

            case FRACTION_320000:
                dTickUnit = (double) (nTickUnit) / 512.0;
                return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));


            // An unknown code reaches the final call with a zero tick; FractionToDecimal yields
            // 0.0, and DecimalToFraction then returns -1.
            default:
                break;

        }

        return DecimalToFraction(fraction, (FractionToDecimal(fraction, price) + dTickUnit));
    }

    /**
     * Renders a packed price as display text; an unknown code returns null.
     */
    public static String FractionToString(int Fraction, int nValue) {
        String strPrice = null;
        switch (Fraction) {
            case DECIMAL_0:
                // Decimal codes unscale the value and pass the place count as NumToStrComma's
                // precision code; DECIMAL_3 with 1234567 passes 1234.567 with precision 3.
                strPrice = NumToStrComma((double) nValue, 0);
                break;
            case DECIMAL_1:
                strPrice = NumToStrComma((double) (nValue) / 10.0, 1);
                break;
            case DECIMAL_2:
                strPrice = NumToStrComma((double) (nValue) / 100.0, 2);
                break;
            case DECIMAL_3:
                strPrice = NumToStrComma((double) (nValue) / 1000.0, 3);
                break;
            case DECIMAL_4:
                strPrice = NumToStrComma((double) (nValue) / 10000.0, 4);
                break;
            case DECIMAL_5:
                strPrice = NumToStrComma((double) (nValue) / 100000.0, 5);
                break;
            case DECIMAL_6:
                strPrice = NumToStrComma((double) (nValue) / 1000000.0, 6);
                break;
            case DECIMAL_7:
                strPrice = NumToStrComma((double) (nValue) / 10000000.0, 7);
                break;
            case DECIMAL_8:
                strPrice = NumToStrComma((double) (nValue) / 100000000.0, 8);
                break;
            case FRACTION_2:
                // Fraction codes send only the whole part through NumToStrComma at precision 0 and
                // hand the raw remainder digits to the pattern; FRACTION_4 with 1233 passes the
                // formatted 123 and the numerator 3.
                String szTemp = NumToStrComma((double) (nValue / 10), 0);
                strPrice = String.format(ChartDataItem.decodeString(""), szTemp, (nValue % 10));
                break;
            case FRACTION_4:
                szTemp = NumToStrComma((double) (nValue / 10), 0);
                strPrice = String.format(SwipeHelper.getSwipeItems(""), szTemp, (nValue % 10));
                break;
            case FRACTION_8:
                szTemp = NumToStrComma((double) (nValue / 10), 0);
                strPrice = String.format(ChartDataItem.decodeString(""), szTemp, (nValue % 10));
                break;
            case FRACTION_16:
                szTemp = NumToStrComma((double) (nValue / 100), 0);
                strPrice = String.format(SwipeHelper.getSwipeItems(""), szTemp, (nValue % 100));
                break;
            case FRACTION_32:
                szTemp = NumToStrComma((double) (nValue / 100), 0);
                strPrice = String.format(ChartDataItem.decodeString(""), szTemp, (nValue % 100));
                break;
            case FRACTION_64:
                szTemp = NumToStrComma((double) (nValue / 100), 0);
                strPrice = String.format(SwipeHelper.getSwipeItems(""), szTemp, (nValue % 100));
                break;
            case FRACTION_128:
                szTemp = NumToStrComma((double) (nValue / 1000), 0);
                strPrice = String.format(ChartDataItem.decodeString(""), szTemp, (nValue % 1000));
                break;
            case FRACTION_256:
                szTemp = NumToStrComma((double) (nValue / 1000), 0);
                strPrice = String.format(SwipeHelper.getSwipeItems(""), szTemp, (nValue % 1000));
                break;
            case FRACTION_320:
                szTemp = NumToStrComma((double) (nValue / 1000), 0);
                // Codes 320 and 640 split the three low digits into two fields; 12345 gives whole
                // 12, then 34 (345 / 10) and 5 (12345 % 10).
                strPrice = String.format(ChartDataItem.decodeString(""), szTemp, ((nValue % 1000) / 10), (nValue % 10));
                break;
            case FRACTION_640:
                szTemp = NumToStrComma((double) (nValue / 1000), 0);
                strPrice = String.format(SwipeHelper.getSwipeItems(""), szTemp, ((nValue % 1000) / 10), (nValue % 10));
                break;
            case FRACTION_3200:
                szTemp = NumToStrComma((double) (nValue / 10000), 0);
                // The codes from 3200 up split in the same way at their own widths; FRACTION_3200
                // with 1234567 gives whole 123, then 45 (4567 / 100) and 67.
                strPrice = String.format(ChartDataItem.decodeString(""), szTemp, ((nValue % 10000) / 100), (nValue % 100));
                break;
            case FRACTION_32000:
                szTemp = NumToStrComma((double) (nValue / 100000), 0);
                strPrice = String.format(SwipeHelper.getSwipeItems(""), szTemp, ((nValue % 100000) / 1000), (nValue % 1000));
                break;
            case FRACTION_320000:
                szTemp = NumToStrComma((double) (nValue / 1000000), 0);
                strPrice = String.format(ChartDataItem.decodeString(""), szTemp, ((nValue % 1000000) / 10000), (nValue % 10000));
                break;
            default:
                break;

        }
        return strPrice;
    }

    /**
     * Formats Num with the pattern chosen by nPrecisionCode 0 to 9, then adds grouping commas. A
     * code outside 0 to 9 leaves strTemp empty, and strToCommaWithStr returns an empty string for
     * it.
     */
    public static String NumToStrComma(double Num, int nPrecisionCode) {
        String strTemp = "";

        switch (nPrecisionCode) {
            case 0:
                strTemp = String.format(SwipeHelper.getSwipeItems(""), Num);
                break;
            case 1:
                strTemp = String.format(ChartDataItem.decodeString(""), Num);
                break;
            case 2:
                strTemp = String.format(SwipeHelper.getSwipeItems(""), Num);
                break;
            case 3:
                strTemp = String.format(ChartDataItem.decodeString(""), Num);
                break;
            case 4:
                strTemp = String.format(SwipeHelper.getSwipeItems(""), Num);
                break;
            case 5:
                strTemp = String.format(ChartDataItem.decodeString(""), Num);
                break;
            case 6:
                strTemp = String.format(SwipeHelper.getSwipeItems(""), Num);
                break;
            case 7:
                strTemp = String.format(ChartDataItem.decodeString(""), Num);
                break;
            case 8:
                strTemp = String.format(SwipeHelper.getSwipeItems(""), Num);
                break;
            case 9:
                strTemp = String.format(ChartDataItem.decodeString(""), Num);
                break;
            default:
                break;
        }
        strTemp = strToCommaWithStr(strTemp);
        return strTemp;
    }

    /**
     * Parses display text into the packed int. The text is cut at two separator strings into whole
     * part, strMolecule and strEnminator, the pieces the code needs are reassembled with a
     * pattern, and the result goes through Integer.parseInt. Any parse failure, an unknown code
     * included, prints the stack trace and returns 0.
     */
    public static int StringToFraction(int Fraction, String strPrice) {
        // A null strPrice throws NullPointerException at trim().
        strPrice = strPrice.trim();
        String strInteger = "";
        String strMolecule = "";
        String strEnminator = "";
        String strResult = "";

        strPrice = strPrice.replace("", "");

        // Each index is the first position of its separator string, or -1 when that string is
        // absent.
        int nFracSep = strPrice.indexOf(SwipeHelper.getSwipeItems(""));
        int nIntSep = strPrice.indexOf(ChartDataItem.decodeString(""));

        // When both separators are present and nIntSep comes first, the molecule starts after
        // nIntSep and the denominator starts after nFracSep. A nFracSep that is absent or comes
        // earlier is ignored, and everything after nIntSep becomes the molecule.
        if (nIntSep != -1) {
            strInteger = strPrice.substring(0, nIntSep);
            if (nFracSep == -1 || nFracSep < nIntSep)
            {
                strMolecule = strPrice.substring(nIntSep + 1);
                strEnminator = "";
            } else {
                strMolecule = strPrice.substring(nIntSep + 1, (nIntSep + 1) + (nFracSep - nIntSep));
                strEnminator = strPrice.substring(nFracSep + 1);
            }
        } else if (nFracSep != -1) {
            strInteger = strPrice.substring(0, nFracSep);
            strMolecule = "";
            strEnminator = strPrice.substring(nFracSep + 1);
        } else {
            // With neither separator present, the whole trimmed text is the whole part.
            strInteger = strPrice;
            strMolecule = "";
            strEnminator = "";
        }

        switch (Fraction) {
            // Decimal codes read the digits after nFracSep (strEnminator), not strMolecule, and
            // the codes from DECIMAL_1 up append a SwipeHelper suffix before formatting.
            case DECIMAL_0:
                strResult = String.format(SwipeHelper.getSwipeItems(""), strInteger, strEnminator);
                break;
            case DECIMAL_1:
                strResult = String.format(ChartDataItem.decodeString(""), strInteger, (strEnminator + SwipeHelper.getSwipeItems("")));
                break;
            case DECIMAL_2:
                strResult = String.format(ChartDataItem.decodeString(""), strInteger, (strEnminator + SwipeHelper.getSwipeItems("")));
                break;
            case DECIMAL_3:
                strResult = String.format(ChartDataItem.decodeString(""), strInteger, (strEnminator + SwipeHelper.getSwipeItems("")));
                break;
            case DECIMAL_4:
                strResult = String.format(ChartDataItem.decodeString(""), strInteger, (strEnminator + SwipeHelper.getSwipeItems("")));
                break;
            case DECIMAL_5:
                strResult = String.format(ChartDataItem.decodeString(""), strInteger, (strEnminator + SwipeHelper.getSwipeItems("")));
                break;
            case DECIMAL_6:
                strResult = String.format(ChartDataItem.decodeString(""), strInteger, (strEnminator + SwipeHelper.getSwipeItems("")));
                break;
            case DECIMAL_7:
                strResult = String.format(ChartDataItem.decodeString(""), strInteger, (strEnminator + SwipeHelper.getSwipeItems("")));
                break;
            case DECIMAL_8:
                strResult = String.format(ChartDataItem.decodeString(""), strInteger, (strEnminator + SwipeHelper.getSwipeItems("")));
                break;
            // Codes 2, 4 and 8 use only the whole part and the molecule.
            case FRACTION_2://2
            case FRACTION_4:

            case FRACTION_8:

                strResult = String.format(ChartDataItem.decodeString(""), strInteger, (strMolecule + ""));
                break;
            case FRACTION_16://16
            case FRACTION_32:

            case FRACTION_64:
                strResult = String.format(SwipeHelper.getSwipeItems(""), strInteger, (strMolecule + ChartDataItem.decodeString("")));
                break;
            case FRACTION_128://128
            case FRACTION_256://256
                strResult = String.format(SwipeHelper.getSwipeItems(""), strInteger, (strMolecule + ChartDataItem.decodeString("")));
                break;
            // Codes from 320 up also pass strEnminator, each with its own suffix.
            case FRACTION_320://320
            case FRACTION_640:
                strResult = String.format(SwipeHelper.getSwipeItems(""), strInteger, (strMolecule + ChartDataItem.decodeString("")), (strEnminator + ""));
                break;
            case FRACTION_3200://3200
                strResult = String.format(SwipeHelper.getSwipeItems(""), strInteger, (strMolecule + ChartDataItem.decodeString("")), (strEnminator + SwipeHelper.getSwipeItems("")));
                break;
            case FRACTION_32000://32000
                strResult = String.format(ChartDataItem.decodeString(""), strInteger, (strMolecule + SwipeHelper.getSwipeItems("")), (strEnminator + ChartDataItem.decodeString("")));
                break;
            case FRACTION_320000://320000
                strResult = String.format(SwipeHelper.getSwipeItems(""), strInteger, (strMolecule + ChartDataItem.decodeString("")), (strEnminator + SwipeHelper.getSwipeItems("")));
                break;
            // An unknown code leaves strResult empty, so parseInt throws and 0 is returned.
            default:
                break;

        }

        int nRet = 0;
        try {
            nRet = Integer.parseInt(strResult);
        } catch (Exception e) {
            nRet = 0;
            e.printStackTrace();
        }

        return nRet;
    }

    /**
     * Double to display text: packs with DecimalToFraction, then renders with FractionToString.
     */
    public static String DecimalToString(int Fraction, double dPrice) {
        return FractionToString(Fraction, DecimalToFraction(Fraction, dPrice));
    }

    /**
     * The code is the int value of the first character of szFraction. That character must equal
     * one of the constants, and an empty szFraction throws StringIndexOutOfBoundsException at
     * charAt(0).
     */
    public static String DecimalToString(String szFraction, double dPrice) {
        int Fraction = Integer.valueOf((int) szFraction.charAt(0));
        return FractionToString(Fraction, DecimalToFraction(Fraction, dPrice));
    }

    /**
     * Display text to double by way of the packed int; unparseable text gives 0.0 because
     * StringToFraction returns 0.
     */
    public static double StringToDecimal(int Fraction, String strPrice) {
        return FractionToDecimal(Fraction, StringToFraction(Fraction, strPrice));
    }

    /**
     * Uses the same first-character rule as the String overload of DecimalToString.
     */
    public static double StringToDecimal(String szFraction, String strPrice) {
        int Fraction = Integer.valueOf((int) szFraction.charAt(0));
        return FractionToDecimal(Fraction, StringToFraction(Fraction, strPrice));
    }

    /**
     * Unlike DecimalToString, decimal codes skip the packed int and format dPrice directly with
     * precision fraction - DECIMAL_0. Fraction codes take the packed route, and codes outside both
     * ranges return an empty string, FRACTION_32000 and FRACTION_320000 included since they lie
     * above FRACTION_640.
     */
    public static String decimalToStringRTS(int fraction, double dPrice) {

        String strPrice = "";
        if (fraction >= DECIMAL_0 && fraction <= DECIMAL_8) {
            strPrice = TransUtil.NumToStrComma(dPrice, (fraction - DECIMAL_0));
        } else if (fraction >= FRACTION_2 && fraction <= FRACTION_640) {
            strPrice = FractionToString(fraction, DecimalToFraction(fraction, dPrice));
        }

        return strPrice;
    }

    /**
     * Resolves the code from the first character of szFraction, as DecimalToString does.
     */
    public static String decimalToStringRTS(String szFraction, double dPrice) {
        int Fraction = Integer.valueOf((int) szFraction.charAt(0));
        return decimalToStringRTS(Fraction, dPrice);
    }

    /**
     * Decimal codes parse strPrice with Double.parseDouble, so text carrying grouping commas, such
     * as strToCommaWithStr output with four or more whole digits, throws NumberFormatException.
     * Fraction codes use the same range as decimalToStringRTS, and anything else returns 0.0.
     */
    public static double stringToDecimalRTS(int fraction, String strPrice) {

        double dRet = 0.0f;
        if (fraction >= DECIMAL_0 && fraction <= DECIMAL_8) {
            dRet = Double.parseDouble(strPrice);
        } else if (fraction >= FRACTION_2 && fraction <= FRACTION_640) {
            dRet = FractionToDecimal(fraction, StringToFraction(fraction, strPrice));
        }
        return dRet;
    }

    /**
     * The first character of szFraction supplies the code, as in the other String overloads.
     */
    public static double stringToDecimalRTS(String szFraction, String strPrice) {
        int Fraction = Integer.valueOf((int) szFraction.charAt(0));
        return stringToDecimalRTS(Fraction, strPrice);
    }

    /**
     * Moves a displayed price up or down by strTick. Unlike IncreaseFraction, strTick is added as
     * an amount in price units, not as a count of ticks. A DECIMAL_2 price read as 12.34 with tick
     * "0.01" and bUp true becomes 12.35 before it is rendered again.
     */
    public static String orderPriceWithTick(int nFreaction, String strPrice, String strTick, boolean bUp) {
        String strNextPrice = "";
        double dPrice = TransUtil.StringToDecimal(nFreaction, strPrice);

        // A price of exactly 0, which is also what unparseable text yields, returns an empty
        // string without stepping.
        if (dPrice == 0) {
            return strNextPrice;
        }

        if (bUp) {
            dPrice = dPrice + Double.parseDouble(strTick);
        } else {
            dPrice = dPrice - Double.parseDouble(strTick);
            // Stepping down to zero or below returns an empty string; the upward step has no
            // limit.
            if (dPrice <= 0) {
                return strNextPrice;
            }
        }

        // The new price is rendered with DecimalToString for the same code, so its layout matches
        // FractionToString.
        strNextPrice = TransUtil.DecimalToString(nFreaction, dPrice);

        return strNextPrice;
    }

    /**
     * Inserts a comma every three digits of the whole part of formatted number text, keeping a
     * prefix string and the text from the first '.' onward unchanged. Empty input returns an empty
     * string.
     */
    public static String strToCommaWithStr(String input) {

        String prefix = "";
        String frac = "";
        String strPrice = input;

        int nLen = strPrice.length();

        if (nLen <= 0) {
            return "";
        }

        // frac keeps the '.' itself, so "1234.5" splits into "1234" and ".5".
        int i = strPrice.indexOf('.');
        if (i >= 0) {
            frac = strPrice.substring(i, nLen);
            strPrice = strPrice.substring(0, i);
        }

        // If the ChartDataItem.decodeString string occurs anywhere in the whole part, exactly one
        // leading character is removed, and that string is put back in front at the end. This
        // expects the string to sit at position 0 and be one character long.
        String subStr = ChartDataItem.decodeString("");
        i = strPrice.indexOf(subStr);
        if (i >= 0) {
            strPrice = strPrice.substring(1);
            prefix = subStr;
        }

        String ret = strPrice;
        nLen = strPrice.length();
        // Fewer than four digits need no comma.
        if (nLen < 4) {
            ret = prefix + strPrice + frac;
            return ret;
        }

        // 뒤에서부터 세 자리마다 콤마 삽입
        StringBuffer sb = new StringBuffer();
        int t = 0;
        // Walks back in steps of three: i + 1 starts each three-digit group, and t keeps the last
        // i, so substring(0, t + 1) holds the leading one to three digits. For "1234567", i = 3
        // takes "567", i = 0 takes "234", and t = 0 leaves "1", giving "1,234,567"; for "123456"
        // the walk stops after i = 2 and leads with "123".
        for (i = nLen - 4; i >= 0; i -= 3) {
            sb.insert(0, strPrice.substring(i + 1, i + 4));
            sb.insert(0, ',');
            t = i;
        }
        sb.insert(0, strPrice.substring(0, t + 1));

        sb.insert(0, prefix);
        sb.append(frac);

        ret = sb.toString();
        return ret;
    }

    /**
     * Right-pads input with spaces up to length; null counts as empty, and input already at or
     * over length comes back unchanged.
     */
    public static String strToSpaceWithStr(String input, int length) {
        if (input == null) {
            input = "";
        }
        StringBuffer sb = new StringBuffer(input);

        while (sb.length() < length) {
            sb.append(STRING_SPACE);
        }

        return sb.toString();
    }

    /**
     * Builds a format pattern from the SwipeHelper string, the count length - src.length() and the
     * ChartDataItem string, formats an empty argument with it, and turns every space in the result
     * into pad. The padding is appended after src. A src at or over length puts a zero or negative
     * count into the pattern.
     */
    public static String LPad(String src, int length, char pad){

        return src+(String.format(SwipeHelper.getSwipeItems("")+(length-src.length())+ ChartDataItem.decodeString(""),"").replace(" ",String.valueOf(pad)));
    }
    /**
     * Uses the same pattern technique as LPad, but the padding goes in front of src, and the count
     * never falls below 1: when src already reaches length, lPadLength stays 1.
     */
    public static String RPad(String src, int length, char pad){
        int lPadLength = 1;
        String lPadString = "";

        if ( length-src.length() > 0 ){
            lPadLength = length-src.length();
        }

        lPadString = String.format(SwipeHelper.getSwipeItems("")+lPadLength+ ChartDataItem.decodeString(""),"").replace(" ",String.valueOf(pad));

        return lPadString+src;
    }

    /**
     * Keeps every nonzero byte as a char, dropping zero bytes wherever they occur, not only at the
     * end. A null array throws NullPointerException at bytes.length.
     */
    public static String BytesToString(byte[] bytes){
        String strRet = "";
        int len = bytes.length;

        for(int i = 0;i<len;i++){
            if(bytes[i]!= 0){
                char c = (char)bytes[i];
                strRet = strRet + c;
            }
        }

        return strRet;
    }

}
