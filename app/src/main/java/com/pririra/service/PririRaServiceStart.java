/*
 * Decides which of three payload kinds an incoming Intent carries and starts the matching handler,
 * trying the web-view payload first, then the text-view payload, then the call-quest payload. init
 * must run first so that the shared context and intent are set; each handler parses that same
 * intent, keeps its parsed payload in a field, checks preconditions and then either starts a
 * foreground service or hands off to the network interface. The parsed payloads are kept so that
 * checkPreconditions and startServiceForType can attach the right one to feedback reports. Each
 * failure path returns false, and most send feedback or a result code on the way.
 */
package com.pririra.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.pririra.launcher.LauncherPririRa;
import com.pririra.launcher.LauncherServiceType;
import com.pririra.launcher.data.LauncherAgreementData;
import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.network.LauncherNetworkInterface;
import com.pririra.service.callquest.CallQuestClientManager;
import com.pririra.service.callquest.CallQuestPayloadData;
import com.pririra.service.callquest.CallQuestPayloadParser;
import com.pririra.service.callquest.infopush.IPPService;
import com.pririra.service.visualars.textview.TVPayloadData;
import com.pririra.service.visualars.textview.TVPayloadParser;
import com.pririra.service.visualars.textview.TVService;
import com.pririra.service.visualars.webview.WVPayloadData;
import com.pririra.service.visualars.webview.WVPayloadParser;
import com.pririra.service.visualars.webview.WVService;
import com.pririra.util.PririRaLog;
import com.pririra.util.CheckValidUtil;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.NotificationUtil;
import com.pririra.util.ResourceUtil;
import com.pririra.util.SimCheckUtil;

import app.callflow.ResourceStrings;
import app.callflow.ServiceInstanceHolder;

public class PririRaServiceStart {

	/**
	 * Set only through init; every handler returns false while it is null.
	 */
	private Context context = null;
	private Intent intent = null;
	/**
	 * Kept from the last successful parse; the fields are reassigned only when a parser succeeds,
	 * so on a shared instance they can hold values from an earlier call.
	 */
	private CallQuestPayloadData callQuestPayload = null;
	private TVPayloadData tvPayload = null;
	private WVPayloadData wvPayload = null;

	/**
	 * Needs the parser result to match the resolved success code, then the SIM, network and
	 * package checks, a non-null manager and neither agreement state matching. After that it
	 * either starts IPPService or returns the network interface's startup result.
	 */
	private boolean handleCallQuestPayload(CallQuestClientManager clientManager) {
		if (context == null) {
			return false;
		}

		if (intent == null) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""),
					ResourceStrings.resolve(""));
			return false;
		}

		CallQuestPayloadParser parser = new CallQuestPayloadParser(intent);
		String result = parser.parse();
		// A parse failure returns without feedback, so startPririRaService can go on to the next
		// payload kind.
		if (!ResourceStrings.resolve("").equals(result)) {
			return false;
		}
		callQuestPayload = parser.getPayloadData();

		if (!checkPreconditions(ResourceStrings.resolve(""), callQuestPayload.getDest())) {
			return false;
		}

		if (clientManager == null) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""),
					ResourceStrings.resolve(""));
			return false;
		}
		// The manager receives the payload before the agreement check, so it is set even when the
		// later checks reject the request.
		clientManager.setPayloadData(callQuestPayload);

		LauncherLocalData localData = LauncherLocalData.getInstance();
		// Both agreement singletons are initialised here, so their states are read fresh from this
		// context on each call.
		localData.init(context);
		LauncherAgreementData agreementData = LauncherAgreementData.getInstance();
		agreementData.init(context);
		if (ResourceStrings.resolve("").equals(localData.getAgreeState())||ResourceStrings.resolve("").equals(agreementData.getAgreeState())) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), "", ResourceStrings.resolve(""), callQuestPayload);
			return false;
		}

		boolean isNotificationInstalled = NotificationUtil.areNotificationEnabled(context, ResourceStrings.resolve(""));
		// Disabled notifications or a non-matching dest take the network route, and its boolean
		// becomes this method's result.
		if (!isNotificationInstalled || !ResourceStrings.resolve("").equalsIgnoreCase(callQuestPayload.getDest())) {
			PririRaLog.d(ResourceStrings.resolve(""), ResourceStrings.resolve(""));
			LauncherNetworkInterface networkInterface = LauncherNetworkInterface.getInstance();
			networkInterface.init(context, LauncherServiceType.SERVICE);
			return networkInterface.startNetworkInterface();
		} else {
			if (callQuestPayload.getConnUrl() != null && callQuestPayload.getConnUrl().contains(ResourceStrings.resolve(""))) {
				PririRaLog.d(ResourceStrings.resolve(""), ResourceStrings.resolve(""));
				try {
					Intent intent = new Intent(context, IPPService.class);
					// startForegroundService exists only from API 26; below that no service starts
					// and the method still returns true.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						context.startForegroundService(intent);
					}
				} catch (Exception e) {
					FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""),
							e.getMessage());
					return false;
				}
			} else {
				PririRaLog.d(ResourceStrings.resolve(""), ResourceStrings.resolve(""));
				LauncherNetworkInterface networkInterface = LauncherNetworkInterface.getInstance();
				networkInterface.init(context, LauncherServiceType.SERVICE);
				return networkInterface.startNetworkInterface();
			}
		}
		return true;
	}

	private boolean handleTextViewPayload() {
		if (context == null) {
			return false;
		}

		if (intent == null) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""),
					ResourceStrings.resolve(""));
			return false;
		}

		TVPayloadParser parser = new TVPayloadParser(intent);
		String result = parser.parse();
		if (!ResourceStrings.resolve("").equals(result)) {
			return false;
		}
		tvPayload = parser.getPayloadData();

		if (!checkPreconditionsOnly(ResourceStrings.resolve(""))) {
			return false;
		}

		if (!startServiceForType(ResourceStrings.resolve(""))) {
			return false;
		}

		return true;
	}

	private boolean handleWebViewPayload() {
		if (context == null) {
			return false;
		}

		if (intent == null) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""),
					ResourceStrings.resolve(""));
			return false;
		}

		WVPayloadParser parser = new WVPayloadParser(intent);
		String result = parser.parse();
		if (!ResourceStrings.resolve("").equals(result)) {
			return false;
		}
		wvPayload = parser.getPayloadData();

		if (!checkPreconditionsOnly(ResourceStrings.resolve(""))) {
			return false;
		}

		if (!startServiceForType(ResourceStrings.resolve(""))) {
			return false;
		}

		return true;
	}

	/**
	 * The instance comes from ServiceInstanceHolder, so field state is shared by everyone who
	 * calls getInstance.
	 */
	public static PririRaServiceStart getInstance() {
		return ServiceInstanceHolder.getInstance();
	}

	/**
	 * The first handler that returns true wins, in this order: web view, text view, call quest. A
	 * handler that fails after parsing still lets the next one try the same intent.
	 */
	public boolean startPririRaService() {
		if (context == null) {
			return false;
		}

		if (this.handleWebViewPayload()) {
			return true;
		}

		if (this.handleTextViewPayload()) {
			return true;
		}
		CallQuestClientManager manager = CallQuestClientManager.getInstance();
		if (this.handleCallQuestPayload(manager)) {
			return true;
		}

		return false;
	}

	/**
	 * Runs three checks in order: the package check (skipped only when dest equals the resolved
	 * value), SIM availability, then a known data network type. A SIM or network failure reports
	 * code -241 with a string resource text through reportResult.
	 */
	private boolean checkPreconditions(String reqCode, String dest) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(ResourceStrings.resolve(""));

		// String.equals(null) is false, so with a null dest from checkPreconditionsOnly the
		// package check always runs.
		if (!ResourceStrings.resolve("").equals(dest)) {
			if (!CheckValidUtil.getInstance().checkValidPackageEnabled(context)) {
				PririRaLog.d(ResourceStrings.resolve(""), ResourceStrings.resolve(""));
				FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""),
						"", callQuestPayload);
				return false;
			}
		}

		if (!SimCheckUtil.checkSimEnable(context)) {
			int resultCode = -241;
			String resultData = context.getResources().getString(ResourceUtil.getIdentifier(context, ResourceStrings.resolve(""), ResourceStrings.resolve("")));
			reportResult(resultCode, resultData);

			// With a null dest both equalsIgnoreCase calls are false, so the final branch is taken
			// and callQuestPayload is attached.
			if (ResourceStrings.resolve("").equalsIgnoreCase(dest)) {
				FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), "", wvPayload);
			} else if (ResourceStrings.resolve("").equalsIgnoreCase(dest)) {
				FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), "", tvPayload);
			} else {
				FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), "", callQuestPayload);
			}

			return false;
		}

		int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		// getDataNetworkType is used from API 30; earlier releases fall back to getNetworkType.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			networkType = tm.getDataNetworkType();
		} else {
			networkType = tm.getNetworkType();
		}
		// An unknown network type only reports the result code, with no feedback call, unlike the
		// SIM branch above.
		if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
			int resultCode = -241;
			String resultData = context.getResources().getString(ResourceUtil.getIdentifier(context,
					ResourceStrings.resolve(""), ResourceStrings.resolve("")));
			reportResult(resultCode, resultData);

			return false;
		}

		return true;
	}

	/**
	 * Passes a null dest, which affects both branches of checkPreconditions as described there.
	 */
	private Boolean checkPreconditionsOnly(String reqCode) {
		return this.checkPreconditions(reqCode, null);
	}

	/**
	 * Has to be called before startPririRaService; it only stores references and does no
	 * validation.
	 */
	public void init(Intent intent, Context context) {
		this.intent = intent;
		this.context = context;
	}

	/**
	 * Passes the result to the LauncherPririRa singleton rather than to the caller.
	 */
	private void reportResult(int resultCode, String resultData) {
		LauncherPririRa.getInstance().sendResult(resultCode, resultData);
	}

	/**
	 * type chooses between wvPayload and tvPayload by comparing it with resolved strings. Below
	 * API 26 the whole block is skipped and true is returned without starting anything.
	 */
	private boolean startServiceForType(String type) {
		boolean isNotificationInstalled = false;

		PririRaLog.d(ResourceStrings.resolve(""), ResourceStrings.resolve("") + NotificationUtil.areNotificationEnabled(context, type));

		isNotificationInstalled = NotificationUtil.areNotificationEnabled(context, type);

		if (!isNotificationInstalled) {
			if (type.equals(ResourceStrings.resolve(""))) {
				FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), "", wvPayload);
			} else if (type.equals(ResourceStrings.resolve(""))) {
				FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), "", tvPayload);
			}
			return false;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			PowerManager powerManager = (PowerManager) context.getSystemService(ResourceStrings.resolve(""));
			if (powerManager == null) {
				return false;
			}
			// In power-save mode, a background-restricted app (API 28+) gets feedback and fails.
			// Otherwise feedback is sent and execution continues.
			if (powerManager.isPowerSaveMode()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					ActivityManager am = (ActivityManager) context.getSystemService(ResourceStrings.resolve(""));
					if (am != null && am.isBackgroundRestricted()) {
						if (type.equals(ResourceStrings.resolve(""))) {
							FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), "", wvPayload);
						} else if (type.equals(ResourceStrings.resolve(""))) {
							FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), "", tvPayload);
						}
						return false;
					}
				}

				if (type.equals(ResourceStrings.resolve(""))){
					FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), "", wvPayload);
				} else if (type.equals(ResourceStrings.resolve(""))) {
					FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), "", tvPayload);
				}
			}

			String useNotification = null;
			if (type.equals(ResourceStrings.resolve(""))) {
				useNotification = wvPayload.getUseNotification();
			} else if (type.equals(ResourceStrings.resolve(""))) {
				useNotification = tvPayload.getUseNotification();
			}

			// A useNotification value that matches the resolved string stops the start after
			// sending feedback.
			if (ResourceStrings.resolve("").equals(useNotification)) {
				if (type.equals(ResourceStrings.resolve(""))) {
					FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""), wvPayload);
				} else if (type.equals(ResourceStrings.resolve(""))) {
					FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""), tvPayload);
				}
				return false;
			}

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(ResourceStrings.resolve(""));
			// Notification id 3000 is cancelled before any later check, so it is removed even when
			// the start is refused below.
			notificationManager.cancel(3000);

			TelephonyManager tm = (TelephonyManager) context.getSystemService(ResourceStrings.resolve(""));
			if (tm == null) {
				return false;
			}

			int callState = tm.getCallState();
			// Only RINGING or OFFHOOK lets the service start; an idle call state sends feedback
			// and fails.
			if (callState == TelephonyManager.CALL_STATE_IDLE) {
				if (type.equals(ResourceStrings.resolve(""))) {
					FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""), wvPayload);
				} else if (type.equals(ResourceStrings.resolve(""))) {
					FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""), tvPayload);
				}
				return false;
			}

			Intent intent = null;
			// If type matches neither string, intent stays null and the method returns true
			// without starting a service.
			if (type.equals(ResourceStrings.resolve(""))) {
				intent = new Intent(context, WVService.class);
			} else if (type.equals(ResourceStrings.resolve(""))) {
				intent = new Intent(context, TVService.class);
			}

			if (intent != null) {
				// The original intent's extras are copied so the started service receives the same
				// payload fields.
				if (this.intent.getExtras() != null) {
					intent.putExtras(this.intent.getExtras());
				}

				try {
					// Any exception from the start is logged and reported with its message, and
					// the method then returns false.
					context.startForegroundService(intent);
				} catch (Exception e) {
					PririRaLog.printStackTrace(e);
					FeedbackUtil.sendFeedback(context, ResourceStrings.resolve(""), ResourceStrings.resolve(""),
							e.getMessage());
					return false;
				}
			}
		}

		return true;
	}

}
