/*
 * Stores scraping results and property records in a local SQLite database whose file lives under
 * the path from FileIOUtil. Callers pass in ConfigData or AccountInfo2 objects. Each public method
 * opens the database, reads or writes one table, and closes it again before returning, so no
 * connection stays open between calls. Account number, result data and request data are encrypted
 * with encryptValue before they are stored and decrypted with decryptValue when rows are read
 * back. Both use the shared secretKeyString. SQL text is largely assembled at run time from
 * CertDialogHandler.decodeString and ScrapConstants.decodeText fragments, with caller values
 * concatenated between them.
 */
package com.ixlevia.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.mainlib.Scrap.ScrapConstants;
import com.valreza.mainlib.dialog.CommonDialog.CertDialogHandler;

import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Extending SQLiteOpenHelper lets Android call onCreate on the first open and onUpgrade when
 * databaseVersion differs from the version stored in the file.
 */
public class ScrapDatabaseHelper extends SQLiteOpenHelper {

    public static final String blankValue = "";
    public static final String emptyValue = "";
    public static final String blankLiteral = "";

    /**
     * Read once when the class loads, so a later change to the FileIOUtil path does not move the
     * database.
     */
    private static final String databaseDirectory = FileIOUtil.getInstance().PKG_DEFAULT_UPDATE_SDPATH;

    private final String databaseTag = "SCrapDatabaseHelper";

    /**
     * Key text for every encrypt and decrypt call, built once at class load. It comes from the
     * SecManager key bytes, decoded with a charset whose name comes from decodeString; when
     * getSecureKey returns null the literal fallback is used instead.
     */
    private static final String secretKeyString = SecManager.getSecureKey() != null ? new String(SecManager.getSecureKey(), Charset.forName(CertDialogHandler.decodeString(emptyValue))) : "";

    private static final boolean enabledFlag = false;

    /**
     * Table for scrap rows; the column constants that follow are the ContentValues keys used for
     * it.
     */
    private static final String scrapResultTableName = "ScrapResult";
    private static final String scrapResultTableLabel = "ScrapResult";
    public static final String customerNoColumn = "CustomerNo";
    public static final String companyTypeColumn = "CompanyType";
    public static final String companyCodeColumn = "CompanyCode";
    public static final String apiKeyColumn = "ApiKey";
    public static final String accountNoColumn = "AccountNo";
    public static final String errorCodeColumn = "ErrorCode";
    public static final String errorMsgColumn = "ErrorMsg";
    public static final String resultDataColumn = "ResultData";
    public static final String requestDataColumn = "RequestData";
    public static final String updateTimeColumn = "UpdateTime";
    public static final String apiSeqColumn = "API_SEQ";
    /**
     * SQLiteOpenHelper stores this number in the database file; raising it makes the next open run
     * onUpgrade.
     */
    private static final int databaseVersion = 9;

    /**
     * Second table, written by the estate methods from AccountInfo2 data.
     */
    private static final String estateTableName = "MyEstate";

    public static final String pidColumn = "PID";
    public static final String estPriceColumn = "EstPrice";
    public static final String estEndDateColumn = "EstEndDate";
    public static final String estLoanCompanyColumn = "EstLoanCompany";
    public static final String estLoanAccountColumn = "EstLoanAccount";
    public static final String estRealPriceCodeColumn = "EstRealPriceCode";
    public static final String estRealPriceAddressColumn = "EstRealPriceAddress";
    public static final String estPurchasePriceColumn = "EstPuchasePrice";
    public static final String estFillerColumn = "EstFiller";

    public ScrapDatabaseHelper(Context context) {
        // The database name joins databaseDirectory, a decoded fragment and the ScrapResult label;
        // no CursorFactory is passed, so default cursors are used.
        super(context, databaseDirectory + ScrapConstants.decodeText("") + scrapResultTableLabel, null, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Two statements run in this order on first creation; their text comes entirely from the
        // decoders.
        db.execSQL(CertDialogHandler.decodeString(emptyValue));
        db.execSQL(ScrapConstants.decodeText(emptyValue));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version numbers are ignored, so every upgrade from any old version runs the same two
        // statements and then calls onCreate.
        db.execSQL(CertDialogHandler.decodeString(emptyValue));
        db.execSQL(ScrapConstants.decodeText(emptyValue));
        onCreate(db);
    }

    /**
     * Inserts one scrap row. The lookup and error fields are stored as given, while account
     * number, result data and request data are encrypted first.
     */
    public void insertScrapResult(ConfigData params) {
        SQLiteDatabase scrapDatabase = this.getWritableDatabase();

        String accountNoValue = emptyValue;
        // Only non-null, non-empty text is encrypted; otherwise the column gets emptyValue. If
        // encryptValue fails it returns null, and the column is written as null.
        if ((params.getNeutralText() != null && ! params.getNeutralText().isEmpty() && ! params.getNeutralText().equals(blankValue))) {
            accountNoValue = encryptValue(params.getNeutralText(), secretKeyString);
        }

        String resultDataValue = emptyValue;
        if ((params.getIcon() != null && ! params.getIcon().isEmpty() && ! params.getIcon().equals(blankValue))) {
            resultDataValue = encryptValue(params.getIcon(), secretKeyString);
        }

        String requestDataValue = emptyValue;
        if ((params.getExtra1() != null && ! params.getExtra1().isEmpty() && ! params.getExtra1().equals(blankValue))) {
            requestDataValue = encryptValue(params.getExtra1(), secretKeyString);
        }

        // ContentValues maps by column name, so the put order here does not matter; the read
        // methods instead depend on the table's column positions.
        ContentValues values = new ContentValues();
        values.put(customerNoColumn, params.getTitle());
        values.put(companyTypeColumn, params.getMessage());
        values.put(companyCodeColumn, params.getPositiveText());
        values.put(apiKeyColumn, params.getNegativeText());
        values.put(accountNoColumn, accountNoValue);
        values.put(errorCodeColumn, params.getHint());
        values.put(errorMsgColumn, params.getTag());
        values.put(resultDataColumn, resultDataValue);
        values.put(requestDataColumn, requestDataValue);
        values.put(updateTimeColumn, params.getExtra2());
        values.put(apiSeqColumn, params.getExtra3());
        // insert signals failure by returning -1, which is discarded here, so a failed insert
        // raises nothing.
        scrapDatabase.insert(scrapResultTableName, null, values);

        // Closing here means the next call reopens the database through getWritableDatabase.
        scrapDatabase.close();
    }

    /**
     * Updates the row selected by params.getCode(). CustomerNo through AccountNo are left as they
     * are; only the error, payload, time and sequence columns change.
     */
    public void updateScrapResult(ConfigData params) {
        SQLiteDatabase scrapDatabase = this.getWritableDatabase();

        // An empty result or request value in params overwrites the stored ciphertext with
        // emptyValue instead of keeping the old data.
        String resultDataValue = emptyValue;
        if ((params.getIcon() != null && ! params.getIcon().isEmpty() && ! params.getIcon().equals(blankValue))) {
            resultDataValue = encryptValue(params.getIcon(), secretKeyString);
        }

        String requestDataValue = emptyValue;
        if ((params.getExtra1() != null && ! params.getExtra1().isEmpty() && ! params.getExtra1().equals(blankValue))) {
            requestDataValue = encryptValue(params.getExtra1(), secretKeyString);
        }

        ContentValues values = new ContentValues();
        values.put(errorCodeColumn, params.getHint());
        values.put(errorMsgColumn, params.getTag());
        values.put(resultDataColumn, resultDataValue);
        values.put(requestDataColumn, requestDataValue);
        values.put(updateTimeColumn, params.getExtra2());
        values.put(apiSeqColumn, params.getExtra3());

        String whereSql = CertDialogHandler.decodeString("");
        // The code goes in as a bind argument, so the decoded where text needs exactly one
        // placeholder for it.
        String[] whereKeyword = { String.valueOf(params.getCode()) };
        scrapDatabase.update(scrapResultTableName, values, whereSql, whereKeyword);

        scrapDatabase.close();
    }

    /**
     * Runs a statement built around sqlString. If keyValue has text, a second decoded clause
     * holding it is appended. Nothing is returned, since execSQL yields no rows.
     */
    public void runSqlWithValue(String sqlString, String keyValue) {
        String sql = ScrapConstants.decodeText(emptyValue) + sqlString + CertDialogHandler.decodeString(emptyValue);
        if (keyValue != null && ! keyValue.isEmpty() && ! keyValue.equals(blankValue)) {
            sql += ScrapConstants.decodeText(emptyValue) + keyValue + CertDialogHandler.decodeString(emptyValue);
        }

        SQLiteDatabase scrapDatabase = this.getWritableDatabase();
        // One more decoded prefix is placed in front of the assembled text just before execution.
        scrapDatabase.execSQL(ScrapConstants.decodeText(emptyValue) + sql);

        scrapDatabase.close();
    }

    /**
     * Returns the first column of the first row matched by createWhere, read as an int. An empty
     * result returns 0, which looks the same as a stored 0.
     */
    public int selectFirstInt(ConfigData params) {
        int resultData = 0;

        // The five ConfigData getters supply customer number, company type, company code, API key
        // and account number, in that order.
        String query = createWhere(params.getTitle(), params.getMessage(), params.getPositiveText(),params.getNegativeText(), params.getNeutralText());

        SQLiteDatabase scrapDatabase = this.getReadableDatabase();
        Cursor cursor = scrapDatabase.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                resultData = cursor.getInt(0);
            }
        } finally {
            // The cursor and database are closed in finally, so both are released even if reading
            // throws.
            cursor.close();
            scrapDatabase.close();
        }

        return resultData;
    }

    /**
     * Counts rows that match the same filter selectScrapResults uses; getCount runs the query over
     * every match to find the total.
     */
    public int countScrapResults(String customerNo, String companyType, String companyCode, String apiKey, String accountNo) {
        String query = createWhere(customerNo, companyType, companyCode, apiKey, accountNo);

        SQLiteDatabase scrapDatabase = this.getReadableDatabase();
        Cursor cursor = scrapDatabase.rawQuery(query, null);

        int countData = 0;

        try {
            countData = cursor.getCount();
        } finally {
            cursor.close();
            scrapDatabase.close();
        }

        return countData;
    }

    /**
     * Returns every matching row as a ConfigData, with the three encrypted columns decrypted. An
     * empty result gives an empty list, never null.
     */
    public ArrayList<ConfigData> selectScrapResults(String customerNo, String companyType, String companyCode, String apiKey, String accountNo) {
        ArrayList<ConfigData> resultData = new ArrayList<ConfigData>();

        String query = createWhere(customerNo, companyType, companyCode, apiKey, accountNo);

        SQLiteDatabase scrapDatabase = this.getReadableDatabase();
        Cursor cursor = scrapDatabase.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position: 5 is the account number, 8 the result data and
                    // 9 the request data, the fields insertScrapResult encrypts. A value that
                    // fails to decrypt becomes null.
                    String accountNoData = cursor.getString(5);
                    if (accountNoData != null && ! accountNoData.isEmpty() && ! accountNoData.equals(blankValue)) {
                        accountNoData = decryptValue(accountNoData, secretKeyString);
                    }

                    String resultDataData = cursor.getString(8);
                    if (resultDataData != null && ! resultDataData.isEmpty() && ! resultDataData.equals(blankValue)) {
                        resultDataData = decryptValue(resultDataData, secretKeyString);
                    }

                    String requestDataData = cursor.getString(9);
                    if (requestDataData != null && ! requestDataData.isEmpty() && ! requestDataData.equals(blankValue)) {
                        requestDataData = decryptValue(requestDataData, secretKeyString);
                    }

                    // Column 0 goes through Integer.parseInt. A null or non-numeric value there
                    // throws NumberFormatException, which propagates after finally has closed the
                    // cursor and database.
                    ConfigData item = new ConfigData(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3)
                            , cursor.getString(4), accountNoData, cursor.getString(6), cursor.getString(7),
                            resultDataData, requestDataData, cursor.getString(10), cursor.getString(11));
                    resultData.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            scrapDatabase.close();
        }

        return resultData;
    }

    /**
     * Counts rows for a caller fragment placed between two decoded SQL pieces. The fragment is
     * inserted as text, not bound, so it must already be valid SQL at that spot.
     */
    public int countScrapResultsByQuery(String queryString) {
        int resultData = 0;

        String query = CertDialogHandler.decodeString(emptyValue) + queryString + ScrapConstants.decodeText(emptyValue);

        SQLiteDatabase scrapDatabase = this.getReadableDatabase();
        Cursor cursor = scrapDatabase.rawQuery(query, null);

        try {
            resultData = cursor.getCount();
        } finally {
            cursor.close();
            scrapDatabase.close();
        }

        return resultData;
    }

    public ArrayList<ConfigData> queryAllScrapResults(String dummy) {
        ArrayList<ConfigData> resultData = new ArrayList<ConfigData>();

        // The query text comes wholly from decodeString, with no caller value in it. Rows are
        // mapped exactly as in selectScrapResults.
        String query = CertDialogHandler.decodeString(emptyValue);

        SQLiteDatabase scrapDatabase = this.getReadableDatabase();
        Cursor cursor = scrapDatabase.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    String accountNoData = cursor.getString(5);
                    if (accountNoData != null && ! accountNoData.isEmpty() && ! accountNoData.equals(blankValue)) {
                        accountNoData = decryptValue(accountNoData, secretKeyString);
                    }

                    String resultDataData = cursor.getString(8);
                    if (resultDataData != null && ! resultDataData.isEmpty() && ! resultDataData.equals(blankValue)) {
                        resultDataData = decryptValue(resultDataData, secretKeyString);
                    }

                    String requestDataData = cursor.getString(9);
                    if (requestDataData != null && ! requestDataData.isEmpty() && ! requestDataData.equals(blankValue)) {
                        requestDataData = decryptValue(requestDataData, secretKeyString);
                    }

                    ConfigData item = new ConfigData(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3)
                            , cursor.getString(4), accountNoData, cursor.getString(6), cursor.getString(7)
                            , resultDataData, requestDataData, cursor.getString(10), cursor.getString(11));
                    resultData.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            scrapDatabase.close();
        }

        return resultData;
    }

    // Builds the select query; the account number is matched in its encrypted form
    private String createWhere(String customerNo, String companyType, String companyCode, String apiKey, String accountNo) {
        // customerNo is always concatenated into the first fragment. Each of the other four
        // filters adds its own fragment pair only when it has text; for example, companyType "B"
        // with the other three blank gives the customer fragment plus one companyType fragment.
        String query = ScrapConstants.decodeText(emptyValue) + customerNo + CertDialogHandler.decodeString(emptyValue);

        if (companyType != null && ! companyType.isEmpty() && ! companyType.equals(blankValue)) {
            query += ScrapConstants.decodeText(emptyValue) + companyType + CertDialogHandler.decodeString(emptyValue);
        }

        if (companyCode != null && ! companyCode.isEmpty() && ! companyCode.equals(blankValue)) {
            query += ScrapConstants.decodeText(emptyValue) + companyCode + CertDialogHandler.decodeString(emptyValue);
        }

        if (apiKey != null && ! apiKey.isEmpty() && ! apiKey.equals(blankValue)) {
            query += ScrapConstants.decodeText(emptyValue) + apiKey + CertDialogHandler.decodeString(emptyValue);
        }

        // The column holds ciphertext. With the key and IV both fixed, the same account number
        // always encrypts to the same Base64 text, so equal numbers compare equal.
        if (accountNo != null && ! accountNo.isEmpty() && ! accountNo.equals(blankValue)) {
            query += ScrapConstants.decodeText(emptyValue) + encryptValue(accountNo, secretKeyString) + CertDialogHandler.decodeString(emptyValue);
        }

        // One more decoded fragment is placed in front of the accumulated conditions to form the
        // full query.
        return ScrapConstants.decodeText(emptyValue) + query;
    }

    // The first 16 bytes of the key serve as both cipher key and IV
    public static String decryptValue(String value, String key) {
        // Returns null after printing the stack trace when any step fails, including malformed
        // Base64 input or a cipher error.
        String resultData = null;

        try {
            Cipher cipherInstance = Cipher.getInstance(CertDialogHandler.decodeString(emptyValue));

            // The key buffer is fixed at 16 bytes and starts zeroed.
            byte[] byteKey = new byte[16];
            byte[] userKey = key.getBytes(ScrapConstants.decodeText(emptyValue));
            // limit is the shorter of the two lengths. A 10-byte key copies 10 bytes and leaves 6
            // zero bytes; a 20-byte key copies only its first 16.
            int limit = byteKey.length > userKey.length ? userKey.length : byteKey.length;
            System.arraycopy(userKey, 0, byteKey, 0, limit);
            SecretKeySpec secretKeySpec = new SecretKeySpec(byteKey, CertDialogHandler.decodeString(emptyValue));

            IvParameterSpec ivParameterSpec = new IvParameterSpec(byteKey);
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // Input is expected in the Base64 form that encryptValue produces.
            byte[] baseBytes = Base64.decode(value, Base64.DEFAULT);
            // The plaintext bytes are turned back into a string with the same decoded charset name
            // used for the key.
            resultData = new String(cipherInstance.doFinal(baseBytes), ScrapConstants.decodeText(emptyValue));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return resultData;
    }

    // The first 16 bytes of the key serve as both cipher key and IV
    public static String encryptValue(String value, String key) {
        // Returns null after printing the stack trace if any step fails; the insert methods then
        // store that null as the column value.
        String resultData = null;

        try {
            Cipher cipherInstance = Cipher.getInstance(CertDialogHandler.decodeString(emptyValue));

            // Key preparation matches decryptValue byte for byte, which stored values need in
            // order to decrypt.
            byte[] byteKey = new byte[16];
            byte[] userKey = key.getBytes(ScrapConstants.decodeText(emptyValue));
            int limit = byteKey.length > userKey.length ? userKey.length : byteKey.length;
            java.lang.System.arraycopy(userKey, 0, byteKey, 0, limit);
            SecretKeySpec secretKeySpec = new SecretKeySpec(byteKey, CertDialogHandler.decodeString(emptyValue));

            IvParameterSpec ivParameterSpec = new IvParameterSpec(byteKey);
            cipherInstance.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The plaintext and the key are both turned into bytes with the same decoded charset
            // name.
            byte[] returnBytes = cipherInstance.doFinal(value.getBytes(ScrapConstants.decodeText(emptyValue)));
            // Base64.DEFAULT output contains line breaks, and decryptValue decodes with the same
            // flag, so stored text round-trips.
            resultData = Base64.encodeToString(returnBytes, Base64.DEFAULT);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return resultData;
    }

    /**
     * Inserts one estate row by mapping the AccountInfo2 getters onto the estate columns; unlike
     * the scrap table, no field is encrypted here.
     */
    public void insertMyEstate(AccountInfo2 params) {
        SQLiteDatabase scrapDatabase = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(customerNoColumn, params.getAccountNo());
        values.put(blankLiteral, params.getAccountName());
        values.put(estPriceColumn, params.getAccountType());
        values.put(blankValue, params.getBalance());
        values.put(emptyValue, params.getCurrency());
        values.put(estEndDateColumn, params.getOpenDate());
        values.put(estLoanCompanyColumn, params.getBranchCode());
        values.put(estLoanAccountColumn, params.getProductName());
        values.put(estRealPriceCodeColumn, params.getProductCode());
        values.put(estRealPriceAddressColumn, params.getMemo());
        values.put(estPurchasePriceColumn, params.getAlias());
        values.put(estFillerColumn, params.getToken());
        values.put(updateTimeColumn, params.getExtra());
        // The row goes to estateTableName, and the insert result is not checked.
        scrapDatabase.insert(estateTableName, null, values);

        scrapDatabase.close();
    }

    /**
     * Rewrites the non-key estate columns of the row chosen by params.getStatus(), which is passed
     * as the single bind argument; CustomerNo is not changed.
     */
    public void updateMyEstate(AccountInfo2 params) {
        SQLiteDatabase scrapDatabase = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(blankLiteral, params.getAccountName());
        values.put(estPriceColumn, params.getAccountType());
        values.put(blankValue, params.getBalance());
        values.put(emptyValue, params.getCurrency());
        values.put(estEndDateColumn, params.getOpenDate());
        values.put(estLoanCompanyColumn, params.getBranchCode());
        values.put(estLoanAccountColumn, params.getProductName());
        values.put(estRealPriceCodeColumn, params.getProductCode());
        values.put(estRealPriceAddressColumn, params.getMemo());
        values.put(estPurchasePriceColumn, params.getAlias());
        values.put(estFillerColumn, params.getToken());
        values.put(updateTimeColumn, params.getExtra());

        String whereSql = CertDialogHandler.decodeString("");
        String[] whereKeyword = { String.valueOf(params.getStatus()) };
        scrapDatabase.update(estateTableName, values, whereSql, whereKeyword);

        scrapDatabase.close();
    }

    /**
     * Changes only the loan company, loan account and update time of the row chosen by getStatus,
     * leaving the price and address columns as they are. Its where text comes from ScrapConstants
     * rather than CertDialogHandler.
     */
    public void updateLoanInfo(AccountInfo2 params) {
        SQLiteDatabase scrapDatabase = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(estLoanCompanyColumn, params.getBranchCode());
        values.put(estLoanAccountColumn, params.getProductName());
        values.put(updateTimeColumn, params.getExtra());

        String whereSql = ScrapConstants.decodeText("");
        String[] whereKeyword = { String.valueOf(params.getStatus()) };
        scrapDatabase.update(estateTableName, values, whereSql, whereKeyword);

        scrapDatabase.close();
    }

    /**
     * Executes caller SQL text framed by two decoded fragments; runEstateSql builds its statement
     * the same way, so the two differ only in name.
     */
    public void runScrapSql(String sqlString) {
        String sql = CertDialogHandler.decodeString(emptyValue) + sqlString + ScrapConstants.decodeText(emptyValue);

        SQLiteDatabase scrapDatabase = this.getWritableDatabase();
        scrapDatabase.execSQL(sql);
        scrapDatabase.close();
    }

    /**
     * Uses the same framing as runScrapSql, so any choice of table has to come from sqlString or
     * the decoded fragments.
     */
    public void runEstateSql(String sqlString) {
        String sql = CertDialogHandler.decodeString(emptyValue) + sqlString + ScrapConstants.decodeText(emptyValue);

        SQLiteDatabase scrapDatabase = this.getWritableDatabase();
        scrapDatabase.execSQL(sql);
        scrapDatabase.close();
    }

    /**
     * Lists the estate rows for one customer. customerNo is placed in the query text rather than
     * bound, and an empty result gives an empty list.
     */
    public ArrayList<AccountInfo2> selectEstates(String customerNo) {
        ArrayList<AccountInfo2> resultData = new ArrayList<AccountInfo2>();

        String query = CertDialogHandler.decodeString(emptyValue) + customerNo + ScrapConstants.decodeText(emptyValue);

        SQLiteDatabase scrapDatabase = this.getReadableDatabase();
        Cursor cursor = scrapDatabase.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    // Fourteen columns are read by position, with column 0 parsed as an integer,
                    // so the query must return at least that many columns in this order.
                    AccountInfo2 item = new AccountInfo2(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3)
                            , cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7)
                            , cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11)
                            , cursor.getString(12), cursor.getString(13));
                    resultData.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            scrapDatabase.close();
        }

        return resultData;
    }

    /**
     * Dispatches on queryType. A case-insensitive match with the decoded keyword runs a read on
     * tableValue for the given customer; any other value executes tableValue itself as a
     * statement.
     */
    public String runCustomerQuery(String queryType, String tableValue, String customerNo) {
        String queryString = emptyValue;

        SQLiteDatabase scrapDatabase = this.getWritableDatabase();

        // queryType must not be null, because equalsIgnoreCase is called on it.
        if (queryType.equalsIgnoreCase(CertDialogHandler.decodeString(""))) {
            String query = ScrapConstants.decodeText(emptyValue) + tableValue + CertDialogHandler.decodeString(emptyValue) + customerNoColumn + ScrapConstants.decodeText(emptyValue) + customerNo + CertDialogHandler.decodeString(emptyValue);
            Cursor cursor = scrapDatabase.rawQuery(query, null);

            // getColumnCount gives the number of columns in the result, not the number of rows;
            // that count is formatted into the returned string.
            int resultData = cursor.getColumnCount();
            cursor.close();
            queryString = String.format(ScrapConstants.decodeText(emptyValue), resultData);
        } else {
            // In this branch customerNo is ignored and the return value stays emptyValue.
            scrapDatabase.execSQL(tableValue);
        }

        scrapDatabase.close();

        return queryString;
    }

}
