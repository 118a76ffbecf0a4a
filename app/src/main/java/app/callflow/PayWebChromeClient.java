/*
 * Chrome client for the payment web view; its context and payload come from the constructor and
 * are shared by every path below. JavaScript alerts are shown as toasts. Pop-up windows open in a
 * short-lived dialog that also sends an NFC feedback event. Console output is logged.
 * launchBrowser, reached through launchBrowserFor, appends the launcher ID and package name to a
 * URL. It then tries browser choices from the payload, then two config sequences, and finally a
 * plain intent.
 */
package app.callflow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.pririra.launcher.data.LauncherLocalData;
import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.network.LauncherNfcFeedbackHandler;
import com.pririra.service.visualars.webview.WVPayloadData;
import com.pririra.util.BrowserChoiceUtil;
import com.pririra.util.PririRaLog;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.StringUtil;

public class PayWebChromeClient extends WebChromeClient {
	private Context context;
	private WVPayloadData payload;
	/**
	 * Only the latest toast is kept, so a new alert cancels the one still showing.
	 */
	private Toast toast;
	
	public PayWebChromeClient(Context context, WVPayloadData payload) {
		this.context = context;
		this.payload = payload;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		PririRaLog.d(ResourceStrings.decode(""), message);
		
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
		// Confirming and then returning true tells WebView the alert is handled, so no native
		// dialog is shown and the page carries on.
		result.confirm();
		return true;
	}
	
	private void launchBrowser(String payloadUrl) {

		// The local data is initialized with context before the launcher ID is read from it.
		LauncherLocalData localData = LauncherLocalData.getInstance();
		localData.init(context);

		// The split must give at least two parts, or url[1] throws ArrayIndexOutOfBoundsException;
		// split drops trailing empty parts, so a separator at the very end is not enough.
		String[] url = payloadUrl.split(ResourceStrings.decode(""));

		// With a blank second part, the launcher ID and package name follow url[0] directly;
		// otherwise url[1] is kept ahead of them, with decoded joiners between all pieces.
		if (StringUtil.isBlank(url[1])) {
			payloadUrl = new StringBuilder().insert(0, url[0]).append(ResourceStrings.decode("")).append(localData.getLauncherID())
					.append(ResourceStrings.decode("")).append(context.getPackageName()).toString();
		} else {
			payloadUrl = new StringBuilder().insert(0, url[0]).append(ResourceStrings.decode("")).append(url[1]).append(ResourceStrings.decode(""))
					.append(localData.getLauncherID()).append(ResourceStrings.decode("")).append(context.getPackageName()).toString();
		}

		// A false result moves on to the next choice, in this order: the payload's browser
		// sequence, the tap-pay config sequence, then the web config sequence.
		if (!BrowserChoiceUtil.startBrowserByPayload(context, payloadUrl, payload.getBrowserSequence())) {

			LauncherServiceConfigData configData = LauncherServiceConfigData.getInstance();
			configData.init(context);

			if (!BrowserChoiceUtil.startBrowserByConfig(context, payloadUrl, configData.getTapPayBrowserSequence())) {
				if (!BrowserChoiceUtil.startBrowserByConfig(context, payloadUrl, configData.getWebBrowserSequence())) {
					try {
						// The last resort is an implicit intent with a decoded action, and
						// NEW_TASK is required because context may not be an Activity.
						Intent intent = new Intent(ResourceStrings.decode(""), Uri.parse(payloadUrl));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} catch (Exception ex) {
						PririRaLog.printStackTrace(ex);
						FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""),
								new StringBuilder().insert(0, ResourceStrings.decode(""))
										.append(ex.getMessage()).toString(), payload);
					}
				}
			}
		}
	}

	/**
	 * Static bridge that lets other classes run the private launchBrowser on a given client.
	 */
	public static void launchBrowserFor(PayWebChromeClient client, String payloadUrl) {
		client.launchBrowser(payloadUrl);
	}

	@Override
	public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));

		// The new WebView is placed in a Dialog and given popup clients that are both built with
		// this instance.
		WebView newView = new WebView(context);
		newView.getSettings().setJavaScriptEnabled(true);

		Dialog newDialog = new Dialog(context);
		newDialog.setContentView(newView);

		newDialog.show();

		newView.setWebViewClient(new PopupWebViewClient(this));
		newView.setWebChromeClient(new PopupWebChromeClient(this, newDialog));

		// This hands the new view to the WebView that asked for a window, and sendToTarget
		// completes that request.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newView);
		resultMsg.sendToTarget();

		// send feedback to agent
		LauncherNfcFeedbackHandler feedbackHandler = new LauncherNfcFeedbackHandler(
				context, this.payload);
		// Six decoded fields and then two empty ones are sent every time a window opens.
		feedbackHandler.setNfcFeedbackData(ResourceStrings.decode(""), ResourceStrings.decode(""),
				ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""),
				"", "");
		feedbackHandler.sendNfcFeedback();

		// The dialog is dismissed 200 ms later on the main looper, whatever state the new page is
		// in.
		new Handler(Looper.getMainLooper()).postDelayed(() -> newDialog.dismiss(), 200);

		// Returning true reports that a window was created.
		return true;
	}

	@Override
	public void onCloseWindow(WebView window) {
		PririRaLog.d(ResourceStrings.decode(""),ResourceStrings.decode(""));
		// The closed window is hidden and destroyed before the default handling runs.
		window.setVisibility(View.GONE);
		window.destroy();
		super.onCloseWindow(window);
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Message, level and source are logged on separate lines; each '\n' char joins as text
		// because the left operand is already a String.
		PririRaLog.d(ResourceStrings.decode(""),consoleMessage.message() +'\n'+ consoleMessage.messageLevel() +'\n'+
				consoleMessage.sourceId());
		return super.onConsoleMessage(consoleMessage);
	}
}
