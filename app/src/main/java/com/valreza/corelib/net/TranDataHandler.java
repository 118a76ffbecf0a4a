/*
 * Interface for handling a transaction's request data and its message information.
 */
package com.valreza.corelib.net;

import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;

public interface TranDataHandler {
    public void handleRequest(RequestTranData data);
    public void handleMessage(MessageDataInfo msgInfo);
}
