/*
 * Holds the state of one OTP request: its id, form manager, request data, title and extra text,
 * plus a cancel flag.
 */
package com.valreza.corelib.security;

import com.valreza.corelib.form.FormManager;
import com.alnolia.secure.anyotp.data.RequestData;

class OtpRequestHolder {
    public FormManager formManager;
    public String extraInfo;
    /**
     * Both constructors start this at false; the field is public, so other code can set it.
     */
    public boolean isCancelled;
    final MobileOtpManager otpManager;

    public String requestId;
    public RequestData requestData;
    public String title;

    public OtpRequestHolder(MobileOtpManager otpManager, String requestId, FormManager formManager, RequestData requestData, String title, String extraInfo) {
        this.otpManager = otpManager;
        isCancelled = false;
        this.requestId = requestId;
        this.formManager = formManager;
        this.requestData = requestData;
        this.title = title;
        this.extraInfo = extraInfo;
    }

    /**
     * Same as the six-argument constructor, except that extraInfo is set to an empty string
     * instead of being passed in.
     */
    public OtpRequestHolder(MobileOtpManager otpManager, String requestId, FormManager formManager, RequestData requestData, String title) {
        this.otpManager = otpManager;
        extraInfo = "";
        isCancelled = false;
        this.requestId = requestId;
        this.formManager = formManager;
        this.requestData = requestData;
        this.title = title;
    }
}
