/*
 * Keeps one process-wide AppLinkInfo inside a lazily created singleton and exposes static
 * accessors over it. Every static reader returns 0, false or null when no instance exists, and
 * setLinkInfo does nothing then, so getInstance or initSSOInfoData must run first.
 */
package com.valreza.corelib.shared.data;

import android.content.Intent;

import com.valreza.corelib.util.Util;

public class SSOInfoData
{
	private SSOInfoData()
	{}

	static SSOInfoData instance = null;

	public static SSOInfoData getInstance()
	{
		if(instance != null)
			return instance;
		else
		{
			instance = new SSOInfoData();
		}
		return instance;
	}

	public static void initSSOInfoData()
	{
		instance = null;
		instance = new SSOInfoData();
	}

	/**
	 * Clears the link info in place and reads instance directly, so an instance must already
	 * exist.
	 */
	public static void resetSSOInfoData()
	{
		instance.linkInfo.clear();
	}
	
	private AppLinkInfo linkInfo = new AppLinkInfo();
	
	public static void setLinkInfo(Intent intent)
	{
		if(instance == null) return;
		instance.linkInfo.setLinkInfo(intent);
	}
	
	public static void setLinkInfo(AppLinkInfo linkInfo) 
	{
		if(instance == null) return;
		instance.linkInfo = linkInfo;
	}
	
	public static AppLinkInfo getAppLinkInfo()
	{
		if(instance == null) return null;
		return instance.linkInfo;
	}

	// LOGIN_TYPE 값을 세션의 고객 유형 값으로 변환한다.
	public static int getUserLoginType()
	{
		if(instance == null) return 0;
		if(instance.linkInfo == null) return 0;
		String loginType = instance.linkInfo.getValue("LOGIN_TYPE");
		
		if(Util.isEmptyString(loginType)) return 0;
		// Maps LOGIN_TYPE 1–4 to 1, 3, 5, 7, so "3" gives 5 and "9" gives 0. A non-numeric value
		// makes parseInt throw NumberFormatException.
		switch(Integer.parseInt(loginType))
		{
		case 1:
			return 1;
		case 2:
			return 3;
		case 3:
			return 5;
		case 4:
			return 7;
		default:
			return 0;
		}
		
	}
	
	public static boolean isLoginPass()
	{
		if(instance == null) return false;
		if(instance.linkInfo == null) return false;
		String id = instance.linkInfo.getValue("");
		
		// True only for a logged-in session whose user ID equals the link value and whose customer
		// type is at least the mapped login type.
		return SessionInfo.getInstance().isLoginUser() &&
			   SessionInfo.getInstance().getUserID().equals(id) &&
			   SessionInfo.getInstance().getCustType() >= getUserLoginType();
	}
	
	public static boolean isUsingSSOLogin()
	{
		if(instance == null) return false;
		if(instance.linkInfo == null) return false;
		
		return instance.linkInfo.getBoolValue("SSOFLG");
	}
}
