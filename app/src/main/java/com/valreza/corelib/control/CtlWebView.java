package com.valreza.corelib.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.valreza.corelib.baseintrf.BackPressHandler;
import com.valreza.corelib.control.web.JsBridgeSessionGuard;
import com.valreza.corelib.control.web.ObservableWebView;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.control.web.SsoWebViewHost;
import com.valreza.corelib.control.web.UnifiedWebChromeClient;
import com.valreza.corelib.control.web.UnifiedWebViewClient;
import com.valreza.corelib.control.web.WebClientDelegate;
import com.valreza.corelib.control.web.WebSsoManager;
import com.valreza.corelib.control.web.WebViewType;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.LinkDataInfo;
import com.valreza.corelib.util.LayoutUtil;
import com.valreza.corelib.util.TRACE;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.view.common.FullScreenChromeClient;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 웹 컨트롤: 화면 안에 웹 페이지를 띄운다. 일반 프로필은 자체 웹뷰,
 * sso 속성이면 SSO 프로필의 공유 웹뷰(SsoWebViewHost)를 붙여 쓴다.
 */
public class CtlWebView extends FrameLayout implements ICtlBase, WebClientDelegate, SharedJsBridge.JsBridgeTarget {
	static Map<String, Method> setterMethods = new HashMap<String, Method>();
	static Map<String, Method> getterMethods = new HashMap<String, Method>();

	private final FormManager formManager;
	private final ControlManager controlManager;
	private final LAYOUT layout;
	private ViewGroup.MarginLayoutParams marginParams;
	private String ctlName = "";
	private ObservableWebView webView;
	private SsoWebViewHost ssoHost;
	private String url = "";
	private boolean explorer = false;
	private boolean redirect = false;
	private boolean visitedHistory = false;
	private boolean clearCache = false;
	private int fontSize = 100;
	private FullScreenChromeClient fullScreenClient;
	// 페이지가 뒤로가기를 가로챌 때 메인 화면에 등록하는 핸들러: 뒤로가기를 폼 이벤트로 넘긴다
	private final BackPressHandler backPressHandler = () -> {
		fireEvent(getFullEventCtlName(), LayoutUtil.decodeXorString(""), "", "");
		return true;
	};

	public CtlWebView(Context context, FormManager fManager, ControlManager cManager) {
		super(context);
		formManager = fManager;
		controlManager = cManager;
		layout = new LAYOUT(fManager);
		webView = new ObservableWebView(context);
		webView.applyProfile(WebViewType.NORMAL);
		webView.setWebViewClient(new UnifiedWebViewClient(this, null));
		webView.setWebChromeClient(new UnifiedWebChromeClient(this, null));
		addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// STATIC: 스크립트에 ctl_get_/ctl_set_ 속성을 등록한다
	public static void loadFunction(ScriptObject so, JSONObject json) {
		try {
			int winno = json.getInt(LayoutUtil.decodeXorString(""));
			String className = json.getString("");
			String prefix = json.getString(LayoutUtil.decodeXorString(""));
			Object names = json.get(LayoutUtil.decodeXorString(""));
			Class cls = null;
			JSONArray arrNames = names instanceof JSONArray ? (JSONArray) names : new JSONArray().put(names);
			for (int i = 0; i < arrNames.length() && cls == null; i++) {
				try {
					cls = Class.forName(prefix + LayoutUtil.decodeXorString("") + arrNames.getString(i));
				} catch (Exception e) {
				}
			}
			JSONArray arrFuncs = json.optJSONArray(LayoutUtil.decodeXorString(""));
			JSONArray arrAttrs = json.optJSONArray(LayoutUtil.decodeXorString(""));
			int count = arrAttrs != null ? arrAttrs.length() : 0;
			for (int i = 0; arrFuncs != null && i < arrFuncs.length(); i++) {
				JSONObject f = arrFuncs.getJSONObject(i);
				if (f.optBoolean(LayoutUtil.decodeXorString(""), false)) count++;
				if (f.optBoolean(LayoutUtil.decodeXorString(""), false)) count++;
			}
			so.beginRegMetaExtObject(winno, className, count);
			for (int i = 0; arrFuncs != null && i < arrFuncs.length(); i++) {
				JSONObject f = arrFuncs.getJSONObject(i);
				String name = f.getString(LayoutUtil.decodeXorString(""));
				String getname = null, setname = null;
				if (f.optBoolean(LayoutUtil.decodeXorString(""), false)) {
					getname = LayoutUtil.decodeXorString("") + name;
					getterMethods.put(name, cls.getMethod(getname));
				}
				if (f.optBoolean(LayoutUtil.decodeXorString(""), false)) {
					setname = LayoutUtil.decodeXorString("") + name;
					setterMethods.put(name, cls.getMethod(setname, String.class));
				}
				so.addRegMetaExtObject(winno, name, cls, getname, setname, "", "", true);
			}
			for (int i = 0; arrAttrs != null && i < arrAttrs.length(); i++) {
				JSONObject a = arrAttrs.getJSONObject(i);
				so.addRegMetaExtObject(winno, a.getString(LayoutUtil.decodeXorString("")), cls, null, null,
						a.getString(LayoutUtil.decodeXorString("")), a.getString(LayoutUtil.decodeXorString("")),
						a.getBoolean(LayoutUtil.decodeXorString("")));
			}
			so.endRegMetaExtObject(winno);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 현재 웹뷰에 페이지를 띄운다 */
	public void loadUrl(String src) {
		url = src == null ? "" : src;
		if (url.length() == 0) return;
		if (formManager != null) formManager.addWaitCursor();
		if (ssoHost != null) {
			loadSsoUrl();
			return;
		}
		webView.loadUrl(url);
	}

	/** SSO 프로필: 토큰을 붙인 브라우저 주소를 WebSsoManager에서 받아 공유 웹뷰에 띄운다 */
	private void loadSsoUrl() {
		final WebSsoManager.LoadRequest request = new WebSsoManager.LoadRequest(url, "", "",
				LinkData.getData(LinkDataInfo.USER_ID), LinkData.getData(LinkData.LINK_ITEM_CUST_NO),
				LinkData.getData(LinkDataInfo.LOGIN_TYPE), LinkData.getData(LinkDataInfo.LOGIN_FIDO),
				LinkData.getData(LinkDataInfo.MEDIA_CODE_CONN), LinkData.getData(LinkDataInfo.CLIENT_IP),
				LinkData.getData(LinkDataInfo.CONN_SEVRER_IP), LinkData.getData(LinkDataInfo.DEVICE_ID),
				LinkData.getData(LinkDataInfo.OS_TYPE));
		final WebSsoManager.Callback callback = new WebSsoManager.Callback() {
			@Override
			public void onSuccess(String browserUrl, Map<String, String> headers) {
				post(() -> webView.loadUrl(browserUrl, headers));
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				TRACE.e(1, errorCode, errorMessage);
				post(() -> clearWaitCursor());
			}
		};
		// 토큰이 있으면 브라우저 주소를 바로 HTTP로 받아오므로 UI 스레드 밖에서 요청한다
		new Thread(() -> WebSsoManager.getInstance().resolveBrowserUrl(request, callback)).start();
	}

	/** SSO 프로필: 공유 웹뷰를 이 컨트롤에 붙인다 */
	private void useSsoHost() {
		if (ssoHost != null) return;
		removeView(webView);
		webView.destroy();
		ssoHost = SsoWebViewHost.getInstance(getContext());
		long sessionId = ssoHost.newSession();
		ssoHost.bindDelegate(this, sessionId);
		ssoHost.getSharedJsBridge().setSSOInvocationGuard(new JsBridgeSessionGuard(ssoHost, sessionId));
		ssoHost.getSharedJsBridge().setTarget(this);
		ssoHost.setConfigured();
		ssoHost.attachTo(this);
		webView = ssoHost.getWebView();
	}

	public void ctl_set_url(String v) { loadUrl(v); }
	public String ctl_get_url() { return url; }
	public void ctl_set_sso(String v) { if ("1".equals(v)) useSsoHost(); }
	public void ctl_set_explorer(String v) { explorer = "1".equals(v); }
	public void ctl_set_redirect(String v) { redirect = "1".equals(v); }
	public void ctl_set_history(String v) { visitedHistory = "1".equals(v); }
	public void ctl_set_clearcache(String v) { clearCache = "1".equals(v); }
	public void ctl_set_fontsize(String v) { setFontSizeText(v); }
	public String ctl_get_fontsize() { return String.valueOf(fontSize); }
	public void ctl_set_name(String v) { setCtlName(v); }
	public String ctl_get_name() { return getCtlName(); }
	public void ctl_set_left(String v) { setLeftPos(v); }
	public void ctl_set_top(String v) { setTopPos(v); }
	public void ctl_set_width(String v) { setWidthVal(v); }
	public void ctl_set_height(String v) { setHeightVal(v); }
	public void ctl_set_visible(String v) { setVisible(v); }
	public void ctl_set_ly_vert(String v) { setLayoutVert(v); }
	public void ctl_set_ly_horz(String v) { setLayoutHorz(v); }
	public void ctl_set_resize(String v) { layout.setResizeProps(v); }

	/** 가로로 스크롤할 수 있는 웹 페이지 위를 눌렀으면 true (ControlManager가 가로 스와이프를 넘겨줄지 결정) */
	public boolean checkHorzScrollClick(int x, int y) {
		if (getVisibility() != View.VISIBLE) return false;
		Rect rect = new Rect();
		if (!webView.getGlobalVisibleRect(rect) || !rect.contains(x, y)) return false;
		return webView.canScrollHorizontally(1) || webView.canScrollHorizontally(-1);
	}

	// ---- WebClientDelegate ----
	@Override public FormManager getFormMgrOrNull() { return formManager; }
	@Override public ControlManager getCtrlMgr() { return controlManager; }
	@Override
	public WebChromeClient getFullScreenChromeClient() {
		if (fullScreenClient == null) fullScreenClient = new FullScreenChromeClient(getActivityOrNull());
		return fullScreenClient;
	}
	@Override public boolean isImportNull() { return true; }
	@Override public boolean isExplorer() { return explorer; }
	@Override public boolean isRedirect() { return redirect; }
	@Override public boolean isVisitedHistory() { return visitedHistory; }
	@Override public boolean isClearCache() { return clearCache; }
	@Override public int getCtlFontSize() { return fontSize; }
	@Override public void addWaitCursor() { if (formManager != null) formManager.addWaitCursor(); }
	@Override public void clearWaitCursor() { if (formManager != null) formManager.clearWaitCursor(); }
	@Override public void clearWebCache(WebView view, boolean includeDiskFiles) { view.clearCache(includeDiskFiles); }
	@Override public Context getContextOrNull() { return getContext(); }
	@Override public Activity getActivityOrNull() { return getContext() instanceof Activity ? (Activity) getContext() : null; }
	@Override public boolean showWindow(Message msg, boolean isDialog, boolean isUserGesture) { return false; }
	@Override public void setScrollBarEnabled(boolean b) { webView.setVerticalScrollBarEnabled(b); }

	@Override
	public void fireEvent(String src, String type, String name, String value) {
		if (formManager != null) formManager.fireEvent(src, type, name, value);
	}

	@Override
	public void setFontResize(int size) {
		fontSize = size;
		webView.getSettings().setTextZoom(size);
	}

	@Override
	public void setFontSizeText(String value) {
		try {
			setFontResize(Integer.parseInt(value.trim()));
		} catch (Exception e) {
		}
	}

	@Override
	public void openExternalBrowser(String src) {
		runSchemeApp(src);
	}

	@Override
	public void openPdfViewer(Activity activity, String src) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(src)));
		} catch (Exception e) {
			TRACE.e(1, "", e.toString());
		}
	}

	@Override
	public boolean runSchemeApp(String src) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void showJSConfirm(boolean confirm, String title, String message, final JsResult result) {
		Activity activity = getActivityOrNull();
		if (activity == null || activity.isFinishing()) {
			result.cancel();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, (d, w) -> result.confirm());
		if (confirm) builder.setNegativeButton(android.R.string.cancel, (d, w) -> result.cancel());
		builder.show();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void showFileChooserDlg(HashMap<String, Object> values) {
		// 이 컨트롤에는 파일 선택 화면이 없다: 기다리는 콜백에 "선택 없음"을 돌려준다
		for (Object v : values.values()) {
			if (v instanceof ValueCallback) ((ValueCallback<Object>) v).onReceiveValue(null);
		}
	}

	// ---- SharedJsBridge.JsBridgeTarget: 페이지의 브릿지 호출(자바스크립트 스레드)을 UI 스레드에서 폼 이벤트/화면 메시지로 넘긴다 ----
	@Override public void onAnimationFinish(String scriptId) { post(() -> fireEvent(getFullEventCtlName(), LayoutUtil.decodeXorString(""), "", scriptId)); }
	@Override public void onClickButton(String objId) { post(() -> fireEvent(getFullEventCtlName(), LayoutUtil.decodeXorString(""), "", objId)); }
	@Override public void updateDocumentWidth(String width) { post(() -> fireEvent(getFullEventCtlName(), LayoutUtil.decodeXorString(""), "", width)); }
	@Override public void onSubmit(String data) { post(() -> fireEvent(getFullEventCtlName(), LayoutUtil.decodeXorString(""), "", data)); }
	@Override public void onFinish() { post(() -> formManager.closeForm()); }
	@Override public void onMydataFinish(String result) { post(() -> formManager.onCompletMyData(result)); }
	@Override public void agree(String agreeData, String nonAgreeData) { post(() -> fireEvent(getFullEventCtlName(), LayoutUtil.decodeXorString(""), agreeData, nonAgreeData)); }
	@Override public void cancel() { post(() -> fireEvent(getFullEventCtlName(), LayoutUtil.decodeXorString(""), "", "")); }
	@Override public void sendMessageToScreen(String s) { post(() -> fireEvent(getFullEventCtlName(), LayoutUtil.decodeXorString(""), "", s)); }

	@Override
	public void setBackPressIntercept(boolean b) {
		post(() -> {
			if (b) Util.getMainActivity().registerBackHandler(backPressHandler);
			else Util.getMainActivity().unregisterBackHandler(backPressHandler);
		});
	}

	// ---- ICtlBase ----
	@Override public String getControlType() { return ""; }
	@Override public int getControlID() { return 0; }
	@Override public String getCtlName() { return ctlName; }
	@Override public void setCtlName(String name) { ctlName = name; }
	@Override public View getView() { return this; }
	@Override public int getLeftPos() { return layout.getPos(LAYOUT.LEFT); }
	@Override public int getTopPos() { return layout.getPos(LAYOUT.TOP); }
	@Override public int getWidthVal() { return layout.getPos(LAYOUT.WIDTH); }
	@Override public int getHeightVal() { return layout.getPos(LAYOUT.HEIGHT); }
	@Override public void setLeftPos(String v) { layout.setPos(LAYOUT.LEFT, v); setLayout(formManager.getScreenType()); }
	@Override public void setTopPos(String v) { layout.setPos(LAYOUT.TOP, v); setLayout(formManager.getScreenType()); }
	@Override public void setWidthVal(String v) { layout.setPos(LAYOUT.WIDTH, v); setLayout(formManager.getScreenType()); }
	@Override public void setHeightVal(String v) { layout.setPos(LAYOUT.HEIGHT, v); setLayout(formManager.getScreenType()); }
	@Override public boolean isVisible() { return layout.isVisible(); }
	@Override public void setVisible(String v) { layout.setVisible(v); layout.changeVisible(this, formManager.getScreenType()); }
	@Override public void setLayout(int winNo) { layout.changeLayout(this, winNo); }
	@Override public void changeLayoutMode(int winNo) { setLayout(winNo); }
	@Override public void changeLayoutProps(int winNo) { layout.changeLayoutProps(winNo); }
	@Override public void setLayoutVert(String v) { layout.setLayoutProps(v, 0); }
	@Override public void setLayoutHorz(String v) { layout.setLayoutProps(v, 1); }
	@Override public void offsetLayout(boolean x, boolean y, boolean cx, int offset) { layout.offsetLayout(x, y, cx, offset); }

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if (marginParams == null) marginParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));
		marginParams.setMargins(layout.getPos(LAYOUT.LEFT), layout.getPos(LAYOUT.TOP), 0, 0);
		return marginParams;
	}

	@Override
	public boolean getLayoutInfo(Rect rcVert, Rect rcHorz) {
		if (rcVert == null || rcHorz == null) return false;
		rcVert.set(layout.m_nLeft[0], layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0], layout.m_nTop[0] + layout.m_nHeight[0]);
		rcHorz.set(layout.m_nLeft[1], layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1], layout.m_nTop[1] + layout.m_nHeight[1]);
		return true;
	}

	@Override
	public void onChangeParentSize(int x, int y, int w, int h) {
		if (layout.isAutoResize()) layout.setAutoResizeRect(this, formManager.getScreenType(), w, h);
	}

	@Override
	public boolean initWithXMLAttribute(TBXML te, TBXML.TBXMLElement xe) {
		for (TBXML.TBXMLAttribute ea = xe.firstAttribute; ea != null; ea = ea.next) {
			initProperty(te.attributeName(ea), te.attributeValue(ea));
		}
		return true;
	}

	@Override public void initProperty(String name, String value) { setProperty(name, value); }

	@Override
	public void setProperty(String prop, String value) {
		Method m = prop == null ? null : setterMethods.get(prop);
		try {
			if (m != null) m.invoke(this, value);
		} catch (Exception e) {
			TRACE.e(1, "", prop);
		}
	}

	@Override
	public String getProperty(String prop) {
		Method m = prop == null ? null : getterMethods.get(prop);
		try {
			return m == null ? "" : String.valueOf(m.invoke(this));
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void destroy() {
		Util.getMainActivity().unregisterBackHandler(backPressHandler);
		if (ssoHost != null) {
			ssoHost.unbindDelegate();
			ssoHost.detach();
		} else {
			webView.destroy();
		}
	}

	@Override public boolean updateInputData(UpdateDataInfo u) { return false; }
	@Override public boolean updateOutputData(UpdateDataInfo u) { return false; }
	@Override public void updateRealData(UpdateDataInfo u) { }
	@Override public String procMessage(String sender, String msgName, Object p) { return null; }
	@Override public String getDisplayCaption() { return url; }
	@Override public void setCaption(String s) { loadUrl(s); }
	@Override public String getCaption() { return url; }
	@Override public void initAfterCreate() { }
	@Override public void initDone() { }
	@Override public void reloaded() { }
	@Override public void onThemeChanged() { }
	@Override public void setShimmerVisible(boolean visible) { }
}
