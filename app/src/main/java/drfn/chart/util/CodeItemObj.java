package drfn.chart.util;

/**
 * The symbol the chart shows and the header values of its last reply.
 */
public class CodeItemObj {
    public String strCode = "";
    public String strName = "";
    public String strPrice = "";
    public String strVolume = "";
    public String strDataType = "2";
    public String strSign = "";
    public String strNextKey = "";
    public String strValue = "";
    public String strStandardPrice = null;
    public String strUnit = "";
    public String strGiOpen = "";
    public String strGiHigh = "";
    public String strGiLow = "";
    public String strGiClose = "";
    public String strGiPreOpen = "";
    public String strGiPreHigh = "";
    public String strGiPreLow = "";
    public String strGiPreClose = "";
    public String strRealKey = "";
    public String strRealCode = "";
    public String strChange = "";
    public String strChgrate = "";
    public String strGijun = "";
    public String strMarket = "";
    public String strBaseMarket = "";
    public String strMoveVolume = "";
    public String strHighest = "";
    public String strLowest = "";
    public double dLastVol = -1;
}
