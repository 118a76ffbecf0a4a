package com.pririra.service.callquest;

import android.content.Intent;
import android.os.Bundle;

import com.pririra.util.StringUtil;

import app.callflow.ResourceStrings;

/** Reads a CallQuest push payload from the message's extras (twin of WVPayloadParser). */
public class CallQuestPayloadParser {
    public static final String PAYLOAD_KEY_DEST = ResourceStrings.decode("");
    public static final String PAYLOAD_KEY_VER = ResourceStrings.decode("");
    public static final String PAYLOAD_KEY_MDN = ResourceStrings.decode("");
    public static final String PAYLOAD_KEY_RX_MDN = ResourceStrings.decode("");
    public static final String PAYLOAD_KEY_PROTOCOL = ResourceStrings.decode("");
    public static final String PAYLOAD_KEY_CONN_URL = ResourceStrings.decode("");
    public static final String PAYLOAD_KEY_TRACE_ID = ResourceStrings.decode("");
    public static final String PAYLOAD_KEY_PUSH_TIME = ResourceStrings.decode("");
    public static final String PAYLOAD_KEY_MENT_CODE = ResourceStrings.decode("");
    public static final String PAYLOAD_KEY_URL_SEQ_NO = ResourceStrings.decode("");
    public static final String PAYLOAD_KEY_BROWSER_SEQUENCE = ResourceStrings.decode("");

    private final Intent intent;
    private final CallQuestPayloadData payloadData = new CallQuestPayloadData();

    public CallQuestPayloadParser(Intent intent) {
        this.intent = intent;
    }

    /** @return the parse result code (success or the error's code) */
    public String parse() {
        if (intent == null) {
            return ResourceStrings.decode("");
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return ResourceStrings.decode("");
        }
        String dest = extras.getString(PAYLOAD_KEY_DEST);
        if (StringUtil.isBlank(dest)) {
            return ResourceStrings.decode("");
        }
        payloadData.setDest(dest);
        payloadData.setVer(extras.getString(PAYLOAD_KEY_VER));
        payloadData.setUserMdn(extras.getString(PAYLOAD_KEY_MDN));
        payloadData.setRxMdn(extras.getString(PAYLOAD_KEY_RX_MDN));
        payloadData.setProtocol(extras.getString(PAYLOAD_KEY_PROTOCOL));
        payloadData.setConnUrl(extras.getString(PAYLOAD_KEY_CONN_URL));
        payloadData.setTraceID(extras.getString(PAYLOAD_KEY_TRACE_ID));
        payloadData.setPushTime(extras.getString(PAYLOAD_KEY_PUSH_TIME));
        payloadData.setMentCode(extras.getString(PAYLOAD_KEY_MENT_CODE));
        payloadData.setUrlSeqNo(extras.getString(PAYLOAD_KEY_URL_SEQ_NO));
        payloadData.setBrowserSequence(extras.getString(PAYLOAD_KEY_BROWSER_SEQUENCE));
        if (StringUtil.isBlank(payloadData.getUserMdn()) || StringUtil.isBlank(payloadData.getTraceID())) {
            return ResourceStrings.decode("");
        }
        return ResourceStrings.decode("");
    }

    public CallQuestPayloadData getPayloadData() {
        return payloadData;
    }
}
