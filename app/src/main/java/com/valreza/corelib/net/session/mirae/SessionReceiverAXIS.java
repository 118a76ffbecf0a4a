package com.valreza.corelib.net.session.mirae;

import com.valreza.corelib.util.AxisUtil;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the main session's framed packets (a 12-byte header that starts with 0xFE 0xFE and
 * carries the body size) and hands each one to NetSessionAXIS.receiveProcess. A bad frame or
 * end of stream disconnects with -11, an IO error with -12, anything else with -13.
 */
public class SessionReceiverAXIS implements Runnable {

	public static final String SESSION_RECEIVER_THREAD_NAME = "Session (AXIS) Receiver Thread";

	private static final int HEADER_SIZE = 12;
	private static final int MAX_PACKET = 2097152;

	protected DataInputStream m_streamDataInput = null;

	private volatile boolean running = false;

	public void initReceiver(DataInputStream dataInput) {
		m_streamDataInput = dataInput;
	}

	public void startReceiver() {
		Thread thread = new Thread(this);
		thread.setName(SESSION_RECEIVER_THREAD_NAME);
		thread.start();
	}

	public void stopReceiver() {
		running = false;
		if (m_streamDataInput != null) {
			try {
				m_streamDataInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_streamDataInput = null;
		}
	}

	private void fail(int code) {
		boolean wasRunning = running;
		running = false;
		if (wasRunning && NetSessionAXIS.getInstance() != null) {
			NetSessionAXIS.getInstance().disconnectSession(code);
		}
	}

	public void run() {
		running = true;
		while (running) {
			try {
				if (readPacket() < 0) {
					fail(-11);
				}
			} catch (IOException e) {
				fail(-12);
			} catch (Exception e) {
				fail(-13);
			}
		}
	}

	private int readPacket() throws IOException {
		DataInputStream in = m_streamDataInput;
		if (in == null) {
			return -1;
		}
		byte[] header = new byte[HEADER_SIZE];
		in.readFully(header);
		if (header[0] != -2 || header[1] != -2) {
			return -1;
		}
		int bodySize = AxisUtil.getPacketSize(header);
		if (bodySize < 0 || bodySize > MAX_PACKET - HEADER_SIZE) {
			return -1;
		}
		byte[] packet = new byte[HEADER_SIZE + bodySize];
		System.arraycopy(header, 0, packet, 0, HEADER_SIZE);
		in.readFully(packet, HEADER_SIZE, bodySize);
		NetSessionAXIS.receiveProcess(11, packet, packet.length);
		return packet.length;
	}
}
