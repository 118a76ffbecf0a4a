/*
 * Holds string and int constants shared by the scrape package: request and command codes, JSON
 * field names, separators, file names and a success code. Most are package-private, and the public
 * ones are also visible outside the package. Several names hold identical values, so code
 * comparing against either name sees the same text.
 */
package com.valreza.mainlib.Scrap;

public class ScrapConstants {
    /**
     * Written as a regular expression for String.split; the backslash is needed because a bare
     * pipe means alternation and would split between every character.
     */
    static final String pipeSplitPattern = "\\|";
    static final String scrapManagerPath = "common/common_ScrapManager";
    /**
     * Field names from here down match the JSON keys that ScrapTask reads from its task
     * descriptor, such as Key, Array, Param, Use, Job and Input.
     */
    static final String keyField = "Key";
    static final String plusSign = "+";
    static final String startScrapCode = "START_SCRAP";
    public static final String getAddrCityCode = "GET_ADDR_CITY";
    /**
     * Eight zeros are the error code a response carries on success; ScrapTask.parseResponse and
     * ScrapRequestTask.onResponse compare against this same text.
     */
    public static final String successCode = "00000000";
    public static final String emptyText = "";
    static final String isScrapingCode = "SCRAP_ISSCRAPING";
    static final String getCompanyCode = "SCRAP_GET_COMPANY";
    /**
     * API_SEQ, Output, ErrorCode, ErrorMessage and Result are the response keys parseResponse
     * looks for.
     */
    static final String apiSeqField = "API_SEQ";
    static final String codeField = "CODE";
    static final String getData2Code = "SCRAP_GET_DATA2";
    static final String asterisk = "*";
    static final String emptyText2 = "";
    static final String secuCode = "SECU";
    static final String getBasicInfoCode = "SCRAP_GET_BASIC_INFO";
    static final String getCardImageCode = "SCRAP_GET_CARD_IMAGE";
    static final String codeInfoCode = "SCRAP_CODE_INFO";
    public static final String noCloseHandle = "NOCLOSEHANDLE";
    static final String jobField = "Job";
    static final String caret = "^";
    public static final String getOccusDataCode = "GET_OCCUS_DATA";
    static final String rrnoCode = "SCRAP_RRNO";
    static final String errorMessageField = "ErrorMessage";
    static final String colon = ":";
    static final String bankCode = "BANK";
    static final String inputField = "Input";
    static final String resultApiCode = "SCRAP_RESULT_API";
    static final String moduleField = "Module";
    static final String logoutCode = "LOGOUT";
    static final String deleteCode = "delete";
    static final String outputField = "Output";
    static final String getCodeCode = "SCRAP_GET_CODE";
    static final String getDataJsonCode = "SCRAP_GETDATA_JSON";
    static final String apiCode = "API";
    static final String connectionWifiCode = "CONNECTION_WIFI";
    static final String noneCode = "NONE";
    static final String deleteDataCode = "SCRAP_DEL_DATA";
    static final String paramField = "Param";
    /**
     * Public, so code outside the package can test for or insert this bracketed tag.
     */
    public static final String encryptTag = "[ENCRYPT]";
    static final String updateLoanCode = "updateLoan";
    static final String emptyText3 = "";
    static final String insuCode = "INSU";
    static final String emptyText4 = "";
    static final String arrayField = "Array";
    static final String useField = "Use";
    static final String typeField = "TYPE";
    static final String nameField = "NAME";
    static final String encDataCode = "SCRAP_ENCDATA";
    public static final String startLandCode = "START_LAND";
    static final String classField = "Class";
    static final String resultApiKeyCode = "SCRAP_RESULT_API_KEY";
    static final String needUserNmField = "NeedUserNm";
    static final String comma = ",";
    static final String getDataCode = "SCRAP_GET_DATA";
    static final String needPwField = "NeedPw";
    static final String scrapingMainCode = "SCRAPING_MAIN";
    /**
     * This and scrapinfo.json below are plain file names with no directory part.
     */
    public static final String addressInfoFile = "addressinfo.json";
    public static final String getOccusCountCode = "GET_OCCUS_COUNT";
    static final String bankCode2 = "BANK";
    static final String emptyText5 = "";
    static final String secuCode2 = "SECU";
    static final String loginCode = "LOGIN";
    public static final String getValueCode = "GET_VALUE";
    static final int defaultLength = 7;
    static final String insureCode = "INSURE";
    static final String apiCode2 = "API";
    static final String estateSetDataCode = "ESTATE_SET_DATA";
    static final String resultCode = "SCRAP_RESULT";
    static final String updateCode = "update";
    static final String logoutCode2 = "LOGOUT";
    static final String needUserPwField = "NeedUserPw";
    public static final String getInitJsonCode = "GET_INIT_JSON";
    static final String emptyText6 = "";
    /**
     * The trailing dot shows that another value is appended to form the full key.
     */
    static final String exceptAccountPrefix = "scrap.except.account.";
    static final String emptyText7 = "";
    static final String getErrorCode = "SCRAP_GET_ERROR";
    static final String scrapingMapCode = "SCRAPING_MAP";
    static final String scrapInfoFile = "scrapinfo.json";
    static final String dcarCountCode = "SCRAPING_DCAR_COUNT";
    static final String codesField = "CODES";
    static final String tabChar = "\t";
    static final String errorCodeField = "ErrorCode";
    public static final String jobContinueCode = "JOBCONTINUE";
    static final String insertCode = "insert";
    public static final String getInitCode = "GET_INIT";
    static final String scrapingCountCode = "SCRAPING_COUNT";
    static final String loginCode2 = "LOGIN";
    static final String resultField = "Result";
    static final String getApiExceptCode = "SCRAP_GET_API_EXCEPT";
    public static final String getCurApiCode = "GET_CUR_API";
    public static final String emptyText8 = "";
    static final String estateGetDataCode = "ESTATE_GET_DATA";

    // XOR-decodes an obfuscated string, alternating two keys from the end
    public static String decodeText(Object obj) {
        String str = (String) obj;
        int length = str.length();
        char[] cArr = new char[length];
        // Uses the same pairing as the other copies but with keys 31 (last, third-from-last, and
        // so on) and 121; for length 3, index 2 uses 31, index 1 uses 121 and index 0 uses 31.
        for (int i = length - 1; i >= 0; i -= 2) {
            cArr[i] = (char) (str.charAt(i) ^ 31);
            int i2 = i - 1;
            if (i2 >= 0) {
                cArr[i2] = (char) (str.charAt(i2) ^ 121);
            } else {
                return new String(cArr);
            }
        }
        return new String(cArr);
    }
}
