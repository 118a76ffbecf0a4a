/*
 * Builds notification builders bound to a notification channel chosen by row index in a three-row
 * table of channel id, name and description, and answers whether that channel is registered or
 * blocked. getNotiBuilder registers the channel on Android O and later before it returns a builder
 * for that id. isNeedChannelSetting and getChannelId only read the system's copy of the channel,
 * so they report a block or an id only after the channel has been created, for example by
 * getNotiBuilder. channelTable is the only state the methods share.
 */
package com.valreza.corelib.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.update.UpdateUtil;

public class NotificationUtil {
	/**
	 * These five values equal the NotificationManager importance constants of the same names, so
	 * any of them can be passed as the importance argument of getNotiBuilder.
	 */
	public final static int IMPORTANCE_MIN = 1;					//알림 창에서는 보이지만 소리 , 헤드업 같은 것들은 없음

	public final static int IMPORTANCE_LOW = 2;					//해당 채널의 모든 알림은 알림 드로워(창)에 보이지만 소리는 없음

	public final static int IMPORTANCE_DEFAULT = 3;			//알림 드로워와 상태바에 보이고 소리가 남

	public final static int IMPORTANCE_HIGH =  4;				//노티바와 드로워에 즉시 나타나는 급한 알림. 자동으로 알림이 화면에 올라옴(헤드업 알림)

	public final static int IMPORTANCE_NONE =   0;			//알림이 전혀 보이지 않음
	public final static int REQUEST_NOTI_SETTING = 100200;
	/**
	 * The channel codes are row indexes into channelTable; CHANNEL_CODE_FOREGROUND is never
	 * assigned here, so it is 0 and selects the first row.
	 */
	public static int CHANNEL_CODE_PUSH = 1;
	public static int CHANNEL_CODE_WIDGET= 2;
	public static int CHANNEL_CODE_FOREGROUND;
	/**
	 * Each row holds channel id, channel name and channel description, in that order, and each row
	 * is read by index as iType.
	 */
	private  static String[][] channelTable = new String[][]{
			{PacketManager.xorDecode((Object) ""), UpdateUtil.decodeString(""), PacketManager.xorDecode((Object) "")},
			{UpdateUtil.decodeString(""), PacketManager.xorDecode((Object) ""), UpdateUtil.decodeString("")},
			{PacketManager.xorDecode((Object) ""), UpdateUtil.decodeString(""), PacketManager.xorDecode((Object) "")}
	};

	/**
	 * Returns a builder for the channel in row iType, registering that channel with lights,
	 * vibration and badge turned off; a passed notificationManager is reused, and a null one is
	 * fetched from the context.
	 */
	public static NotificationCompat.Builder getNotiBuilder(Context context, NotificationManager notificationManager, int iType, int importance){

		String channelId = "";
		String channelName = "";
		String channelDescription = "";

		// An iType at or past the table length keeps all three values empty, so the channel and
		// builder use an empty id.
		if(channelTable.length > iType) {
			String[] valueArr = channelTable[iType];
			channelId = valueArr[0];
			channelName = valueArr[1];
			channelDescription = valueArr[2];
		}

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(UpdateUtil.decodeString(""));
		}

		// Channels exist only from Android O; below it the channel id is still given to
		// NotificationCompat.Builder, which has no effect on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
			channel.enableLights(false);
			channel.enableVibration(false);
			channel.setDescription(channelDescription);
			channel.setShowBadge(false);
			// Creating a channel whose id already exists updates its name and description, but the
			// importance the system already holds is kept.
			notificationManager.createNotificationChannel(channel);
		}

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
		return notificationBuilder;
	}

	/**
	 * Returns true only on Android O and later when the channel for iType is registered and either
	 * all of the app's notifications or that channel is at importance none; an unregistered
	 * channel gives false.
	 */
	public static boolean isNeedChannelSetting(Context context, NotificationManager notificationManager, int iType){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(PacketManager.xorDecode((Object) ""));
			}

			String channelId = channelTable.length > iType ? channelTable[iType][0] : "";
			NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
			if(channel != null) {
				if(notificationManager.getImportance() == IMPORTANCE_NONE || channel.getImportance() == IMPORTANCE_NONE){ //채널 중요도 None 일 때
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the id of the channel for iType only if the system has it registered, and an empty
	 * string before Android O or when it is not registered yet.
	 */
	public static String getChannelId(Context context, NotificationManager notificationManager, int iType) {
		String channelId = "";
		NotificationChannel channel;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(UpdateUtil.decodeString(""));
			}

			channelId = channelTable.length > iType ? channelTable[iType][0] : "";

			channel = notificationManager.getNotificationChannel(channelId);

			if(channel != null) return channel.getId();

		}
		return "";
	}
}
