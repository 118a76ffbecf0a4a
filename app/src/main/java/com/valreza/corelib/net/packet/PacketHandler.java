package com.valreza.corelib.net.packet;

import android.os.Handler;
import android.os.Message;

import com.valreza.corelib.net.util.NetUtil;

/**
 * The packet thread's handler: message 21 sweeps timed-out requests and comes back after
 * NetUtil.CHECK_TIMEOUT_INTERVAL; any other message carries a received packet (obj, arg1 = size).
 */
class PacketHandler extends Handler {
	final PacketManager manager;

	PacketHandler(PacketManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 21) {
			manager.checkTimeouts();
			sendEmptyMessageDelayed(21, NetUtil.CHECK_TIMEOUT_INTERVAL);
			return;
		}
		if (msg.obj instanceof byte[]) {
			try {
				manager.processReceivedData((byte[]) msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
