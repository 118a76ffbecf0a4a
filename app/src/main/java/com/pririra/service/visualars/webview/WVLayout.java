/*
 * Hosts a web page in an inflated overlay frame with three tappable button areas, and sizes the
 * page to a percentage of the screen height left after the footer and status bar. The constructor
 * inflates the views, configures the WebView, exposes a JavaScript bridge and registers a home-key
 * receiver built around this layout. Home presses hide the view through WVClient. enableWVView
 * checks a service URL, sizes the view unless adjustView has locked the height, and posts the URL.
 * changeUIHeight and adjustView resize the view later. Button taps become handler message 1000,
 * and remove() unregisters the receiver and tears everything down.
 */
package com.pririra.service.visualars.webview;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pririra.launcher.data.LauncherServiceConfigData;
import com.pririra.service.tappay.NfcStart;
import com.pririra.service.visualars.webview.jsg.JSCallFun;
import com.pririra.util.PririRaLog;
import com.pririra.util.FeedbackUtil;
import com.pririra.util.HomePressedListener;
import com.pririra.util.ResourceUtil;
import com.pririra.util.StringUtil;

import app.callflow.WVPageClient;
import app.callflow.HomeKeyReceiver;
import app.callflow.ResourceStrings;

import org.json.JSONObject;

public class WVLayout extends FrameLayout implements View.OnClickListener, View.OnTouchListener, HomePressedListener{
	
	private static final String logTag = ResourceStrings.decode("");
	
	private Context context = null;
	private FrameLayout inflatedView = null;
    private WebView webview = null;
    /**
     * Target of button-tap messages. It stays null until a non-null handler reaches the
     * constructor or setHandler, and while it is null, taps send nothing.
     */
    private Handler handler = null;
    private RelativeLayout firstButtonLayout = null;
    private RelativeLayout secondButtonLayout = null;
    private RelativeLayout thirdButtonLayout = null;
    
    private WVPayloadData payloadData = null;
    /**
     * Pixel height usable by the page: screen height minus the footer and the status bar. Each
     * resize recomputes it, so it reflects the display at the time of the last resize.
     */
    private int availableHeight = 0;
    
    /**
     * Converted to pixels with the display density, e.g. 46 dp at density 3.0 is 138 px.
     */
    private final int footerHeightDp = 46;
    
	private final String defaultPrefix = ResourceStrings.decode("");
	private final String defaultSuffix = ResourceStrings.decode("");
	private HomeKeyReceiver receiver;
	private HomePressedListener homePressedListener;
	
	/**
	 * Set only through setWVBackupServiceData and handed to WVClient.hideView on a home press. The
	 * enableWVView parameter of the same name shadows this field and does not update it.
	 */
	private WVServiceData backupServiceData = null;
	
	// When set, changeUIHeight() and enableWVView() keep the current height
	private boolean uiHeightLocked = false;
	
	public WVLayout(Context context, WVWebChromeClient client, WVPayloadData payloadData, Handler handler) {
		super(context);
		
		// A null context returns before anything is inflated, leaving every view field null, so no
		// other method can be used on such an instance.
		if(context == null) return;
		this.context = context;	
		this.payloadData = payloadData;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as parent with attachToRoot false gives the root FrameLayout.LayoutParams,
		// which the resize methods cast to. addView then attaches the root explicitly.
		inflatedView = (FrameLayout) inflater.inflate(ResourceUtil.getIdentifier(this.context, ResourceStrings.decode(""), ResourceStrings.decode("")), this, false);
		addView(inflatedView);
		// Ids are resolved by resource name at runtime, so the layout must define each name; a
		// missing one makes findViewById return null and the next call fail.
		firstButtonLayout = (RelativeLayout) findViewById(ResourceUtil.getIdentifier(this.context, ResourceStrings.decode(""), ResourceStrings.decode("")));
		firstButtonLayout.setClickable(true);
		firstButtonLayout.setOnClickListener(this);
		secondButtonLayout = (RelativeLayout) findViewById(ResourceUtil.getIdentifier(this.context, ResourceStrings.decode(""), ResourceStrings.decode("")));
		secondButtonLayout.setClickable(true);
		secondButtonLayout.setOnClickListener(this);
		thirdButtonLayout = (RelativeLayout) findViewById(ResourceUtil.getIdentifier(this.context, ResourceStrings.decode(""), ResourceStrings.decode("")));
		thirdButtonLayout.setClickable(true);
		thirdButtonLayout.setOnClickListener(this);
		
		webview = (WebView) findViewById(ResourceUtil.getIdentifier(this.context, ResourceStrings.decode(""), ResourceStrings.decode("")));
	    webview.setWebViewClient(new WVPageClient(this));
	    
	    if(client != null) {
			webview.setWebChromeClient(client);
		}
	    NfcStart.init();
		webview.setVerticalScrollbarOverlay(true);
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webview.getSettings().setPluginState(WebSettings.PluginState.ON);
	    webview.getSettings().setLoadWithOverviewMode(true);
	    webview.getSettings().setLightTouchEnabled(true);
	    webview.getSettings().setSupportMultipleWindows(false);
	    
	    // Every load bypasses the HTTP cache and fetches from the network.
	    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	    
	    // Exposes a JSCallFun instance to page JavaScript under a name from ResourceStrings, so
	    // scripts on any loaded page can call its @JavascriptInterface methods.
	    webview.addJavascriptInterface(new JSCallFun(this.context), ResourceStrings.decode(""));
	    
	    webview.getSettings().setDomStorageEnabled(true);
	    
		// HTTPS pages may not load HTTP sub-resources. Cookies are accepted, including third-party
		// cookies for this WebView.
		webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(webview, true);
		
        PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + payloadData.getHwAccelerate());
        // A hardware layer is used only when the payload flag equals the expected string; any
        // other value, including null, selects software rendering.
        if(ResourceStrings.decode("").equals(payloadData.getHwAccelerate())) {
			webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
        webview.getSettings().setTextZoom(100);
        
        String strUserAgent = webview.getSettings().getUserAgentString();
        // Extends the default user agent with two ResourceStrings tokens rather than replacing it.
        webview.getSettings().setUserAgentString(strUserAgent + ResourceStrings.decode("") + ResourceStrings.decode(""));

    	// Runs after the defaults above, so a matching preset adds wide-viewport mode on top of
    	// them.
    	applyWebviewPreset(payloadData.getRxMdn());
		
		webview.requestFocus(View.FOCUS_DOWN);
		// onTouch re-requests focus on each press and release, so the page regains input focus
		// after another view took it.
		webview.setOnTouchListener(this);
		
		if(handler != null) this.handler = handler;
		
		homePressedListener = this;
		receiver = new HomeKeyReceiver(this);
		// Registered with the constructor's context; remove() unregisters it with that same
		// context before clearing the field.
		context.registerReceiver(receiver, new IntentFilter(ResourceStrings.decode("")), Context.RECEIVER_EXPORTED);
	}
	
	// Accessors used by the helper classes attached to this layout
	public static Context accessContext(WVLayout layout) {
		return layout.context;
	}
	
	public static WebView accessWebView(WVLayout layout) {
		return layout.webview;
	}
	
	public static WVPayloadData accessPayloadData(WVLayout layout) {
		return layout.payloadData;
	}
	
	public static HomePressedListener accessHomePressedListener(WVLayout layout) {
		return layout.homePressedListener;
	}
	
	// Enables the overview/wide viewport mode when the phone number is in the configured preset list
	private void applyWebviewPreset(String myPhoneNumber) {
		// A blank number skips loading the launcher config entirely.
		if (StringUtil.isBlank(myPhoneNumber)) return;

		LauncherServiceConfigData config = LauncherServiceConfigData.getInstance();
		config.init(context);
		JSONObject obj = config.getWebviewPreset();
		if (obj == null) return;
		
		try {
			if (obj.has(ResourceStrings.decode(""))) {
				String presetPhoneNumbers = obj.getString(ResourceStrings.decode(""));
				// String.split treats the ResourceStrings delimiter as a regular expression.
				String[] arrNumbers = presetPhoneNumbers.split(ResourceStrings.decode(""));
				
				for (String presetPhoneNumber : arrNumbers) {
					// Matching is exact but ignores case, and the first match applies the settings
					// and returns. If webview is null, the loop keeps scanning without changing
					// anything.
					if (myPhoneNumber.equalsIgnoreCase(presetPhoneNumber)) {
						if (webview != null) {
							webview.getSettings().setLoadWithOverviewMode(true);
							webview.getSettings().setUseWideViewPort(true);
							
							PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + myPhoneNumber);
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			// JSON errors are logged and leave the WebView on its default settings.
			PririRaLog.printStackTrace(e);
		}
	}
	
	
	/**
	 * Runs three checks, then sizes the view, then loads. A null service data, a blank URL or an
	 * unaccepted URL prefix each sends feedback with payloadData and returns before anything
	 * loads. getData() must be non-null.
	 */
	public void enableWVView(WVServiceData backupServiceData) {
		if(backupServiceData == null) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode(""), payloadData);
			return;
		}
		String url = backupServiceData.getData().getUrl();
		if(StringUtil.isBlank(url)) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode(""), payloadData);
			return;
		}
		
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + backupServiceData.getData().toString());
		
		// The URL must start with one of two ResourceStrings prefixes.
		if(!(url.startsWith(ResourceStrings.decode("")) || url.startsWith(ResourceStrings.decode("")))) {
			FeedbackUtil.sendFeedback(context, ResourceStrings.decode(""), ResourceStrings.decode(""), payloadData);
			return;
		}
		
		// After adjustView(..., true) the lock is set and this block is skipped, so the height the
		// page chose is kept.
		if (!uiHeightLocked) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			
			WindowManager wm = (WindowManager) context.getSystemService(ResourceStrings.decode(""));
			wm.getDefaultDisplay().getMetrics(displaymetrics);
			
			int realHeightPx = (int) displaymetrics.heightPixels;
			int footerHeightPx = (int) (context.getResources().getDisplayMetrics().density * footerHeightDp);
			// E.g. heightPixels 2000, density 3.0 (footer 138 px) and a 72 px status bar give 2000
			// − 138 − 72 = 1790.
			availableHeight = realHeightPx - footerHeightPx - getStatusBarHeight();
			
			int desiredHeight = 0;
			String uiHeight = backupServiceData.getData().getUIHeight();
			if (StringUtil.isBlank(uiHeight)) {
				// A blank uiHeight falls back to a ResourceStrings default. Non-numeric text
				// throws NumberFormatException out of the method before the URL loads.
				desiredHeight = Integer.parseInt(ResourceStrings.decode(""));
			} else {
				desiredHeight = Integer.parseInt(uiHeight);
			}
			
			// Percentages above an upper bound, and those at or below zero, are replaced by
			// ResourceStrings values.
			if (desiredHeight > Integer.parseInt(ResourceStrings.decode(""))) {
				desiredHeight = Integer.parseInt(ResourceStrings.decode(""));
			} else if (desiredHeight <= 0) {
				desiredHeight = Integer.parseInt(ResourceStrings.decode(""));
			}
			
			float calculatedHeightRate = (float) (desiredHeight / 100.0); 
			
			// E.g. 60 percent of 1790 gives 0.6 × 1790 = 1074 px, truncated toward zero.
			int desiredHeightPx = (int) (availableHeight * calculatedHeightRate);
			
			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + realHeightPx);
			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + availableHeight);
			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + desiredHeightPx);
			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + getNavigationBarHeight());
			
			// Below 100 the frame wraps the WebView at its fixed pixel height, and exactly 100
			// makes both fill the parent. A value still above 100 after clamping leaves both
			// layouts unchanged.
			if (desiredHeight < 100) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inflatedView.getLayoutParams();
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				inflatedView.setLayoutParams(layoutParams);
				
				RelativeLayout.LayoutParams wvLayoutParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
				wvLayoutParams.height = desiredHeightPx;
				webview.setLayoutParams(wvLayoutParams);
			} else if (desiredHeight == 100) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inflatedView.getLayoutParams();
				layoutParams.height = LayoutParams.MATCH_PARENT;
				inflatedView.setLayoutParams(layoutParams);
				
				RelativeLayout.LayoutParams wvLayoutParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
				wvLayoutParams.height = LayoutParams.MATCH_PARENT;
				webview.setLayoutParams(wvLayoutParams);
			}
		}
		
		webview.setOnTouchListener(this);
		// WebView pauses and resumes JavaScript timers globally, for every WebView in the process,
		// not just this one.
		webview.resumeTimers();
		
		// Text after the marker is posted as the request body
		int pos = url.indexOf(ResourceStrings.decode(""));
		if (pos < 0) {
			webview.postUrl(url, null);
		} else {
			String beforeSubString = url.substring(0, pos);
			// substring(pos+1) skips exactly one character after the URL part, e.g. "Q" + marker +
			// "k=v" posts body "k=v" to "Q".
			String afterSubString = url.substring(pos+1);
			// getBytes() encodes with the platform default charset. Without a marker, the URL is
			// posted with a null body.
			webview.postUrl(beforeSubString, afterSubString.getBytes());
		}
	}
	
	/**
	 * Stores the lock flag first, then resizes from uiHeight even when locking. Passing true
	 * freezes the result against changeUIHeight and enableWVView until adjustView is called again
	 * with false. Clamping and layout follow the same rules as enableWVView.
	 */
	public void adjustView(String uiHeight, boolean isUIHeight) {
		uiHeightLocked = isUIHeight;
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + uiHeight);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		
		WindowManager wm = (WindowManager) context.getSystemService(ResourceStrings.decode(""));
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		
		int realHeightPx = (int) displaymetrics.heightPixels;
		int footerHeightPx = (int) (context.getResources().getDisplayMetrics().density * footerHeightDp);
		availableHeight = realHeightPx - footerHeightPx - getStatusBarHeight();
		
		int desiredHeight = 0;
		if (StringUtil.isBlank(uiHeight)) {
			desiredHeight = Integer.parseInt(ResourceStrings.decode(""));
		} else {
			desiredHeight = Integer.parseInt(uiHeight);
		}
		
		if (desiredHeight > Integer.parseInt(ResourceStrings.decode(""))) {
			desiredHeight = Integer.parseInt(ResourceStrings.decode(""));
		} else if (desiredHeight <= 0) {
			desiredHeight = Integer.parseInt(ResourceStrings.decode(""));
		}
		
		float calculatedHeightRate = (float) (desiredHeight / 100.0); 
		int desiredHeightPx = (int) (availableHeight * calculatedHeightRate);
		
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + realHeightPx);
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + availableHeight);
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + desiredHeightPx);
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + getNavigationBarHeight());
		
		if (desiredHeight < 100) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inflatedView.getLayoutParams();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			inflatedView.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams wvLayoutParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
			wvLayoutParams.height = desiredHeightPx;
			webview.setLayoutParams(wvLayoutParams);
		} else if (desiredHeight == 100) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inflatedView.getLayoutParams();
			layoutParams.height = LayoutParams.MATCH_PARENT;
			inflatedView.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams wvLayoutParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
			wvLayoutParams.height = LayoutParams.MATCH_PARENT;
			webview.setLayoutParams(wvLayoutParams);
		}
	}
	
	/**
	 * Resizes only while unlocked. When locked it returns before parsing, so even invalid text is
	 * ignored.
	 */
	public void changeUIHeight(String uiHeight) {
		if (uiHeightLocked) {
			return;
		}
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + uiHeight);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		
		WindowManager wm = (WindowManager) context.getSystemService(ResourceStrings.decode(""));
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		
		int realHeightPx = (int) displaymetrics.heightPixels;
		int footerHeightPx = (int) (context.getResources().getDisplayMetrics().density * footerHeightDp);
		availableHeight = realHeightPx - footerHeightPx - getStatusBarHeight();
		
		int desiredHeight = 0;
		if (StringUtil.isBlank(uiHeight)) {
			desiredHeight = Integer.parseInt(ResourceStrings.decode(""));
		} else {
			desiredHeight = Integer.parseInt(uiHeight);
		}
		
		if (desiredHeight > Integer.parseInt(ResourceStrings.decode(""))) {
			desiredHeight = Integer.parseInt(ResourceStrings.decode(""));
		} else if (desiredHeight <= 0) {
			desiredHeight = Integer.parseInt(ResourceStrings.decode(""));
		}
		
		float calculatedHeightRate = (float) (desiredHeight / 100.0); 
		int desiredHeightPx = (int) (availableHeight * calculatedHeightRate);
		
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + realHeightPx);
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + availableHeight);
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + desiredHeightPx);
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + getNavigationBarHeight());
		
		if (desiredHeight < 100) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inflatedView.getLayoutParams();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			inflatedView.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams wvLayoutParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
			wvLayoutParams.height = desiredHeightPx;
			webview.setLayoutParams(wvLayoutParams);
		} else if (desiredHeight == 100) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inflatedView.getLayoutParams();
			layoutParams.height = LayoutParams.MATCH_PARENT;
			inflatedView.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams wvLayoutParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
			wvLayoutParams.height = LayoutParams.MATCH_PARENT;
			webview.setLayoutParams(wvLayoutParams);
		}
	}
	
	/**
	 * INVISIBLE keeps the frame's space in the layout, unlike GONE.
	 */
	public void showUI(boolean visibile) {
		if(visibile) {
			inflatedView.setVisibility(View.VISIBLE);
		} else {
			inflatedView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returning false leaves every event to the WebView's own handling after the focus request.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			if (!v.hasFocus()) {
				v.requestFocus();
			}
		}
		return false;
	}
	
	/**
	 * Call last: it unregisters the receiver, destroys the WebView and nulls the context and views
	 * that the other methods dereference.
	 */
	public void remove() {
		if(receiver != null) {
			context.unregisterReceiver(receiver);
			homePressedListener = null;
		}
		
		handler = null;
		context = null;
		
		if(webview != null) {
			// destroy() releases the WebView's resources before the reference is dropped.
			webview.destroy();
		}
		webview = null;
		
		firstButtonLayout = null;
		secondButtonLayout = null;
		thirdButtonLayout = null;
		
		inflatedView = null;
	}

	/**
	 * Ids are resolved by name on each click. Any of the three buttons sends message 1000 with no
	 * object, which is dropped when no handler is set.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if(   viewId == ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode(""))
		   || viewId == ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode("")) 
		   || viewId == ResourceUtil.getIdentifier(context, ResourceStrings.decode(""), ResourceStrings.decode("")) ) {
			sendHandlerMessage(1000);
		}
	}

	/**
	 * Extra-large screens report 0. Other screens read a dimension resource looked up by name,
	 * returning 0 when it is absent or after remove() has cleared the context.
	 */
	private int getStatusBarHeight() {
	     int result = 0;
	     if( context == null ) {
	    	 return 0;
	     }
	              
	     int screenSizeType = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	     if( screenSizeType != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	    	 int resourceId = context.getResources().getIdentifier(ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""));
	         if (resourceId > 0) {
	        	 result = context.getResources().getDimensionPixelSize(resourceId);
	         }
	     }
	     return result;
	}
	
	/**
	 * Same lookup as getStatusBarHeight for another resource. The resize methods only log its
	 * result.
	 */
	private int getNavigationBarHeight()
	{
	    int result = 0;
	    if (context == null) {
	    	return 0;
	    }
	              
	    int screenSizeType = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	     if( screenSizeType != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	    	 int resourceId = context.getResources().getIdentifier(ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""));
	         if (resourceId > 0) {
	        	 result = context.getResources().getDimensionPixelSize(resourceId);
	         }
	     }
	     return result;
	}
	public WebView getWebview(){
		return webview;
	}
	
	/**
	 * Uses a boolean resource when one is defined. Otherwise it assumes soft keys unless both back
	 * and home hardware keys exist, e.g. back present and home absent gives true.
	 */
	private boolean hasSoftKeys() {
		int id = context.getResources().getIdentifier(ResourceStrings.decode(""), ResourceStrings.decode(""), ResourceStrings.decode(""));
		
		if (id > 0) {
			return context.getResources().getBoolean(id);
		}
		
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		
		return !(hasBackKey && hasHomeKey);
	}
	
	private void sendHandlerMessage(final int msgType, final Object param) {
		if (handler == null) return;
		// Message.obtain takes a pooled message already targeted at handler; with no handler the
		// message is silently dropped.
		Message m = Message.obtain(handler, msgType, param);
		handler.sendMessage(m);
	}

	private void sendHandlerMessage(final int msgType) {
		sendHandlerMessage(msgType, null);
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Both home callbacks hide the view the same way, using data stored by setWVBackupServiceData,
	 * which is null until set.
	 */
	@Override
	public void onHomePressed() {
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
		WVClient.hideView(backupServiceData);
	}
	
	@Override
	public void onHomeLongPressed() {
		PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
		WVClient.hideView(backupServiceData);
	}

	/**
	 * Null clears the stored data. Otherwise getData() must be non-null, because it is logged.
	 */
	public void setWVBackupServiceData(WVServiceData servicedata) {
		if(servicedata == null) {
			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode(""));
			backupServiceData = null;
		} else {
			PririRaLog.d(ResourceStrings.decode(""), ResourceStrings.decode("") + servicedata.getData().toString());
			backupServiceData = servicedata;
		}
	}
	
}
