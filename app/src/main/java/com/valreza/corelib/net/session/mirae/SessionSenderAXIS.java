package com.valreza.corelib.net.session.mirae;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Sends the queued packets of the main session in FIFO order on one thread, which sleeps
 * (setSleepTime, 100 ms by default) when the queue is empty. A failed write disconnects the
 * session with -21 (IO) or -22 (other).
 */
public class SessionSenderAXIS implements Runnable {

	public static final String SESSION_SENDER_THREAD_NAME = "Session (AXIS) Sender Thread";

	private static volatile long sleepTime = 100L;

	protected DataOutputStream m_streamDataOutput = null;

	private volatile boolean running = false;

	private final Vector<byte[]> sendQueue = new Vector<byte[]>();

	public static void setSleepTime(long millis) {
		sleepTime = millis;
	}

	public void initSender(DataOutputStream dataOutput) {
		m_streamDataOutput = dataOutput;
	}

	public void startSender() {
		Thread thread = new Thread(this);
		thread.setName(SESSION_SENDER_THREAD_NAME);
		thread.start();
	}

	public void stopSender() {
		running = false;
		if (m_streamDataOutput != null) {
			try {
				m_streamDataOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_streamDataOutput = null;
		}
	}

	public void initSendPackets() {
		synchronized (sendQueue) {
			sendQueue.removeAllElements();
		}
	}

	public void addSendPackets(Vector<byte[]> packets) {
		synchronized (sendQueue) {
			sendQueue.addAll(packets);
		}
	}

	public void addSendPacket(byte[] packet) {
		synchronized (sendQueue) {
			sendQueue.add(packet);
		}
	}

	private byte[] popSendPacket() {
		synchronized (sendQueue) {
			return sendQueue.isEmpty() ? null : sendQueue.remove(0);
		}
	}

	public void run() {
		running = true;
		while (running) {
			try {
				byte[] packet = popSendPacket();
				if (packet != null) {
					DataOutputStream out = m_streamDataOutput;
					if (out == null) {
						throw new IOException("sender stopped");
					}
					out.write(packet);
					out.flush();
					continue;
				}
			} catch (IOException e) {
				if (running && NetSessionAXIS.getInstance() != null) {
					NetSessionAXIS.getInstance().disconnectSession(-21);
				}
			} catch (Exception e) {
				if (running && NetSessionAXIS.getInstance() != null) {
					NetSessionAXIS.getInstance().disconnectSession(-22);
				}
			}
			try {
				Thread.sleep(sleepTime > 0 ? sleepTime : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
