/*
 * Base Handler that routes three session codes to empty callbacks that subclasses can override,
 * passing msg.arg1 as the index for connect and disconnect. Any other what value is ignored, and
 * the public state fields are neither read nor written here.
 */
package com.valreza.corelib.net.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SessionHandler extends Handler
{
	static public final int NETSESSION_CONNECTED = 1;
	static public final int NETSESSION_DISCONNECTED = 2;
	static public final int NETSESSION_LOSTCONNECTION = 3;
	public boolean m_isConfirmedSession = false;
	public boolean m_isReceiveReal = false;
	public boolean m_isConnected = false;
	public int m_nSessionState = -1;

	public SessionHandler()
	{
		super();
	}

	/**
	 * Runs handleMessage on the given looper's thread instead of the creating thread's.
	 */
	public SessionHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case NETSESSION_CONNECTED:
			onConnected(msg.arg1);
			break;
		case NETSESSION_DISCONNECTED:
			onDisconnected(msg.arg1);
			break;
		case NETSESSION_LOSTCONNECTION:
			onLostConnection();
			break;
		}
	}
	
	public void onConnected(int index)
	{
	}
	
	public void onDisconnected(int index)
	{
	}

	public void onLostConnection()
	{
	}
}
