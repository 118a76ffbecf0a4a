/*
 * Requests the SSO decryption key for the current app link info. It succeeds with code 0 once the
 * key arrives and retries on failure.
 */
package com.valreza.mainlib.job;

import com.valreza.corelib.net.SSOAppLinkProc;
import com.valreza.corelib.shared.data.AppLinkInfo;
import com.valreza.corelib.shared.data.SSOInfoData;
import com.valreza.mainlib.MainScreenManager;
import com.ixlevia.main.Job2;

public class SsoKeyJob extends Job2
{
	@Override
	public void onPrepare()
	{
		setTrName(MainScreenManager.xorDecode((Object) ""));
	}
	
	@Override
	public void onStop()
	{
	}
	
	@Override
	public void onStart()
	{
		AppLinkInfo appLinkInfo = SSOInfoData.getAppLinkInfo();
		
		SSOAppLinkProc sProc = new SSOAppLinkProc();
		sProc.init(getContext(), new SsoResultListener(SsoKeyJob.this));
		sProc.requestSSODecryptKey(appLinkInfo);
	}

	// SSO 복호화 키를 받았다
	final void onLinkSuccess()
	{
		succeed(0);
	}

	// 받지 못했으면 두 번 더 요청한다
	final void onLinkFailed(int nCode)
	{
		// The pre-increment allows three requests in all: failures 1 and 2 restart onStart, and
		// failure 3 calls fail(nCode). The count is never reset.
		if (++_nTryCount < 3) {
			onStart();
			return;
		}
		fail(nCode);
	}

	private int _nTryCount;
}
