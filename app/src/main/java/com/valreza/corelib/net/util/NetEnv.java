/*
 * Holds network connection state and decides whether a reconnect is needed. The connection reason
 * and signal strengths are static, so they are one value shared by all instances and callers,
 * while the connection flags, SSID and BSSID belong to each instance as a snapshot.
 * getRequiredReconnect compares this snapshot with another and, using the shared strengths,
 * returns one of the NET_CONNECT_REASON codes. The same codes are kept in ms_nConnectReason, and
 * isConnecting stays true until resetConnectReason puts it back to NONE.
 */
package com.valreza.corelib.net.util;

import android.net.wifi.WifiManager;

import com.valreza.corelib.net.XmlTreeWalker;

///////////////////////////////////////////////////////////////////////
//
//  Net connection information.
//
///////////////////////////////////////////////////////////////////////

public class NetEnv
{
	public final static int NET_CONNECT_REASON_NONE = -1;
	public final static int NET_CONNECT_REASON_NORMAL = 0;
	public final static int NET_CONNECT_REASON_CLOSED = 1;
	public final static int NET_CONNECT_REASON_3GWEAK = 2;
	public final static int NET_CONNECT_REASON_WIFIWEAK = 3;
	public final static int NET_CONNECT_REASON_SWITCHINGWIFI = 4;
	public final static int NET_CONNECT_REASON_TOWIFI = 5;
	public final static int NET_CONNECT_REASON_TO3G = 6;
	public final static int NET_CONNECT_REASON_NONETWORK = 7;

    /**
     * special value to denote no network connectivity available on 3G device
     */
    public final static int _3G_SIGNAL_STRENGTH_NONE = 99;
    /**
     * A 3G strength at or below this counts as weak on a forced check; 99 is above it, so the
     * no-network case is tested on its own.
     */
    public final static int _3G_SIGNAL_STRENGTH_MIN = 5;
    /**
     * When true, a 3G strength of exactly 99 makes getRequiredReconnect report NONETWORK even
     * without force.
     */
    public static boolean ms_isCheck99SignalStrength = true;

	/**
	 * Minimum WIFI signal level
	 */
	public static final int WIFI_RSSI_LEVEL_MIN = 3;
	/**
	 * Number of WIFI signal levels
	 */
	public static final int WIFI_RSSI_LEVEL_MAX = 10;

	/**
	 * Number of connection retries of the network
	 */
	public static int     ms_nReconnect = 0;
	public static int     ms_nTimeoutCount = 0;

	/**
	 * Holds the level set by setWifiStrength, from 0 to WIFI_RSSI_LEVEL_MAX - 1, not a raw RSSI.
	 */
	public static int     ms_nWifiStrength = 0;
	public static int     ms_n3GStrength = 0;

	/** Current connection reason, NET_CONNECT_REASON_NONE when not connecting */
	public static int     ms_nConnectReason = NET_CONNECT_REASON_NONE;

	/** WIFI connection state */
	public boolean	      m_isConnectionWifi = false;
	/**
	 * Compared by getRequiredReconnect, where a null on either side counts as a different access
	 * point.
	 */
	public String         m_strWifiBSSID;

	/** 3G connection state */
	public boolean	      m_isConnection3G = false;

	/** Connected WIFI SSID */
	public String	      m_strWifiSSID = "";

	/**
	 * Reset network connection reason.
	 */
	public static void resetConnectReason()
	{
		ms_nConnectReason = NET_CONNECT_REASON_NONE;
	}

	/**
	 * Set network connection reason.
	 */
	public static void setConnectReason(int nReason)
	{
		ms_nConnectReason = nReason;
	}

	/**
	 * Get network connection reason.
	 */
	public static int getConnectReason()
	{
		return ms_nConnectReason;
	}

	/**
	 * Determine whether or not it is connecting.
	 */
	public static boolean isConnecting()
	{
        return (ms_nConnectReason != NET_CONNECT_REASON_NONE);
	}

	/**
	 * Set WIFI signal strength.
	 */
	public static void setWifiStrength(int oldWifiStrength) 
	{
		// WifiManager.calculateSignalLevel maps the RSSI onto 10 buckets, 0 to 9, and a level of 3
		// or less is later treated as weak.
		ms_nWifiStrength = WifiManager.calculateSignalLevel(oldWifiStrength, NetEnv.WIFI_RSSI_LEVEL_MAX);
	}
	
	public boolean is3GConnected()
	{
		// WiFi takes precedence, so this is false when both flags are set.
		return (!m_isConnectionWifi && m_isConnection3G);
	}

	public boolean isNetworkAvailable()
	{
		return m_isConnection3G || m_isConnectionWifi;
	}
	
	public int getRequiredReconnect(NetEnv reqNetEnv, boolean isForce)
	{
		// While this state is connected, a requested state with no connection never asks for a
		// reconnect.
		if (!reqNetEnv.m_isConnectionWifi && !reqNetEnv.m_isConnection3G && (m_isConnectionWifi || m_isConnection3G))
		{
			return NET_CONNECT_REASON_NONE;
		}
		
		// WiFi is checked first, so when both flags are set the WiFi rules apply.
		if (m_isConnectionWifi)
		{
			if (reqNetEnv.m_isConnectionWifi)
			{
				// Any null BSSID, including both null, counts as a switch; only equal non-null
				// BSSIDs reach the strength check.
				if (m_strWifiBSSID == null && reqNetEnv.m_strWifiBSSID == null)
				{
					return NET_CONNECT_REASON_SWITCHINGWIFI;
				} 
				else if(reqNetEnv.m_strWifiBSSID == null && m_strWifiBSSID != null) 
				{
					return NET_CONNECT_REASON_SWITCHINGWIFI;
				} 
				else if(m_strWifiBSSID == null && reqNetEnv.m_strWifiBSSID != null)
				{
					return NET_CONNECT_REASON_SWITCHINGWIFI;
				}
				else if(!m_strWifiBSSID.equals(reqNetEnv.m_strWifiBSSID))
				{
					return NET_CONNECT_REASON_SWITCHINGWIFI;
				}						

				// Weak WiFi is only reported on a forced check: level 3 with isForce gives
				// WIFIWEAK, while level 4 gives NONE.
				if (isForce && ms_nWifiStrength <= WIFI_RSSI_LEVEL_MIN)
				{
					return NET_CONNECT_REASON_WIFIWEAK;
				}
				return NET_CONNECT_REASON_NONE;
			} 
			else
			{
				return NET_CONNECT_REASON_TO3G;
			}

		}
		else if (m_isConnection3G)
		{
			if (reqNetEnv.m_isConnectionWifi)
			{
				return NET_CONNECT_REASON_TOWIFI;
			}
			else if (reqNetEnv.m_isConnection3G)
			{
				// With force, a strength of 5 gives 3GWEAK; 99 is above that limit, so it reaches
				// the next test and gives NONETWORK whenever ms_isCheck99SignalStrength is on.
				if (isForce && ms_n3GStrength <= _3G_SIGNAL_STRENGTH_MIN)
				{
					return NET_CONNECT_REASON_3GWEAK;
				}
                else if (ms_isCheck99SignalStrength && ms_n3GStrength == _3G_SIGNAL_STRENGTH_NONE)
                {
                    return NET_CONNECT_REASON_NONETWORK;
                }
				return NET_CONNECT_REASON_NONE;
			}
			return NET_CONNECT_REASON_NONETWORK;
		}
		else
		{
			// With no current connection, a requested state that has 3G gives TO3G even if it also
			// has WiFi, whereas from 3G a requested WiFi gives TOWIFI.
			if (reqNetEnv.m_isConnection3G)
			{
				return NET_CONNECT_REASON_TO3G;
			}
			else if (reqNetEnv.m_isConnectionWifi)
			{
				return NET_CONNECT_REASON_TOWIFI;
			}
		}

		return NET_CONNECT_REASON_NONE;
	}

	public String getNetStateText()
	{
		// 3G is tested before WiFi here, the reverse of getRequiredReconnect, so with both flags
		// set the 3G text is returned.
		if (m_isConnection3G)
		{
			return ZipInt.decodeString("");
		}
		else if (m_isConnectionWifi) 
		{
			return XmlTreeWalker.decodeString("") + m_strWifiSSID + "";
		}

		return ZipInt.decodeString("");
	}
	
	@Override
	public String toString()
	{
		// Joins both flags, the SSID and the BSSID into one string, and a null BSSID is appended
		// as "null" by string concatenation.
		String ret = XmlTreeWalker.decodeString("");
		ret += ZipInt.decodeString("") + (m_isConnection3G?"":"") + XmlTreeWalker.decodeString("");	
		ret += ZipInt.decodeString("") + (!m_isConnectionWifi?"":"") + XmlTreeWalker.decodeString("") + m_strWifiSSID;
		ret += ZipInt.decodeString("") + m_strWifiBSSID + XmlTreeWalker.decodeString("");
		return ret;
	}
}
