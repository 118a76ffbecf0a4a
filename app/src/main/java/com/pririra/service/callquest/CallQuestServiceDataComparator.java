package com.pririra.service.callquest;

import com.pririra.util.StringUtil;

import java.util.Comparator;

/** Orders the services of a SERVICE answer by their priority number (lowest first). */
public class CallQuestServiceDataComparator implements Comparator<CallQuestServiceData> {
    @Override
    public int compare(CallQuestServiceData a, CallQuestServiceData b) {
        return Integer.compare(StringUtil.getParseIntValue(a.getPriority()), StringUtil.getParseIntValue(b.getPriority()));
    }
}
