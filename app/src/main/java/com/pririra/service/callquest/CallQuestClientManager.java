package com.pririra.service.callquest;

/** Keeps the CallQuest payload of the push being handled. */
public class CallQuestClientManager {
    private static final CallQuestClientManager INSTANCE = new CallQuestClientManager();
    private CallQuestPayloadData payloadData;

    public static CallQuestClientManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPayloadData(CallQuestPayloadData payloadData) {
        this.payloadData = payloadData;
    }

    public synchronized CallQuestPayloadData getPayloadData() {
        return payloadData;
    }
}
