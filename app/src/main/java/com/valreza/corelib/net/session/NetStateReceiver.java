/*
 * Watches connectivity and signal strength through one shared instance, updating NetEnv figures
 * and refreshing NetTracePopup, and decides when the main activity should be told to reconnect.
 * Broadcasts, disconnect reports and timeouts only arm retryCounter and two flags. The monitor
 * thread started on registration wakes each second. While armed, it checks the connection state
 * with 100 ms pauses until a reconnect is needed or the count runs out. The static entry points
 * lock on LOG_TAG and act only on an active instance.
 */
package com.valreza.corelib.net.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.valreza.corelib.net.util.NetEnv;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.Util;
import com.ixlevia.runtime.NetTracePopup;

import java.util.Set;

public class NetStateReceiver extends BroadcastReceiver implements Runnable
{
	public static final String LOG_TAG = "";
	private static NetStateReceiver instance = null;
	private static int pollIntervalMs = 1000;
	private static int innerSleepMs = 100;
	/**
	 * Countdown lengths: 30 checks after a network change or timeout, 50 after a reported
	 * disconnect.
	 */
	private static int maxRetryCount = 30;
	private static int timeoutRetryCount = 50;
	private boolean active = false;
	private boolean registered = false;
	private Thread monitorThread = null;
	/**
	 * Written by unregisterNetStateReceiver on another thread and read by the monitor loop, which
	 * exits once it sees false.
	 */
	private volatile boolean running = false;
	/**
	 * Checks left in the current countdown; zero means the monitor is idle.
	 */
	private int retryCounter = 0;
	/**
	 * Forces a reconnect message with arg1 1 even when SystemUtil.getRequiredReconnect returns -1.
	 */
	private boolean reconnectPending = false;
	/**
	 * Passed to SystemUtil.getRequiredReconnect on each check.
	 */
	private boolean timeoutPending = false;
	private Context appContext = null;

	private PhoneStateListener signalListener = new PhoneStateListener()
	{
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			if (signalStrength.isGsm())
			{
				NetEnv.ms_n3GStrength = signalStrength.getGsmSignalStrength();
			}
			else
			{
				int signal = -1;
				if (signalStrength.getCdmaDbm() < 0)
				{
					signal = signalStrength.getCdmaDbm();
				}
				else if (signalStrength.getEvdoDbm() < 0)
				{
					signal = signalStrength.getEvdoDbm();
				}

				if (signal < 0)
				{
					// Maps a negative dBm reading to (dBm + 113) / 2, rounded: -85 dBm gives 14,
					// and -90 gives 11.5, which rounds to 12. With no negative CDMA or EVDO
					// reading, 99 is stored.
					NetEnv.ms_n3GStrength = Math.round((float) (signal + 113) / 2.0F);
				}
				else
				{
					NetEnv.ms_n3GStrength = 99;
				}
			}

			NetTracePopup.refresh();
		}
	};
	

	/**
	 * Creates the singleton on first use. Registering again is a no-op, but active is set on every
	 * call.
	 */
	public static void startNetStateReceiver(Context context)
	{
		synchronized (LOG_TAG)
		{
			if (instance == null)
			{
				instance = new NetStateReceiver();
			}
			
			instance.registerNetStateReceiver(context);
			instance.active = true;
		}

	}

	public static void stopNetStateReceiver(Context context)
	{
		synchronized (LOG_TAG)
		{
			if (instance != null)
			{
				// Cleared before unregistering, so the static setters ignore this instance from
				// here on.
				instance.active = false;

				if (instance.isConnectionExist())
				{
					return;
				}

				instance.unregisterNetStateReceiver(context);
				instance = null;
			}
		}
	}

	/**
	 * Returns true whenever an active instance exists, even if markDisconnected did nothing
	 * because the monitor thread is not running yet.
	 */
	public static boolean setNetStateDisconnected()
	{
		synchronized (LOG_TAG)
		{
			if (instance != null)
			{
				if (instance.active)
				{
					instance.markDisconnected();
					return true;
				}
			}
		}

		return false;
	}

	public static void setNetStateTimeout()
	{
		synchronized (LOG_TAG)
		{
			if (instance != null)
			{
				if (instance.active)
				{
					instance.onTimeout();
				}
			}
		}

	}

	public boolean isConnectionExist()
	{
		return active;
	}


	public void registerNetStateReceiver(Context context)
	{
		if (registered)
		{
			return;
		}

		NetEnv.ms_nConnectReason = 0;

		IntentFilter filter = new IntentFilter();
		filter.addAction(API9.decodeXorString(""));
		filter.addAction(CustomerType.decodeText(""));
		if (Build.VERSION.SDK_INT >= 34)
		{
			// Android 14 and later require an explicit export flag for runtime receivers
			context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
		}
		else
		{
			context.registerReceiver(this, filter);
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(API9.decodeXorString(""));
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		WifiManager wifiManager = (WifiManager) context.getSystemService(CustomerType.decodeText(""));
		if (wifiManager != null)
		{
			// Seeds the Wi-Fi strength, preferring the info from SystemUtil.getCallBackWifiInfo
			// over WifiManager.getConnectionInfo.
			WifiInfo info = SystemUtil.getCallBackWifiInfo();
			if (info == null)
			{
				info = wifiManager.getConnectionInfo();
			}
			
			if (info != null)
			{
				NetEnv.setWifiStrength(info.getRssi());
			}
		}

		appContext = context;
		// running is only set inside run, so scheduleRetry, markDisconnected and onTimeout do
		// nothing until this thread has started.
		monitorThread = new Thread(this);
		monitorThread.start();

		registered = true;
	}

	public void unregisterNetStateReceiver(Context context)
	{
		if (!registered)
		{
			return;
		}
		
		appContext = null;

		if (monitorThread != null)
		{
			// The thread is neither interrupted nor joined; it leaves its loop after the current
			// sleep or check once it reads running as false.
			running = false;
			monitorThread = null;
		}

		try
		{
			context.unregisterReceiver(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(API9.decodeXorString(""));
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);

		registered = false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if (action.equals(CustomerType.decodeText("")))
		{
			handleWifiChange(context, intent);
		}
		else if (action.equals(API9.decodeXorString("")))
		{
			handleNetworkChange(context, intent);
		}
	}

	private void handleWifiChange(Context context, Intent intent)
	{
		// A missing extra is read as strength 0.
		int strength = intent.getIntExtra(CustomerType.decodeText(""), 0);
		NetEnv.setWifiStrength(strength);
		NetTracePopup.refresh();

	}
	
	private void handleNetworkChange(Context context, Intent intent)
	{
		NetworkInfo networkinfo = (NetworkInfo) intent.getParcelableExtra(API9.decodeXorString(""));
		
		// Only the CONNECTED and DISCONNECTED states of mobile or Wi-Fi networks count. A mobile
		// drop while SystemUtil.ms_envNet still reports 3G connected goes to markDisconnected. Any
		// other counted change restarts the 30-check countdown.
		if( networkinfo.getType() == ConnectivityManager.TYPE_MOBILE )
		{
			if( networkinfo.getState() == NetworkInfo.State.CONNECTED || networkinfo.getState() == NetworkInfo.State.DISCONNECTED )
			{ 
				NetTracePopup.refresh();

				if( SystemUtil.ms_envNet != null && SystemUtil.ms_envNet.is3GConnected() )
				{
					if( networkinfo.getState() == NetworkInfo.State.DISCONNECTED )
					{
						markDisconnected();
						return;
					}
				}

				scheduleRetry();
			}
		}
		else if( networkinfo.getType() == ConnectivityManager.TYPE_WIFI )
		{
			if( networkinfo.getState() == NetworkInfo.State.CONNECTED || networkinfo.getState() == NetworkInfo.State.DISCONNECTED )
			{
				NetTracePopup.refresh();
				scheduleRetry();
			}
		}
	}
	
	private String describeExtras(Intent intent)
	{
		if( intent == null )
		{
			return CustomerType.decodeText("");
		}
		
		Bundle bundle = intent.getExtras();

		if( bundle == null )
		{
			return API9.decodeXorString("");
		}
		
		String msg = "";

		Set<String> keys = bundle.keySet();
		for( String key : keys )
		{
			Object value = bundle.get(key);
			
			String type;
			
			if( value == null )
			{
				type = API9.decodeXorString("");
			}
			else
			{
				type = value.getClass().getCanonicalName();
			}
			
			msg = msg + String.format(CustomerType.decodeText(""), key, type);
		}
		
		return msg;
	}
	
	private String describeReason(int reason)
	{
		String text = null;

		switch(reason)
		{
			case 0:
				text = API9.decodeXorString("");
				break;
			case 1:
				text = CustomerType.decodeText("");
				break;
			case 2:
				text = API9.decodeXorString("");
				break;
			case 3:
				text = CustomerType.decodeText("");
				break;
			case 4:
				text = CustomerType.decodeText("");
				break;
			default:
				text = API9.decodeXorString("") + reason + "";
				break;
		}
		
		return text;
	}

	private void scheduleRetry()
	{
		if( !running )
		{
			return;
		}

		// Overwrites any countdown in progress, so one with 45 checks left is cut to 30.
		retryCounter = maxRetryCount;
	}

	private boolean markDisconnected()
	{
		if( !running )
		{
			return false;
		}

		reconnectPending = true;

		// An active countdown is kept as is, and only an idle monitor starts the 50-check one. The
		// reconnect flag is set either way.
		if (retryCounter > 0) return true;

		retryCounter = timeoutRetryCount;
		return true;
	}

	private void onTimeout()
	{
		if( !running )
		{
			return;
		}

		// Timeouts are always counted, but the timeout flag is not set while a reconnect is
		// pending. An idle monitor starts a 30-check countdown.
		NetEnv.ms_nTimeoutCount++;
		NetTracePopup.refresh();

		if (reconnectPending) return;

		timeoutPending = true;

		if (retryCounter > 0) return;

		retryCounter = maxRetryCount;
	}

	private void onReconnect()
	{
		if( !running )
		{
			return;
		}

		NetEnv.ms_nReconnect++;
		NetTracePopup.refresh();
	}


	@Override
	public void run()
	{
		running = true;

		while(running)
		{
			try
			{
				Thread.sleep(pollIntervalMs);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			if (retryCounter <= 0)
			{
				continue;
			}

			// While a connection attempt is under way, the countdown and both flags are dropped
			// without any check.
			if( NetEnv.isConnecting() )
			{
				retryCounter = 0;
				reconnectPending = false;
				timeoutPending = false;
				continue;
			}

			while (retryCounter > 0)
			{
				--retryCounter;

				NetEnv envNet = SystemUtil.getConnectionState(appContext);
				// A null state uses up a check without the 100 ms pause, and a false running flag
				// stops the countdown.
				if (envNet == null) continue;
				if (!running) break;

				int required = SystemUtil.getRequiredReconnect(envNet, timeoutPending);
				
				if (required != -1 || reconnectPending)
				{
					if (required != -1)
					{
						// Message 18 carries the reconnect kind in arg1, or 1 when only a
						// disconnect was reported. Clearing the counter ends this countdown after
						// the pause.
						Util.getMainActivity().sendMessage(18, required, 0);					
					}
					else if (reconnectPending) //if not equal required reconnect
					{
						Util.getMainActivity().sendMessage(18, 1, 0);
					}
					
					reconnectPending = false;
					timeoutPending = false;
					retryCounter = 0;
				}

				try
				{
					Thread.sleep(innerSleepMs);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}

}
