package com.lanvatix.engine.baseintrf;

import com.lanvatix.engine.net.data.MessageDataInfo;
import com.lanvatix.engine.net.data.RequestTranData;

/**
 * Receiver of the answers to one TR request.
 */
public interface ITranDataLink {
	void onRequestData(RequestTranData data);
	void onMessageData(MessageDataInfo info);
	void onSystemError(MessageDataInfo info);
	void onSystemWarning(MessageDataInfo info);
	void onReleaseData(int rqId);
	void onRequestTimeout(int rqId);
}
