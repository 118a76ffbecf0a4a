/*
 * Drives call-time actions for one batch of pushed entries. runCallQuestService sorts the batch
 * into at most one banner entry (static currentData) and a list of pending entries (static
 * pendingDatas), then registers a call-state listener that reports to a main-looper handler. Later
 * call events reach the private steps through the static access* wrappers: onRinging,
 * onCallAnswered, showBannerIfIdle, processServices, processWaitingCalls and cleanupIfDone. These
 * steps match each entry's call-state bit mask against the phone state and then show an
 * InfoPushView banner, or launch an app, browser or popup activity through viewVDLService after
 * the entry's wait time. Per-entry IndexCountdownTimers and one shared pendingTimer hold entries
 * that have a check time. The static fields outlive any single instance, so init must run before a
 * new batch to drop what the previous batch left behind.
 */
package com.pririra.service.callquest;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pririra.launcher.LauncherConstants;
import com.pririra.network.dto.RequestFeedbackData;
import com.pririra.service.callquest.emptyview.CallQuestEmptyView;
import com.pririra.service.callquest.emptyview.CallQuestEmptyViewData;
import com.pririra.service.callquest.infopush.IPEEmptyActivity;
import com.pririra.service.callquest.infopush.IPELockServiceActivity;
import com.pririra.service.callquest.infopush.IPEServicePopUp;
import com.pririra.service.callquest.infopush.IPPServiceListener;
import com.pririra.service.callquest.infopush.InfoPushView;
import com.pririra.service.callquest.infopush.InfoPushViewData;
import com.pririra.service.callquest.visualLink.VDLService;
import com.pririra.service.callquest.visualLink.VDLService_10;
import com.pririra.util.PririRaLog;
import com.pririra.util.DeviceUtil;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.IndexCountdownTimer;
import com.pririra.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.callflow.CallQuestHandler;
import app.callflow.CheckTimeCountDownTimer;
import app.callflow.IndexTimerCallback;
import app.callflow.ResourceStrings;

public class CallQuestService {
	private static final String UNUSED_TEXT_FIRST = ResourceStrings.get("");
	private static final String UNUSED_TEXT_SECOND = ResourceStrings.get("");
	private static final String UNUSED_TEXT_THIRD = ResourceStrings.get("");

	/**
	 * Picks the SIM-specific TelephonyManager in the constructor and is handed to
	 * CallQuestPhoneListener on pre-29 devices.
	 */
	private final String simId;
	private final Context context;
	/**
	 * Incoming batch for this call. runCallQuestService consumes it, and init nulls it.
	 */
	private List<CallQuestServiceData> serviceDatas = null;
	/**
	 * Set once an off-hook event is handled (onCallAnswered, processWaitingCalls).
	 * matchesCallState reads it to tell ended-after-talking from ended-while-ringing.
	 */
	private boolean callAnswered = false;
	/**
	 * Records that a banner was shown, so a later state mismatch dismisses it without sending the
	 * not-matched feedback a second time.
	 */
	private boolean bannerShown = false;
	private CallQuestPhoneListener phoneListener = null;
	private CallQuestPhoneStateListener phoneStateListener = null;
	/**
	 * Guards onRinging so its dispatch work runs only once per batch. Only init resets it, and
	 * only when serviceDatas was non-null.
	 */
	private boolean dispatched = false;
	private IPPServiceListener serviceListener;
	/**
	 * Direction flag, changed only through setOutbound. It gates the IDLE cases in
	 * matchesCallState and whether processServices drops unmatched timed entries.
	 */
	private boolean isOutbound;
	/**
	 * Baseline for isServiceExpired (a value of 0 disables that check). It is also forwarded to
	 * the popup and lock activities.
	 */
	private long serviceReceivedTime;
	private TelephonyManager telephonyManager;
	/**
	 * Set when a launched entry has a positive wait time. It stops processServices from hiding the
	 * empty view while that delayed launch is still queued.
	 */
	private boolean waitingForDelay = false;

	/**
	 * The static fields below are shared by every instance, so a new CallQuestService sees
	 * whatever an earlier one left until init clears them.
	 */
	private static CountDownTimer pendingTimer = null;
	/**
	 * Banner entry for the current call. Setting it to null is how the banner flow ends.
	 */
	private static CallQuestServiceData currentData = null;
	/**
	 * Entries waiting on a call state or a timer. Each entry stays in the list after it runs and
	 * is flagged through usedEtcService instead of being removed.
	 */
	private static ArrayList<CallQuestServiceData> pendingDatas = null;
	/**
	 * One IndexCountdownTimer per timed pending entry, keyed through setTimerIndex by the entry's
	 * etcOrder.
	 */
	private static ArrayList<IndexCountdownTimer> indexTimers = null;
	private static CallQuestPayloadData payloadData = null;
	/**
	 * The TelephonyManager is resolved here once, preferring the SIM given by simId and falling
	 * back to the default system service when DeviceUtil returns null.
	 */
	public CallQuestService(Context context, String simId) {
		this.context = context;
		this.isOutbound = false;
		this.simId = simId;

		telephonyManager = DeviceUtil.getSimManager(context, simId);

		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getSystemService(ResourceStrings.get(""));
		}
	}

	public void setIPPServiceListener(IPPServiceListener ippServiceListener) {
		serviceListener = ippServiceListener;
	}


	public void setCallQuestServiceDatas(List<CallQuestServiceData> serviceDatas) {
		this.serviceDatas = serviceDatas;
	}

	private List<CallQuestServiceData> getServiceDatas() {
		return serviceDatas;
	}

	public void setServiceReceivedTime(long currentTimeMillis) {
		serviceReceivedTime = currentTimeMillis;
	}

	/**
	 * Stored statically, so the payload set by the latest instance is the one every feedback call
	 * and launched activity uses.
	 */
	public void setPayloadData(CallQuestPayloadData data) {
		payloadData = data;
	}

	/**
	 * Treats a null batch the same as an empty one.
	 */
	public boolean isEmpty() {
		if (serviceDatas == null) {
			return true;
		}

		return serviceDatas.isEmpty();
	}

	/**
	 * Resets shared state before a new batch. Timers are cancelled before their lists are cleared,
	 * because cancelIndexTimers walks indexTimers and cannot reach the timers once
	 * clearIndexTimers has nulled it.
	 */
	public void init() {
		// Leftover pending entries or a live banner from an earlier batch are reported with one
		// feedback before they are discarded.
		if ((pendingDatas != null && !pendingDatas.isEmpty()) || currentData != null) {
			RequestFeedbackData feedbackData = new RequestFeedbackData(context);
			feedbackData.setServiceClass(ResourceStrings.get(""));
			feedbackData.setFeedbackCode(ResourceStrings.get(""));
			FeedbackUtil.sendFeedback(context, feedbackData, payloadData);
		}

		cancelIndexTimers();

		cancelPendingTimer();

		clearPendingDatas();

		clearIndexTimers();

		// The empty overlay view belongs to this class only when no IPPServiceListener is
		// attached. The same test appears wherever the view is shown or hidden.
		if (serviceListener == null) {
			hideEmptyView();
		}

		InfoPushView bannerWebView = InfoPushViewData.getBannerWebView();
		if (bannerWebView != null) {
			bannerWebView.stop();
		}
		InfoPushViewData.setBannerWebView(null);

		if (serviceListener == null) {
			CallQuestEmptyViewData.setEmptyWebView(null);
		}

		currentData = null;

		if (pendingDatas != null) {
			pendingDatas.clear();
			pendingDatas = null;
		}

		// Recreated as empty lists so later code that does not null-check, such as
		// processWaitingCalls reading indexTimers, finds a list instead of null.
		pendingDatas = new ArrayList<CallQuestServiceData>();
		indexTimers = new ArrayList<IndexCountdownTimer>();

		// When no batch was set, the method returns here, leaving dispatched, callAnswered and the
		// registered listeners untouched.
		if (serviceDatas == null) {
			return;
		}

		serviceDatas.clear();
		serviceDatas = null;

		dispatched = false;
		callAnswered = false;

		releasePhoneListeners();
	}

	/**
	 * Walks the batch from the last index down, so removeServiceData(i) never shifts an index the
	 * loop has yet to visit. For example, with size 3, removing index 2 still leaves indexes 1 and
	 * 0 valid. Because the loop runs backward, the banner entry nearest index 0 ends up as
	 * currentData. A missing overlay permission aborts the whole run before any listener is
	 * registered.
	 */
	public void runCallQuestService() {
		List<CallQuestServiceData> serviceDatas = getServiceDatas();

		// An empty batch sends feedback and registers no call listener at all.
		if (serviceDatas == null || serviceDatas.isEmpty()) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.get(""), ResourceStrings.get(""), payloadData);
			return;
		}

		for (int i = serviceDatas.size() - 1; i >= 0; i--) {
			try {
				CallQuestServiceData item = serviceDatas.get(i);

				// A skippable entry stays in serviceDatas, and any other entry is removed from it.
				// Both kinds still go through the type checks below, because item already holds
				// the reference.
				if(isSkippable(item) == true) {
					// 바로 기능을 동작하도록 한다.
				} else {
					// 동작 서비스에서 삭제
					removeServiceData(i);
				}

				// Banner type: this needs overlay permission, and each match overwrites
				// currentData with a configured service class.
				if (item.getServiceType().equalsIgnoreCase(ResourceStrings.get(""))) {
					if (Settings.canDrawOverlays(context) == false) {
						PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
						FeedbackUtil.sendFeedback(context, ResourceStrings.get(""), "", item.getServiceClass(), payloadData);
						return;
					}
					item.setServiceClass(ResourceStrings.get(""));
					setCurrentData(item);
				}

				// These two types become pending entries. A blank service class gets a default,
				// and a negative etcOrder is clamped to 0 so timer lookups by order stay
				// non-negative.
				if (item.getServiceType().equalsIgnoreCase(ResourceStrings.get("")) ||
						item.getServiceType().equalsIgnoreCase(ResourceStrings.get(""))){
					if (Settings.canDrawOverlays(context) == false) {
						PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
						FeedbackUtil.sendFeedback(context, ResourceStrings.get(""), "", item.getServiceClass(), payloadData);
						return;
					}

					if (StringUtil.isBlank(item.getServiceClass())) {
						item.setServiceClass(ResourceStrings.get(""));
					}

					// 음수 order는 0으로 처리한다.
					if (item.getEtcOrder() < 0) {
						item.setEtcOrder(0);
					}

					addServiceData(item);
				}

				// Cancel type: wipes the banner, the pending entries, the timers and the
				// listeners. Entries at lower indexes are still visited afterwards and can add new
				// state, and the listener is registered again at the end of the method.
				if (item.getServiceType().equalsIgnoreCase(ResourceStrings.get(""))) {
					setCurrentData((CallQuestServiceData) null);

					clearPendingDatas();

					cancelIndexTimers();

					clearIndexTimers();

					releasePhoneListeners();

					if (serviceListener == null) {
						hideEmptyView();
					}
					RequestFeedbackData feedbackData = new RequestFeedbackData(context,ResourceStrings.get(""),ResourceStrings.get(""));
					feedbackData.setUsePrevTraceID(true);
					FeedbackUtil.sendFeedback(context, feedbackData, payloadData);
				}
				// 이전 trace id를 저장한다.
				RequestFeedbackData requestFeedbackData = new RequestFeedbackData(context);
				requestFeedbackData.savePrevTraceID(payloadData.getTraceID());
			} catch (Exception e) {
				PririRaLog.printStackTrace(e);
			}
		}

		// Without a banner entry, the batch list has no further use here and is emptied.
		if (getCurrentServiceData() == null) {
			clearServiceDatas();
		}

		// On API 29 and later, the state listener posts the current state immediately. Older
		// releases use CallQuestPhoneListener with the SIM id.
		if (Build.VERSION.SDK_INT >= 29) {
			startPhoneStateListener();
		} else {
			startPhoneListener();
		}
	} // void runCallQuestService(

	private void setCurrentData(CallQuestServiceData data) {
		currentData = data;
	}

	/**
	 * Logs on every read, so any method that reads through it leaves a trace.
	 */
	private CallQuestServiceData getCurrentServiceData() {
		if (currentData != null) {
			PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + currentData);
		} else {
			PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
		}
		return currentData;
	}

	private void clearServiceDatas() {
		if (serviceDatas == null) {
			return;
		}

		if (serviceDatas.isEmpty()) {
			return;
		}

		serviceDatas.clear();
	}

	/**
	 * Returns true when the entry has no call-state condition (NONE), or when its service class
	 * equals one of two configured classes. Null input returns false.
	 */
	private boolean isSkippable(CallQuestServiceData data){
		boolean result = false;

		if(data == null){
			return result;
		}

		if(data.getCheckCallState() == LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_NONE){
			// 무조건 동작
			result = true;
		} else {
			if(ResourceStrings.get("").equals(data.getServiceClass())){
				result = true;
			} else if(ResourceStrings.get("").equals(data.getServiceClass())){
				result = true;
			} else {
				// 해당 서비스는 체크해야함.
			}
		}

		return result;
	}

	/**
	 * Cancels any previous timer first, so at most one check timer is ever live.
	 */
	private void setPendingTimer(CountDownTimer timer){
		if(pendingTimer != null){
			pendingTimer.cancel();
		}

		pendingTimer = timer;
	}

	private void cancelPendingTimer(){
		if(pendingTimer == null){
			return;
		}

		pendingTimer.cancel();
		pendingTimer = null;
	}

	/**
	 * Calling cancel and then start makes the CountDownTimer count again from its full duration.
	 * This is also how a freshly scheduled timer gets its first start.
	 */
	private void restartPendingTimer(){
		if(pendingTimer == null){
			return;
		}

		pendingTimer.cancel();
		pendingTimer.start();
	}

	/**
	 * Bound to the main looper, so call-state messages and everything they trigger run on the UI
	 * thread.
	 */
	private final Handler handler = new CallQuestHandler(this, Looper.getMainLooper());

	/**
	 * Runs once per batch on the first ringing dispatch. Timed pending entries get an
	 * IndexCountdownTimer. Untimed ones are checked at once against the live call state and
	 * dropped if they do not match. The banner entry is then handled by direction, with an empty
	 * overlay view shown first when this class owns it.
	 */
	private void onRinging(int what) {
		if (dispatched) {
			return;
		}

		if (pendingDatas != null && !pendingDatas.isEmpty()) {
			if (serviceListener == null && currentData == null) {
				showEmptyView();
			}

			for (int i = 0; i < pendingDatas.size(); i++) {
				try {
					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + i + ResourceStrings.get("") + pendingDatas.get(i).toString());

					CallQuestServiceData pendingData = pendingDatas.get(i);
					if (pendingData != null && pendingData.getCheckTime() > 0) {
						startIndexTimer(pendingData);
						// startIndexTimer only builds and stores the timer, and this restart
						// (cancel then Start) is what starts it. Every timer sharing that etcOrder
						// restarts with it.
						restartIndexTimer(pendingData.getEtcOrder());
					} else {
						// callingStatus 0 selects the broader OFFHOOK rule in matchesCallState, in
						// case the live state is off-hook.
						if(matchesCallState(pendingData.getCheckCallState(), telephonyManager.getCallState(), 0) == false){
							PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
							sendFeedbackAndRemove(pendingData);
						}
					}
				} catch (Exception e) {
					PririRaLog.printStackTrace(e);
				}

			}
		}

		if (currentData != null) {
			if (serviceListener == null) {
				showEmptyView();
			}

			if (isRingingOrBound(currentData) == true) {
				// outbound
				PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
				// showBanner must run before scheduleCheckTimer, because showBanner cancels
				// pendingTimer. In the reverse order the new timer would be cancelled right away.
				showBanner(currentData);

				if (currentData.getCheckTime() > 0) {
					scheduleCheckTimer(getCurrentServiceData());
					restartPendingTimer();
				} else {
					// With no check time, a mismatch ends the banner. For example, a mask with
					// only the CALLING bit while the phone is RINGING returns false and calls
					// finishService.
					if(matchesBannerCallState(currentData.getCheckCallState(), telephonyManager.getCallState()) == false){
						PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
						finishService();
					}
				}
			} else {
				// inbound
				PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
				// Inbound timed entries only schedule and start the check timer here, and the
				// banner is not built yet.
				if (currentData.getCheckTime() > 0) {
					scheduleCheckTimer(getCurrentServiceData());

					restartPendingTimer();
				} else {
					showBanner(currentData);
				}
			}
		}

		// 실제 동작을 시작한다.
		dispatched = true;
	}

	/**
	 * Posts the state at registration time (0 = ringing, 1 = idle, 2 = off-hook) so the handler
	 * acts on a call already in progress. These message codes differ from TelephonyManager's own
	 * values (idle 0, ringing 1, off-hook 2).
	 */
	private void startPhoneStateListener(){
		if(phoneStateListener == null){
			if(telephonyManager == null) {
				telephonyManager = (TelephonyManager) context.getSystemService(ResourceStrings.get(""));
			}

			// 현재 통화 상태를 핸들러 메시지로 전달한다.
			switch(telephonyManager.getCallState()){
			case TelephonyManager.CALL_STATE_RINGING:
				handler.sendEmptyMessage(0);
				break;

			case TelephonyManager.CALL_STATE_IDLE:
				handler.sendEmptyMessage(1);
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				handler.sendEmptyMessage(2);
				break ;
			}

			// A shared instance is used, and it receives this instance's handler on each
			// registration.
			phoneStateListener = CallQuestPhoneStateListener.getInstance();
			phoneStateListener.init(context, telephonyManager, handler);
		}
	}

	/**
	 * Below API 29 this always returns false. One configured option always requires the overlay
	 * path. A second one requires it only when overlay permission is missing.
	 */
	private boolean isOverlayRequired(String appLaunchOption) {
		if (Build.VERSION.SDK_INT < 29) {
			return false;
		}

		if (ResourceStrings.get("").equalsIgnoreCase(appLaunchOption)) {
			return true;
		}
		if (ResourceStrings.get("").equalsIgnoreCase(appLaunchOption) ) {
			if (!Settings.canDrawOverlays(context)) {
				return true;
			}
		}
		return false;
	}

	private void startPhoneListener(){
		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

		// Registers only once. A second call is ignored until releasePhoneListeners clears the
		// field.
		if(phoneListener == null){
			phoneListener = CallQuestPhoneListener.getInstance();
			phoneListener.init(context, simId, handler);
		}
	}

	/**
	 * Subtracts server latency from the allowed lifetime. For example, an expiry of "60" gives
	 * 60000 ms; a push at 10:00:00 with a response at 10:00:05 leaves 55000 ms. The entry is
	 * expired once 55000 ms or more have passed since serviceReceivedTime. It returns false when
	 * payloadData is null, the receive time is 0, any field is blank, the lifetime is not
	 * positive, or parsing throws.
	 */
	private boolean isServiceExpired(CallQuestServiceData item) {
		if (payloadData != null && serviceReceivedTime > 0) {
			String pushTime = payloadData.getPushTime();
			String serviceStartTime = item.getServiceResponseTime();
			String serviceExpireTime = item.getServiceExpirationTime();

			PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + pushTime);
			PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + serviceStartTime);
			PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + serviceExpireTime);

			if (!StringUtil.isBlank(pushTime) &&
					!StringUtil.isBlank(serviceStartTime) &&
					!StringUtil.isBlank(serviceExpireTime)) {
				SimpleDateFormat sdf = new SimpleDateFormat(ResourceStrings.get(""));
				try {
					long pushTimeMills = sdf.parse(pushTime).getTime();
					long startTimeMills = sdf.parse(serviceStartTime).getTime();
					long expiredTime = Long.parseLong(serviceExpireTime) * 1000;
					if (expiredTime <= 0) {
						return false;
					}

					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + pushTimeMills);
					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + startTimeMills);
					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + expiredTime);

					// 만료시간에서 push 이후 서버 응답까지 걸린 시간을 뺀다.
					expiredTime = expiredTime - (startTimeMills - pushTimeMills);
					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + expiredTime);
					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + (System.currentTimeMillis() - serviceReceivedTime));

					// Expiry sends a timeout feedback that carries the entry's order before
					// returning true.
					if ((System.currentTimeMillis() - serviceReceivedTime) >= expiredTime) {
						// 시간초과
						RequestFeedbackData feedbackData = new RequestFeedbackData(context);
						if (StringUtil.isBlank(item.getServiceClass())) {
							feedbackData.setServiceClass(ResourceStrings.get(""));
						} else {
							feedbackData.setServiceClass(item.getServiceClass());
						}
						feedbackData.setFeedbackCode(ResourceStrings.get(""));
						feedbackData.setIPEOrder(item.getEtcOrder());
						FeedbackUtil.sendFeedback(context, feedbackData, payloadData);

						return true;
					}
				} catch (Exception e) {
					PririRaLog.printStackTrace(e);
				}
			}
		}
		return false;
	}

	/**
	 * Releases both listener kinds and nulls them, so a later start call can register again.
	 */
	private void releasePhoneListeners(){
		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

		if(phoneListener != null){
			phoneListener.releasePhoneListener();
			phoneListener = null;
		}

		if(phoneStateListener != null){
			phoneStateListener.releasePhoneStatusListener();
			phoneStateListener = null;
		}
	}

	/**
	 * Reports and tears down the banner entry. Listeners are released and the empty view is hidden
	 * only when no pending entry still waits on a timer. For example, pending check times 0, 0 and
	 * 5 give size 2 against 3 entries, so the listeners stay for the timed one.
	 */
	private void finishService(){
		FeedbackUtil.sendFeedback(context, ResourceStrings.get(""), "", currentData.getServiceClass(), payloadData, currentData.getEtcOrder());

		InfoPushView bannerWebView = InfoPushViewData.getBannerWebView();
		if(bannerWebView != null){
			bannerWebView.stop();
		}
		InfoPushViewData.setBannerWebView(null);
		setCurrentData((CallQuestServiceData) null);

		if(pendingDatas == null || pendingDatas.isEmpty()){
			releasePhoneListeners();
			if(serviceListener == null) {
				hideEmptyView();
			}
		} else {
			int size = 0;
			for(int i=0; i < pendingDatas.size(); i++){
				CallQuestServiceData pendingData = pendingDatas.get(i);

				if(pendingData.getCheckTime() <= 0){
					size++;
				}
			}

			if (pendingDatas.size() == size) {
				PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + size);
				releasePhoneListeners();
				if(serviceListener == null) {
					hideEmptyView();
				}
			}
		}
	} // void finishService() {

	/**
	 * Creates the list on demand, because clearPendingDatas may have set it to null.
	 */
	private void addServiceData(CallQuestServiceData data) {
		if(pendingDatas == null){
			pendingDatas = new ArrayList<CallQuestServiceData>();
		}

		pendingDatas.add(data);
	}

	/**
	 * Writes the used marker onto every pending entry with this etcOrder. cancelEtcTimers,
	 * processServices, processWaitingCalls and sendFeedbackAndRemove compare against that marker
	 * to skip finished entries.
	 */
	private void markEtcServiceUsed(int etcOrder) {
		if (pendingDatas == null) {
			return;
		}

		if (pendingDatas.isEmpty()) {
			return;
		}

		try {
			for (int i = 0; i < pendingDatas.size(); i++) {
				CallQuestServiceData deleteServiceInfo = pendingDatas.get(i);
				if (deleteServiceInfo.getEtcOrder() == etcOrder) {
					deleteServiceInfo.setUsedEtcService(ResourceStrings.get(""));
				}
			}
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
	}

	/**
	 * Returns the first entry with this etcOrder, or null when none is found or the list is null
	 * or empty.
	 */
	private CallQuestServiceData findPendingData(int etcOrder) {
		if (pendingDatas == null) {
			return null;
		}

		if (pendingDatas.isEmpty()) {
			return null;
		}

		try {
			for (int i = 0; i < pendingDatas.size(); i++) {
				if (pendingDatas.get(i).getEtcOrder() == etcOrder) {
					return pendingDatas.get(i);
				}
			}
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}

		return null;
	}


	private void clearPendingDatas(){
		if (pendingDatas == null) {
			return;
		}

		pendingDatas.clear();
		pendingDatas = null;
	}

	/**
	 * An empty list is left non-null, and only a populated one is cleared and nulled.
	 */
	private void clearIndexTimers(){
		if(indexTimers == null){
			return;
		}

		if(indexTimers.isEmpty()){
			return;
		}

		indexTimers.clear();
		indexTimers = null;
	}

	/**
	 * Cancels the timers of pending entries not yet marked used. Nothing happens when either list
	 * is null or empty.
	 */
	private void cancelEtcTimers() {
		if (pendingDatas == null) {
			return;
		}

		if (pendingDatas.isEmpty()) {
			return;
		}

		if (indexTimers == null) {
			return;
		}

		if (indexTimers.isEmpty()) {
			return;
		}

		for (int i = 0; i < pendingDatas.size(); i++) {
			try {
				CallQuestServiceData pendingDeleteServiceInfo = pendingDatas.get(i);
				if (!ResourceStrings.get("").equals(pendingDeleteServiceInfo
						.getUsedEtcService())) {
					cancelIndexTimer(pendingDeleteServiceInfo.getEtcOrder());
				}
			} catch (Exception e) {
				PririRaLog.printStackTrace(e);
			}
		}
	}

	/**
	 * Stops every index timer but keeps them in the list, so restartIndexTimer can start them
	 * again.
	 */
	private void cancelIndexTimers(){
		if(indexTimers == null){
			return;
		}

		if(indexTimers.isEmpty()){
			return;
		}

		try {
			for (int i = 0; i < indexTimers.size(); i++) {
				IndexCountdownTimer deleteIndexCountdownTimer = indexTimers.get(i);
				deleteIndexCountdownTimer.Cancel();
			}
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
	}

	/**
	 * Cancels every timer whose index equals timerIndex, which may be several timers when orders
	 * repeat. The lock is held on this instance.
	 */
	private synchronized void cancelIndexTimer(int timerIndex){
		if(indexTimers == null){
			return;
		}

		if(indexTimers.isEmpty()){
			return;
		}

		try {
			for (int i = 0; i < indexTimers.size(); i++) {
				IndexCountdownTimer deleteIndexCountdownTimer = indexTimers.get(i);
				if(deleteIndexCountdownTimer.getTimerIndex() == timerIndex) {
					deleteIndexCountdownTimer.Cancel();
				}
			}
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
	}

	/**
	 * Cancel followed by Start: this restarts a running timer from the beginning and starts a
	 * timer that was never started.
	 */
	private synchronized void restartIndexTimer(int timerIndex) {
		if (indexTimers == null) {
			return;
		}

		if (indexTimers.isEmpty()) {
			return;
		}

		try {
			for (int i = 0; i < indexTimers.size(); i++) {
				IndexCountdownTimer deleteIndexCountdownTimer = indexTimers.get(i);
				if (deleteIndexCountdownTimer.getTimerIndex() == timerIndex) {
					deleteIndexCountdownTimer.Cancel();
					deleteIndexCountdownTimer.Start();
				}
			}
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
	}

	/**
	 * Uses the int overload of List.remove, so the argument is a position and not an element.
	 */
	private void removeServiceData(int i) {
		if(serviceDatas == null){
			return;
		}

		if(serviceDatas.isEmpty()){
			return;
		}

		serviceDatas.remove(i);
	}

	/**
	 * An empty list is replaced by a new one before adding.
	 */
	private void addIndexTimer(IndexCountdownTimer timer) {
		if (indexTimers == null || indexTimers.isEmpty()) {
			indexTimers = new ArrayList<IndexCountdownTimer>();
		}

		indexTimers.add(timer);
	}

	/**
	 * Runs only when both timers and pending entries exist. For each entry it builds feedback data
	 * with a defaulted class and the entry's order, then writes a log line.
	 */
	private void logServiceStatus() {
		if (indexTimers == null) {
			return;
		}

		if (indexTimers.isEmpty()) {
			return;
		}

		if (pendingDatas == null) {
			return;
		}

		if (pendingDatas.isEmpty()) {
			return;
		}

		for(int i = 0; i < pendingDatas.size(); i++){
			try{
				CallQuestServiceData PendingDeleteServiceInfo = pendingDatas.get(i);
				RequestFeedbackData feedbackData = new RequestFeedbackData(context);

				String serviceClass = PendingDeleteServiceInfo.getServiceClass();

				if(!StringUtil.isBlank(serviceClass)){
					feedbackData.setServiceClass(serviceClass);
				} else {
					feedbackData.setServiceClass(ResourceStrings.get(""));
				}

				feedbackData.setIPEOrder(PendingDeleteServiceInfo.getEtcOrder());

				PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
			} catch(Exception e){
				PririRaLog.printStackTrace(e);
			}
		}

	}

	/**
	 * Static reads of shared state, so outside code can inspect it without holding an instance.
	 */
	public static CallQuestServiceData getCurrentData() {
		return currentData;
	}

	private CallQuestPayloadData getPayloadData() {
		return payloadData;
	}

	public static ArrayList getIndexTimers() {
		return indexTimers;
	}

	public static ArrayList getPendingDatas() {
		return pendingDatas;
	}

	public static CountDownTimer getPendingTimer() {
		return pendingTimer;
	}

	/**
	 * Converts the check time from seconds to milliseconds with a 100 ms tick; a check time of 5
	 * gives 5000 ms. The timer is only stored, and it is started later through restartIndexTimer.
	 */
	private void startIndexTimer(CallQuestServiceData pendingData) {
		if(pendingData == null){
			return;
		}

		long durationMillis = pendingData.getCheckTime() * 1000L;
		final IndexCountdownTimer indexCountdownTimer = new IndexCountdownTimer(durationMillis ,100);
		indexCountdownTimer.setIndexCountdownTimerCallback(new IndexTimerCallback(this,indexCountdownTimer));
		indexCountdownTimer.setTimerIndex(pendingData.getEtcOrder());
		addIndexTimer(indexCountdownTimer);
	}

	/**
	 * Builds the single check timer for the banner entry in milliseconds and installs it through
	 * setPendingTimer. It does not start the timer; restartPendingTimer does that.
	 */
	private void scheduleCheckTimer(CallQuestServiceData currentData) {
		if (currentData == null) {
			return;
		}

		long durationMillis = currentData.getCheckTime() * 1000L;
		CountDownTimer timer = new CheckTimeCountDownTimer(this, durationMillis, 100);
		setPendingTimer(timer);
	}

	/**
	 * Builds the banner and stores it in InfoPushViewData without displaying it. updateBanner,
	 * onCallAnswered and showBannerIfIdle later call show and updatePosition. A run time of 0
	 * becomes -1. Ringing or bound entries are marked outbound and preloaded. A null entry sends
	 * feedback instead.
	 */
	private void showBanner(CallQuestServiceData currentData) {
		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
		cancelPendingTimer();

		if (currentData == null) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.get(""), ResourceStrings.get(""), ResourceStrings.get(""), payloadData);
			return;
		}

		String infoUrl = currentData.getWebUrl();
		InfoPushView bannerWebView = new InfoPushView(context, payloadData, infoUrl);
		bannerWebView.setCallerID(currentData.getCallerID());

		int webViewShowDuration = currentData.getRunTime();
		if (webViewShowDuration == 0) {
			bannerWebView.setDuration(-1);
		} else {
			bannerWebView.setDuration(webViewShowDuration);
		}

		String infoHtml = currentData.getText();
		if (!StringUtil.isBlank(infoHtml)) {
			bannerWebView.setText(infoHtml);
		}

		if (isRingingOrBound(currentData) == true) {
			// outbound
			bannerWebView.setOutbound(true);

			// 프리로딩 시작
			bannerWebView.preStart();
		}

		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
		InfoPushViewData.setBannerWebView(bannerWebView);
	}

	/**
	 * Returns true when the bound type equals a configured value, or when the mask holds RINGING,
	 * END_FROM_RINGING or END_FROM_RINGINGCALL. For example, a mask with only CALLING and a
	 * different bound type returns false.
	 */
	private boolean isRingingOrBound(CallQuestServiceData currentData) {
		if (currentData == null) {
			return false;
		}

		if (ResourceStrings.get("").equals(currentData.getBoundType())) {
			return true;
		}

		if ((currentData.getCheckCallState() & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_RINGING) != 0) {
			return true;
		}

		if ((currentData.getCheckCallState() & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGING) != 0) {
			return true;
		}

		if ((currentData.getCheckCallState() & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGINGCALL) != 0) {
			return true;
		}

		return false;
	}

	/**
	 * With pending entries present, teardown (view, listeners, banner, list) happens only when no
	 * banner check timer is running and every pending entry is untimed. With no pending entries,
	 * the empty view is hidden, and listeners are released unless the banner entry still has a
	 * check time.
	 */
	private void cleanupIfDone() {
		if (pendingDatas != null && !pendingDatas.isEmpty()) {
			if (currentData != null && currentData.getCheckTime() > 0) {
				// check time이 있는 서비스가 동작 중이면 유지한다.
			} else {
				// check time이 없는 서비스만 남았으면 리소스를 정리한다.
				int size = 0;
				for (int i = 0; i < pendingDatas.size(); i++) {
					CallQuestServiceData pendingData = pendingDatas.get(i);

					if (pendingData.getCheckTime() <= 0) {
						size++;
					}
				}

				if (pendingDatas.size() == size) {
					if(serviceListener == null) {
						hideEmptyView();
					}

					releasePhoneListeners();

					setCurrentData((CallQuestServiceData) null);

					clearPendingDatas();
				}
			}
		} else {
			// 리소스 제거
			if(serviceListener == null) {
				hideEmptyView();
			}

			if(currentData != null && currentData.getCheckTime() > 0){
				return;
			} else {
				releasePhoneListeners();
				setCurrentData((CallQuestServiceData) null);
			}
		}
	}

	/**
	 * Evaluates unused pending entries against IDLE (status 0). A match launches the entry, and
	 * for timed entries also cancels its timer. Untimed mismatches are dropped. Timed mismatches
	 * are dropped only when outbound or answered; otherwise they are left to their timers.
	 */
	private void processServices() {
		if (pendingDatas == null) {
			return;
		}

		if (pendingDatas.isEmpty()) {
			return;
		}

		for (int i = 0; i < pendingDatas.size(); i++) {
			try {
				CallQuestServiceData pendingDeleteServiceInfo = pendingDatas.get(i);
				if (!ResourceStrings.get("").equals(pendingDatas.get(i).getUsedEtcService())) {
					RequestFeedbackData feedbackData = new RequestFeedbackData(context);

					String serviceClass = pendingDeleteServiceInfo.getServiceClass();

					if (!StringUtil.isBlank(serviceClass)) {
						feedbackData.setServiceClass(serviceClass);
					} else {
						feedbackData.setServiceClass(ResourceStrings.get(""));
					}

					feedbackData.setIPEOrder(pendingDeleteServiceInfo.getEtcOrder());

					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

					// The mask is a byte and is boxed to Byte when passed to matchesCallState.
					byte checkCallState = pendingDeleteServiceInfo.getCheckCallState();

					if (pendingDeleteServiceInfo.getCheckTime() <= 0) {
						if (matchesCallState(checkCallState, 0, 0) == true) {
							if (pendingDeleteServiceInfo.getWaitTime() > 0) {
								waitingForDelay = true;
							}

							viewVDLService(pendingDeleteServiceInfo, true);
						} else {
							PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
							sendFeedbackAndRemove(pendingDeleteServiceInfo);
						}
					} else {
						if (matchesCallState(checkCallState, 0, 0) == true) {
							if (pendingDeleteServiceInfo.getWaitTime() > 0) {
								waitingForDelay = true;
							}

							viewVDLService(pendingDeleteServiceInfo, true);

							cancelIndexTimer(pendingDeleteServiceInfo.getEtcOrder());// 동작하는걸 취소함.
						} else {
							if (isOutbound == true || callAnswered) {
								PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
								sendFeedbackAndRemove(pendingDeleteServiceInfo);

								cancelIndexTimer(pendingDeleteServiceInfo.getEtcOrder());// 동작하는걸 취소함.
							}
						}
					}
				}

			} catch (Exception e) {
				PririRaLog.printStackTrace(e);
			}
		} // for (int i = 0; i < pendingDatas.size(); i++) {

		// Once the call was outbound or answered, the remaining timers are stopped, and the empty
		// view stays up only while a delayed launch is queued.
		if (isOutbound == true || callAnswered) {
			if(serviceListener == null && waitingForDelay == false) {
				hideEmptyView();
			}

			cancelEtcTimers();
		}

	} // void processServices() {

	/**
	 * Runs at off-hook with callingStatus 1, so only entries whose mask has the CALLING bit (or
	 * NONE) match and launch. callAnswered is set on the first entry, before any matching.
	 */
	private void processWaitingCalls() {
		if (pendingDatas == null) {
			return;
		}

		if (pendingDatas.isEmpty()) {
			return;
		}
		for (int i = 0; i < pendingDatas.size(); i++) {
			try {
				CallQuestServiceData pendingDeleteServiceInfo =
						pendingDatas.get(i);
				RequestFeedbackData feedbackData = new RequestFeedbackData(
						context);

				String serviceClass = pendingDeleteServiceInfo.getServiceClass();

				if (!StringUtil.isBlank(serviceClass)) {
					feedbackData.setServiceClass(serviceClass);
				} else {
					feedbackData.setServiceClass(ResourceStrings.get(""));
				}

				feedbackData.setIPEOrder(pendingDeleteServiceInfo.getEtcOrder());

				PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

				callAnswered = true;

				byte checkCallState = pendingDeleteServiceInfo.getCheckCallState();

				// The branch depends on whether any timed entry exists. With timers present, a
				// launched entry also has its own timer cancelled.
				if (indexTimers.isEmpty() == true) {//시간을 구분하는 서비스가 없다면,
					if (matchesCallState(checkCallState, 2, 1) == true) {
						if (pendingDeleteServiceInfo.getWaitTime() > 0) {
							waitingForDelay = true;
						}

						if (!ResourceStrings.get("").
								equals(pendingDatas.get(i).getUsedEtcService())) {
							viewVDLService(pendingDeleteServiceInfo, true);
						}
					} else if (isOutbound == false && !callAnswered) {
						sendFeedbackAndRemove(pendingDeleteServiceInfo);
					}
				} else {//시간을 구분하는 서비스가 있다면,
					if (matchesCallState(checkCallState, 2, 1) == true) {
						if (pendingDeleteServiceInfo.getWaitTime() > 0) {
							waitingForDelay = true;
						}

						if (!ResourceStrings.get("").equals(
								pendingDatas.get(i).getUsedEtcService())) {
							viewVDLService(pendingDeleteServiceInfo, true);

							cancelIndexTimer(pendingDeleteServiceInfo.getEtcOrder());
						}
					}
				}

			} catch (Exception e) {
				PririRaLog.printStackTrace(e);
			}
		}
	} // void processWaitingCalls() {

	/**
	 * Marks the call answered and keeps the banner only if its mask has the CALLING bit or is
	 * NONE. Otherwise it sends feedback (once, if no banner was shown yet) and dismisses. Ringing
	 * or bound banners are only repositioned. An inbound banner is built here if missing, then
	 * shown and positioned.
	 */
	private void onCallAnswered() {
		InfoPushView infoPushView = InfoPushViewData.getBannerWebView();
		CallQuestServiceData currentData = getCurrentServiceData();

		if (currentData == null) {
			return;
		}

		RequestFeedbackData feedbackData = new RequestFeedbackData(
				context);

		String serviceClass = currentData.getServiceClass();

		if (!StringUtil.isBlank(serviceClass)) {
			feedbackData.setServiceClass(serviceClass);
		} else {
			feedbackData.setServiceClass(ResourceStrings.get(""));
		}

		callAnswered = true;

		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

		byte checkCallState = currentData.getCheckCallState();

		if(matchesBannerCallState( checkCallState, TelephonyManager.CALL_STATE_OFFHOOK) == false){
			feedbackData.setFeedbackCode(ResourceStrings.get(""));
			PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

			if (bannerShown == false) {
				FeedbackUtil.sendFeedback(context, feedbackData, payloadData);
			}

			dismissBanner();

			return;
		} else {
			PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
			bannerShown = true;
		}

		if (isRingingOrBound(currentData) == true) {
			// outbound

			// banner update
			if (infoPushView != null) {
				infoPushView.updatePosition();
			}

			return;
		}

		if (infoPushView == null) {
			showBanner(currentData);

			infoPushView = InfoPushViewData.getBannerWebView();
		}

		// banner update
		if (infoPushView != null) {
			infoPushView.show();
			infoPushView.updatePosition();
		}

	} // void onCallAnswered() {

	/**
	 * NONE always matches. IDLE matches END_FROM_CALLING after an answer, END_FROM_RINGING when
	 * outbound and unanswered, and END_FROM_RINGINGCALL when outbound and answered. OFFHOOK with
	 * callingStatus 1 matches only CALLING; any other callingStatus also accepts END_FROM_CALLING
	 * and END_FROM_RINGINGCALL. RINGING accepts the three ringing bits. For example,
	 * END_FROM_RINGING at IDLE while outbound and unanswered returns true.
	 */
	private boolean matchesCallState(Byte checkCallState, int status, int callingStatus) {
		if (checkCallState.equals(LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_NONE)) {
			return true;
		}

		switch (status) {
		case TelephonyManager.CALL_STATE_IDLE:

			if ((checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_CALLING) != 0) {
				if (callAnswered) {
					return true;
				}
			}

			if ((checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGING) != 0) {
				if (isOutbound && !callAnswered) {
					return true;
				}
			}

			if ((checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGINGCALL) != 0) {
				if (isOutbound && callAnswered) {
					return true;
				}
			}
			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (callingStatus == 1) {
				if ((checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_CALLING) != 0) {
					return true;
				}
			} else {
				if ((checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_CALLING) != 0) {
					return true;
				}

				if ((checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_CALLING) != 0) {
					return true;
				}

				if ((checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGINGCALL) != 0) {
					return true;
				}
			}
			break;

		case TelephonyManager.CALL_STATE_RINGING:
			if ((checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_RINGING) != 0) {
				return true;
			}

			if ((checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGING) != 0) {
				return true;
			}

			if ((checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_END_FROM_RINGINGCALL) != 0) {
				return true;
			}
			break;
		}

		return false;
	}

	/**
	 * Marks the entry used at once so repeat events skip it, then posts the launch after waitTime
	 * seconds on the main looper; a wait of 3 gives 3000 ms. Lock and screen state are read when
	 * the post fires, not when it is scheduled.
	 */
	public void viewVDLService(final CallQuestServiceData pendingData, final boolean IPEService) {
		if (pendingData == null) {
			return;
		}

		markEtcServiceUsed(pendingData.getEtcOrder());

		int waitTime = pendingData.getWaitTime();
		Handler waitHandler = new Handler(Looper.getMainLooper());
		waitHandler.postDelayed(() -> {
			KeyguardManager keyguardManager = (KeyguardManager) context
					.getSystemService(ResourceStrings.get(""));
			boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
			PowerManager pm = (PowerManager) context.getSystemService(ResourceStrings.get(""));
			boolean isScreenOn = pm.isInteractive();// isScreenOn

			// 잠금 상태이거나 화면이 꺼져 있으면 feedback 전송
			if (isLocked || !isScreenOn) {
				RequestFeedbackData feedbackData = new RequestFeedbackData(context);
				if (StringUtil.isBlank(pendingData.getServiceClass())) {
					feedbackData.setServiceClass(ResourceStrings.get(""));
				} else {
					feedbackData.setServiceClass(pendingData.getServiceClass());
				}
				feedbackData.setFeedbackCode(ResourceStrings.get(""));
				feedbackData.setIPEOrder(pendingData.getEtcOrder());
				FeedbackUtil.sendFeedback(context, ResourceStrings.get(""), "", pendingData.getServiceClass(), payloadData, pendingData.getEtcOrder());
			}

			if (serviceListener == null) {
				hideEmptyView();
			}

			// Android 10
			if (Build.VERSION.SDK_INT >= 29 && isOverlayRequired(pendingData.getUserNotiStatus())) {
				PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

				// 만료시간 체크
				if (isServiceExpired(pendingData)) {
					// 이미 만료된 서비스이다.
					markEtcServiceUsed(pendingData.getEtcOrder());
					return;
				}

				PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP |
						PowerManager.ON_AFTER_RELEASE |
						PowerManager.FULL_WAKE_LOCK), ResourceStrings.get(""));
				// The timeout form releases the wake lock on its own after 10 seconds.
				wakeLock.acquire(10000);

				VDLService_10 vdlService10
						= new VDLService_10(context, payloadData, pendingData.getServiceClass());
				vdlService10.setNotiInfo(pendingData.getUserNotiTitle(), pendingData.getUserNotiMessage(),
						pendingData.getUserNotiExpire(), pendingData.getUserNotiOnClick());
				vdlService10.setIsIPE(IPEService);
				if (pendingData.getServiceType().equalsIgnoreCase(ResourceStrings.get(""))) {
					vdlService10.viewApplication(pendingData.getAppID(),
							pendingData.getAppMainActivity(),
							pendingData.getAppParam(),
							pendingData.getAppDownload(),
							pendingData.getEtcOrder()
					);
				} else if (pendingData.getServiceType().equalsIgnoreCase(ResourceStrings.get(""))) {
					vdlService10.viewBrowser(pendingData.getWebUrl(),
							pendingData.getEtcOrder()
					);
				}

				// VDL이 요청된 것으로 표시
				markEtcServiceUsed(pendingData.getEtcOrder());
				return;
			}

			// On API 29 and later, any other path still needs overlay permission, and without it
			// the launch is abandoned with feedback.
			if (Build.VERSION.SDK_INT >= 29) {
				if (!(Settings.canDrawOverlays(context))) {
					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
					FeedbackUtil.sendFeedback(context, ResourceStrings.get(""), pendingData.getServiceClass(), payloadData);
					return;
				}
			}

			// A null display type launches directly when the screen is unlocked and on (after an
			// expiry check), and goes through launchLockActivity otherwise. Display type values
			// that match neither configured option do nothing.
			String appLaunchOption = pendingData.getPopupDispType();
			if (appLaunchOption == null) {
				if(!(isLocked || !isScreenOn)) {
					// locked 상태가 아님.

					// 이미 만료된 서비스인지 체크
					if(isServiceExpired(pendingData)){
						markEtcServiceUsed(pendingData.getEtcOrder());
						return;
					}
					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));


					VDLService vdlService = new VDLService(context,
							payloadData, pendingData.getServiceClass());

					if (pendingData.getServiceType().equalsIgnoreCase(ResourceStrings.get(""))) {
						// From API 30 the overload that also takes the main activity name is used.
						if (Build.VERSION.SDK_INT >= 30) {
							vdlService.viewApplication(pendingData.getAppID(),
									pendingData.getAppMainActivity(),
									pendingData.getAppParam(),
									pendingData.getAppDownload(),IPEService,
									pendingData.getEtcOrder());
						} else {
							vdlService.viewApplication(pendingData.getAppID(),
									pendingData.getAppParam(),
									pendingData.getAppDownload(),IPEService,
									pendingData.getEtcOrder());
						}
					} else if (pendingData.getServiceType().equalsIgnoreCase(ResourceStrings.get(""))) {
						vdlService.viewBrowser(pendingData.getWebUrl(),IPEService,
								pendingData.getEtcOrder());
					}
					// VDL이 요청된 것으로 표시
					markEtcServiceUsed(pendingData.getEtcOrder());

					return;
				} else {
					// locked 상태이다.
					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
					launchLockActivity(pendingData, isLocked);
				}
			} else if (appLaunchOption.equalsIgnoreCase(ResourceStrings.get(""))) {
				PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

				if(!(isLocked || !isScreenOn)){
					PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

					VDLService vdlService = new VDLService(context,
							payloadData,pendingData.getServiceClass());

					if (pendingData.getServiceType().equalsIgnoreCase(ResourceStrings.get(""))) {
						if (Build.VERSION.SDK_INT >= 30) {
							vdlService.viewApplication(pendingData.getAppID(),
									pendingData.getAppMainActivity(),
									pendingData.getAppParam(),
									pendingData.getAppDownload(),IPEService,
									pendingData.getEtcOrder());
						} else {
							vdlService.viewApplication(pendingData.getAppID(),
									pendingData.getAppParam(),
									pendingData.getAppDownload(),IPEService,
									pendingData.getEtcOrder());
						}
					} else if (pendingData.getServiceType().equalsIgnoreCase(ResourceStrings.get(""))) {
						vdlService.viewBrowser(pendingData.getWebUrl(),IPEService,
								pendingData.getEtcOrder());
					}

					// VDL이 요청된 것으로 표시
					markEtcServiceUsed(pendingData.getEtcOrder());

					return;
				} // if(!(isLocked || !isScreenOn)){
				else {
					// Finishes a popup that is already showing, so only one popup instance is
					// active.
					if (isPopupActivityRunning() == true) {
						IPEServicePopUp currentActivity = (IPEServicePopUp) IPEServicePopUp.IPEPopupActivity;

						if (currentActivity != null) {
							PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
							currentActivity.finish();
						}
					}

					Intent i = new Intent(context, IPEServicePopUp.class);
					// On API 33 and later the parcelables go straight onto the intent. Earlier
					// releases wrap them in a Bundle extra.
					if (Build.VERSION.SDK_INT >= 33) {
						i.putExtra(ResourceStrings.get(""), pendingData);
						i.putExtra(ResourceStrings.get(""), payloadData);
					} else {
						Bundle bundle = new Bundle();
						bundle.putParcelable(ResourceStrings.get(""), pendingData);
						bundle.putParcelable(ResourceStrings.get(""), payloadData);
						i.putExtra(ResourceStrings.get(""), bundle);
					}
					i.putExtra(ResourceStrings.get(""), serviceReceivedTime);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

					try {
						context.startActivity(i);
					} catch (ActivityNotFoundException e) {
						PririRaLog.printStackTrace(e);
					}
				}
			} else if (appLaunchOption.equalsIgnoreCase(ResourceStrings.get(""))) {
				if(isPopupActivityRunning() == true) {
					IPEServicePopUp currentActivity = (IPEServicePopUp) IPEServicePopUp.IPEPopupActivity;

					if(currentActivity != null){
						PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
						currentActivity.finish();
					}
				}

				Intent i = new Intent(context, IPEServicePopUp.class);

				if (Build.VERSION.SDK_INT >= 33) {
					i.putExtra(ResourceStrings.get(""), pendingData);
					i.putExtra(ResourceStrings.get(""), payloadData);
				} else {
					Bundle bundle = new Bundle();
					bundle.putParcelable(ResourceStrings.get(""), payloadData);
					bundle.putParcelable(ResourceStrings.get(""), pendingData);
					i.putExtra(ResourceStrings.get(""), bundle);
				}

				i.putExtra(ResourceStrings.get(""), serviceReceivedTime);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				try {
					context.startActivity(i);
				} catch (ActivityNotFoundException e) {
					PririRaLog.printStackTrace(e);
				}

			} //else if(appLaunchOption.equalsIgnoreCase)
		}, waitTime * 1000L);
	}

	/**
	 * Scans the top activity of up to 100 running tasks for a class name containing a configured
	 * substring.
	 */
	private boolean isPopupActivityRunning() {
		ActivityManager manager = (ActivityManager) context.getSystemService(ResourceStrings.get(""));
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(100);

		for(int i =0; i < runningTaskInfo.size(); i++) {
			String className = runningTaskInfo.get(i).topActivity.getClassName();
			if(className.contains(ResourceStrings.get(""))) {
				PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get("") + runningTaskInfo.get(i).topActivity.getClassName());
				return true;
			}
		}
		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
		return false;
	}

	/**
	 * Sends the not-matched feedback and marks every entry with this order as used; the entry
	 * itself stays in pendingDatas. An entry that is already marked is skipped, so the feedback
	 * goes out once per order.
	 */
	private void sendFeedbackAndRemove(CallQuestServiceData data) {
		if (!ResourceStrings.get("").equals(data.usedEtcService)) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.get(""), "", data.getServiceClass(), payloadData, data.getEtcOrder());
			markEtcServiceUsed(data.getEtcOrder());
		}
	}

	/**
	 * NONE always matches. RINGING needs the RINGING bit, and OFFHOOK needs the CALLING bit. IDLE
	 * or any other state returns false, so for example showBannerIfIdle only passes entries whose
	 * mask is NONE.
	 */
	private boolean matchesBannerCallState(Byte checkCallState, int state) {
		if (checkCallState.equals(LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_NONE)) {
			return true;
		}

		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			return (checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_RINGING) != 0;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			return (checkCallState & LauncherConstants.CALLQUEST_SERVICE_CALL_STATE_CALLING) != 0;
		}

		return false;
	}

	/**
	 * When a banner exists and the mask has the RINGING bit (or is NONE), this marks the banner
	 * shown and displays it. A mismatch leaves the banner as it is.
	 */
	private void updateBanner() {
		InfoPushView infoPushView = InfoPushViewData.getBannerWebView();
		CallQuestServiceData currentData = getCurrentServiceData();

		if (currentData == null) {
			return;
		}

		RequestFeedbackData feedbackData = new RequestFeedbackData(context);

		String serviceClass = currentData.getServiceClass();

		if (!StringUtil.isBlank(serviceClass)) {
			feedbackData.setServiceClass(serviceClass);
		} else {
			feedbackData.setServiceClass(ResourceStrings.get(""));
		}

		if (infoPushView == null) {
			return;
		}

		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

		if (!matchesBannerCallState(currentData.getCheckCallState(), TelephonyManager.CALL_STATE_RINGING)) {
			feedbackData.setFeedbackCode(ResourceStrings.get(""));
			return;
		}

		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
		bannerShown = true;
		infoPushView.show();
	}

	/**
	 * Handles the call going idle. Ringing or bound entries are skipped while inbound and
	 * unanswered. Because IDLE matches only NONE, any other mask sends feedback (unless already
	 * shown) and dismisses. Surviving banners are repositioned, and inbound ones are shown first.
	 */
	private void showBannerIfIdle() {
		CallQuestServiceData currentData = getCurrentServiceData();
		InfoPushView infoPushView = InfoPushViewData.getBannerWebView();

		if (currentData == null) {
			// The empty view is hidden only when no pending entry still needs it.
			if(serviceListener == null && (pendingDatas == null || pendingDatas.isEmpty())) {
				hideEmptyView();
			}

			return;
		}

		RequestFeedbackData feedbackData = new RequestFeedbackData(context);

		String serviceClass = currentData.getServiceClass();

		if (!StringUtil.isBlank(serviceClass)) {
			feedbackData.setServiceClass(serviceClass);
		} else {
			feedbackData.setServiceClass(ResourceStrings.get(""));
		}

		if (isRingingOrBound(currentData) == true) {
			if(isOutbound == false && callAnswered == false) {
				return;
			}
		}

		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

		if(matchesBannerCallState( currentData.getCheckCallState(), TelephonyManager.CALL_STATE_IDLE) == false){
			feedbackData.setFeedbackCode(ResourceStrings.get(""));
			PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

			if (bannerShown == false) {
				FeedbackUtil.sendFeedback(context, feedbackData, payloadData);
			}

			if(serviceListener == null && (pendingDatas == null || pendingDatas.isEmpty())) {
				hideEmptyView();
			}

			dismissBanner();

			return;
		} else {
			PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
			bannerShown = true;
		}

		if(infoPushView == null){
			return;
		}

		if (isRingingOrBound(currentData) == true) {
			// outbound

			// banner update
			infoPushView.updatePosition();

			return;
		}

		// banner update
		infoPushView.show();

		infoPushView.updatePosition();
	}// void showBannerIfIdle

	/**
	 * Stops the stored banner, clears its holder and the banner entry, so later banner steps
	 * return early.
	 */
	private void dismissBanner() {
		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));

		InfoPushView bannerWebView = InfoPushViewData.getBannerWebView();
		if (bannerWebView != null) {
			bannerWebView.stop();
		}
		InfoPushViewData.setBannerWebView(null);
		setCurrentData((CallQuestServiceData) null);
	} // void dismissBanner() {

	/**
	 * 잠금 상태에서 통화 상태에 따라 잠금 해제 유도용 액티비티를 실행시킨다.
	 */
	private void launchLockActivity(CallQuestServiceData currentData, boolean isLocked) {
		try {
			TelephonyManager telephonyManager = this.telephonyManager;

			// During an off-hook call on a locked device the empty activity is started. Every
			// other locked or dark case starts the lock-service activity. Start failures are
			// caught and logged.
			if (telephonyManager != null
					&& telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
					&& isLocked) {
				// 통화 중 잠금 상태이면 비어있는 액티비티를 띄운다.
				Intent emptyIntent = new Intent(context, IPEEmptyActivity.class);
				if (Build.VERSION.SDK_INT >= 33) {
					emptyIntent.putExtra(ResourceStrings.get(""), currentData);
					emptyIntent.putExtra(ResourceStrings.get(""), payloadData);
				} else {
					Bundle emptyBundle = new Bundle();
					emptyBundle.putParcelable(ResourceStrings.get(""), payloadData);
					emptyBundle.putParcelable(ResourceStrings.get(""), currentData);
					emptyIntent.putExtra(ResourceStrings.get(""), emptyBundle);
				}
				emptyIntent.putExtra(ResourceStrings.get(""), serviceReceivedTime);
				emptyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
						Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

				context.startActivity(emptyIntent);
				return;
			}

			Intent lockIpeIntent = new Intent(context, IPELockServiceActivity.class);
			if (Build.VERSION.SDK_INT >= 33) {
				lockIpeIntent.putExtra(ResourceStrings.get(""), currentData);
				lockIpeIntent.putExtra(ResourceStrings.get(""), payloadData);
			} else {
				Bundle lockBundle = new Bundle();
				lockBundle.putParcelable(ResourceStrings.get(""), currentData);
				lockBundle.putParcelable(ResourceStrings.get(""), payloadData);
				lockIpeIntent.putExtra(ResourceStrings.get(""), lockBundle);
			}
			lockIpeIntent.putExtra(ResourceStrings.get(""), serviceReceivedTime);
			lockIpeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
					Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			context.startActivity(lockIpeIntent);
		} catch (Exception e) {
			PririRaLog.printStackTrace(e);
		}
	}

	/**
	 * Creates a new view on every call and stores it in CallQuestEmptyViewData, where
	 * hideEmptyView looks it up.
	 */
	private void showEmptyView() {
		CallQuestEmptyViewData.setEmptyWebView(new CallQuestEmptyView(context));
		CallQuestEmptyView emptyWebView = CallQuestEmptyViewData.getEmptyWebView();
		PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
		emptyWebView.show();
	}

	/**
	 * Stops the stored view but keeps its reference in CallQuestEmptyViewData.
	 */
	private void hideEmptyView() {
		CallQuestEmptyView emptyWebView = CallQuestEmptyViewData.getEmptyWebView();
		if (emptyWebView != null) {
			PririRaLog.d(ResourceStrings.get(""), ResourceStrings.get(""));
			emptyWebView.stop();
		}
	}

	// 정적 접근자
	public static void accessProcessWaitingCalls(CallQuestService service) {
		// The static wrappers here expose private steps and fields to outside code that holds an
		// instance.
		service.processWaitingCalls();
	}

	public static TelephonyManager getTelephonyManager(CallQuestService service) {
		return service.telephonyManager;
	}

	public static CallQuestServiceData accessCurrentServiceData(CallQuestService service) {
		return service.getCurrentServiceData();
	}

	public static CallQuestServiceData accessPendingData(CallQuestService service, int etcOrder) {
		return service.findPendingData(etcOrder);
	}

	public static IPPServiceListener getServiceListener(CallQuestService service) {
		return service.serviceListener;
	}

	public static IPPServiceListener setServiceListener(CallQuestService service, IPPServiceListener serviceListener) {
		// Attaching a listener hands control of the empty view to it; each show and hide in this
		// class is skipped while serviceListener is non-null.
		service.serviceListener = serviceListener;
		return serviceListener;
	}

	public static void accessCancelIndexTimers(CallQuestService service) {
		service.cancelIndexTimers();
	}

	public static void accessOnRinging(CallQuestService service, int what) {
		service.onRinging(what);
	}

	public static void accessShowBanner(CallQuestService service, CallQuestServiceData data) {
		service.showBanner(data);
	}

	public static boolean getOutbound(CallQuestService service) {
		return service.isOutbound;
	}

	public static boolean accessIsRingingOrBound(CallQuestService service, CallQuestServiceData data) {
		return service.isRingingOrBound(data);
	}

	public static boolean accessMatchesBannerCallState(CallQuestService service, Byte checkCallState, int state) {
		return service.matchesBannerCallState(checkCallState, state);
	}

	public static boolean accessMatchesCallState(CallQuestService service, Byte checkCallState, int status, int callingStatus) {
		return service.matchesCallState(checkCallState, status, callingStatus);
	}

	public static boolean setOutbound(CallQuestService service, boolean isOutbound) {
		// The direction should be set before the call ends, because matchesCallState and
		// processServices read it at IDLE.
		service.isOutbound = isOutbound;
		return isOutbound;
	}

	public static void accessOnCallAnswered(CallQuestService service) {
		service.onCallAnswered();
	}

	public static void accessCleanupIfDone(CallQuestService service) {
		service.cleanupIfDone();
	}

	public static void accessUpdateBanner(CallQuestService service) {
		service.updateBanner();
	}

	public static void accessCancelPendingTimer(CallQuestService service) {
		service.cancelPendingTimer();
	}

	public static void accessHideEmptyView(CallQuestService service) {
		service.hideEmptyView();
	}

	public static void accessShowBannerIfIdle(CallQuestService service) {
		service.showBannerIfIdle();
	}

	public static void accessLogServiceStatus(CallQuestService service) {
		service.logServiceStatus();
	}

	public static void accessReleasePhoneListeners(CallQuestService service) {
		service.releasePhoneListeners();
	}

	public static void accessCancelIndexTimer(CallQuestService service, int timerIndex) {
		service.cancelIndexTimer(timerIndex);
	}

	public static void accessSendFeedbackAndRemove(CallQuestService service, CallQuestServiceData data) {
		service.sendFeedbackAndRemove(data);
	}

	public static boolean getCallAnswered(CallQuestService service) {
		return service.callAnswered;
	}

	public static void accessClearPendingDatas(CallQuestService service) {
		service.clearPendingDatas();
	}

	public static void accessClearIndexTimers(CallQuestService service) {
		service.clearIndexTimers();
	}

	public static void accessFinishService(CallQuestService service) {
		service.finishService();
	}

	public static void accessProcessServices(CallQuestService service) {
		service.processServices();
	}

}
