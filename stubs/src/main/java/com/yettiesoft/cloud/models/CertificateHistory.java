// Stand-in for the cloud certificate SDK's certificate history entry (com.yettiesoft.cloud.models).
package com.yettiesoft.cloud.models;

import java.util.Date;

public class CertificateHistory {
    private final Date date;
    private final String customerName, serviceName, action, device, subjectDn;

    public CertificateHistory(Date date, String customerName, String serviceName, String action, String device, String subjectDn) {
        this.date = date;
        this.customerName = customerName;
        this.serviceName = serviceName;
        this.action = action;
        this.device = device;
        this.subjectDn = subjectDn;
    }

    public Date getDate() { return date; }
    public String getCustomerName() { return customerName; }
    public String getServiceName() { return serviceName; }
    public String getAction() { return action; }
    public String getDevice() { return device; }
    public String getSubjectDn() { return subjectDn; }
}
