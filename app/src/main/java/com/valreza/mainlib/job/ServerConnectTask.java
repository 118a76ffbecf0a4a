/*
 * Picks the server address and starts the connection for a SessionConnectJob. A random address for
 * the build type is used, except in debug mode, where a non-empty configured address replaces it.
 * With soft GLB, a NetSocketGlb gets the address list and port 1101 and reports to the owner's
 * handler. Otherwise the owner connects directly.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.net.session.NetSocketGlb;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.mainlib.Scrap.ScrapTask;

class ServerConnectTask implements Runnable 
{
	ServerConnectTask(SessionConnectJob owner)
	{
		_owner = owner;
	}
	
	@Override
	public void run()
	{
		boolean bGlb = SessionInfo.getInstance().isSoftGlb();
		String strServerAddress = ConfigUtil.randomizeServerAddress(AppUtil.getBuildType());
		String devAddress = "";
		if(AppUtil.isDebugMode())
		{
			devAddress = ConfigUtil.getString(ScrapTask.decodeText((Object) ""), "");
			if(!devAddress.contentEquals(""))
			{
				strServerAddress = devAddress;
			}
		}
		
		// The DNS name is stored before either path, so both see the chosen address.
		SessionInfo.getInstance().setDnsName(strServerAddress);
		
		if (bGlb)
		{
			java.util.ArrayList<String> strServerAddressArray = ConfigUtil.getServerAddressArray(devAddress);
			NetSocketGlb netSocketGlb = new NetSocketGlb(strServerAddressArray, 1101, strServerAddress, _owner.handler);
			netSocketGlb.start();
		}
		else 
		{
			// A server IP that is already set is kept; only an empty one takes the chosen address.
			if(SessionInfo.getInstance().getServerIp().isEmpty())
				SessionInfo.getInstance().setServerIp(strServerAddress);
			
			_owner.connectToServer();
		}
	}
	
	final SessionConnectJob _owner;
}
