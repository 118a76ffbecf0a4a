/*
 * Holds one payment approval record as plain mutable fields: store, card, order, approval and
 * expiry strings, amount and tax integers, the pay type and a prod flag. Each value is written
 * through its setInX method and read back through the matching getInX, or isInProd for the flag.
 * There are no checks, derived values or links between fields, so the record is only as complete
 * and consistent as the code that fills it.
 */
package com.pririra.service.tappay.data;

public class CellfieData {


    /**
     * String fields start as null and stay null until their setter runs, so readers must handle
     * null for anything the filling code skipped.
     */
    private String storeNum;
    private String approvalDate;
    private String expiredDate;
    private String orderId;
    private String cardNum;
    private String addInfo1;
    private String addInfo2;
    private String addInfo3;
    private String cerInfo;
    private String storeName;
    private String approvalNum;
    private String storeCatId;

    /**
     * Boxed Integer rather than int, so an unset amount, mode or count reads back as null, and
     * unboxing that getter result into an int throws NullPointerException.
     */
    private Integer entryMode;
    /**
     * totalAmount is stored exactly as given; nothing here computes it from, or checks it against,
     * supply, vat, svc and tax.
     */
    private Integer totalAmount;
    private Integer supply;
    private Integer vat;
    private Integer svc;
    private Integer tax;
    private Integer installment;
    private Integer payType;

    /**
     * A primitive, so it defaults to false instead of null when setInProd is never called.
     */
    private boolean prod;


    /**
     * Each setter overwrites its field with whatever it receives, null included; calling one twice
     * keeps only the last value.
     */
    public void setInPayType( Integer payType ){ this.payType = payType; }
    public void setInStoreNum( String storeNum ){ this.storeNum = storeNum; }
    public void setInApprovalDate( String approvalDate ){ this.approvalDate = approvalDate; }
    public void setInExpiredDate( String expiredDate ){ this.expiredDate = expiredDate; }
    public void setInOrderId( String orderId ){ this.orderId = orderId; }
    public void setInCardNum( String cardNum ){ this.cardNum = cardNum; }
    public void setInAddInfo1( String addInfo1 ){ this.addInfo1 = addInfo1; }
    public void setInAddInfo2( String addInfo2 ){ this.addInfo2 = addInfo2; }
    public void setInAddInfo3( String addInfo3 ){ this.addInfo3 = addInfo3; }
    public void setInCerInfo( String cerInfo ){ this.cerInfo = cerInfo; }
    public void setInStoreName( String storeName ){ this.storeName = storeName; }
    public void setInApprovalNum( String approvalNum ){ this.approvalNum = approvalNum; }
    public void setInStoreCatId( String storeCatId ){ this.storeCatId = storeCatId; }

    public void setInEntryMode( Integer entryMode ){ this.entryMode = entryMode; }
    public void setInInstallment( Integer installment ){ this.installment = installment; }
    public void setInTotalAmount( Integer totalAmount ) {
        this.totalAmount = totalAmount;
    }
    public void setInSupply( Integer supply ) {
        this.supply = supply;
    }
    public void setInVat( Integer vat ){ this.vat = vat; }
    public void setInSvc( Integer svc ){ this.svc = svc; }
    public void setInTax( Integer tax ){ this.tax = tax; }

    public void setInProd( boolean prod ){ this.prod = prod; }

    public String getInStoreNum() {
        return this.storeNum;
    }

    public String getInApprovalDate() {
        return this.approvalDate;
    }

    public String getInExpiredDate() {
        return this.expiredDate;
    }

    public String getInOrderId() {
        return this.orderId;
    }

    public String getInCardNum() {
        return this.cardNum;
    }

    public String getInAddInfo1() {
        return this.addInfo1;
    }

    public String getInAddInfo2() {
        return this.addInfo2;
    }

    public String getInAddInfo3() {
        return this.addInfo3;
    }

    public String getInCerInfo() {
        return this.cerInfo;
    }

    public String getInStoreName() {
        return this.storeName;
    }

    public String getInApprovalNum() {
        return this.approvalNum;
    }

    public String getInStoreCatId() {
        return this.storeCatId;
    }

    public Integer getInEntryMode() {
        return this.entryMode;
    }

    public Integer getInInstallment() {
        return this.installment;
    }

    public Integer getInTotalAmount() {
        return this.totalAmount;
    }

    public Integer getInSupply() {
        return this.supply;
    }

    public Integer getInVat() {
        return this.vat;
    }

    public Integer getInSvc() {
        return this.svc;
    }

    public Integer getInTax() {
        return this.tax;
    }

    public boolean isInProd() {
        return this.prod;
    }

    public Integer getInPayType() {
        return this.payType;
    }
}
