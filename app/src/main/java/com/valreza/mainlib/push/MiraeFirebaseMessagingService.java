/*
 * Receives Firebase messages and tokens and passes them on. PushUtils decides whether a message
 * belongs to the push library; if it does, the message is logged and handed to
 * PushMessagingManager, and otherwise it goes to the launcher manager. When the token is
 * refreshed, the push manager is told, and the launcher manager is started again only if a stored
 * flag equals 1.
 */
package com.valreza.mainlib.push;

import com.valreza.corelib.util.ConfigUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixlevia.main.AccountInfo2;
import com.ixlevia.main.PririraLauncherManager;

import m.client.push.library.PushMessagingManager;
import m.client.push.library.common.Logger;
import m.client.push.library.utils.PushUtils;

public class MiraeFirebaseMessagingService extends FirebaseMessagingService {
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		if(PushUtils.isMorpheusPush(remoteMessage)){
            Logger.e(remoteMessage.toString());
			PushMessagingManager.getInstance().messageReceived(this.getApplicationContext(), remoteMessage);
		}else{
			PririraLauncherManager.getInstance().handleCloudMessage(remoteMessage, this.getApplicationContext());
		}
	}

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
		// Only the application context is passed on; the new token string is not forwarded.
		PushMessagingManager.getInstance().newToken(this.getApplicationContext());
		// The default of -1 means that when the key is missing, the launcher is not started.
		if (ConfigUtil.getInt(AccountInfo2.decodeString((Object) ""), -1) == 1){
			PririraLauncherManager.getInstance().start(this.getApplicationContext());
		}
	}
}
