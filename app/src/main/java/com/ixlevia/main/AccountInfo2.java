/*
 * Mutable holder for one account's fields, all strings except an integer status, plus a static
 * character decoder. The two full constructors differ only in whether status is supplied; without
 * it, status stays 0. Getters and setters read and write each field with no checks, so any field
 * may be null.
 */
package com.ixlevia.main;

public class AccountInfo2 {
    private String accountNo;
    private String accountName;
    private String accountType;
    private String balance;
    private String currency;
    private String openDate;
    private String branchCode;
    private String productName;
    private String productCode;
    private String memo;
    private String alias;
    private String token;
    private String extra;
    /**
     * Stays 0 when the no-argument constructor or the constructor without a status parameter is
     * used.
     */
    private int status = 0;

    /**
     * Parameter order differs from field order: extra comes ninth, right after productName,
     * followed by productCode, memo, alias and token, so callers must pass arguments in this
     * order.
     */
    public AccountInfo2(String accountNo, String accountName, String accountType,
                        String balance, String currency, String openDate,
                        String branchCode, String productName, String extra,
                        String productCode, String memo, String alias, String token) {
        this.accountNo = accountNo;
        this.accountName = accountName;
        this.accountType = accountType;
        this.balance = balance;
        this.currency = currency;
        this.openDate = openDate;
        this.branchCode = branchCode;
        this.productName = productName;
        this.productCode = productCode;
        this.memo = memo;
        this.alias = alias;
        this.token = token;
        this.extra = extra;
    }

    /**
     * Same argument order as the other full constructor, with status added as the first parameter.
     */
    public AccountInfo2(int status, String accountNo, String accountName, String accountType,
                        String balance, String currency, String openDate,
                        String branchCode, String productName, String extra,
                        String productCode, String memo, String alias, String token) {
        this.status = status;
        this.accountNo = accountNo;
        this.accountName = accountName;
        this.accountType = accountType;
        this.balance = balance;
        this.currency = currency;
        this.openDate = openDate;
        this.branchCode = branchCode;
        this.productName = productName;
        this.productCode = productCode;
        this.memo = memo;
        this.alias = alias;
        this.token = token;
        this.extra = extra;
    }

    public AccountInfo2() {}

    public int getStatus() { return this.status; }
    public void setStatus(int status) { this.status = status; }

    public String getAccountNo() { return this.accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }

    public String getAccountName() { return this.accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }

    public String getAccountType() { return this.accountType; }
    public void setAccountType(String accountType) { this.accountType = accountType; }

    public String getBalance() { return this.balance; }
    public void setBalance(String balance) { this.balance = balance; }

    public String getCurrency() { return this.currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public String getOpenDate() { return this.openDate; }
    public void setOpenDate(String openDate) { this.openDate = openDate; }

    public String getBranchCode() { return this.branchCode; }
    public void setBranchCode(String branchCode) { this.branchCode = branchCode; }

    public String getProductName() { return this.productName; }
    public void setProductName(String productName) { this.productName = productName; }

    public String getProductCode() { return this.productCode; }
    public void setProductCode(String productCode) { this.productCode = productCode; }

    public String getMemo() { return this.memo; }
    public void setMemo(String memo) { this.memo = memo; }

    public String getAlias() { return this.alias; }
    public void setAlias(String alias) { this.alias = alias; }

    public String getToken() { return this.token; }
    public void setToken(String token) { this.token = token; }

    public String getExtra() { return this.extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /**
     * Walks the input from the last character toward the first, two characters per step: the
     * character at i is XORed with 47 and the one at i - 1 with 23. For a three-character input,
     * index 2 uses 47, index 1 uses 23 and index 0 uses 47; for a two-character input, index 1
     * uses 47 and index 0 uses 23. The argument is cast to String, so a non-String throws
     * ClassCastException and null throws NullPointerException.
     */
    public static String decodeString(Object text) {
        String encoded = (String) text;
        char[] buf = new char[encoded.length()];
        int i = encoded.length() - 1;
        while (true) {
            char mask = 47;
            if (i >= 0) {
                buf[i] = (char) (encoded.charAt(i) ^ mask);
                // For odd lengths the character just handled was at index 0, so the loop stops
                // here rather than reading index -1.
                if (i - 1 < 0) {
                    break;
                }
                int idx = i - 2;
                buf[i - 1] = (char) (encoded.charAt(i - 1) ^ 23);
                i = idx;
            } else {
                break;
            }
        }
        return new String(buf);
    }
}
