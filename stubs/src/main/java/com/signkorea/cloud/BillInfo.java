// Stand-in for the cloud certificate SDK's billing request (com.signkorea.cloud).
package com.signkorea.cloud;

public class BillInfo {
    private final String operation;
    private final String billArgument;

    public BillInfo(String operation, String billArgument) {
        this.operation = operation;
        this.billArgument = billArgument;
    }

    public String getOperation() { return operation; }

    public String getBillArgument() { return billArgument; }
}
