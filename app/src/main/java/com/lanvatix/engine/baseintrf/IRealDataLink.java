package com.lanvatix.engine.baseintrf;

import com.lanvatix.engine.net.data.RequestRealData;

/**
 * Receiver of real-time records.
 */
public interface IRealDataLink {
	void onDataReceived(RequestRealData data);
}
