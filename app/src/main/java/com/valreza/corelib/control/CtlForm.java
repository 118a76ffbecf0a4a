/*
 * Acts as the root view of a script-driven form: it extends MVCtlForm, keeps the form's geometry
 * in two-slot arrays (slot 0 is written into the manager's vertical rectangle and slot 1 into the
 * horizontal one), and exposes many public methods that form scripts call for item master data,
 * accounts, certificates, config, dialogs, navigation, files and device features. Results usually
 * travel back to the script through mFormMngr.fireEvent, either directly or later from the
 * Handler, posted Runnables, Timer tasks, dialog listeners or HTTP callbacks. Geometry changes go
 * through setPos (design value in) and setPosUnCal (pixel value in). Both keep the scaled
 * m_nL/T/W/H arrays and the design m_nVL/T/W/H arrays in step, then copy the result into the
 * manager's rectangles through updateFormRect. Methods that use mFormMngr without a check need it
 * to be set first, as the two-argument constructor does.
 */
package com.valreza.corelib.control;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewOutlineProvider;
import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.image.GifDecoder;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.FormLayout;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.component.LCCUtil;
import com.valreza.corelib.net.http.SubscriptionState;
import com.valreza.corelib.shared.InterestManager.IntrItemInfo;
import com.valreza.corelib.shared.data.CustomerType;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.SpeechUtil;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.control.MVCtlForm;
import com.lanvatix.engine.form.ScriptObject;
import com.lanririo.dc;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.valreza.corelib.net.session.mirae.NetSessionAXIS;
import com.valreza.corelib.shared.AccntManager;
import com.valreza.corelib.shared.Default;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.shared.LinkData;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.update.UpdateUtil;
import com.valreza.corelib.util.AppUtil;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.FileIOUtil;
import com.valreza.corelib.util.HangulUtils;
import com.valreza.corelib.util.JSONUtil;
import com.valreza.corelib.util.StringUtil;
import com.lanvatix.engine.util.MVUtil;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.regex.Matcher;
import org.json.JSONException;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.data.AppLinkInfo;
import com.lanvatix.engine.form.FixedLayout;
import net.meltelix.lib.__String;
import android.content.DialogInterface;
import android.view.ViewParent;
import com.valreza.corelib.control.common.AnimControlInfo;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.component.LCCPullToRefreshScrollView;
import com.valreza.corelib.net.TranRequest;
import com.valreza.corelib.net.session.TesterID;
import com.valreza.corelib.net.util.TranCompressor;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.view.common.LayoutHorzScrollView;
import com.valreza.corelib.view.common.LayoutVertScrollView;
import com.valreza.corelib.view.dialog.MessageDialog;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.valreza.corelib.security.CertManager;
import com.valreza.corelib.security.CertManagerCloud;
import com.valreza.corelib.shared.InterestManager.IntrManager;
import com.valreza.corelib.util.TRACE;
import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateManager;
import java.util.Calendar;
import java.util.Vector;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.provider.MediaStore;
import android.util.Base64;
import com.valreza.corelib.control.chart.StockEventData;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.valreza.corelib.security.FidoAuthManager;
import com.valreza.corelib.security.MVEncData;
import com.valreza.corelib.security.MobileOtpManager;
import com.valreza.corelib.shared.InterestManager.data.InterestFieldData;
import com.valreza.corelib.util.AxisUtil;
import com.valreza.corelib.util.SystemUtil;
import com.valreza.corelib.util.TransUtil;
import com.valreza.corelib.util.XmlDownloader;
import com.google.gson.Gson;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.TreeSet;
import net.meltelix.lib.__Memory;
import android.os.Build;
import android.provider.Settings;
import androidx.core.app.NotificationManagerCompat;
import com.valreza.corelib.net.http.AsyncHttpClient;
import com.valreza.corelib.net.http.AsyncHttpResponseEvent;
import com.valreza.corelib.net.http.AsyncHttpResponseListener;
import com.valreza.corelib.net.XmlTreeWalker;
import com.valreza.corelib.shared.MenuManager;
import com.valreza.corelib.shared.data.MainMenuItem;
import com.valreza.corelib.util.FileChooserHelper;
import com.valreza.corelib.util.NetFunnelManager;
import com.valreza.corelib.util.SoundUtil;
import com.valreza.corelib.util.message.MsgUtil;
import com.lanvatix.engine.lcmctl.LCCReflect;
import java.io.OutputStream;
import java.util.UUID;
import java.util.regex.Pattern;
import android.animation.Animator;
import android.app.Activity;
import android.os.Environment;
import com.valreza.corelib.baseintrf.BaseActivity;
import com.valreza.corelib.lcgrid.StringDecoder;
import com.valreza.corelib.lcmctl.LCCBase;
import com.valreza.corelib.net.http.SocketEventDispatcher;
import com.valreza.corelib.security.Fido.FidoError;
import com.valreza.corelib.util.API9;
import com.valreza.corelib.util.AdbrixManager;
import com.valreza.corelib.util.GoogleTagManager;
import com.lanvatix.engine.form.MVFormManager;
import java.util.Iterator;
import java.util.TimerTask;

public class CtlForm extends MVCtlForm implements ICtlBase{
	/**
	 * Written into getM or setM in loadFunction once a getter or setter has been found, replacing
	 * the guide text those variables started with.
	 */
	private static final String EMPTY = "";
	private boolean flagB = false;
	private String m_CurImagePath="";

	/**
	 * Corner radius in screen pixels, already scaled by Util.getY in ctl_set_radius; draw() and
	 * the outline provider only clip when it is above 0.
	 */
	private int radius = 0;
	/**
	 * Only stored here and reported through isShadow; nothing in this class draws from it.
	 */
	private boolean shadow = false;

	private boolean flagC = false;
	private static final String emptyText = "";
	private static final String emptyPath = "";
	private static final String emptyName = "";
	private static final String emptyKey = "";
	private static final String emptyLabel = "";
	
	/**
	 * Builds the bare view: no background colour, no click listener, and mFormMngr is not assigned
	 * by this constructor.
	 */
	public CtlForm(Context context) {
		super(context);
	}

	/**
	 * Wires the view to its form manager, gives it a resource background and routes clicks on the
	 * form surface to the manager as an event named after this control.
	 */
	public CtlForm(Context context, FormManager XFormManager) {
		super(context);

		setBackgroundColor(ResourceManager.getColor(0));
		// m_sBgColor is kept as a string because setTransMode and getBackgroundColor rebuild the
		// colour from it later through Util.makeColor.
		m_sBgColor = String.valueOf(16);
		mFormMngr = XFormManager;

		// Android delivers this click only when no child consumed the touch; the null check keeps
		// a form without a manager from failing on a tap.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFormMngr != null){
					mFormMngr.fireEvent(m_sName,
							OrderSettingItem.decryptString(""),
			                "",
			                "");

				}
			}
		});
		
	}

	@Override
	public void initAfterCreate(){
		super.initAfterCreate();
	}

	/**
	 * Base teardown runs first, then stored camera pictures are dropped and the speech helper is
	 * destroyed and nulled, so a later speechListen would build a fresh one.
	 */
	@Override
	public void destroy() {
		super.destroy();

		if (cameraPictures != null) cameraPictures.clear();

		if (speechUtil != null) {
			speechUtil.destroy();
			speechUtil = null;
		}
	}

	// Registers the script-visible getters, setters and variables of the Java class described by the meta data.
	public static void loadFunction(ScriptObject XScriptObj, JSONObject javaClassMeta){
		// Any failure (a missing key, no loadable class, a missing accessor method) lands in the
		// single catch and is only printed; a failure after beginRegMetaExtObject skips
		// endRegMetaExtObject.
		try {
			int nClassType = javaClassMeta.getInt(SharedJsBridge.decodeString(""));
			String strFuncName = javaClassMeta.getString("");
			Object _o = javaClassMeta.get(CustomerType.decodeText(""));
			Class<?> c = null;
			// The class entry may be a JSON array of candidate names or a single string; any other
			// JSON type is rejected with IllegalArgumentException, which the outer catch prints.
			if(_o instanceof JSONArray) {
				String pkgName = javaClassMeta.getString(SharedJsBridge.decodeString(""));
				JSONArray arrClassName = (JSONArray)_o;
				// the first class name that can be loaded is used
				for( int idx = 0; idx < arrClassName.length(); idx++ ){
					String className = arrClassName.getString(idx);
					try{
						// The full class name is the package, a separator and the candidate name
						// joined; Class.forName throws for a name that cannot be loaded.
						c = Class.forName(pkgName + CustomerType.decodeText("") + className);
						break;
					}catch(Exception e){
						// A candidate that fails to load is skipped; if none loads, c stays null
						// and the first getMethod call on it fails into the outer catch.
						continue;
					}
				}
			}else if(_o instanceof String) {
				String pkgName = javaClassMeta.getString(SharedJsBridge.decodeString(""));
				String className = (String)_o;
				c = Class.forName(pkgName + CustomerType.decodeText("") + className);
			}else{
				throw new IllegalArgumentException(SharedJsBridge.decodeString(""));
			}
			
			// First pass only counts, because beginRegMetaExtObject needs the total up front: one
			// per getter flag, one per setter flag, plus one per plain variable. Example: a method
			// with both flags, a method with one flag and three variables give 2 + 1 + 3 = 6.
			JSONArray methods = javaClassMeta.optJSONArray(CustomerType.decodeText(""));
			JSONArray varinfo = javaClassMeta.optJSONArray(SharedJsBridge.decodeString(""));
			String getMethodName, setMethodName;
			int varCount = 0;
			if(methods != null){
				for(int i = 0; i < methods.length(); i++){
					JSONObject m = methods.getJSONObject(i);
					boolean b = m.optBoolean(CustomerType.decodeText(""), false);
					if(b)
						varCount++;
					b = m.optBoolean(SharedJsBridge.decodeString(""), false);
					if(b)
						varCount++;
				}
			}
			if(varinfo != null){
				varCount += varinfo.length();
			}
			
			XScriptObj.beginRegMetaExtObject(nClassType, strFuncName, varCount);

			// Second pass registers one entry per method: a getter must take no arguments and a
			// setter exactly one String, and each found Method is also cached by member name in
			// the static m_GetFuncMap or m_SetFuncMap.
			if(methods != null){
				for( int i = 0; i < methods.length(); i++ ){
					JSONObject m = methods.getJSONObject(i);
					String name = m.getString(CustomerType.decodeText(""));
					getMethodName = null;
					setMethodName = null;
					String getM = SharedJsBridge.decodeString("");
					String setM = CustomerType.decodeText("");
					boolean b = m.optBoolean(SharedJsBridge.decodeString(""), false);
					if(b){
						getMethodName = SharedJsBridge.decodeString("") + name;
						Method m_getFunc = c.getMethod(getMethodName, new Class[]{});
						m_GetFuncMap.put(name, m_getFunc);
						// Once an accessor exists its guide text becomes EMPTY; an entry with
						// neither flag keeps both default texts and null method names.
						getM = EMPTY;
					}
					b = m.optBoolean(CustomerType.decodeText(""), false);
					if(b){
						setMethodName = CustomerType.decodeText("") + name;
						Method m_setFunc = c.getMethod(setMethodName, new Class[]{String.class});
						m_SetFuncMap.put(name, m_setFunc);
						setM = EMPTY;
					}
					XScriptObj.addRegMetaExtObject(nClassType, name, c, 
							getMethodName, setMethodName, getM, setM, true);
				}
			}
			// Plain variables get no accessor names; their guide text, value text and read-only
			// flag come straight from the meta entry, and a missing key throws into the outer
			// catch.
			if(varinfo != null){
				for( int i = 0; i < varinfo.length(); i++ ){
					JSONObject varInfo = varinfo.getJSONObject(i);
					String varName = varInfo.getString(SharedJsBridge.decodeString(""));
					String txtGuide = varInfo.getString(CustomerType.decodeText(""));
					String txtValue = varInfo.getString(SharedJsBridge.decodeString(""));
					boolean bReadOnly = varInfo.getBoolean(CustomerType.decodeText(""));
					XScriptObj.addRegMetaExtObject(nClassType, varName, c, 
							null, null, txtGuide, txtValue, bReadOnly);
				}
			}
			XScriptObj.endRegMetaExtObject(nClassType);
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	private final int typeNormal = 2;
	private final int typeSuccess = 1;
	/**
	 * Value 3 is the message code downloadFileEx posts with the saved file name; handleMessage
	 * treats it as success.
	 */
	private final int pictureLimit = 3;
	/**
	 * Value 4 is the message code downloadFileEx posts when the HTTP callback reports a negative
	 * error code.
	 */
	private final int typeFailure = 4;

	/**
	 * Timer parameters keyed by the same name as timers; created together with timers in
	 * setTimerEvent2 and read when that timer fires.
	 */
	Map<String, String> paramValues;
	private boolean typeEnter = true;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the view, so download
	 * results posted through MsgUtil.sendMessage are handled on that thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Success: fires an event whose argument wraps the saved file name between two fixed
			// texts, then drops the wait cursor that downloadFileEx added.
			if (pictureLimit == msg.what) {
				String data = (String) msg.obj;

				if (getFormManager() != null) {
					getFormManager()
							.fireEvent(
									GifDecoder.decodeString(""),
									SubscriptionState.xorDecodeString(""),
									emptyText,
									new StringBuilder().insert(0, GifDecoder.decodeString("")).append(data).append(SubscriptionState.xorDecodeString("")).toString());
				}

				removeWaitCursor();
			} else if (typeFailure == msg.what) {
				if (getFormManager() != null) {
					getFormManager().fireEvent(GifDecoder.decodeString(""), SubscriptionState.xorDecodeString(""), emptyText,
							GifDecoder.decodeString("")); 
				}

				removeWaitCursor();
			}

			// Clears queued messages with the same code; returning false lets the Handler fall
			// through to its default handleMessage, which does nothing for a plain Handler.
			handler.removeMessages(msg.what);
			return false;
		}
	});
	/**
	 * Pictures chosen through cameraCommand, keyed by the script's key; each holds its encrypted
	 * Base64 chunks and summary strings.
	 */
	private HashMap<String, CameraPicture> cameraPictures = new HashMap<>();
	private SpeechUtil speechUtil = null;

	/**
	 * All fields are strings because cameraCommand hands them to scripts unchanged;
	 * captureCameraPicture fills every field, and chunks keeps the encrypted pieces in order.
	 */
	class CameraPicture{
		String chunkCount;
		String pictureName;
		String byteLength;
		ArrayList<String> chunks = new ArrayList<>();
	}
	private final static int cameraDelayMs = 3101;
	/**
	 * One java.util.Timer per id from setTimerEvent2, keyed by the formatted id name; each Timer
	 * owns a background thread until cancelled.
	 */
	Map<String , Timer> timers;	
	private Paint paint = new Paint();
	
	private boolean mbGPSEnable = false;
	/**
	 * Must be set before location updates are requested: both listener callbacks below dismiss it
	 * without a null check.
	 */
	public ProgressDialog dlgProgress = null;
	public LocationManager mLocationMgr = null;
	/**
	 * One-shot location listener: the first fix is reported to the form, then the listener removes
	 * itself and dismisses the progress dialog.
	 */
	public LocationListener mLocationListener = new LocationListener() { 
        @Override
        public void onLocationChanged(Location location) { 
        	dc.ʏ̏ƌǌ(location);
            double Longitude = location.getLongitude() ;
            double Latitude = location.getLatitude() ;
            
            // The event argument is built as prefix, latitude, separator, longitude, suffix, each
            // number in Double.toString form, for example 37.5 and 127.0.
            if(mFormMngr != null) {
            mFormMngr.fireEvent(m_sName,
            			GridDataCell.decodeString(""),
		                IntrItemInfo.decodeString(""),
		                new StringBuilder().insert(0,GridDataCell.decodeString(""))
            				.append(Double.toString(Latitude)).
            				append(IntrItemInfo.decodeString(""))
            			.append(Double.toString(Longitude))
            			.append(GridDataCell.decodeString("")).toString());
        	}
            // Removing updates here makes each request deliver a single reading; another reading
            // needs the listener registered again.
            mLocationMgr.removeUpdates(mLocationListener); 
            dlgProgress.dismiss();
            
        } 
        
        @Override
        public void onProviderDisabled(String provider) { 
        	// A disabled provider ends the request the same way as a fix: an event to the form,
        	// updates removed, dialog dismissed.
        	if(mFormMngr != null) {
        		mFormMngr.fireEvent(m_sName,IntrItemInfo.decodeString(""), GridDataCell.decodeString(""), IntrItemInfo.decodeString(""));
        	}	
        	mLocationMgr.removeUpdates(mLocationListener);
        	dlgProgress.dismiss();
        }
        
        @Override
        public void onProviderEnabled(String provider) {
        } 
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };	
    boolean animationTriggered = false;
	
	/**
	 * At most one Y animation is kept: animatesY cancels the previous one, and the end and cancel
	 * callbacks set this back to null.
	 */
	ValueAnimator animator = null;
	
	/**
	 * Returned from onTouchEvent; false tells the parent that touches reaching the form were not
	 * consumed, while the base handling still runs.
	 */
	private boolean enabled = true;
	/**
	 * Whether the form scrolls; onChangeFormSize only caps the form to its parent's size when this
	 * is false.
	 */
	private boolean useScroll = false;
	/**
	 * Scroll control info parsed by Util.getScrollControlInfo in ctl_set_scrollchangeitem;
	 * getScrollInfo returns this same list object.
	 */
	private List<Map<String, Object>> metaList = new ArrayList<Map<String,Object>>();
	
	/**
	 * The ctl_set_ and ctl_get_ methods take and return strings so they can be called directly
	 * with script property values.
	 */
	public void ctl_set_name(String val) {
		setCtlName(val);
	}
	
	public void ctl_set_bgcolor(String val) {
		setBackgroundColor(val);
	}
	
	public void ctl_set_transmode(String val){
		setTransMode(val);
	}
	
	public void ctl_set_gasend(String val){
		setGASend(val);
	}	


	public void ctl_set_imgpath(String val) {
		setBgImage(val);
	}

	/**
	 * After the flag changes the parent FormLayout recomputes its layout for the current
	 * orientation, passing true for screen type 1, so the new setting takes effect.
	 */
	public void ctl_set_usescroll(String val) {
		useScroll = "".equals(val);
		FormLayout formLayout = getParentFormLayout();
		
		if (formLayout != null) {
			formLayout.recalcLayout(mFormMngr.getScreenType() == 1);
		}
	}	
	
	/**
	 * Script resizing is honoured only in form state 2; other states ignore it. The new width is
	 * paired with the current design height of the active orientation.
	 */
	public void ctl_set_width(String val){
		if (mFormMngr.getFormState() == 2)
			setFormSize(Integer.parseInt(val), m_nVH[mFormMngr.getScreenType()]);
	}

	/**
	 * Converts the scaled width of the active orientation back to design units; the flag 1 is the
	 * one this file passes with horizontal values (left, width) and 0 with vertical ones (top,
	 * height).
	 */
	public String ctl_get_width() {
		int landMode = mFormMngr.getScreenType() == 1 ? 1 : 0;
		int w = Util.calcUnResize(landMode != 0 ? m_nW[1] : m_nW[0], 1, landMode);
		return String.valueOf(w);
	}
	
	/**
	 * Same state-2 rule as ctl_set_width; the new height is paired with the current design width
	 * of the active orientation.
	 */
	public void ctl_set_height(String val){
		if (mFormMngr.getFormState() == 2)
			setFormSize(m_nVW[mFormMngr.getScreenType()], Integer.parseInt(val));
	}
	
	public String ctl_get_height() {
		int landMode = mFormMngr.getScreenType() == 1 ? 1 : 0;
		int h = Util.calcUnResize(landMode != 0 ? m_nH[1] : m_nH[0], 0, landMode);
		return String.valueOf(h);
	}
	
	public String ctl_get_isPopup() {
		if(mFormMngr != null && mFormMngr instanceof FormManager && ((FormManager)mFormMngr).isPopup()) {
			return "";
		}
		else {
			return "";
		}
	}	
	
	/**
	 * Only all-digit strings are accepted, and the value is scaled with Util.getY. The rounded
	 * outline and clipToOutline are installed only for a positive radius; a later 0 only makes
	 * draw() skip its path clip.
	 */
	public void ctl_set_radius(String val) {
		if (Util.isDigit(val)){
			radius = Util.getY(Integer.parseInt(val));
			
			if (radius > 0) {
				setOutlineProvider(new ViewOutlineProvider() {
					
					@Override
					public void getOutline(View view, Outline outline) {
						int w = view.getWidth();
						int h = view.getHeight();
						
						outline.setRoundRect(0,0, w,h, radius);
					}
				});
				setClipToOutline(true);
			}
		}
	}

	public int getRadius() {
		return radius;
	}

	public void ctl_set_isshadow(String val) {
		shadow = "".equals(val);
	}

	public boolean isShadow() {
		return shadow;
	}
	
	/**
	 * Script-facing wrapper: power becomes the button type, and a null magnetic means message
	 * alignment 1, otherwise LCCUtil.convertInt converts it.
	 */
	public void msgBox(String title, String message, String contentDescription, int power, String magnetic) {
		MsgBox(title, message, contentDescription, power, magnetic == null ? 1 : LCCUtil.convertInt(magnetic));
	}
	
	public void logoutWithoutAlert() {
		LogoutWithoutAlert();
	}
	
	public void logoutWithoutId() {
		LogoutWithoutId();
	}
	
	public String getStatus(String status, String constraints) {
		return "";
	}


	/********************************************************************************************
	 * [ public methods ]
	 ********************************************************************************************/
	public void sendlog(String account, String title, String strLog){
		// Builds a send intent to the given account, optionally attaches a log file, opens a
		// chooser and then closes the form whether or not an activity was found. An account
		// containing the marker is split and its second part is used as the address; the body then
		// becomes a fixed text instead of strLog.
		Boolean isSendHfMsgSetiLog = false;
		if(account.contains(SharedJsBridge.decodeString(""))) {
			isSendHfMsgSetiLog = true;
			account = account.split("")[1];
		}
		String[] accounts = new String[]{
				account
		};

		Intent emailIntent = new Intent(CustomerType.decodeText(""));
		emailIntent.setType(SharedJsBridge.decodeString(""));
		emailIntent.putExtra(CustomerType.decodeText(""), accounts);
		emailIntent.putExtra(SharedJsBridge.decodeString(""), title);

		if(isSendHfMsgSetiLog) {
			emailIntent.putExtra(CustomerType.decodeText(""), SharedJsBridge.decodeString(""));
		}else {
			// In the normal case strLog is put in the body first and then reassigned to the TR
			// logs from NetSessionAXIS, so the attachment carries the joined TR logs rather than
			// the passed text.
			emailIntent.putExtra(CustomerType.decodeText(""), strLog);

			// TR Log 이메일에 첨부
			ArrayList<String> strArrayTrLog = NetSessionAXIS.getTrLogs();
			strLog = TextUtils.join(SharedJsBridge.decodeString(""), strArrayTrLog);
		}

		// A log file is only written when the log text is non-empty; its content starts with a
		// fixed prefix and the user id from SessionInfo before the log.
		if(strLog.length() > 0) {
			String logInfoData = new StringBuilder().insert(0, CustomerType.decodeText("")).append(SessionInfo.getInstance().getUserID()).append(SharedJsBridge.decodeString("")).append(strLog).toString();
			String fileName = CustomerType.decodeText("");
			byte[] contents = new byte[0];
			try {
				// If the charset is not supported, contents stays a zero-length array and an empty
				// file is saved.
				contents = logInfoData.getBytes("");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Boolean result = UpdateUtil.saveFile(this.getContext(), fileName, contents, contents.length);

			// The URI from Util.getSharedUri plus the read-grant flag let the receiving app open
			// the file; setFlags replaces any flags set on the intent before.
			if(result.booleanValue()) {
				String fullPath = FileIOUtil.getInstance().getFullPath(fileName);
				Uri uri = Util.getSharedUri(this.getContext(), fullPath);
				emailIntent.putExtra(SharedJsBridge.decodeString(""), uri);
				emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}

		// A missing handler is ignored; closeForm below still runs in every case.
		try {
			this.getContext().startActivity(Intent.createChooser(emailIntent, title));
		} catch (ActivityNotFoundException e) {

		}
		this.closeForm();
	}

	/**
	 * Parses clipboard text for an account number, a description and a bank name, and returns them
	 * in one formatted string with a validity flag. Patterns come from the Default settings and
	 * override the built-in ones only when non-empty.
	 */
	public String transferInfoCheck(){
		String resultDescription = "";
		String resultAccount = "";
		String resultBankNm = "";
		boolean isBankNm = false;

		ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(CustomerType.decodeText(""));
		ClipData clip = clipboard.getPrimaryClip();

		// Only the first clip item is read and only when its first MIME type passes the prefix
		// check; otherwise every result stays empty and the flag is false.
		if (clip != null && clip.getDescription() != null && clip.getItemCount() > 0) {
			String mimeType = clip.getDescription().getMimeType(0);
			if(mimeType != null && mimeType.startsWith("")) {
				ClipData.Item item = clip.getItemAt(0);
				String clipboardStr = item.getText()!= null?item.getText().toString():"";
				clipboardStr = clipboardStr.replace(SharedJsBridge.decodeString(""), "").replace(CustomerType.decodeText(""), " ");

				JSONObject jAcctInfo = new JSONObject();
				try {
					jAcctInfo.put(SharedJsBridge.decodeString(""), CustomerType.decodeText(""));
					jAcctInfo.put(SharedJsBridge.decodeString(""), CustomerType.decodeText(""));

					JSONObject jTransferInfo = ((JSONObject) Default.getInstance(this.getContext()).get("")).getJSONObject(SharedJsBridge.decodeString(""));
					JSONObject jBank = jTransferInfo.getJSONObject("");

					// patterns from the settings override the defaults
					String bankInPut = jBank.getString(CustomerType.decodeText(""));
					if(bankInPut.isEmpty() == false) {
						jAcctInfo.put(SharedJsBridge.decodeString(""), bankInPut);
					}

					String amountBankCheck = jBank.getString(CustomerType.decodeText(""));
					if(amountBankCheck.isEmpty() == false) {
						jAcctInfo.put(SharedJsBridge.decodeString(""), amountBankCheck);
					}

					// Account first: separators are stripped from the match, a non-numeric result
					// is converted with HangulUtils.hangulToNum, and the match is removed from the
					// text so the later patterns cannot match it again.
					Matcher m = Util.patternCheck(clipboardStr, jAcctInfo.getString(CustomerType.decodeText("")));

					if(m.find()) {
						resultAccount = m.group();
						resultAccount = resultAccount.replaceAll(SharedJsBridge.decodeString(""), "");

						if(MVUtil.isNumeric(resultAccount) == false) {
							String num = HangulUtils.hangulToNum(resultAccount);
							resultAccount = num;
						}
						// String.replace removes every occurrence of the matched text, not only
						// the one at m.start().
						clipboardStr = clipboardStr.replace(clipboardStr.substring(m.start(), m.start() + m.group().length()), "");
					}

					// The description pattern runs on the text left after the account was removed,
					// and its match is removed in the same way.
					m = Util.patternCheck(clipboardStr, jAcctInfo.getString(CustomerType.decodeText("")));

					if(m.find()) {
						resultDescription = m.group();
						resultDescription = resultDescription.replaceAll(SharedJsBridge.decodeString(""), "");

						clipboardStr = clipboardStr.replace(clipboardStr.substring(m.start(), m.start() + m.group().length()), "");
					}

					JSONObject jCustomerTransInfo = jTransferInfo.getJSONObject(CustomerType.decodeText(""));
					// The remaining text is split into words and each non-empty word is tried
					// against the bank list, first directly and then through the customer alias
					// table in the settings; the first hit ends the loop.
					String[] strings = clipboardStr.split(SharedJsBridge.decodeString(""));

					for(String str : strings) {
						if(str.length() == 0) {
							continue;
						}

						resultBankNm = findAbbreviationEntry(str);

						if(Util.isEmptyString(resultBankNm)) {
							if(jCustomerTransInfo != null &&jCustomerTransInfo.has(str  ) ) {
								resultBankNm = findAbbreviationEntry(jCustomerTransInfo.optString(str));
							}
						}

						if(resultBankNm.length() > 0) {
							isBankNm = true;
							break;
						}
					}

				}catch (JSONException e) {
					// A JSON error stops parsing but keeps whatever was found so far; the validity
					// check below then decides the flag.
					e.printStackTrace();
				}

			}
		}

		// Valid only when both a description and a bank name were found; the account may still be
		// empty.
		boolean isValid = resultDescription.length() > 0 && resultBankNm.length() > 0 && isBankNm == true;
		String returnFormat = CustomerType.decodeText("");
		String returnInfo = String.format(returnFormat, isValid ? "" : "", resultBankNm, resultDescription, resultAccount);
		return returnInfo;
	}

	/**
	 * Replaces the primary clip with plain text; the label argument carries no content.
	 */
	public void setClipboard(String inputString){
		android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) getContext().getSystemService(SharedJsBridge.decodeString(""));
		android.content.ClipData clipData;
		clipData = android.content.ClipData.newPlainText("", inputString);
		clipboardManager.setPrimaryClip(clipData);
	}

	/**
	 * Returns the primary clip's toString result, or an empty string when there is no clip.
	 */
	public String getClipboard(){
		ClipboardManager systemService = (ClipboardManager) this.getContext().getSystemService(CustomerType.decodeText(""));
		String returnValue = "";
		if(systemService.getPrimaryClip() != null){
			returnValue = new StringBuilder().insert(0, "").append(systemService.getPrimaryClip().toString()).toString();
		}
		return returnValue;
	}

	/**
	 * Scans the bank list held in LinkData (read without clearing) as entries of name and
	 * nickname; entries with fewer than two parts are skipped. The first nickname that
	 * StringUtil.isAbbreviationForString accepts for the input returns the formatted name and
	 * nickname pair, otherwise an empty string.
	 */
	private String findAbbreviationEntry(String inputstring) {
		String entryString = "";
		String bankArray[] = LinkData.getDataClear(SharedJsBridge.decodeString(""),false).split(CustomerType.decodeText(""));
		for(String bankText : bankArray){
			String[] bankData = bankText.split(SharedJsBridge.decodeString(""));
			if(bankData.length >= 2){
				String bankName = bankData[0];
				String bankNickname = bankData[1];
				Boolean isMatch = StringUtil.isAbbreviationForString(bankNickname,inputstring);
				if(isMatch){
					entryString = String.format(CustomerType.decodeText(""), bankName, bankNickname);
					break;
				}
			}
		}
		return entryString;
	}

	public void goBackScreen(){
		this.GoBackScreen();
	}

	/**
	 * Looks up the app id for the SSO code in config and asks AppUtil whether that app is
	 * installed.
	 */
	public boolean checkApplication(String ssoCode){
		String appUrl = ConfigUtil.getInfomationForSso(ssoCode, SharedJsBridge.decodeString(""));

		return AppUtil.isAppInstalled(Util.getMainActivity(), appUrl);
	}

	public String getCertSerialNumber(String OrgCode){
		return this.GetCertSerialNumber(OrgCode);
	}

	public String getEncode(){
		return this.GetEncode();
	}

	public String getSpecificScreenNo(String tr, String noVal){
		return Util.getSpecificScreenNo(tr, noVal);
	}

	public String getSpecificScreenNoOld(String tr, String noVal){
		return Util.getSpecificScreenNoOld(tr, noVal);
	}

	public String requestUrl(String url, String tr, String key){
		return this.RequestUrl(url, tr, key);
	}

	public String isLoadGlobalMaster(){
		return this.IsLoadGlobalMaster();
	}


	/**
	 * Both refresh methods go through AccntManager.RequestAccountList; the argument 0 or 1 is the
	 * only difference between them.
	 */
	public void refreshAccntDispNm(){
		AccntManager.getInstance().RequestAccountList(0);
	}

	public void refreshAccntList(){
		AccntManager.getInstance().RequestAccountList(1);
	}

	public String getDeviceId(int n){
		return getDeviceID(n);
	}

	/**
	 * For every item in market t, returns either a JSON list of search strings or one flat string
	 * of key and value pairs; an empty t or an empty market gives an empty string.
	 */
	public String getMasterList(String t, String cmd, String sprt){
		if(Util.isEmptyString(t) == true){
			return "";
		}
		String data = "";
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ArrayList<ItemData> arrItem = instance.getDataArray(new Market(t));
		if(arrItem == null || arrItem.size() == 0){
			return data;
		}

		// With cmd given, items are deduplicated by their cmd field, and items whose field is
		// empty or already seen are skipped. Each kept item yields one string joined from the
		// fields listed in sprt, or from all its values when sprt yields no keys.
		if(Util.isEmptyString(cmd) == false){
			ArrayList<Object> arrList = new ArrayList<Object>();
			HashSet<String> arrDupfilter = new HashSet<String>();
			for(ItemData itemData : arrItem){
				String key = itemData.getItem(cmd);
				if(Util.isEmptyString(key) == true || arrDupfilter.contains(key)){
					continue;
				}

				String searchData = "";
				ArrayList<String> splitKeyArray = Util.split(sprt, "");
				if(splitKeyArray != null && splitKeyArray.size() > 0){
					for(int i = 0, n = splitKeyArray.size(); i < n; i++){
						String searchKey = splitKeyArray.get(i);
						String val = itemData.getItem(searchKey);
						// Each step formats the string so far, a separator chosen for i > 0 and
						// the next value, so separators only appear between values.
						searchData = String.format(CustomerType.decodeText(""), searchData, i > 0 ? "" : "", val);
					}
				}else{
					for(int i = 0, n = itemData.m_valArray.size(); i < n; i++){
						String val = itemData.m_valArray.get(i);
						searchData = String.format(SharedJsBridge.decodeString(""), searchData, i > 0 ? "" : "", val);
					}
				}
				arrList.add(searchData);
				arrDupfilter.add(key);
			}
			if(arrList.size() > 0){
				JSONArray jsonArray = JSONUtil.convertArraytoJSON(arrList);
				// The JSON text gets a fixed literal prefix; revise strips the same literal before
				// parsing its input.
				data = new StringBuilder().insert(0, "       ").append(jsonArray.toString()).toString();
			}
		}else{
			// Without cmd, every item's key and value pairs are appended in key order, with one
			// separator between fields and another between items.
			for(int i = 0; i < arrItem.size(); i++){
				ItemData itemData = arrItem.get(i);
				if(i > 0){
					data = new StringBuilder().insert(0, data).append("").toString();
				}

				for(int j = 0; j < itemData.m_keyArray.size(); j++){
					if(j > 0){
						data = new StringBuilder().insert(0, data).append(CustomerType.decodeText("")).toString();
					}
					String key = itemData.m_keyArray.get(j);
					String val = itemData.m_valArray.get(j);

					String cmdData = String.format(SharedJsBridge.decodeString(""), key, val);
					data = new StringBuilder().insert(0, data).append(cmdData).toString();
				}
			}
		}
		return data;
	}

	/**
	 * Returns field cmd of the n-th item in market t; an n out of range, an unknown field or an
	 * empty market gives an empty string.
	 */
	public String getItemValue(String t, String cmd, int n){
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ArrayList<ItemData> arrItem = instance.getDataArray(new Market(t));
		if(arrItem == null || arrItem.size() <= 0){
			return "";
		}

		if(n >= 0 && n < arrItem.size()){
			ItemData itemData = arrItem.get(n);
			int idx = itemData.m_keyArray.indexOf(cmd);
			if(idx < 0){
				return "";
			}
			return itemData.m_valArray.get(idx);
		}
		return "";
	}

	public int getItemCount(String t){
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ArrayList<ItemData> arrItem = instance.getDataArray(new Market(t));
		if(arrItem != null && arrItem.size() > 0){
			return arrItem.size();
		}
		return 0;
	}

	/**
	 * Linear search for the first item whose cmd field equals val exactly; the field index is
	 * found on the first item that has the key and reused for every later item, so all items must
	 * share one key order.
	 */
	public String findItemCode(String t, String cmd, String val){
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ArrayList<ItemData> arrItem = instance.getDataArray(new Market(t));
		if(arrItem != null && arrItem.size() > 0){
			int idx = -1;
			for(ItemData itemData : arrItem){
				if(idx == -1){
					idx = itemData.m_keyArray.indexOf(cmd);
				}

				if(idx != -1){
					String currVal = itemData.m_valArray.get(idx);
					if(currVal.equals(val)){
						return itemData.getCode();
					}
				}
			}
		}

		return "";
	}

	public String findItemValue(String t, String cr, String cmd){
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ItemData itemData = instance.getItemData(cr, new Market(t));
		if(itemData != null){
			int idx = itemData.m_keyArray.indexOf(cmd);
			if(idx >= 0){
				return itemData.m_valArray.get(idx);
			}
		}
		return "";
	}

	/**
	 * Collects the codes of items whose cmd field matches val ignoring case, each followed by
	 * space, so the result ends with the separator: codes A and B with a comma give "A,B,".
	 */
	public String getFilteredItemList(String t, String cmd, String val, String space){
		StringBuffer strBuffer = new StringBuffer();
		ItemMaster instance = ItemMaster.getInstance(this.getContext());
		ArrayList<ItemData> arrItem = instance.getDataArray(new Market(t));
		if(arrItem != null && arrItem.size() > 0){
			for(int i = 0; i < arrItem.size(); i++){
				ItemData itemData = arrItem.get(i);
				int idx = itemData.m_keyArray.indexOf(cmd);
				if(idx == -1) continue;

				String currCmd = itemData.m_valArray.get(idx);
				if((currCmd.equalsIgnoreCase(val) == false)) continue;

				strBuffer.append(itemData.getCode());
				strBuffer.append(space);
			}
		}
		return strBuffer.toString();
	}

	public String getMyIndex(int resetIndex){


		// Reads a stored JSON document, takes entry resetIndex of an array and formats each of its
		// accounts; the last account uses a different pattern from the others. Only JSON parse
		// errors are caught here.
		try {
			FileIOUtil sharedInstance = FileIOUtil.getInstance(this.getContext());
			if(sharedInstance == null)
				return "";

			String myIndex = sharedInstance.getPlainString(CustomerType.decodeText(""));
			if(myIndex == null)
				return "";

			JSONObject jmyIndex = new JSONObject(myIndex);
			JSONArray jArrIndex = jmyIndex.optJSONArray(SharedJsBridge.decodeString(""));
			JSONObject jIndex = jArrIndex.optJSONObject(resetIndex);
			JSONArray jArrActList = jIndex.optJSONArray(CustomerType.decodeText(""));
			int length = jArrActList.length();
			String myAccountList = "";

			for(int i = 0 ; i < length ; i++){
				JSONObject accountInfo = jArrActList.optJSONObject(i);

				String accntNo = accountInfo.optString("");
				String accntNm = accountInfo.optString("");
				String bankCode = accountInfo.optString("");
				String acctSelectFlg = accountInfo.optBoolean(CustomerType.decodeText("")) ? "" : "";

				String acctFormat = String.format(SharedJsBridge.decodeString(""),accntNo,accntNm,bankCode,acctSelectFlg);

				if (i == length - 1){
					myAccountList = String.format(SharedJsBridge.decodeString(""),myAccountList,acctFormat);
				} else {
					myAccountList = String.format(CustomerType.decodeText(""),myAccountList,acctFormat);
				}
			}
			return myAccountList;
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
	public String getMyIndexDefault(){
		try {
			FileIOUtil sharedInstance = FileIOUtil.getInstance(this.getContext());
			if(sharedInstance == null)
				return "";

			String myIndex = sharedInstance.getPlainString(SharedJsBridge.decodeString(""));
			if(myIndex == null)
				return "";

			JSONObject jmyIndex = new JSONObject(myIndex);
			JSONArray jCommListArr = jmyIndex.optJSONArray(CustomerType.decodeText(""));
			// Builds a lookup from account number to account object across all sub-lists, so
			// duplicates keep the last one seen.
			HashMap<String,JSONObject> map = new HashMap<String, JSONObject>();
			int jlen = jCommListArr.length();
			for(int i =0 ; i < jlen ; i++){
				JSONObject jSubLIstObj = jCommListArr.optJSONObject(i);
				JSONArray jSubList = jSubLIstObj.optJSONArray(SharedJsBridge.decodeString(""));
				for(int jj=0 ; jj < jSubList.length(); jj++){
					JSONObject jData = jSubList.optJSONObject(jj);
					map.put(jData.optString(""), jData);
				}
			}

			// Accounts are then emitted in the order of the stored index array; index entries with
			// no matching account are skipped.
			JSONArray jIndexArray = jmyIndex.optJSONArray(CustomerType.decodeText(""));
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			int jIdxlen = jIndexArray.length();
			for(int i = 0 ; i < jIdxlen ; i ++){
				String accntNoIdx = jIndexArray.optString(i);
				if(map.containsKey(accntNoIdx) == true){
					list.add(map.get(accntNoIdx));
				}
			}

			String myAccountList = "";
			int i = 0;
			for(JSONObject jObj : list){

				String accntNo = jObj.optString("");
				String accntNm = jObj.optString("");
				String bankCode = jObj.optString("");
				String acctSelectFlg = jObj.optBoolean(CustomerType.decodeText("")) ? "" : "";

				String acctFormat = String.format(SharedJsBridge.decodeString(""),accntNo,accntNm,bankCode,acctSelectFlg);
				if (i == jIdxlen - 1){
					myAccountList = String.format(SharedJsBridge.decodeString(""),myAccountList,acctFormat);
				} else {
					myAccountList = String.format(CustomerType.decodeText(""),myAccountList,acctFormat);
				}
				i++;
			}
			return myAccountList;
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	} 
	private boolean gaSendEnabled = true;
	private boolean notiScroll=false;
	private boolean notiScrollWithTouch=false;	
	private String imagePath = "";
	private boolean useScrollChangeEvent = false;
	
	/**
	 * If config maps the name to a package id, the store URI is built from that id, otherwise from
	 * the name itself; both branches start the intent on the form's activity.
	 */
	public void openAppStore(String packName) {
		String packNameCur=ConfigUtil.getInfomationForSso(packName, SharedJsBridge.decodeString(""));
		if(packNameCur.length()>0) {
			String marketURI = CustomerType.decodeText("") + packNameCur;
			Uri storeUri = Uri.parse(marketURI);

			Intent intent = new Intent(SharedJsBridge.decodeString(""), storeUri);
			mFormMngr.getActivity().startActivity(intent);	
		}else {
			String marketURI = CustomerType.decodeText("") + packName;
			Uri storeUri = Uri.parse(marketURI);

			Intent intent = new Intent(SharedJsBridge.decodeString(""), storeUri);
			mFormMngr.getActivity().startActivity(intent);
		}

	}	

	/**
	 * Packs the app type and five link arguments into an AppLinkInfo and sends it to the main
	 * view, which performs the launch.
	 */
	public void openAppWithDataEx(String packName, String p_sArg1, String p_sArg2, String p_sArg3, String p_sArg4, String p_sArg5) {
		AppLinkInfo aAppLinkInfo = new AppLinkInfo();
		aAppLinkInfo.setAppType(packName);
		aAppLinkInfo.setLinkScreenInfo(p_sArg1, p_sArg2, p_sArg3, p_sArg4, p_sArg5, "");
		Util.getIMainView().sendMessage(CustomerType.decodeText(""), "", "", aAppLinkInfo);		
	}	

	public void openAppWithScheme(String schemeUri) {
		Util.getIMainView().sendMessage(SharedJsBridge.decodeString(""), schemeUri, "", "");		
	}
	//스마트워치 통신
	public void sendWearableMessage(String dataLists) {

		Util.getMainActivity().openExternalLink(8, "", dataLists, "", mFormMngr.getActivity());
	}
	//기본 브라우저로 실행
	public void openExternalBrowser(String uri, String type) {
		// A non-null type equal to the fixed token selects link mode 11; anything else, including
		// null, selects mode 10.
		if(type!=null&&type.equals("")) {
			Util.getMainActivity().openExternalLink(11, "", uri, "", mFormMngr.getActivity());
		}else {
			Util.getMainActivity().openExternalLink(10, "", uri, "", mFormMngr.getActivity());
		}
	}

	/**
	 * View.post runs triggerEvent on the UI thread on a later loop pass, never inside the caller's
	 * own stack.
	 */
	public void PostTriggerEvent(final String p_vtSource1, final String p_vtSource2, final String p_vtSource3) {
		post(new Runnable(){
			@Override
			public void run() {
				mFormMngr.triggerEvent(p_vtSource1, p_vtSource2,p_vtSource3);
			}
		});
	}	

	public String getIntrGroupCodeList() {
		return "";
	}

	public void SetPropTable(String tableName, String rowIdx, int colIdx,int propIdx, String value) {
		mFormMngr.setPropTable(tableName, rowIdx, colIdx, propIdx, value);
	}

	public String GetPropTable(String tableName, String rowIdx, int colIdx,	int propIdx) {
		return mFormMngr.getPropTable(tableName, rowIdx, colIdx, propIdx);
	}	
	/**
	 * 파일의 JSON 내용에서 '^'로 구분된 경로의 값을 반환
	 */
	public String GetFileContentsValue(String p_sFileName, String p_sPath,	int p_nIndex) {
		// Walks the JSON in the file one '^' segment at a time; an array met in the middle of the
		// path is indexed with the same p_nIndex as the final one. Example: path a^b with index 1
		// on {"a":[{},{"b":"x"}]} takes a, then element 1, then returns "x".
		FileIOUtil oFileIO = FileIOUtil.getInstance(getContext());
		String sContent = oFileIO.read(p_sFileName, "");
		try {

			JSONObject jTemp = new JSONObject(sContent);

			while(jTemp != null) {
				String sPath = "";
				String sNext = "";
				// Because the test is nNext > 0, a leading '^' is not treated as a separator and
				// stays part of the key.
				int nNext = p_sPath.indexOf('^');

				if(nNext > 0) {
					sPath = p_sPath.substring(0, nNext);
					sNext = p_sPath.substring(nNext + 1);
					p_sPath = sPath;
				}

				// A missing key makes JSONObject.get throw; the catch then ends the walk with an
				// empty result.
				Object oItem = jTemp.get(p_sPath);
				if(oItem == null) {
					// 해당 노드가 존재하지 않는 경우
					return "";
				}

				if(Util.isEmptyString(sNext)) {
					if(oItem instanceof JSONArray) {
						JSONArray aNode = (JSONArray)oItem; 
						if(p_nIndex < 0 || p_nIndex >= aNode.length()) {
							// 인덱스 범위를 벗어난 경우
							return "";
						}
						oItem = aNode.get(p_nIndex);
						return jsonValueToString(oItem);	
					} else{
						return jsonValueToString(oItem);						
					}
				} else if(oItem instanceof JSONArray) {
					JSONArray aNode = (JSONArray)oItem; 
					if(p_nIndex < 0 || p_nIndex >= aNode.length())
						return "";
					oItem = aNode.get(p_nIndex);
				} else if(oItem instanceof JSONObject) {
					// Nothing
				} else {
					// 중간 위치가 배열이나 오브젝트가 아니면 에러
					return "";
				}

				// After a segment the walk continues in the object found and with the rest of the
				// path.
				jTemp = (JSONObject)oItem;
				p_sPath = sNext;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * 파일의 JSON 내용에서 '^'로 구분된 경로의 값을 반환
	 */
	public String GetFileContentsValueTotal(String p_sFileName, String p_sPath,	int p_nIndex) {
		FileIOUtil oFileIO = FileIOUtil.getInstance(getContext());
		// Same walk and results as GetFileContentsValue; only the second argument to
		// FileIOUtil.read differs.
		String sContent = oFileIO.read(p_sFileName, CustomerType.decodeText(""));

		try {

			JSONObject jTemp = new JSONObject(sContent);

			while(jTemp != null) {
				String sPath = "";
				String sNext = "";
				int nNext = p_sPath.indexOf('^');

				if(nNext > 0) {
					sPath = p_sPath.substring(0, nNext);
					sNext = p_sPath.substring(nNext + 1);
					p_sPath = sPath;
				}

				Object oItem = jTemp.get(p_sPath);
				if(oItem == null) {
					// 해당 노드가 존재하지 않는 경우
					return "";
				}

				if(Util.isEmptyString(sNext)) {
					if(oItem instanceof JSONArray) {
						JSONArray aNode = (JSONArray)oItem; 
						if(p_nIndex < 0 || p_nIndex >= aNode.length()) {
							// 인덱스 범위를 벗어난 경우
							return "";
						}
						oItem = aNode.get(p_nIndex);
						return jsonValueToString(oItem);	
					} else{
						return jsonValueToString(oItem);						
					}
				} else if(oItem instanceof JSONArray) {
					JSONArray aNode = (JSONArray)oItem; 
					if(p_nIndex < 0 || p_nIndex >= aNode.length())
						return "";
					oItem = aNode.get(p_nIndex);
				} else if(oItem instanceof JSONObject) {
					// Nothing
				} else {
					// 중간 위치가 배열이나 오브젝트가 아니면 에러
					return "";
				}

				jTemp = (JSONObject)oItem;
				p_sPath = sNext;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}	
	/**
	 * 파일의 JSON 내용에서 '^'로 구분된 경로의 항목 개수를 반환
	 */
	public int GetFileContentsCount(String p_sFileName, String p_sPath) {
		// Same walk, but counts: the array length, 1 for an object, 0 for a scalar or on any
		// error. Example: for path a^b where a is an array of 3, the walk stops at a and returns
		// 3.
		FileIOUtil oFileIO = FileIOUtil.getInstance(getContext());
		String sContent = oFileIO.read(p_sFileName, "");

		try {

			JSONObject jTemp = new JSONObject(sContent);

			while(jTemp != null) {
				String sPath = "";
				String sNext = "";
				int nNext = p_sPath.indexOf('^');

				if(nNext > 0) {
					sPath = p_sPath.substring(0, nNext);
					sNext = p_sPath.substring(nNext + 1);
					p_sPath = sPath;
				}

				Object oItem = jTemp.get(p_sPath);
				if(oItem == null) {
					// 해당 노드가 존재하지 않는 경우
					return 0;
				}

				if(Util.isEmptyString(sNext)) {
					if(oItem instanceof JSONArray) {
						JSONArray aNode = (JSONArray)oItem; 
						return aNode.length();
					} else if(oItem instanceof JSONObject) {
						return 1;
					} else {
						return 0;
					}
				} else if(oItem instanceof JSONArray) {
					JSONArray aNode = (JSONArray)oItem; 
					// An array met before the last segment ends the walk with its length; the rest
					// of the path is not read.
					return aNode.length();
				} else if(oItem instanceof JSONObject) {
					// Nothing
				} else {
					// 중간 위치가 배열이나 오브젝트가 아니면 에러
					return 0;
				}

				jTemp = (JSONObject)oItem;
				p_sPath = sNext;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 *  컨트롤 위치 이동 후 폼화면 갱신
	 * @param p_sCtlName 갱신시킬 컨트롤명
	 * @param p_sParam1 x 증감량
	 * @param p_sParam2 y 증감량
	 */
	public void IncControlOffset(String p_sCtlName, int p_sParam1, int p_sParam2) {
		// When the control manager accepts the change, layout mode bit 1 adjusts the vertical
		// layout and bit 2 the horizontal one; both can apply. Each call grows the form's own
		// width and height by the same deltas given for the control.
		if(mFormMngr == null)
		{
			return;
		}
		ControlManager oCtlMngr = (ControlManager)mFormMngr.getMVControlManager();
		if(oCtlMngr.incControlSize(true, p_sCtlName, p_sParam1, p_sParam2))
		{
			if((mFormMngr.getLayoutMode() & 1) != 0)
			{
				offsetLayout(true, false, true, p_sParam1);
				offsetLayout(true, false, false, p_sParam2);
			}
			if((mFormMngr.getLayoutMode() & 2) != 0)
			{
				offsetLayout(false, false, true, p_sParam1);
				offsetLayout(false, false, false, p_sParam2);
			}	
			// setLayout applies the new size for the current screen type; only in form state 2 is
			// the parent layout recalculated and its scroll reset.
			setLayout(mFormMngr.getScreenType());

			if(mFormMngr.getFormState() == 2)
			{
				FormLayout layout = getParentFormLayout();
				if(layout != null)
				{
					layout.recalcLayout(mFormMngr.getScreenType() == 1? true:false);
					layout.resetScrollProc();					
				}

			}			
		}

	}
	/**
	 *  컨트롤 크기 변경 후 폼화면 재계산
	 * @param p_sCtlName 갱신시킬 컨트롤명
	 * @param p_sParam1 가로길이 증감량
	 * @param p_sParam2 세로길이 증감량
	 */
	public void IncControlSize(String p_sCtlName, int p_sParam1, int p_sParam2) {
		if(mFormMngr == null)
		{
			return;
		}
		ControlManager oCtlMngr = (ControlManager)mFormMngr.getMVControlManager();
		if(oCtlMngr.incControlSize(false, p_sCtlName, p_sParam1, p_sParam2))
		{
			if((mFormMngr.getLayoutMode() & 1) != 0)
			{
				offsetLayout(true, false, true, p_sParam1);
				offsetLayout(true, false, false, p_sParam2);
			}
			if((mFormMngr.getLayoutMode() & 2) != 0)
			{
				offsetLayout(false, false, true, p_sParam1);
				offsetLayout(false, false, false, p_sParam2);
			}	
			setLayout(mFormMngr.getScreenType());

			if(mFormMngr.getFormState() == 2)
			{
				FormLayout layout = getParentFormLayout();
				if(layout != null)
				{
					layout.recalcLayout(mFormMngr.getScreenType() == 1? true:false);
					layout.resetScrollProc();	
				}

			}			
		}
	}	

	/**
	 * After the base shift this grows the form's own design rectangle: p_isVert picks slot 0 or 1,
	 * p_isPos picks position or size, p_isX picks horizontal or vertical. Example: (true, false,
	 * false, 20) sets m_nVH[0] to its old value plus 20 through setPos, which also rescales
	 * m_nH[0].
	 */
	@Override
	public void offsetLayout(boolean p_isVert, boolean p_isPos, boolean p_isX, int p_nGap)
	{
		super.offsetLayout(p_isVert, p_isPos, p_isX, p_nGap);
		int nIdx = p_isVert ? 0 : 1;
		if(p_isPos == false)
		{
			if(p_isX == true)
			{
				setPos(nIdx, 2,m_nVW[nIdx] + p_nGap);	
			}
			else
			{
				setPos(nIdx, 3,m_nVH[nIdx] + p_nGap);
			}
		}
		else{
			if(p_isX == true)
			{
				setPos(nIdx, 0,m_nVL[nIdx] + p_nGap);
			}
			else
			{
				setPos(nIdx, 1,m_nVT[nIdx] + p_nGap);
			}
		}	

	}
	/**
	 * 부모 폼 레이아웃 높이 설정
	 * @param p_nHeight 
	 */
	public void setHeight(int p_nHeight) {
		// The form must sit under a FormLayout here; the result of getParentFormLayout is used
		// without a check.
		FormLayout layout = getParentFormLayout();
		layout.setHeight(p_nHeight);
	}	
	/**
	 * 스크롤 데이터 보고 여부 설정
	 * @param p_sEnabled
	 */
	public void notiscroll(String p_sEnabled) {
		notiScroll = "".equals(p_sEnabled);

	}
	/**
	 * 스크롤 데이터 보고 여부
	 * @return boolean
	 */
	public boolean isNotiScroll() {
		return notiScroll;
	}
	
	public boolean isUseScrollChangeEvent() {
		return useScrollChangeEvent;
	}
	/**
	 * 스크롤 데이터 
	 * @return List<Map<String,Object>>
	 */
	public List<Map<String,Object>> getScrollInfo(){
		return metaList;
	}	
	public boolean isNotiScrollWithTouch() {
		return notiScrollWithTouch;
	}
	/**
	 * 웨이트커서 활성화
	 */
	public void addWaitCursor() {
		// addWaitCursor and removeWaitCursor are used in pairs: downloadFileEx adds one and the
		// Handler removes it. A missing or closed manager makes each call do nothing.
		FormManager oFormMngr = getFormManager();
		if(oFormMngr == null || oFormMngr.isClosed())
			return;
		oFormMngr.addWaitCursor();
	}
	/**
	 * 웨이트커서 비활성화
	 */
	public void removeWaitCursor() {
		FormManager oFormMngr = getFormManager();
		if(oFormMngr == null || oFormMngr.isClosed())
			return;			
		oFormMngr.removeWaitCursor();			
	}	

	public void clearWaitCursor() {
		FormManager oFormMngr = getFormManager();
		if(oFormMngr != null && !oFormMngr.isClosed()) 
			oFormMngr.clearWaitCursor();	
	}	
	/**
	 * 부모 폼 레이아웃의 스크롤 위치 지정
	 * @param p_nX 
	 * @param p_nY 
	 * @param p_nTimeWait 
	 */
	public void SetScrollPos(int p_nX, int p_nY, boolean p_nTimeWait) {
		// Converts design coordinates to screen pixels, with flag 1 for x and 0 for y as
		// elsewhere, before handing them to the layout.
		FormLayout layout = getParentFormLayout();
		if(layout == null)
			return;	
		layout.setScrollPos(Util.calcResize(p_nX,1,0), Util.calcResize(p_nY,0,0), p_nTimeWait);		
	}
	/**
	 * 컨트롤이 보이도록 스크롤, 처리되지 않으면 부모 폼에 위임
	 * @param p_oControl 
	 */
	public void scrollDownByControl(ICtlBase p_oControl) {
		// Tries the nearest FormLayout first; if it cannot bring the control into view, the
		// request climbs to the parent form's CtlForm and repeats up the form tree until one
		// handles it or no parent is left.
		if(p_oControl == null)
			return;
		if(p_oControl.getView() == null)
			return;
		FormLayout layout = getParentFormLayout();
		if(layout == null)
			return;	
		if(layout.scrollDownByControl(p_oControl))
			return;		
		FormManager oParentFrMngr = getFormManager().getParentFormManager();
		if(oParentFrMngr == null) return;
		CtlForm parentForm = oParentFrMngr.getLayout();
		if(parentForm == null) return;
		parentForm.scrollDownByControl(p_oControl);			
	}
	/**
	 * 문자열 Limit 처리
	 * @param p_sSource 문자열
	 * @param p_nLimit 범위
	 */
	public String StrCnt(String p_sSource, int p_nLimit) {		

		return Util.cutString(p_sSource, 0, p_nLimit);
	}

	/**
	 * Paired with DecryptData; cameraCommand stores picture chunks through this and hands them
	 * back through DecryptData.
	 */
	public String EncryptData(String p_sSource) {
		return SecManager.obfuscateText(p_sSource);
	}

	public String DecryptData(String src) {
		return SecManager.deobfuscateText(src);
	}

	public String getFormList() {
		return "";
	}

	public String getGroupData(String p_sId) {
		return "";
	}	

	/**
	 * Arrays are flattened recursively with a separator between elements, so [1,[2,3]] gives 1, 2
	 * and 3 each separated once. Everything else uses toString, so an object comes back as JSON
	 * text and JSONObject.NULL as the word null.
	 */
	private String jsonValueToString(Object node) {
		if(node == null) return "";

		try {
			if(node instanceof JSONArray)
			{
				String sResult = "";
				JSONArray aNode = (JSONArray)node;
				for(int i = 0; i < aNode.length(); i++) {
					if(i!=0)
						sResult = sResult + SharedJsBridge.decodeString("");
					sResult += jsonValueToString(aNode.get(i));
				}

				return sResult;			 
			} else {
				return node.toString();
			}
		}catch(JSONException e)
		{
			e.printStackTrace();
		}

		return "";
	}
	/**
	 * 좌측 메뉴 로딩
	 */
	public void loadLeftMenu() {
		Util.getIMainView().sendMessage(22, 1, 1);
	}
	/**
	 * 타이틀 설정
	 * @param p_nIdx
	 * @param p_isVisible
	 */
	public void setTitleProp(int p_nIdx, boolean p_isVisible) {
		Util.getIMainView().sendMessage(500, p_nIdx, p_isVisible ? 1 : 0);
	}	
	/**
	 * 버튼 토스트 메시지 표시
	 * @param p_nType 토스트 형태
	 * @param p_sIcon 이미지 아이콘 명
	 * @param p_nDelay 초 단위
	 * @param p_sTitle
	 * @param p_sMsg
	 * @param p_sLinkPath
	 */
	public void showButtonToast(int p_nType, String p_sIcon, int p_nDelay, String p_sTitle, String p_sMsg, String p_sLinkPath) {
		// Type 2 passes through and every other type becomes 1. The delay is given in seconds and
		// multiplied by 1000, so 3 becomes 3000 ms.
		if(p_nType == 2)
			Util.getMainActivity().toastMessage(p_sIcon,p_sTitle,p_sMsg, p_sLinkPath, 2, p_nDelay*1000);
		else
			Util.getMainActivity().toastMessage(p_sIcon,p_sTitle,p_sMsg, p_sLinkPath, 1, p_nDelay*1000);				
	}	

	/**
	 * The string is kept so getBackgroundColor and setTransMode can rebuild the same colour later.
	 */
	public void setBackgroundColor(String p_sBgColor) {
		m_sBgColor = p_sBgColor;
		setBackgroundColor(Util.makeColor(m_sBgColor));
	}

	public int getBackgroundColor() {
		return Util.makeColor(m_sBgColor);
	}

	/**
	 * The colour string is always stored for getStatusBarColor; it is applied to the main
	 * activity's status bar only when sflag is true.
	 */
	public void setStatusBarColor(String p_sBgColor,boolean sflag) {
		imagePath = p_sBgColor;
		if(sflag) {
			int snowColor =  Util.makeColor(p_sBgColor);
			Util.setStatusBarColor(Util.getMainActivity(), snowColor);				
		}

	}
	public String getStatusBarColor() {
		return imagePath;
	}

	public FormManager getFormManager() {
		return (FormManager)mFormMngr;
	}
	public boolean getUseScroll() {
		return useScroll;
	}
	/**
	 *  폼 속성 설정
	 * @param p_sItem 
	 * @param p_sValue
	 */
	@Override
	public void setProperty(String p_sItem, String p_sValue) { 
		// Two fixed item names carry a packed geometry string for slot 0 and slot 1: left, top,
		// width, height and a visibility token. Scaled pixels go to m_nL/T/W/H, raw design values
		// to m_nVL/T/W/H, and the manager's original rectangle is set from the scaled ones. Radius
		// and shadow are handled here; every other item goes through setPropMethod.
		if(p_sItem == null || p_sValue == null)	return;

		if(p_sItem.equalsIgnoreCase(""))
		{

			String[] sToken = p_sValue.split("");
			// Example: tokens 0, 0, 360, 640 store design width 360 and height 640, scaled widths
			// from Util.calcResize, and a vertical rectangle from (0, 0) to the scaled width and
			// height.
			m_nL[0] = Util.calcResize(sToken[0], 1, 0);
			m_nT[0] = Util.calcResize(sToken[1], 0, 0);
			m_nW[0] = Util.calcResize(sToken[2], 1, 0);
			m_nH[0] = Util.calcResize(sToken[3], 0, 0);				
			m_nVL[0] = __String.toint(sToken[0]);
			m_nVT[0] = __String.toint(sToken[1]);
			m_nVW[0] = __String.toint(sToken[2]);
			m_nVH[0] = __String.toint(sToken[3]);				
			m_isV[0] = sToken[4].equals("");
			// Visibility is applied to the view only in the slot 0 branch; the slot 1 branch
			// records m_isV[1] without calling setVisibility.
			setVisibility(m_isV[0] ? VISIBLE : GONE);
			mFormMngr.m_rectOrgVertForm.left = m_nL[0];
			mFormMngr.m_rectOrgVertForm.top = m_nT[0];
			mFormMngr.m_rectOrgVertForm.right = m_nL[0] + m_nW[0];
			mFormMngr.m_rectOrgVertForm.bottom = m_nT[0] + m_nH[0];
		}
		else if(p_sItem.equalsIgnoreCase(""))
		{
			String[] sToken = p_sValue.split("");
			m_nL[1] = Util.calcResize(sToken[0], 1, 1);
			m_nT[1] = Util.calcResize(sToken[1], 0, 1);
			m_nW[1] = Util.calcResize(sToken[2], 1, 1);
			m_nH[1] = Util.calcResize(sToken[3], 0, 1);
			m_nVL[1] = __String.toint(sToken[0]);
			m_nVT[1] = __String.toint(sToken[1]);
			m_nVW[1] = __String.toint(sToken[2]);
			m_nVH[1] = __String.toint(sToken[3]);				
			m_isV[1] = sToken[4].equals("");
			mFormMngr.m_rectOrgHorzForm.left = m_nL[1];
			mFormMngr.m_rectOrgHorzForm.top = m_nT[1];
			mFormMngr.m_rectOrgHorzForm.right = m_nL[1] + m_nW[1];
			mFormMngr.m_rectOrgHorzForm.bottom = m_nT[1] + m_nH[1];				
		}else if(p_sItem.equalsIgnoreCase(CustomerType.decodeText(""))) {
			ctl_set_radius(p_sValue);			
		}else if(p_sItem.equalsIgnoreCase(SharedJsBridge.decodeString(""))) {
			ctl_set_isshadow(p_sValue);
		}else{
			setPropMethod(p_sItem, p_sValue);
		}	 
	}

	/**
	 * The FixedLayout params are created once; each call refreshes width and height from the
	 * active orientation, while the margins come from the slot 0 left and top.
	 */
	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		int nScreenType = mFormMngr.getScreenType();
		if (params == null) {
			params = new FixedLayout.LayoutParams(
					m_nW[nScreenType],
					m_nH[nScreenType]);
		}	
		params.width = m_nW[nScreenType];
		params.height = m_nH[nScreenType];
		params.setMargins(m_nL[0], m_nT[0], 0, 0);
		return params;
	}

	@Override
	public String getControlType() {
		return "";
	}

	/**
	 * Affects only the value returned by onTouchEvent; the base touch handling still runs either
	 * way.
	 */
	public void setTouchable(boolean p_isEnabled)
	{
		enabled = p_isEnabled;
	}

	/**
	 * While m_isBlockEvent is set the form takes the touch from its children; the posted Runnable
	 * clears the flag, so the block lasts until the next loop pass after the first intercepted
	 * event.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent p_oEvent) 
	{
		p_oEvent.getAction();
		if (m_isBlockEvent) 
		{
			this.post(new Runnable()
			{
				@Override
				public void run() 
				{
					m_isBlockEvent = false;
				}	
			});
		}
		return m_isBlockEvent;
	}	

	/**
	 * The base handler always runs, so click handling still works; the returned value comes from
	 * setTouchable.
	 */
	@Override	
	public boolean onTouchEvent(MotionEvent ev) {
		dc.ʏ̏ƌǌ(ev);
		super.onTouchEvent(ev);	
		return enabled;			
	}
	/**
	 *  Mask되에 따른 컨트롤백그라운드색상설정
	 * @param rect 화면크기
	 * @param p_sMask 1Mask화면 설정
	 */
	@Override
	public void setDim(RectF rect,String p_sMask) {		
		// The rectangle's top is moved from screen to view coordinates by subtracting this view's
		// on-screen y. The caller's RectF is changed in place and kept as m_oRect. A null mask
		// leaves the dim state as it was.
		if(p_sMask!=null) {
			int aLocation[] = new int[2];
			this.getLocationOnScreen(aLocation);
			rect.top -= aLocation[1];
			m_oRect = rect;
			m_isDim = p_sMask.equals("");
			invalidate();
		}
	}	
	/**
	 * In a ViewGroup onDraw runs before the children are drawn, so the dim layer covers the form
	 * background but sits under the child controls.
	 */
	@Override	
	// Dim 마스크설정
	protected void onDraw (Canvas canvas){
		super.onDraw(canvas);	
		// Paints m_oRect in black at alpha 128 of 255, about half opacity, with a new Paint on
		// each draw.
		if(m_isDim) {			
			Paint paintBg = new Paint();
			canvas.save();				
			paintBg.setARGB(128, Color.red(0xFF000000), Color.green(0xFF000000), Color.blue(0xFF000000));
			canvas.drawRect(m_oRect, paintBg);	
			canvas.restore();
		}
	}
	/**
	 *  radius가 있으면 둥근 모서리로 잘라서 그림
	 */
	@Override
	public void draw(Canvas canvas) {
		// When radius > 0 everything, children included, is clipped to a rounded rectangle of the
		// current size; save and restore keep the clip from reaching later drawing on the same
		// canvas.
		int radius=getRadius();
		if(radius>0) {						
			RectF rect = new RectF(0, 0,getWidth(), getHeight());	
			Path path = new Path();
			path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
			canvas.save();
			canvas.clipPath(path);
			super.draw(canvas);								
			canvas.restore();
		}else {
			super.draw(canvas);
		}
	}
	/**
	 * New bounds are recorded only when the layout really changed and a control manager exists.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(!changed) return;
		if(mL == l && mT == t && mR == r && mB == b) return;
		if(mFormMngr.getMVControlManager() == null) return;

		mL = l;
		mT = t;
		mR = r;
		mB = b;

		int diffW = mW - (mR - mL);
		int diffH = mH - (mB - mT);
		if (diffW == 0 && diffH == 0) //폼의 크기가 변경되지 않으면 크기조정은 하지 않는다.
		{
			return;
		}
	}
	/**
	 * Reapplies the stored design geometry of the chosen slot through setPos, which recomputes the
	 * scaled values and updates the manager's rectangles.
	 */
	@Override
	public void changeLayoutProps(int p_nLayoutType)
	{
		int nIdx = p_nLayoutType;
		super.changeLayoutProps(p_nLayoutType);
		setPos(nIdx, 0,m_nVL[nIdx]);
		setPos(nIdx, 1,m_nVT[nIdx]);
		setPos(nIdx, 2,m_nVW[nIdx]);
		setPos(nIdx, 3,m_nVH[nIdx]);
	}	
	/**
	 * Only a size change while m_isFirstSizeChange is set fires the resize event; the flag is
	 * cleared inside the Runnable that fireEventOnFormResize posts.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(mFormMngr != null) {
			if(m_isFirstSizeChange) {
				fireEventOnFormResize();
			}	
		}
	}	
	/**
	 * Mode 0 uses a resource image as background and any other number the stored colour; a
	 * non-numeric value throws NumberFormatException from Integer.parseInt.
	 */
	@Override
	public void setTransMode(String TransMode) {
		m_nTransMode = Integer.parseInt(TransMode);
		if(m_nTransMode == 0)
			setBackgroundDrawable(ResourceManager.getSingleImage(""));
		else
			setBackgroundColor(Util.makeColor(m_sBgColor));

	}	
	public void setBgImage(String p_sBgImg) {
		setBackgroundDrawable(ResourceManager.getSingleImage(p_sBgImg));		
	}
	public void setGASend(String type) {
		gaSendEnabled = "".equals(type);

	}

	public boolean isSendGA(){
		return gaSendEnabled;
	}

	@Override
	public void onChangeFormSize(int fW, int fH){
		// 부모 레이아웃을 채우는 폼이 스크롤되지 않을 때는 부모 크기를 넘지 않게 한다
		FormLayout parentFormLayout = getParentFormLayout();
		if(parentFormLayout != null && parentFormLayout.isFillParent() && !this.getUseScroll()) {
				int fwFull = parentFormLayout.getLayoutWidth();
				int fhFull = parentFormLayout.getLayoutHeight();
				// Example: fW 1200 inside a parent layout 1080 wide becomes 1080; heights are
				// capped the same way.
				fW = fW>fwFull ? fwFull : fW;
				fH = fH>fhFull ? fhFull : fH;
		}
		
		mW = fW;
		mH = fH;

		// Differences are measured against the original rectangle of the current orientation, not
		// against the last size set.
		RectF rtForm;
		if(mFormMngr.getScreenType() == 1)
			rtForm = mFormMngr.m_rectOrgHorzForm;
		else
			rtForm = mFormMngr.m_rectOrgVertForm;

		int diffX, diffY;
		diffX = (int)(fW - rtForm.width());
		diffY = (int)(fH - rtForm.height());

		// On the first size change a difference of at most 2 pixels each way counts as no change
		// and nothing is laid out; later calls always lay out.
		if(m_isFirstSizeChange && Math.abs(diffX) <=2  && Math.abs(diffY) <=2 ){
			return;
		}

		// The new size is stored with setPosUnCal because it is already in pixels, then children
		// hear the new parent size and the deltas.
		int mode = mFormMngr.getScreenType();
		setPosUnCal(mode, 2, fW);
		setPosUnCal(mode, 3, fH);

		setLayout(mode);
		mFormMngr.getMVControlManager().onChangeParentSize(fW, fH, diffX, diffY);
	}

	/**
	 * Walks up through vertical, horizontal and pull-to-refresh scroll wrappers until a FormLayout
	 * is found; any other parent type, or the top of the tree, gives null.
	 */
	public FormLayout getParentFormLayout() {
		ViewParent v = this.getParent();
		
		while(true){
			if( v==null ) {
				return null; 
			} else if( v instanceof LayoutVertScrollView || v instanceof LayoutHorzScrollView ){
				;
			} else if( v instanceof FormLayout ) {
				FormLayout v1 = (FormLayout) v;
				return v1;
			} else if( v instanceof LCCPullToRefreshScrollView ){
				;
			} else {
				return null;
			}
			
			v = v.getParent();
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	/**
	 * 화면에 얼랏트창 표시
	 * @param sTitle : 타이틀텍스트
	 * @param sMsg : 얼랏트 메시지
	 */
	public void showAlert(String sTitle, String sMsg){
		// A single neutral button with a null listener, so no event reaches the form from this
		// dialog.
		MessageDialog dlg = new MessageDialog(mFormMngr.getActivity());
		dlg.setTitle(sTitle);
		dlg.setMessage(sMsg);
		dlg.setNeutralButton(CustomerType.decodeText(""), null);
		dlg.show();	
	}

	public String getTesterID() {
		return TesterID.getID(getContext());
	}
	
	/**
	 * 메시지 박스
	 * @param sTitle : 타이틀텍스트
	 * @param strMsg : 메시지
	 * @param key : 키값
	 * @param btnType : 버튼타입
	 * @param msgAlign : 메시지 정렬방법
	 */
	public void MsgBox(String sTitle, String strMsg, String key, int btnType, int msgAlign) {
		// Button presses and cancel both report back through fireEvent with the dialog key; which
		// values -1, -2 and -3 are DialogInterface's positive, negative and neutral button codes.
		MessageDialog dlg = new MessageDialog(mFormMngr.getActivity());
		dlg.setTitle(sTitle);
		dlg.setMessage(strMsg.trim());
		dlg.setMessageAlign(msgAlign);
		dlg.setKey(key);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MessageDialog dlg = (MessageDialog) dialog;
				String key = dlg.getKey();
				// A dialog with an empty or null key only closes; no event is sent.
				if( !(key==null || key.length()==0) ){
					String script = "";
					if (which == -1) {
						script = TranRequest.decodeString("");
					} else if (which == -2) {
						script = TranCompressor.decodeString("");
					} else if (which == -3) {
						script = "";
					}

					mFormMngr.fireEvent(TranRequest.decodeString(""), TranCompressor.decodeString(""), TranRequest.decodeString(""),
							String.format(TranCompressor.decodeString(""), key, script));
				}
				dlg.dismiss();
			}
		};

		// btnType picks the buttons: 0 a neutral one; 1 to 3 a positive and a negative; 4 the Ex
		// variants; 5 sets the negative first and the positive second with their label sources
		// exchanged; any other value a neutral one.
		if(btnType == 0) {
			dlg.setNeutralButton(CustomerType.decodeText(""), listener);
		} else if(btnType == 1){
			dlg.setPositiveButton(SharedJsBridge.decodeString(""), listener);
			dlg.setNegativeButton(CustomerType.decodeText(""), listener);
		} else if(btnType == 2){
			dlg.setPositiveButton(SharedJsBridge.decodeString(""), listener);
			dlg.setNegativeButton(CustomerType.decodeText(""), listener);
		} else if(btnType == 3){
			dlg.setPositiveButton(SharedJsBridge.decodeString(""), listener);
			dlg.setNegativeButton(CustomerType.decodeText(""), listener);
		} else if(btnType == 4){
			dlg.setPositiveButtonEx(SharedJsBridge.decodeString(""), listener);
			dlg.setNegativeButtonEx(CustomerType.decodeText(""), listener);
		} else if(btnType == 5){
			dlg.setNegativeButton(SharedJsBridge.decodeString(""), listener);
			dlg.setPositiveButton(CustomerType.decodeText(""), listener);
		} else {
			dlg.setNeutralButton(SharedJsBridge.decodeString(""),listener);
		}

		// Cancel, such as the back key, always fires an event, even when the key is empty, unlike
		// the button listener.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				MessageDialog dlg = (MessageDialog)dialog;
				String key = dlg.getKey();

				mFormMngr.fireEvent(AnimControlInfo.decodeXorText(""), GridInfoDefault.xorDecode(""), AnimControlInfo.decodeXorText(""),
						String.format(GridInfoDefault.xorDecode(""), key, AnimControlInfo.decodeXorText("")));
			}
		});

		dlg.show();
	}

	/**
	 * 다이얼로그 창 표시
	 * @param strSheetFn : 이벤트함수명
	 * @param strParam : 파라메터(예 id=aa,boxid=bb..)
	 */
	public void openDialog(String strSheetFn, String strParam, String strOption){
		mFormMngr.openDialog(strSheetFn, strParam, strOption);
	}

	/**
	 * 새로운 화면 팝업
	 * @param formName : 폼 html 파일명
	 * @param param : 넘겨줄 파라메터
	 */
	public void openScreen(String formName, String param) {
		// An empty form name shows an alert and opens nothing.
		if(formName.length()==0) {
			showAlert("", SharedJsBridge.decodeString(""));
			return;
		}

		((FormManager)mFormMngr).openScreen(formName, param, false);
	}
	
	/**
	 * Same check as openScreen; the true flag passed to openScreen is the only difference.
	 */
	public void openScreenWithMenu(String formName, String param) {
		if(formName.length()==0) {
			showAlert("", CustomerType.decodeText(""));
			return;
		}
		((FormManager)mFormMngr).openScreen(formName, param, true);
	}

	
	public void openPopupHistory(String formName, String param, int option){
		if(formName==null || formName.trim().length()==0) {
			showAlert("", SharedJsBridge.decodeString(""));
			return;
		}
		
		if(FormManager.OPENPOPUPHISTORY_OPENSCREEN==1) {
			((FormManager)mFormMngr).openScreen(formName, param);
			return;
		}

		// The mode is the caller's option bits OR the check-menu bit OR the manager's own history
		// mode, for example option 0 still carries the check-menu bit.
		int mode = option | FormManager.POPUPHISTORYMODE_CHECKMENU | ((FormManager)mFormMngr).getPopupHistoryMode();
		
		((FormManager)mFormMngr).openScreen(formName, param, false, mode);
	}
	
	public void openPopupCheckMenu(String formName, String param) {
		((FormManager)mFormMngr).openScreen(formName, param, false, FormManager.POPUPHISTORYMODE_CHECKMENU);
	}
	
	public void openPopupOnlyOne(String formName, String param) {
		((FormManager)mFormMngr).openScreen(formName, param, false, FormManager.POPUPHISTORYMODE_CHECKMENU | FormManager.POPUPHISTORYMODE_ONLYONE);
	}


	/**
	 * 새로운 화면 팝업
	 * @param formName : 폼 html 파일명
	 * @param param : 넘겨줄 파라메터
	 */
	public void openPopup(String formName, String param, String option) {
		mFormMngr.openPopup(formName, param, option);
	}

	public void openFramePopup(String formName, String param, String strOptMap) {
		mFormMngr.openFramePopup( formName, param, strOptMap);
	}

	public void openOverlapPopup(String formName, String param, int left, int top) {
		mFormMngr.openOverlapPopup(formName, param, left, top);
	}

	public void openCommonDialog(String formName, String param, String option) {
		mFormMngr.openCommonDialog(formName, param, option);
	}

	public void triggerEvent( String tgtID, String evtName, String par) {
		mFormMngr.triggerEvent(tgtID, evtName, par);
	}

	/**
	 * 동적으로 변하는 변수(전역변수)를 설정한다.
	 * @param key : 키
	 * @param value : 값
	 */
	public void setSharedData(String key, String value){
		// Null is stored as an empty string, so getSharedData never returns null for this key.
		if(value==null) value = "";
		LinkData.setData(key, value);
	}

	/**
	 * 동적으로 변하는 변수(전역변수)의 정보를 확인한다.
	 * @param key : 키
	 * @param clear	: 삭제여부
	 */
	public String getSharedData(String key, boolean clear){
		// clear true removes the value as it is read; a missing value comes back as an empty
		// string.
		String value = LinkData.getDataClear(key, clear);
		return (value!=null) ? value : "";		
	}

	/**
	 * 폼 종료
	 */
	public void closeForm() {
		mFormMngr.closeForm();
	}

	/** 이전화면으로 돌아가기 */
	public void GoBackScreen(){
		Util.getMainActivity().sendMessage(120, 0, 0);
	}

	/** 화면 히스토리 내의 이전 화면 이동 */
	public void historyBack(){
		Util.getIMainView().sendMessage(121, null);
	}
	
	//콘피그 파일 세이브
	public void saveConfigFile(){
		ConfigUtil.saveConfigFile();
	}
	
	//콘피그 파일 로딩
	public void loadConfigFile(){
		ConfigUtil.loadConfigFile();
	}

	//콘피그 값 지우기, 성공여부 반환
	public boolean deleteConfigFile(String key) {
		return ConfigUtil.deleteConfigData(key);
	}
	
	//콘피그 저장
	public void saveConfigData(String key, String value, String sect){
		Util.saveConfigData(key, value, sect);
	}
	
	//콘피그 값 가져오기
	public String loadConfigData(String key, String sect){
		return Util.loadConfigData(key, sect);		
	}

	/** 애니메이션 설정/해제 */
	public void animate(String tgtID, String evType, String animID, String animDelayTime, String repeatCount){
		mFormMngr.animate(tgtID, evType, animID, animDelayTime, repeatCount);
	}

	//{환경데이터}///////////////////////////////////////
	/** 저장되어 있는 환경데이터 정보 가져오기 */
	public String getEnvData(String name){
		return ConfigUtil.getEnvData(name, "");
	}

	//타입(0-boolean, 1-string, 2-int)에 따라 환경데이터 저장
	public void setEnvData(int type, String key, String value){
		// Type 0 stores true when value equals either of two accepted tokens, type 2 needs a
		// parseable integer or throws NumberFormatException, and any other type is ignored. All
		// three setters get true as their last argument.
		switch (type){
			case 0:
				boolean isvalue = "".equals(value) || "".equals(value);
				ConfigUtil.setBoolean(key, isvalue, true);
				break;
			case 1:
				ConfigUtil.setString(key, value, true);
				break;
			case 2:
				ConfigUtil.setInt(key, Integer.parseInt(value), true);
				break;
		}
	}

	/** 클라이언트 환경정보 삭제 */
	public void removeEnvData(String key){
		ConfigUtil.removeKey(key);
	}
	//{환경데이터}///////////////////////////////////////

	/**
	 * 종목코드에 대한 정보 확인하기
	 * @param strItemCode : 종목코드
	 * @param strDataKey : 얻고자 하는 데이터키 명칭
	 * @return : 종목정보값
	 */
	public String getItemCodeInfo(String strItemCode, String strDataKey){
		// Dispatches on strDataKey: fixed keys return the market, the name, a name looked up in
		// two markets in turn, or a name from a section-prefixed code. Any other key shaped as
		// group plus separator plus field reads that field from the item in the named market
		// group.
		if(strDataKey.equalsIgnoreCase("")){
			Market mk = ItemMaster.getInstance(getContext()).getMarket(strItemCode);
			return mk.toString();
		}
		if(strDataKey.equalsIgnoreCase("")){
			return ItemMaster.getInstance(getContext()).getItemName(strItemCode);
		}
		if(strDataKey.equalsIgnoreCase(CustomerType.decodeText(""))){
			ItemData data = ItemMaster.getInstance(getContext()).getItemData(strItemCode, new Market(""));
			if(data!=null){
				return data.getName();
			}
			data = ItemMaster.getInstance(getContext()).getItemData(strItemCode, new Market(""));
			if(data!=null){
				return data.getName();
			}
			return "";
		}
		// This branch tests with contains, so any key that includes the token takes it.
		if(strDataKey.contains(SharedJsBridge.decodeString(""))){
			ItemData data = ItemMaster.getInstance(getContext()).getItemData(strItemCode, new Market(""));
			if(data!=null){
				return data.getName();
			}
			return "";
		}
		if(strDataKey.equalsIgnoreCase(CustomerType.decodeText(""))){
			// 구분코드와 종목코드로 나누어 시장을 찾는다
			String[] IdSect = strItemCode.split("");
			// Only an input split into exactly two parts is used: the section code, mapped to a
			// market by getMarketFromCdSect, and the item code.
			if(IdSect.length==2){
				Market mk = ItemMaster.getInstance(getContext()).getMarketFromCdSect(IdSect[0]);
				ItemData data = ItemMaster.getInstance(getContext()).getItemData(IdSect[1], mk);
				if(data!=null){
					return data.getName();
				}
				return "";
			}
		}
		else {
			if(strDataKey.equalsIgnoreCase(SharedJsBridge.decodeString(""))){
				String strTmp = ItemMaster.getInstance(getContext()).getMarket(strItemCode).toString();
				strTmp = ItemMaster.getInstance(getContext()).getCdSect(strTmp);
				return strTmp;
			}
			// 시장그룹과 데이터키로 나누어 종목정보를 찾는다
			String strTmp = "";
			// A key that does not split into exactly two parts, or an unknown item, falls through
			// to the empty result; an empty field is looked up again in the item master file.
			ArrayList<String> arrData = Util.split(strDataKey, "");
			if(arrData.size()==2) {
				String strSectGrp = arrData.get(0);
				String strKeyCode = arrData.get(1);
				Market mk = new Market(strSectGrp);
				ItemData dat = ItemMaster.getInstance(getContext()).getItemData(strItemCode, mk);
				if(dat!=null) {
					strTmp = dat.getItem(strKeyCode);
					if(strTmp.length()>0) return strTmp;
					return ItemMaster.getInstance(getContext()).getItemDataFromFile(strSectGrp, strItemCode, strKeyCode);
				}
			}
		}
		return "";
	}

	/**
	 * 시장에 대한 정보 가져오기
	 * @param strMarketType : 시장코드
	 * @param strDataKey	: 정보키
	 * @return : 값(해당없을경우 "" 빈값)
	 */
	public String getMarketInfo(String strMarketType, String strDataKey){
		if( strDataKey.equalsIgnoreCase("") ){
			return (new Market(strMarketType)).getTitle();
		} else {
			return "";
		}
	}

	/**
	 * 구분자가 붙은 계좌번호들 반환
	 */
	public String getAccountAllList(){
		// Each account is formatted with ConfigUtil.getformattedaccountno and followed by a
		// separator except the last; the account list is fetched again for each index.
		int nCount = AccntManager.getInstance().getAccountList().size();
		StringBuffer sBuff = new StringBuffer("");
		for(int i=0; i<nCount; i++){
			AccountInfo info = AccntManager.getInstance().getAccountList().get(i);
			sBuff.append(ConfigUtil.getformattedaccountno(info.getAccountNo(), info.getAopn()));
			if(nCount-1!=i){
				sBuff.append(CustomerType.decodeText(""));
			}
		}
		return sBuff.toString();
	}

	/**
	 * 계좌에 대한 각종 정보들 설정
	 * @param acc : 계좌
	 * @param type : 설정타입
	 * @param pwd
	 * @param encPwd
	 */
	public void setAccountInfo(String acc, String type, String pwd, String encPwd) {
		if("".equals(acc)) {
			return;
		}

		// One type sets the password pair outright; the other sets it only when an encrypted
		// password is already stored (non-blank after trim), so it can refresh a pair but never
		// create one. Unknown accounts are ignored.
		AccountInfo account = AccntManager.getInstance().getAccount(acc);
		if(account!=null){
			if(SharedJsBridge.decodeString("").equals(type)){
				account.m_strAccountPwd = pwd;
				account.m_strAccountEncPwd = encPwd;
			}
			else if( CustomerType.decodeText("").equals(type) ){
				if(account.m_strAccountEncPwd.trim().length()>0) {
					account.m_strAccountPwd = pwd;
					account.m_strAccountEncPwd = encPwd;
				}
			}
		}
	}

	/**
	 * 계좌에 대한 각종 정보 얻음
	 * @param acc : 계좌
	 * @param type : 정보타입
	 */
	public String getAccountInfo(String acc, String type) {
		if("".equals(acc)) {
			return "";
		}
		AccountInfo account = AccntManager.getInstance().getAccount(acc);
		if(account!=null){
			// type is lower-cased and then compared ignoring case, so the lower-casing has no
			// effect on matching.
			String accType = type.toLowerCase();
			if( "".equalsIgnoreCase(accType) ) {
				return account.m_strAccountName;
			} else if( "".equalsIgnoreCase(accType) ) {
				return account.m_strJobName;
			} else if( SharedJsBridge.decodeString("").equalsIgnoreCase(accType) ) {
				return account.m_strAccountPwd;
			} else if( CustomerType.decodeText("").equalsIgnoreCase(accType) ) {
				return account.m_strAccountEncPwd;
			} else if( SharedJsBridge.decodeString("").equalsIgnoreCase(accType) ) {
				return account.m_strJobSect;					//계좌구분
			} else if( CustomerType.decodeText("").equalsIgnoreCase(accType) ) {
				return account.m_strQSL;						//QSL
			} else if( SharedJsBridge.decodeString("").equalsIgnoreCase(accType) ) {
				return account.m_strPeerAccountNo;				//피어링계좌번호
			} else if( CustomerType.decodeText("").equalsIgnoreCase(accType) ) {
				return account.m_strSysAccoutNo;				//연계계좌번호
			} else if( SharedJsBridge.decodeString("").equalsIgnoreCase(accType) ) {
				return account.m_strJobGubun;					//계좌성격
			} else if( CustomerType.decodeText("").equalsIgnoreCase(accType) ) {//보여질 계좌명
				if(account.m_strDisplayName.isEmpty()) return account.m_strAccountName;
				else return account.m_strDisplayName;
			} else if( SharedJsBridge.decodeString("").equalsIgnoreCase(accType) ) {
				// The summary uses the display name, or the account name when that is empty, and
				// an empty job name when it is null.
				return String.format(CustomerType.decodeText(""),
						account.m_strAccountNo, (account.m_strDisplayName.isEmpty()?account.m_strAccountName:account.m_strDisplayName), (account.m_strJobName==null?"":account.m_strJobName),
						account.m_strJobSect,	account.m_strJobGubun, account.m_strAopn);
			}
		}
		return "";
	}

	/**
	 * 거래수수료 구분 값 얻기
	 * @param strKey : 구분키
	 * @return : 수수료타입구분
	 */
	public String getTradeFeeType(String strKey){
		// optString never returns null, so when the settings object exists its value, possibly
		// empty, is returned; the fixed default is used only when the object is missing.
		JSONObject dtTrdFee = (JSONObject) Default.getInstance(getContext()).get("");
		if(dtTrdFee!=null){
			String strValue = dtTrdFee.optString(SharedJsBridge.decodeString(""));
			if(strValue!=null) return strValue;
		}
		return CustomerType.decodeText("");
	}
	
	/**
	 * 오류정의 메시지 얻기
	 * @param code : 오류코드
	 * @return : 오류메시지
	 */
	public String getErrMsg(String code){
		return Util.getErrMessage(this.getContext(), code);
	}
	
	/**
	 * Returns the code of the n-th item of a fixed market, or an empty string when there is none.
	 */
	public String getFutureCode(int no){
		ItemData data = ItemMaster.getInstance(getContext()).getData(new Market(""), no);
		if(data!=null){
			return data.getCode();
		}
		return "";
	}

	public String getOptionMonth(int no){
		return ItemMaster.getInstance(getContext()).getOptionMonth(no);
	}
	
	/**
	 * Blank messages are dropped. Types 2, 5, 6 and 8 pass through and all others become 0; time 0
	 * means 2000 ms and any other value 5000 ms.
	 */
	public void toast(int type, String strMsg, int time){
		if( strMsg.trim().isBlank() ) return;
		
		if(type==2 || type==5 || type==6 || type==8) {
			Util.getMainActivity().toastMessage(strMsg, "", "", "", type, (time==0?2000:5000));			
		} else {
			Util.getMainActivity().toastMessage(strMsg, "", "", "", 0, (time==0?2000:5000));
		}
	}


	/**
	 * 메세지 전송
	 */
	public void sendMessageToMain(String tgtID, String strMsg, String param){
		mFormMngr.sendMessageToMain(tgtID, strMsg, param);
	}

	public void openPdfViewer(String keyWord, String reportTitle){
		Util.getMainActivity().openPdfViewer(this.mFormMngr.getActivity(),keyWord,reportTitle, this.getFormManager());

	}
	

	/**
	 * Both dates are parsed with one pattern; the result is the absolute number of whole days
	 * between them, since integer division drops partial days (36 hours gives 1). A parse failure
	 * returns an empty string.
	 */
	public String diffDate(String strStartDate, String strEndtDate) {
		try {
			SimpleDateFormat form = new SimpleDateFormat(SharedJsBridge.decodeString(""));
			Date startDate = form.parse(strStartDate);
			Date endDate = form.parse(strEndtDate);
			long diff = startDate.getTime() - endDate.getTime();
			long diffDays = Math.abs(diff / (24 * 60 * 60 * 1000));
			return Long.toString(diffDays);
		} catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 날짜계산
	 * 
	 * @param type - 계산 단위 (년, 월, 일, 영업일(주말제외))
	 * @param num - 계산하고자하는 날짜
	 * @param sDate - yyyymmdd
	 * @return 계산된 날짜, 입력이 잘못된 경우 ""
	 */
	public String addDate(String type, int num, String sDate) {
		Calendar calendar = Calendar.getInstance();
		int cal;

		// sDate must be exactly eight characters, read as year from 0 to 4, month from 4 to 6 and
		// day from 6 to 8; the month is made zero-based for Calendar.
		if (sDate.length() != 8)
			return "";

		calendar.set(Integer.parseInt(sDate.substring(0, 4)),
				Integer.parseInt(sDate.substring(4, 6)) - 1,
				Integer.parseInt(sDate.substring(6, 8)));

		type = type.trim();

		if (type.equalsIgnoreCase(CustomerType.decodeText("")))
			calendar.add(Calendar.YEAR, num);
		else if (type.equalsIgnoreCase(SharedJsBridge.decodeString("")))
			calendar.add(Calendar.MONTH, num);
		else if (type.equalsIgnoreCase(CustomerType.decodeText("")))
			calendar.add(Calendar.DAY_OF_MONTH, num);
		else if (type.equalsIgnoreCase(SharedJsBridge.decodeString(""))) {
			int currCount = 0;
			int w = calendar.get(Calendar.DAY_OF_WEEK);
			if (num == 0) {
				currCount = 1;
				if (w == Calendar.SUNDAY || w == Calendar.SATURDAY) {
					calendar.add(Calendar.DAY_OF_MONTH, 6);
					calendar.set(Calendar.DAY_OF_WEEK,
							Calendar.MONDAY);
				}
			}
			// Each pass looks at the day being left: a weekday adds one to the count, then the
			// calendar moves a day. The loop stops once num weekdays are counted and the new day
			// is not a weekend day. Example: a Friday with num 1 counts Friday, passes Saturday
			// and Sunday and ends on Monday; a Monday with num 1 ends on Tuesday.
			while (currCount < num + 1) {
				cal = calendar.get(Calendar.DAY_OF_WEEK);
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				if (cal != Calendar.SUNDAY && cal != Calendar.SATURDAY)
					currCount++;
				cal += 1;
				if (cal == 7 || cal == 8)
					continue;
				if (currCount < num)
					continue;

				break;
			}
		} else
			return "";

		// An unknown type returned earlier; every handled type ends here and is formatted with a
		// fixed pattern.
		SimpleDateFormat simpleDate = new SimpleDateFormat(CustomerType.decodeText(""));
		return simpleDate.format(calendar.getTime());
	}

	/**
	 * SNS서비스와 연동할수 있는 함수
	 * 
	 * @param btnIdx - 연동할 서비스 구분
	 */
	public void sendSNSLinkage(int btnIdx, String title, String content,
			String imagePatch) {
		Util.getMainActivity().openExternalLink(btnIdx, title, content, imagePatch, mFormMngr.getActivity());
	}
	public void sendSNSLinkageEx(int btnIdx, String title, String content, String imagePatch, String appId, String localPath)
	{
		Util.getMainActivity().openExternalLink(btnIdx, title, content, imagePatch, mFormMngr.getActivity(), appId, localPath);
	}
	public void sendSNSLinkageWebLink(int btnIdx, String title, String content, String imagePatch, String appId, String localPath, String webImageURL, String webLink)
	{
		Util.getMainActivity().openExternalLink(btnIdx, title, content, imagePatch, mFormMngr.getActivity(), appId, localPath, webImageURL, webLink);
	}

	/**
	 * 시스템 기본 공유기능호출.
	 * 
	 * @param sTitle
	 * @param sContents
	 */
	public void osDefaultShare(String sTitle, String sContents){
        // Shares subject and text through a system chooser with a null title, started from the
        // main activity rather than the form's activity.
        Intent sIntent = new Intent(SharedJsBridge.decodeString(""));
        sIntent.addCategory(CustomerType.decodeText(""));
        sIntent.putExtra(SharedJsBridge.decodeString(""), sTitle);
        sIntent.putExtra(CustomerType.decodeText(""), sContents);
        sIntent.setType(SharedJsBridge.decodeString(""));
        Intent sChooser = Intent.createChooser(sIntent, null);
        Util.getMainActivity().startActivity(sChooser);
	}
	
	/**
	 * 인증서 비밀번호 체크
	 * 
	 * @param strPass
	 * @param strCert
	 * @return int
	 */
	public int checkCertPassword(String strPass, String strCert) {
		return mFormMngr.checkCertPassword(strPass, strCert);
	}

	/**
	 * 비밀번호 유효성 체크
	 * 
	 * @param sPass
	 * @param sType
	 * @return String   - 에러가 발생하지 않은 경우 ""
	 * 					  에러가 발생한 경우 해당 에러코드
	 */
	public String checkValidPassword(String sPass, String sType) {
		// Returns an empty string when the password passes, otherwise the code of the first rule
		// it breaks. Two types share a letters-and-digits rule set with a length range; a third
		// type checks a longer password for repeats and runs.
		int i, k;
		String sPass2;
		String sPass3;

		byte bLengthLimitCount = 0;
		int bLength = 0;
		byte bNumericCount = 0;
		byte bCharCount = 0;
		byte bOtherCount = 0;
		byte bRepeateCount = 0;
		byte bConsecutive = 0;
		byte bConContinueCnt = 0;
		byte bSameContinueCnt = 0;

		i = 0;
		k = 0;
		sPass2 = "";
		sPass3 = "";

		if ((CustomerType.decodeText("").equals(sType))
				|| (SharedJsBridge.decodeString("").equals(sType))) {
			// Length limits are 6 to 8 or 4 to 8 characters, depending on which type test matches
			// first.
			if( CustomerType.decodeText("").equals(sType) && (sPass.length()<6 || sPass.length()>8) ) {
				return SharedJsBridge.decodeString("");
			} else if( CustomerType.decodeText("").equals(sType) && (sPass.length()<4 || sPass.length()>8) ) {
				return SharedJsBridge.decodeString("");
			}
			
			bRepeateCount = 0;
			bConsecutive = 0;
			bNumericCount = 0;
			bCharCount = 0;
			bOtherCount = 0;

			for (i = 0; i < sPass.length(); i++) {
				// 숫자, 영문자 외의 문자는 사용할수 없습니다.
				if (sPass.charAt(i) < '0' || sPass.charAt(i) > '9') {
					// Any character outside 0-9, A-Z and a-z fails at once.
					if (!((sPass.charAt(i) >= 'A' && sPass.charAt(i) <= 'Z') || (sPass.charAt(i) >= 'a' && sPass.charAt(i) <= 'z'))) {
						return CustomerType.decodeText("");
					}
				}
				
				if (sPass.charAt(i) >= '0' && sPass.charAt(i) <= '9') {
					bNumericCount = 1;
				} else {
					if (sPass.charAt(i) >= 'A' && sPass.charAt(i) <= 'Z') {
						bCharCount = 1;
					} else {
						if (sPass.charAt(i) >= 'a' && sPass.charAt(i) <= 'z') {
							bCharCount = 1;
						}
					}
				}

				/*
				 * 같은 문자가 연속해서 반복되는지 검사
				 */
				if (i + 1 < sPass.length()) {
					// The counter grows for each equal neighbour in a row and resets otherwise, so
					// four identical characters in a row fail while three pass: aaaa fails, aaab
					// passes.
					if (sPass.charAt(i) == sPass.charAt(i + 1)) {
						bRepeateCount++;
					} else
						bRepeateCount = 0;

					if (bRepeateCount >= 3) {
						return SharedJsBridge.decodeString("");
					}
				}
			}
			
			// One of the two types also needs at least one digit and at least one letter.
			if (CustomerType.decodeText("").equals(sType)) {
				/*
				 * 숫자와 영문자를 모두 포함해야 합니다.
				 */
				if(bNumericCount==0 || bCharCount==0) {
					return SharedJsBridge.decodeString("");
				}
			}
		}
		/*
		 * 길이 8~30자, 숫자와 (알파벳 또는 특수문자) 조합
		 */
		else if ("".equals(sType)) {
			// The third type accepts 8 to 30 characters of any kind, and any other type skips all
			// checks and passes.
			bLength = sPass.length();

			if (bLength < 8 || bLength > 30) {
				return CustomerType.decodeText("");
			}

			bRepeateCount = 0;
			bConsecutive = 0;
			bConContinueCnt = 0;
			bSameContinueCnt = 0;
			bCharCount = 0;
			bNumericCount = 0;
			bOtherCount = 0;

			for (i = 0; i < bLength; i++) {
				if ((sPass.charAt(i) >= '0' && sPass.charAt(i) <= '9')) {
					bNumericCount = 1;
				} else if (((sPass.charAt(i) >= 'A' && sPass.charAt(i) <= 'Z') || (sPass.charAt(i) >= 'a' && sPass
						.charAt(i) <= 'z'))) {
					bCharCount = 1;
				} else {
					bOtherCount = 1;
				}
				// For each window of four characters this counts how many of positions 1 to 3
				// equal the first, and, for a leading digit, how many differ from it by exactly k
				// up or down. Three of either fails, so 1111, 1234 and 4321 are rejected.
				if (i + 4 <= bLength) {
					sPass3 = sPass.substring(i, i + 4);

					// 같은 문자 또는 연속된 숫자가 4자리 이어지면 사용할수 없습니다.
					for (k = 1; k < sPass3.length(); k++) {
						if (sPass3.charAt(0) == sPass3.charAt(k)) {
							bSameContinueCnt++;
						} else
							bSameContinueCnt = 0;

						if (sPass3.charAt(0) < '0' || sPass3.charAt(0) > '9') {
							bConContinueCnt = 0;
						} else if (((byte) sPass3.charAt(0) + k == (byte) (sPass3
								.charAt(k)))
								|| ((byte) sPass3.charAt(0) - k == (byte) (sPass3
										.charAt(k)))) {
							bConContinueCnt++;
						} else
							bConContinueCnt = 0;
						if (bSameContinueCnt >= 3 || bConContinueCnt >= 3) {
							break;
						}
					}

					if (bSameContinueCnt >= 3 || bConContinueCnt >= 3) {
						return SharedJsBridge.decodeString("");
					}
				}

				// sPass2 and sPass3 are the two- and three-character strings starting at i,
				// shorter near the end.
				if (i + 2 > bLength) {
					sPass2 = sPass.substring(i);
				} else {
					sPass2 = sPass.substring(i, i + 2);
				}

				if (i + 3 > bLength) {
					sPass3 = sPass.substring(i);
				} else {
					sPass3 = sPass.substring(i, i + 3);
				}

				// m and n step through later positions in strides of 2 and 3. Two back-to-back
				// repeats of the pair fail, and any repeat of the triple fails. Example: abababx1
				// fails on the pair rule and abcabc12 on the triple rule.
				int m = i + 2;
				int n = i + 3;
				for (k = i + 2; k < bLength; k++) {
					if ((k + 2) <= bLength) {
						if (k == m) {
							m += 2;
							if (sPass2.equals(sPass.subSequence(m - 2, m))) {
								bConsecutive += 1;
							} else
								bConsecutive = 0;
						}
					}

					if (((k + 3) <= bLength)) {
						if (k == n) {
							n += 3;
							if (sPass3.equals(sPass.subSequence(n - 3, n)))
								bLengthLimitCount += 1;
							else
								bLengthLimitCount = 0;
						}
					}

					// 2자리 쌍이 2번 이상 반복되면 사용할수 없습니다.
					if (bConsecutive >= 2) {
						return CustomerType.decodeText("");
					}
					// 3자리 쌍이 반복되면 사용할수 없습니다.
					if (bLengthLimitCount >= 1) {
						return SharedJsBridge.decodeString("");
					}
				}
			}

			// Final mix check: a digit is required, plus either a letter or another character.
			if (bNumericCount == 0 || (bCharCount == 0 && bOtherCount == 0)) {
				return CustomerType.decodeText("");
			}

		}

		return "";
	}

	/**
	 * 로그아웃
	 * 
	 * @param clearpw
	 * @param async
	 */
	public void logOut(int clearpw, int async){
		// clearpw 1 sets the first startLogout flag and async 1 the next two; the last flag is
		// always true.
		Util.getMainActivity().startLogout(clearpw == 1, async == 1, async == 1, true);
	}
	
	/**
	 * 알림 없이 로그아웃
	 * 
	 * */
	public void LogoutWithoutAlert() {
		Util.getMainActivity().startLogout(false, true, true, true);
	}

	/**
	 * 사용자 정보를 초기화하면서 로그아웃
	 * 
	 * */
	public void LogoutWithoutId() {
		// Replaces one user-info entry with an empty value, then logs out the same way as
		// LogoutWithoutAlert.
		HashMap<String, String> usrInfo = new HashMap<String, String>();
		usrInfo.put(SharedJsBridge.decodeString(""), "");
		SessionInfo.getInstance().setUsrInfo(usrInfo);
		
		Util.getMainActivity().startLogout(false, true, true, true);
	}
	
	/**
	 * 파라메터 전달에 사용
	 * 
	 * 	Ex) postLinkData("key1","value2");
	 * 
	 * @param key
	 * @param value
	 */
	public void postLinkData(String key, String value){
		mFormMngr.postLinkData(key, value);
	}
	
	/**
	 * 관심종목 삭제
	 * 
	 * @param key
	 * @param code
	 */
	public void deleteIntrItem(String key, String code)
	{
		IntrManager.getInstance().deleteItems(key, code);
	}
	
	/**
	 * 스크립트에서 인코딩된 값을 가져오기 위한 함수
	 * 
	 * @return String
	 */
	public String GetEncode() {
		return SessionInfo.getInstance().getEnCode();
	}
	
	/**
	 * 인증서 리스트 Count
	 * 
	 * @return int
	 */
	public int getCertListSize() {
		Vector<KSCertificate> tmp = CertManager.getUserCetificateList(mFormMngr.getActivity());
		if (tmp == null)
			return 0;
		return tmp.size();
	}
	
	/**
	 * 인증서정보 
	 *  
	 * @param idx
	 * @return String
	 */
	public String getCertListDataAt(int idx) {
		Vector<KSCertificate> certList = CertManager.getUserCetificateList(mFormMngr.getActivity());
		if (certList == null)
			return "";
		// An idx outside the list makes Vector.get throw; a found certificate is serialised as
		// eleven fields in a fixed order with fixed literals between them.
		KSCertificate cert = certList.get(idx);
		if (cert == null)
			return "";
		return "" + cert.getSubjectName()				+ ""
				+ cert.getSubjectDn()					+ ""
				+ cert.getPolicy()						+ ""
				+ cert.getIssuerName()					+ ""
				+ cert.getIssuerDn()					+ ""
				+ cert.isExpired()						+ ""
				+ cert.getExpiredTime()					+ ""
				+ cert.getNotBefore()					+ ""
				+ cert.getNotAfter()					+ ""
				+ cert.getPath()						+ ""
				+ cert.getSerialNumberInt()		;
	}
	
	/**
	 * 조건에 맞는 인증서 정보 목록을 리턴한다.
	 * 
	 * @param sInsCode
	 * @param bList
	 * @param sAlign
	 * @return String
	 */
	public String getCertList(String sInsCode, boolean bList, String sAlign) {
		String sRet;
		String sCert;
		String[] sInsCodeSet;
		
		sRet = "";

		// Each code in sInsCode found in the organisation table adds its mapped value to the
		// filter sAlign; the filtered certificates are then serialised like getCertListDataAt and
		// joined.
		JSONObject jsonOrg = (JSONObject) Default.getInstance(getContext()).get("");
		if (jsonOrg != null) {
			sInsCodeSet = sInsCode.split("");
			for(String sCode : sInsCodeSet) {
				if (jsonOrg.has(sCode)) {
					sAlign = sAlign + String.format(CustomerType.decodeText(""),
							TextUtils.isEmpty(sAlign)?"":"",
							jsonOrg.optString(sCode));
				}
			}
		}
		
		Vector<KSCertificate> certList = CertManager.getUserCetificateList(getContext(), bList, sAlign);
		
		int cnt = certList.size();
		for (int i=0;i<cnt;i++) {
			KSCertificate cert = certList.get(i);
			
			sCert = "" + cert.getSubjectName()		+ ""
					+ cert.getSubjectDn()			+ ""
					+ cert.getPolicy()				+ ""
					+ cert.getIssuerName()			+ ""
					+ cert.getIssuerDn()			+ ""
					+ cert.isExpired()				+ ""
					+ cert.getExpiredTime()			+ ""
					+ cert.getNotBefore()			+ ""
					+ cert.getNotAfter()			+ ""
					+ cert.getPath()				+ ""
					+ cert.getSerialNumberInt();
			sRet = sRet + String.format(SharedJsBridge.decodeString(""),
					TextUtils.isEmpty(sRet)?"":"",
					sCert);
		}

		return sRet;
	}
	
	/**
	 * 인증서 시리얼 번호 조회
	 * (기기에 없는 인증서는 연결된 클라우드 인증서에서 조회)
	 * 
	 * @param strCert
	 * @return String
	 */
	public String GetCertSerialNumber(String strCert) {
		KSCertificate cert = CertManager.getUserCertificate(mFormMngr.getActivity(), strCert);
		if( cert != null ) {
			return cert.getSerialNumberInt();
		}
		
		if( CertManagerCloud.getInstance(getContext()).isConnected() ) {
			return CertManagerCloud.getInstance(getContext()).getSerialNumberInt(strCert);
		}
		
		return "";
	}
	
	/**
	 * 인증서 암호 변경
	 * 
	 * @param strCert
	 * @param strPassOld
	 * @param charPassNew
	 * @return 성공시 1, 실패시 0
	 */
	public int changeCertPwd(String strCert, String strPassOld, String charPassNew) {
		int iResult = 0;
		
		iResult = CertManager.changeCertPassword(mFormMngr.getActivity(), strCert, strPassOld, charPassNew);
		
		// The manager's result 0 is reported as 1 to scripts, and any other value as 0.
		if( iResult==0) return 1;
		
		return 0;
	}
	
	/**
	 * 인증서 삭제
	 * 
	 * @param strCert
	 * @return 성공시 1, 실패시 0
	 */
	public int deleteCert(String strCert) {
		int iResult = 0;
		
		KSCertificate cert = CertManager.getUserCertificate(mFormMngr.getActivity(), strCert);
		if( cert == null ){
			return 0;
		}
		
		iResult = CertManager.deleteCertificate(cert.getPath());
		// An unknown certificate gives 0 before any delete; otherwise the delete result 0 is
		// reported as 1.
		if( iResult==0) return 1;
		
		return 0;
	}
	
	/**
	 * 타이머 이벤트 설정
	 * 
	 * @param iMillisecond
	 * @param iRepeatCount
	 * @param strOrderType
	 */	
	public void setTimerEvent(int iMillisecond, int iRepeatCount, String strOrderType){
		
		// A blank order type is replaced by a fixed default before Double.parseDouble; a
		// non-numeric value throws NumberFormatException.
		strOrderType = strOrderType.trim();
		
		if( strOrderType.isEmpty() ) strOrderType = "";
		
		mFormMngr.setTimerEvent(iMillisecond, iRepeatCount, Double.parseDouble(strOrderType));
	}
	
	/**
	 * 인증서 비밀번호와 DN 값 검증
	 * 
	 * @param strCert
	 * @param strPass
	 * @param strDN
	 * @return 검증 성공시 1, 실패시 0
	 */
	public int checkCertPwdWithDN(String strCert, String strPass, String strDN)
	{
		int iVerifyRet;
		// The certificate must exist, since the lookup result is used without a check; a negative
		// userVerify result means failure and zero or more means success.
		String strCertFile = CertManager.getUserCertificate(mFormMngr.getActivity(), strCert).getPath();
		
	    int iUserVerify = KSCertificateManager.userVerify(strCertFile, strPass, strDN);
	    
	    if (iUserVerify < 0)
	        iVerifyRet = 0;
	    else
	        iVerifyRet = 1;
	    
	    return iVerifyRet;
	}
	
	//log값 출력
	public void log(String tag, String msg)
	{
		// Null messages are dropped before reaching TRACE.e.
		if(msg==null)
		{
			return;
		}
		
 		TRACE.e(tag,msg);
	}
	
	public String getELWBaseCode(String sCode)
	{
		String sRet = "";
		ItemMaster manager = ItemMaster.getInstance(getContext());
		ItemData item = manager.getItemData(sCode, new Market(""));
		if( item != null ) {
			sRet = item.getItem("");
		}
		
		return sRet;
	}
	
	/**
	 * The call data is sent to the main view behind a fixed prefix.
	 */
	public void sendCall(String sCallData)
	{
		Util.getIMainView().sendMessage(CustomerType.decodeText(""), 
				SharedJsBridge.decodeString("")+sCallData, "");
	}
	
	public String getItemDetailInfo(String strCode) {		
		ItemMaster manager = ItemMaster.getInstance(getContext());
		return manager.getItemContents(strCode, new Market(""));
	}
	
	public String getItemMemberInfo(String strCode) {	
		ItemMaster manager = ItemMaster.getInstance(getContext());
		return manager.getItemContents(strCode, new Market(""));
	}
	
	public void addHistory(String code){
		ItemMaster item = ItemMaster.getInstance(getContext());
		LinkData.setCodeData(getContext(), item.getMarket(code), code);
	}
	
	//최근조회
	public void addHistoryEx(String strCategori, String strCode) {
		Market category = new Market(strCategori);
		LinkData.setCodeData(getContext(), category, strCode);
	}
	
	public String getAllHistory(){
		return getAllHistoryWithType("");
	}

	public String getAllHistoryWithType(String strBasePriceType){
		ArrayList<ItemData> vt = LinkData.getAllHistory();
		return joinItemCodes(vt, strBasePriceType);
	}

	public String getHistory(String strCategori){
		ArrayList<ItemData> vtData = LinkData.getCodeHistory(new Market(strCategori));
		return joinItemCodes(vtData, "");		
	}
	
	/**
	 * Clears every history entry in LinkData and then saves the emptied history with the global
	 * context.
	 */
	public void clearAllHistory(){
		LinkData.removeAllHistory();
		LinkData.saveItemHistory(Util.g_context);
	}

	//최근조회 데이터를 구분에 따라 초기화
	public void clearAllHistoryWithType(String strBasePriceType){
		LinkData.removeAllHistoryWithType(strBasePriceType);
		LinkData.saveItemHistory(Util.g_context);
	}
	
	public void removeHistory(String code) {
		LinkData.removeCodeData(code);
	}
	
	public boolean captureScreen(String strFileName) {
		return Util.captureScreen(strFileName);
	}
	
	public boolean saveCapture(String strFileName) {
		return Util.saveCapture(getContext(), strFileName);
	}
	
	/**
	 * 계좌 등록 정보 확인
	 * 
	 * @param sAcc
	 * @return 계좌의 등록 구분값, 계좌가 없으면 -1
	 */
	public int getAccountResister(String sAcc)
	{
		AccntManager accntManager = AccntManager.getInstance();
		
		int sAccountStatus = -1;
		AccountInfo account = accntManager.getAccount(sAcc);
		if (account != null) {
			// The register type must parse as an integer; -1 means the account was not found.
			sAccountStatus = Integer.parseInt(account.m_strRegisterType);
		}
		
		return sAccountStatus;
	}
	
	/**
	 * 컨트롤 속성 설정
	 */
	public void setCtlProp(String strCtl, String strAttrName, String strAttrText)
	{
		mFormMngr.setCtlProp(strCtl, strAttrName, strAttrText);
	}
	
	public String getCtlProp(String strCtl, String strAttr)
	{
		return mFormMngr.getCtlProp(strCtl, strAttr);
	}
	
	/**
	 * 화면 스크린 샷 저장
	 * 
	 * @param strFileName
	 * @param httpUpload
	 */
	
	public boolean saveScreenShot(String strFileName, boolean httpUpload)
	{
		boolean result = false;
		result = Util.saveScreenShot(getContext(), this, strFileName, httpUpload);
		return result;
	}
    
    // 캡쳐시 키워준 컨테이너의 높이 복구 정보
    class LCRestoreTemp
    {
        CtlContainer    container;
        int originalHeight;
        int extraHeight;
    }
    
    /**
     * The form and every visible CtlContainer whose content is taller than its view are enlarged
     * so the whole content fits. The capture runs in a posted Runnable after a layout pass, then
     * the layout heights are put back and the result is fired as an event. The method returns true
     * at once; the real outcome arrives in that event.
     */
    public boolean saveScreenShot2(final String captureName, final boolean saveToGallery)
    {
    	final Point originalSize = new Point(getWidth(), getHeight());
        final Point contentSize = new Point(getWidth(), getHeight());
        
        final ArrayList<LCRestoreTemp>    temps = new ArrayList<LCRestoreTemp>();
        
        // 하위에 포함된 컨테이너들의 높이값을 키워준다.
        for (int i = 0; i < getChildCount(); ++i)
        {
            View child = getChildAt(i);
            // Only visible CtlContainer children with overflowing content are enlarged; others
            // keep their size.
            if (child.getVisibility() != View.VISIBLE || !(child instanceof CtlContainer))
                continue;
            
            CtlContainer    container = (CtlContainer) child;
            if (container.getContentSizeHeight() <= container.getHeight())
                continue;
            
            LCRestoreTemp   temp = new LCRestoreTemp();
            temp.container = container;
            temp.originalHeight = container.getHeight();
            // Example: a container 400 tall at top 300 with content 900 gets extraHeight 500 and
            // pushes the capture height to at least 300 + 900 = 1200.
            temp.extraHeight = container.getContentSizeHeight() - container.getHeight();
            temps.add(temp);
            
            // 전체적인 캡쳐영역을 변경해줌(키워진 높이값이 현재 영역 바깥쪽에 있는경우)
            if (container.getTop() + container.getContentSizeHeight() > contentSize.y)
                contentSize.set(contentSize.x, container.getTop() + container.getContentSizeHeight());
        }
        
        // 전체 캡쳐영역을 키워준다.
        getLayoutParams().height = contentSize.y;
        
        // 컨테이너 높이를 키워준다.(변경된 컨테이너 높이값으로 캡쳐)
        for (LCRestoreTemp temp : temps)
        {
            temp.container.getLayoutParams().height = temp.originalHeight + temp.extraHeight;
            // 스크롤 영역의 content 사이즈를 키워준다.
            temp.container.setVerticalScrollHeight(temp.originalHeight + temp.extraHeight);
        }
        
        // 레이아웃을 갱신한다.
        requestLayout();
        invalidate();
        
        // 레이아웃이 갱신된 후에 캡쳐하도록 메세지 큐에 대기시킨다.
        post(new Runnable()
        {
            // View.post queues this behind the layout requested above on the UI thread, so the
            // enlarged sizes are normally in place when it runs.
            @Override
            public void run()
            {
                // 화면 캡쳐
                boolean ret = viewToBitmap(getContext(), CtlForm.this, captureName, saveToGallery);
                
                // 레이아웃 원상복구
                getLayoutParams().height = originalSize.y;
                
                // 컨테이너 높이 복구
                for (LCRestoreTemp temp : temps)
                    temp.container.getLayoutParams().height = temp.originalHeight;
                
                // 레이아웃 갱신
                requestLayout();
                
                // 화면 캡쳐 성공여부 이벤트 발생
                mFormMngr.fireEvent(m_sName,StockEventData.decodeString(""), 
                        "",InterestFieldData.unscrambleString("")+(ret ? "" : "")+StockEventData.decodeString(""));
                
                // SNS 전송 처리
                if(captureName.contains(InterestFieldData.unscrambleString("")))
                    setCaptureSNS(captureName);
            }
        });
        return true;
    }
    
    /**
     * Builds a shared URI for the image under the resource image path, starts a chooser with a
     * read grant, then removes the file from storage.
     */
    private void setCaptureSNS(String picture){

        if(picture!=null){
            FileIOUtil ioUtil = FileIOUtil.getInstance(getContext());
            String path = ioUtil.getDefaultUPDateSDPath(ResourceManager.getPathImage()+picture);
            Uri fileUri= Util.getSharedUri(getContext(), path);

            Intent intent = new Intent(CustomerType.decodeText(""));
            intent.putExtra(SharedJsBridge.decodeString(""),fileUri);
            intent.setDataAndType(fileUri, CustomerType.decodeText(""));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(Intent.createChooser(intent, null));
            ioUtil.removeFileFromSD(path);
        }
    }
    
    // View로부터 Bitmap 생성
    public static boolean viewToBitmap(Context context, View view, String fileName, boolean saveToGallery)
    {
        // Appends .png when missing, lays the view out at its layout-param size and draws it into
        // an ARGB_8888 bitmap. Returns true only when FileIOUtil gives back a saved path; that
        // path is also stored in config, and the bitmap is optionally added to the gallery.
        String strFileName = fileName;
        if(!fileName.contains(".png"))
            strFileName = new StringBuilder().insert(0,fileName).append(".png").toString();
        
        boolean ret = false;
        try
        {
            Bitmap b = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.layout(0,0, view.getLayoutParams().width, view.getLayoutParams().height);
            view.draw(c);
            
            FileIOUtil ioUtil = FileIOUtil.getInstance(context);
            String strPath = ioUtil.SaveImageFile(b, strFileName,0);
            if(strPath == null)
                return ret;
            
            ret = true;
            ConfigUtil.setSNSScreenShotFilePath(strPath);
            if (saveToGallery)
                MediaStore.Images.Media.insertImage(context.getContentResolver(), b, strFileName, "");
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }
  
    /**
     * 구분값에 따른 단말 아이디 반환
     */
    public String getDeviceID(int sign)
    {
    	// 1 gives the UUID from config, 2 reads one LinkData key, and any other value reads a
    	// second one.
    	if(sign == 1)		
    		return ConfigUtil.getUUID();
    	else if(sign == 2)
    		return LinkData.getData("&DEVICE_ID_NEW");
    	else
    		return LinkData.getData("&DEVICE_ID");
    }

    /**
     * MAC ADDRESS를 반환
     */
    public String getMacAddress()
    {
        return SystemUtil.getMacAddress();
    }

    /**
     * 메인 뷰에 타이틀 변경 메세지 전송
     */
    public void setTitleCaption(String strCode)
    {
        Util.getIMainView().sendMessage(SharedJsBridge.decodeString(""), strCode,"");
    }

    /**
     * 외부 링크로 비디오 플레이어 실행
     */
    public void openVideoPlayer(String strCode)
    {
        Util.getMainActivity().openExternalLink(8, "",strCode,"", mFormMngr.getActivity());
        
    }

    /**
     * 사용자 아이디 반환
     * @return 사용자 아이디,
     */
    public String getUserID()
    {

        return SessionInfo.getInstance().getUserID();
    }
    
    public String getEncUserID()
    {
        return Util.getKDBEncodeText(SessionInfo.getInstance().getUserID());
    }

    /**
     * 사용자 아이디를 Base64로 Encoding된 Data로 반환
     * @return Base64로 인코딩된 사용자 아이디,
     */
    public String getBase64EncUserID()
    {
    	// An empty user id gives an empty string; otherwise the id is encrypted through MVEncData
    	// and encoded as URL-safe Base64 without line breaks.
    	String strEnc ="";
		if(!SessionInfo.getInstance().getUserID().equals(""))
        {
            MVEncData encData = new MVEncData();
            encData.setData(SessionInfo.getInstance().getUserID());
            strEnc =  Base64.encodeToString( encData.getEncData(), Base64.URL_SAFE | Base64.NO_WRAP);
        }
		return strEnc;
    }

    /**
     * 사용자넘김 Data를 Base64로 Encoding하여 반환
     * @param strPlainText 암호화 전의 data
     * @return Base64로 인코딩된 Data,
     */
    public String getBase64EncData(String strPlainText)
    {
    	
    	String strEnc ="";
		if(!strPlainText.equals(""))
        {
            // Bytes use the platform default charset; the output is URL-safe Base64 without line
            // breaks.
            strEnc =  Base64.encodeToString( strPlainText.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        }
		return strEnc;
    }

    /**
     * 사용자 넘김 Data를  SEED로 Encoding하여 반환
     * @param strKey, strPlainText 암호화할 Data
     * @return SEED로 인코딩된 Data,
     */
    public String getBase64EncDataBySEED(String strKey, String strPlainText)
    {
        String strEnc ="";
       
        // The key bytes come from the string in the platform charset, and getDecDataBySEED builds
        // the same IV array, so the two methods reverse each other for the same key.
        byte[] userKey = strKey.getBytes();
        byte ivKey[] = {(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,
                        (byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01};
      
        MVEncData encData = new MVEncData();
        encData.setUserKey(userKey, ivKey);
        encData.setData(strPlainText);
        strEnc =  Base64.encodeToString(encData.getEncData(), Base64.URL_SAFE | Base64.NO_WRAP);
        
	    return strEnc;
    }

    /**
     * 사용자 넘김 Data를  SEED로 복호화하여 반환
     * @param strKey, strEncText 복호화할 Data
     * @return SEED로 복호화된 Data,
     */
    public String getDecDataBySEED(String strKey, String strEncText)
    {
        // Reverses getBase64EncDataBySEED: URL-safe Base64 decode, then MVEncData with the same
        // key and IV.
        String strEnc ="";
        byte[] userKey = strKey.getBytes();
        byte ivKey[] = {(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,
                        (byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01,(byte)0x01};
        MVEncData encData = new MVEncData();
        encData.setUserKey(userKey, ivKey);
        
        encData.setEncData(Base64.decode(strEncText.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
         
        strEnc =  encData.getData("");

            
        return strEnc;
    }
    
    public boolean isETFCode(String itemCode)
    {
        return ItemMaster.getInstance(getContext()).isValidCode(itemCode, new Market(""));
    }
    
    public void downloadXMLFile(String url)
    {
        XmlDownloader.getInstance().downloadXml(mFormMngr, getContext(), url);
    }
    
    public String getFileContents(String strFilePath)
    {
        FileIOUtil ioUtil = FileIOUtil.getInstance(getContext());
        return ioUtil.read(strFilePath,CustomerType.decodeText(""));
    }
    
    public void requestCertCommand(String json, String callbackID, String stockev)
    {
    	mFormMngr.RequestCertCommand(json, callbackID, stockev);
    }
    
    public boolean isExistIntr(String symbol, String group) {
        IntrManager intrMngr = IntrManager.getInstance();
        return intrMngr.isExistIntr(symbol, group);
    }
    public void makeExistIntrList(){
        IntrManager.getInstance().requestIntrItems();
    }
    
    /**
     * Runs the HTTP request on the calling thread and returns true when the response does not
     * contain a marker; any network error returns false.
     */
    public boolean isCheckForeignCountryIP(String ip)
    {
        boolean bRet = false;
        HttpURLConnection conn;
        StringBuffer strBuff = new StringBuffer();
        try {
            String strUrl = String.format(SharedJsBridge.decodeString(""), ip);
            conn = HttpUrlConnection.getHttpURLConnection(new URL(strUrl));
            conn.connect();
            InputStream is = new BufferedInputStream(conn.getInputStream());
            byte[] buffer = new byte[1024];
            while(is.read(buffer) != -1) 
            {
                strBuff.append(new String(buffer));
            }
            is.close();
            String strCountry = strBuff.toString();
            bRet = !(strCountry.contains(CustomerType.decodeText("")));
          
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return bRet;
    }
    
    /**
     * The first character of the symbol picks the market for TransUtil's tick rule; an empty
     * symbol or price returns the price unchanged.
     */
    public String getOrderPriceWithTick(String symbol,String price, String fcno,boolean isHoga)
    {
        if(symbol.equals("") || price.equals(""))
            return price;
        
        char market = symbol.charAt(0);
        
        return TransUtil.orderPriceWithTick(market, price, fcno, isHoga);
    }
    
    /**
     * dir 0 parses fractional price text into a fraction value, with -9999999 marking failure, and
     * formats it as a decimal; any other dir parses a decimal and formats it as fraction text. The
     * market is the symbol's first character.
     */
    public String convertFraction(int dir, String price, String symbol)
    {
    	if(Util.isEmptyString(price)) {
    		return "";
    	}
    	if(Util.isEmptyString(symbol)) {
    		return "";
    	}    	    	
    	    	    	
        char market = symbol.charAt(0);
        
        if(dir == 0)
        {
            int iFracData = TransUtil.StringToFraction(market, price);
            
            if(iFracData == -9999999)
                return "";
            
            double dDecData = TransUtil.FractionToDecimal(market, iFracData);
            
            return String.format(SharedJsBridge.decodeString(""), dDecData);
        }
        else
        {
            double dDecData = Double.parseDouble(price);
            int iFracData = TransUtil.DecimalToFraction(market, dDecData);
            return TransUtil.FractionToString(market, iFracData);
        }
    }
    
    public String getWorldStockCountryList()
    {
        ArrayList<ItemData> list = ItemMaster.getInstance(getContext()).getWorldStockCountryList();
        StringBuffer strBuf = new StringBuffer();
        if(list == null)
            return strBuf.toString();
        
        for(ItemData item : list)
        {
            if(strBuf.length() > 0)
                strBuf.append(CustomerType.decodeText(""));
          
            strBuf.append(item.getCode());
        }
        
        return strBuf.toString();
    }
    
    public String getWorldStockExchangeList(String strMaketCode)
    {
        ArrayList<ItemData> list = ItemMaster.getInstance(getContext()).getWorldStockExchangeList(strMaketCode);
        StringBuffer strBuf = new StringBuffer();
        if(list == null)
            return strBuf.toString();
        
        for(ItemData item : list)
        {
            if(strBuf.length() > 0)
                strBuf.append(SharedJsBridge.decodeString(""));

            strBuf.append(item.getContents());
        }
        
        return strBuf.toString();
    }
    
    /**
     * For each exchange item, collects every world market whose prefix equals the item code; the
     * TreeSet sorts them and drops duplicates before joining.
     */
    public String getWorldStockMarket(String strMaketCode)
    {
        ArrayList<ItemData> list = ItemMaster.getInstance(getContext()).getWorldStockExchangeList(strMaketCode);
        ArrayList<String> arrayResult = new ArrayList<String>();
        
        for(ItemData item : list)
        {
            String strCode = item.getCode();
            
            for(Object o : Market.stockWorld().getArray())
            {
                String m = (String) o;
                if(strCode.equals(ItemMaster.getInstance(getContext()).getMarketInfo(m, "prefix")))
                {
                    arrayResult.add(m);
                }
            }
            
        }
        
        TreeSet<String> tree = new TreeSet<String>(arrayResult);
        
        return TextUtils.join("", tree);
    }
    
    /**
     * Scans back from the end for the last digit, space, '+' or '-' and returns the characters
     * after it. Example: AB 12XY returns XY; a string ending in such a character returns empty,
     * and one without any returns whole.
     */
    public String getSpecialJobTime(String strString)
    {
        try
        {
            char[] arByte = strString.toCharArray();
            
            int nLogEnd = arByte.length - 1;
            int nLogStart = nLogEnd;
            // 뒤에서부터 숫자, 공백, 부호가 나올 때까지 탐색
            for(; nLogStart >= 0; nLogStart--)
            {
                char ch = arByte[nLogStart];
                
                if(('0' <= ch && '9' >= ch) 
                || ' ' == ch  
                || '+' == ch
                || '-' == ch)
                {
                    break;
                }
            }

            int nLen = nLogEnd - nLogStart;
            if (nLen > 0)
               return String.valueOf(__Memory.copy(arByte, nLogStart + 1, nLen));
    
        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
    
        return "";
    }
   
    public String getWorldStockContract()
    {
        return SessionInfo.getInstance().getWorldStockContract();
    }
    
    public String getWorldStockRealtime()
    {
        return SessionInfo.getInstance().getWorldStockRealtime();
    }
    
    /**
     * Returns the code of the first exchange item whose ifxcode or mifxcode equals the given code.
     */
    public String getWorldStockExchangeSymbol(String strExchgCode)
    {
        ArrayList<ItemData> list = ItemMaster.getInstance(getContext()).getDataArray(new Market("world_exchange"));
        
        if(list == null)
            return "";
        
        for(ItemData item : list)
        {
            if(item.getItem("ifxcode").equals(strExchgCode) || item.getItem("mifxcode").equals(strExchgCode))
                return item.getCode();
        }
        
        return "";
    }

    public String getSignedData(String strCertID, String strCertPW, String strSignedTargetData)
    {
          
        String sRetSign = "";  
        byte[] signTarget = null;   
       
        //strCertID는 인증서명
        //strCertPW는 인증서 암호
        //strSignedTargetData 인증서로 서명할 데이터
        try {
            signTarget = strSignedTargetData.getBytes("");
        }catch (Exception e)
        {
            
        }
        
        // The signer writes into a fixed 8192-byte buffer and returns the length; only a positive
        // length produces a result, and an unsupported charset leaves signTarget null.
        byte[] signedData = new byte[8192];
        int nSignedDataLen = 0;
        nSignedDataLen = AxisUtil.getFullSignedData(getContext(), signTarget, signedData, strCertID, strCertPW, true);

        if(nSignedDataLen > 0)
                sRetSign = new String(signedData, 0, nSignedDataLen);

        return sRetSign;
    }
    
    public String getCertRandom(String strCertID, String strCertPW) {
        return CertManager.getRandom(getContext(), strCertID, strCertPW);
    }
    
    public String getHttpUrlInfo(String strSection)
    {
        return ConfigUtil.getHttpUrlInfo(strSection);
    }


    public String formatDecimal(String strValue, int iDecimal)
    {
    	// 입력받은 파라메터 검사
    	// 1. 파라메터가 null인 경우에는 '' 반환
    	if(strValue == null) return "";
    	
    	// 2. 파라메터가 숫자 형식이 아닌 경우에는 입력값 그대로 반환
    	if(!Util.isNumeric(strValue)) return strValue;

    	// 3. 파라메터가 숫자 형식인 경우에는 comma format 형식으로 리턴
    	return TransUtil.NumToStrComma(Double.parseDouble(strValue), iDecimal);
    }
    
    /**
     * Blocking fetch on the calling thread with a 30-second connect timeout. Only when strType
     * matches a fixed type is the body parsed with Gson as a top-level map, and the value under
     * strCode returned.
     */
    public String RequestUrl(String strUrl, String strType, String strCode)
    {
        String strRet = "";
        HttpURLConnection conn;
        InputStream is;
        int iRead;
        String strCnt = "";
        
        try {
            conn = HttpUrlConnection.getHttpURLConnection(new URL(strUrl));
            conn.setConnectTimeout(30000);
            conn.connect();
            
            String strEncode = "";
            String strContentType = conn.getHeaderField(CustomerType.decodeText(""));
            // The charset is the text after a second marker, searched from the first marker
            // onward; without either marker strEncode stays empty and UTF-8 is used.
            int nIdx = strContentType.indexOf(SharedJsBridge.decodeString(""));
            if(nIdx != -1)
            {
                nIdx = strContentType.indexOf(CustomerType.decodeText(""), nIdx);
                if(nIdx != -1)
                {
                    // ++nIdx moves one position past the second marker's index before the rest of
                    // the header is taken.
                    strEncode = strContentType.substring(++nIdx, strContentType.length());
                }
            }
        
            is = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] data = new byte[1024];
            while ((iRead = is.read(data)) > 0) 
            {
                bos.write(data, 0, iRead);
            }
            
            bos.close();
            is.close();
            
            if(strEncode.length() <= 0)
            {
                strEncode = "UTF-8";
            }
                
            strCnt = new String(bos.toByteArray(), strEncode);
            
            if(strCnt.length() > 0 && strType.compareToIgnoreCase(SharedJsBridge.decodeString("")) ==0)
            {
                Gson gson = new Gson();
                // A non-string value, such as a number that Gson gives as Double, fails the String
                // assignment and ends in the general catch with an empty result.
                Map<String, String> map = (Map<String, String>) gson.fromJson(strCnt, Object.class);
                if(map != null) 
                {
                    if(map.containsKey(strCode))
                        strRet = map.get(strCode);
                }
            }
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return strRet;
    }
    
    
    public String IsLoadGlobalMaster()
    {
        return "";
    }
    
    public String getMaskData(String strMask, String strPlainText)
    {
        MaskInfo maskInfo = new MaskInfo();
        maskInfo.setMaskInfo(strMask);

        return maskInfo.getMaskData(strPlainText);
    }
    
    public String getConnectInfo(int type, String strCode)
    {
        return ConfigUtil.getConnectInfoWithIndex(type, strCode);
    }
    
    public String otpCommand(String strUrl, String callbackID, String strKey)
    {
        return MobileOtpManager.getInstance().otpCommand(strUrl, callbackID, strKey, mFormMngr);
    }
    
    /**
     * FidoAuthManager may have no instance; then an empty string is returned without a call.
     */
    public String fidoCommand(String strComd, String method, String Opt)
    {
        if(FidoAuthManager.getInstance() == null)
        {
            return "";
        }
        return FidoAuthManager.getInstance().fidoCommand(strComd, method, Opt,mFormMngr);
    }
    
    public String urlEncode(String strUrl, String strCharset)
    {
        String strRet = "";
        try {
            strRet = URLEncoder.encode(strUrl, strCharset);
        } catch (UnsupportedEncodingException e) {
            // 지원하지 않는 charset이면 빈 문자열 반환
        }
        return strRet;
    }

    public String scrapCommand(String strCmd, String strPara1, String strPara2, String strPara3, String strPara4)
    {
        return Util.getMainActivity().scapCommand(strCmd, strPara1, strPara2,strPara3,strPara4, mFormMngr);
    }

     /**
      * Depending on strPostData, one branch fetches the page asynchronously, writes it to storage
      * and posts code 3 with the file name or code 4 on error to the Handler, which fires the
      * event and removes the wait cursor added here. The other branch packs the parameters into
      * JSON and hands them to the main activity's viewer.
      */
     public void downloadFileEx(final boolean bShowDlg, final boolean bForward,
             String tabTitle, String strURL, String strMethod,
             String strFileName,
             String strPostData) {

          if (!"".equals(strPostData)) {
               new AsyncHttpClient().requestURLPage(strURL, strMethod, tabTitle,
                       bShowDlg, bForward, strFileName,
                       strPostData, new AsyncHttpResponseListener() {

                            @Override
                            public void receive(AsyncHttpResponseEvent event) {
                            }

                            @Override
                            public void onHttpPageResponse(String strId,
                                    int nErrCode, String strUrl, String strData,
                                    String strFileName) {
                                 FormManager engine = getFormManager();
                                 if (engine == null || engine.isClosed()) {
                                      return;
                                 }
                                 // A closed or missing form manager drops the result; otherwise
                                 // some characters in the file name are replaced before the stream
                                 // is opened, and the data is written in a fixed charset.
                                 if (nErrCode < 0) {
                                      MsgUtil.sendMessage(handler, 4, CustomerType.decodeText(""));
                                 } else {
                                      OutputStream outputStream;
                                      strFileName = "" + strFileName.replaceAll(
                                           CustomerType.decodeText(""), HttpUrlConnection.unmaskString(""));
                                      outputStream = FileIOUtil
                                               .getInstance(getContext())
                                               .getOutputStreamFromSD(
                                                         strFileName);
                                      if (outputStream == null) {
                                           return;
                                      }
                                      try {
                                           outputStream.write(strData.getBytes(""));
                                           outputStream.flush();
                                           outputStream.close();
                                      } catch (Exception e) {
                                      }
                                      MsgUtil.sendMessage(handler, 3,
                                              strFileName);
                                 }
                            }
                       });
               // Added after the request starts; the Handler removes it when the callback posts
               // code 3 or 4.
               this.addWaitCursor();
          } else {
               try {
                    JSONObject jObj = new JSONObject();
                    jObj.put(CustomerType.decodeText(""), bShowDlg);
                    jObj.put(SharedJsBridge.decodeString(""), bForward);
                    jObj.put(CustomerType.decodeText(""), tabTitle);
                    jObj.put(SharedJsBridge.decodeString(""), strURL);
                    jObj.put(CustomerType.decodeText(""), strMethod);
                    jObj.put(SharedJsBridge.decodeString(""), strFileName);
                    Util.getMainActivity().openPdfViewer(mFormMngr.getActivity(),
                           1, jObj.toString(), "",
                           this.getFormManager());
               } catch (JSONException e) {
                    e.printStackTrace();
               }
          }
     }

     public int convertSize(int dimen, int nType, int nWidthHeight) {
          if (nType == 0) {
               if (nWidthHeight == 0)
                    Util.getY(dimen);
               else if (nWidthHeight == 1)
                    Util.getUY(dimen);
               return dimen;
          }
          if (nType == 1) {
               if (nWidthHeight == 0)
                    Util.getX(dimen);
               else if (nWidthHeight == 1)
                    Util.getUX(dimen);
               return dimen;
          }
          return dimen;
     }

     public String getformattedaccountno(String accno, String pwd) {
          String accountno = ConfigUtil.getformattedaccountno(accno, pwd);
          return accountno != null ? accountno : "";
     }

     /**
      * Unknown accounts are ignored; a known one becomes the recent account and is added to the
      * account history.
      */
     public void setRecentAccount(String accountNo) {
          AccountInfo accInfo = AccntManager.getInstance().getAccount(
                  accountNo);
          if (accInfo != null) {
               AccountInfo.setRecentAccount(accInfo);
               AccountInfo.addAccountHistory(accInfo);
          }
     }

     /**
      * Dispatches on type: screen-history queries and edits through MenuManager, two main-view
      * messages, and a NetFunnelManager check. Only the history queries and the NetFunnelManager
      * branch return text; every other branch returns an empty string.
      */
     public String commonCommand(String type, String index, String data) {

          // 최근 조회한 화면 Index 목록
          if (type.equals(CustomerType.decodeText(""))) {
               return String.format(SharedJsBridge
                       .decodeString(""), MenuManager.getInstance()
                       .getSearchHistoryNumber());
          }
          // 최근 조회한 화면
          else if (type.equals(CustomerType.decodeText(""))) {

               // index must be all digits; otherwise, or when no item is found, the result is
               // empty.
               if (Util.isDigit(index))
               {
                    MainMenuItem item = MenuManager.getInstance()
                            .findSearchHistoryItem(Integer.parseInt(index));
                    if (item != null)
                    {
                         return String.format(SharedJsBridge.decodeString(""), 
                        		 item.m_strScreenName, item.m_strScreenNo);
                    }
               }
               return "";
          }
          // 최근 조회한 화면 삭제
          else if (type.equals(CustomerType.decodeText(""))) {
               if (Util.isDigit(index)) {
                    MenuManager.getInstance().deleteSearchHistory(Integer.parseInt(index));
               }
          }
          // 최근 조회한 화면 전체 삭제
          else if (type.equals(SharedJsBridge
                  .decodeString(""))) {

               MenuManager.getInstance().clearSearchHistory();
          }
          // 최근 조회한 화면 추가
          else if (type.equals(CustomerType.decodeText(""))) {
               if (!Util.isEmptyString(data)) {
                    MenuManager.getInstance().addSearchHistory(data);
               }
          }
          else if (type.equals(SharedJsBridge.decodeString(""))) {
               Util.getIMainView().sendMessage(1003,
                       "".equals(index) ? 1 : 0, 0);
          }
          // NetFunnel 체크
          else if (type.equals(CustomerType.decodeText(""))) {
               // The NetFunnelManager check needs data that splits into at least two parts;
               // shorter data falls through to the empty result.
               String[] dataArr = data.split(SharedJsBridge.decodeString(""));
               if (dataArr.length >= 2) {
                    return NetFunnelManager.INSTANCE.netFunnelCommand(index,
                            dataArr[0], dataArr[1],
                            (FormManager) mFormMngr);

               }
          }
          else if (type.equals(CustomerType.decodeText(""))) {
               Util.getIMainView().sendMessage(SharedJsBridge.decodeString(""), "", "", ""); 
          }


          return "";
     }

     /**
      * 사진 명령 처리. 사진 선택 후 key로 저장, key에 해당하는 사진 제거("ALL"이면 전체 제거),
      * 저장된 사진의 chunk, 용량, SHA-256 해시, chunk 개수 조회
      * @param command
      *               명령
      * @param key
      *               CameraPicture key
      * @param value
      *               명령 데이터
      * @return 조회 결과, 없으면 빈 문자열
      */
     public String cameraCommand(String command, String key, String value) {
          // An empty command or key returns an empty string before any branch runs.
          String result = "";

          if (TextUtils.isEmpty(command))
               return result;

          if (TextUtils.isEmpty(key))
               return result;

          // picture capture
          if ("".equals(command)) {
               if (TextUtils.isEmpty(value))
                    return result;
               // The capture value packs four numbers: chooser type, file size limit, chunk size
               // and total size limit. A non-digit field becomes 0, and fewer than four fields do
               // nothing.
               String[] dataArr = value.split("");
               if (dataArr.length > 3) {
                    int type = Util.isDigit(dataArr[0]) ? Integer
                            .parseInt(dataArr[0]) : 0;
                    int fileMaxLength = Util.isDigit(dataArr[1]) ? Integer
                            .parseInt(dataArr[1]) : 0;
                    int chunkSize = Util.isDigit(dataArr[2]) ? Integer
                            .parseInt(dataArr[2]) : 0;
                    int maxLength = Util.isDigit(dataArr[3]) ? Integer
                            .parseInt(dataArr[3]) : 0;
                    captureCameraPicture(key, type, fileMaxLength, chunkSize,
                            maxLength);
               }
          }
          // key값에 해당하는 picture 제거
          else if ("".equals(command)) {
               if (cameraPictures == null)
                    return result;
               // The remove command with key ALL, in any case, clears every stored picture;
               // otherwise only that key is removed.
               if ("ALL".equals(key.toUpperCase()))
                    cameraPictures.clear();
               else
                    cameraPictures.remove(key);
          }
          // chunk 값 받아오기
          else {
               if (cameraPictures == null || !cameraPictures.containsKey(key))
                    return result;
               CameraPicture cameraPicture = cameraPictures.get(key);
               // chunk 조회
               if ("".equals(command)) {
                    // The chunk index must be digits and inside the list; the chunk is passed
                    // through DecryptData, so scripts get the Base64 text back.
                    if (Util.isDigit(value)) {
                         int index = Integer.parseInt(value);
                         if (cameraPicture.chunks != null
                                 && cameraPicture.chunks.size() > index)
                              result = DecryptData(cameraPicture.chunks.get(index));
                    }
               }
               // pciture 사이즈
               else if ("".equals(command)) {
                    if (Util.isDigit(cameraPicture.byteLength)) {
                         result = cameraPicture.byteLength;
                    }
               }
               // hash code
               else if ("".equals(command)) {
                    if (!TextUtils.isEmpty(cameraPicture.pictureName)) {
                         result = cameraPicture.pictureName;
                    }
               }
               // chunk total
               else if ("".equals(command)) {
                    if (Util.isDigit(cameraPicture.chunkCount)) {
                         result = cameraPicture.chunkCount;
                    }
               }
          }

          return result;
     }

     public String generateUUID() {
          return UUID.randomUUID().toString();
     }

     /**
      * @param key
      *               저장할 [key] 값
      * @param type
      *               파일 선택 유형
      * @param fileMaxLength
      *               최대 파일 크기
      * @param chunkSize
      *               암호화 하기 위해서 나눌 청크 사이즈 (0 이하이면 나누지 않음)
      * @param maxLength
      *               최대 크기
      */
     private void captureCameraPicture(final String key, int type,
             int fileMaxLength, final int chunkSize, int maxLength) {
          // Opens the file chooser with the size limits and, on success, stores the picture under
          // key; the callback fires an event with the key and a result type either way.
          FileChooserHelper.Options options = new FileChooserHelper.Options();
          options.fileMaxLength = fileMaxLength;
          options.maxLength = maxLength;
          final FileChooserHelper fch = new FileChooserHelper(Util
                  .getMainActivity());
          fch.setOptions(options);
          fch.open(type, new FileChooserHelper.Callback() {

               @Override
               public void onFileChooserResult(boolean open, byte[] data) {
                    if (mFormMngr == null)
                         return;
                    // dataType keeps its first value when nothing was chosen and is replaced on
                    // success; the event below is sent in both cases.
                    String dataType = "";
                    if (open) {
                         dataType = "";
                         String byteData = Base64.encodeToString(data,
                                 Base64.DEFAULT);
                         // Base64.DEFAULT wraps lines, and the replaceAll strips a pattern from
                         // the text before it is split.
                         byteData = byteData.replaceAll(InterestFieldData.unscrambleString(""), "");
                         int chunkTotal = 1;
                         ArrayList<String> encryptChunk = new ArrayList<>();
                         if (chunkSize > 0) {
                              // Chunk count is a ceiling division. Example: 10000 characters with
                              // chunkSize 3000 give three full chunks and one of 1000, so
                              // chunkTotal is 4 and the last chunk's length is the remainder.
                              chunkTotal = byteData.length() / chunkSize
                                         + (byteData.length() % chunkSize > 0 ? 1 : 0);
                              for (int chunkIndex = 0; chunkIndex < chunkTotal; chunkIndex++) {
                                   int start = chunkIndex * chunkSize;
                                   int length = chunkSize;
                                   if (chunkIndex == chunkTotal - 1 && byteData.length() % chunkSize > 0) {
                                        length = byteData.length() % chunkSize;
                                   }
                                   String chunk = byteData.substring(start, length + start);
                                   chunk = EncryptData(chunk);
                                   encryptChunk.add(chunk);
                              }
                         } else {
                              // With chunkSize 0 or less the whole text becomes one encrypted
                              // chunk and chunkTotal stays 1.
                              encryptChunk.add(EncryptData(byteData));
                         }
                         CameraPicture cameraPicture = new CameraPicture();
                         cameraPicture.chunks = encryptChunk;// 암호화된 base64 사진파일 chunk
                         cameraPicture.byteLength = String.valueOf(data.length); // 사진파일 크기
                         cameraPicture.pictureName = String.valueOf(StringUtil.encryptSHA256Hex(data)); // sha256
                         cameraPicture.chunkCount = String.valueOf(chunkTotal); // chunk 개수
                         // put replaces any earlier picture stored under the same key.
                         cameraPictures.put(key, cameraPicture);
                    }
                    mFormMngr.fireEvent(m_sName,
                            XmlTreeWalker.restoreString(""),
                            InterestFieldData.unscrambleString(""),
                            String.format(XmlTreeWalker.restoreString(""),
                                    key, dataType));
               }
          });
     }

     /**
      * Reports every match as its start and length, with a separator before all but the first.
      * Example: pattern \d+ on a12b345 gives start 1 length 2, then start 4 length 3. An invalid
      * pattern throws PatternSyntaxException.
      */
     public String regexp(String string, String pattern) {
          // 패턴을 적용한다.
          Pattern p = Pattern.compile(pattern);
          Matcher m = p.matcher(string);
          int index = 0;
          String results = "";
          while (m.find()) {
               results += String.format(CustomerType.decodeText(""),
                        (index == 0 ? "" : ""), m.start(), m.end() - m.start());
               index++;
          }
          return results;
     }

     /**
      * One type returns the string's length and another its first value characters, clamped to the
      * length, so abcdef with value 10 returns all six; empty inputs return empty.
      */
     public String stringUtil(String type, String string, String value) {
          if (Util.isEmptyString(type))
               return "";

          if (Util.isEmptyString(string))
               return "";

          String results = "";
          if ("".equals(type)) {
               results = String.format(SharedJsBridge
                       .decodeString(""), string.length());
          } else if ("".equals(type)) {
               if (Util.isDigit(value)) {
                    int length = Integer.parseInt(value);
                    length = length > string.length() ? string.length() : length;
                    results = string.substring(0, length);
               }
          }

          return results;
     }

     public boolean checkImage(String imgName) {

          if (Util.isEmptyString(imgName))
               return false;

          String path = FileIOUtil.getInstance(getContext()).getImageFilePath(imgName);

          return !Util.isEmptyString(path);
     }

     /**
      * With a charset the bytes use it, otherwise the platform default; an unsupported charset
      * leaves the digest null and returns empty. One encoding name gives URL-safe Base64, any
      * other hex.
      */
     public String encryptSHA256(String message, String charset, String encodingString) {
          if (Util.isEmptyString(message))
               return "";

          byte[] digest = null;
          String ret = "";

          try {
               if (charset.length() > 0)
               {
                    digest = StringUtil.encryptHash(CustomerType.decodeText(""), message.getBytes(charset));
               }
               else
               {
                    digest = StringUtil.encryptHash(CustomerType.decodeText(""), message.getBytes());
               }
          } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
          }

          if (digest != null)
          {
               if (encodingString.equalsIgnoreCase(SharedJsBridge.decodeString(""))) 
                    ret = Base64.encodeToString(digest, Base64.URL_SAFE);
               else
                    ret = StringUtil.bytesToHexString(digest);
          }
          
          return ret;
     }

     public String decryptAESWithKeyStr(String mesage, String keyStr)
     {
          return Util.getAESDecodeText(mesage, "", 16, keyStr, CustomerType.decodeText(""), false);
     }

     public void showQuickMenu(boolean show)
     {
          Util.getIMainView().sendMessage(1002, show ? 1 : 0, 0);
     }

     /**
      * Sends the swipe list to the main form's manager, not to this form's.
      */
     public void setSwipeList(String strName, String strData)
     {
          FormManager engine = Util.getIMainView().getMainFormManger(); 
          if (engine != null)
          {
               engine.setSwipeList(strName, strData);
          }
     }

     /**
      * Candidates are built first: items neither shown on a screen nor popups are dropped, as are
      * repeated screen numbers and unnamed items, so the first item per screen number wins.
      * MenuManager.search then filters them, and each hit becomes a JSON object with number, name
      * and matched keywords.
      */
     public String getSearchMenu(String strKey)
     {
          HashSet<String> sameSet = new HashSet<>();
          ArrayList<MainMenuItem> itemList = new ArrayList<>();
          ArrayList<MainMenuItem> tempList = MenuManager.getInstance().getNomaTypeMenuList();
          for (MainMenuItem item : tempList)
          {
               if (item.m_nScreenView == 0 && !item.m_isPopup)
                    continue;
               else if (sameSet.contains(item.m_strScreenNo))
                    continue;
               else if (Util.isEmptyString(item.m_strScreenName))
                    continue;

               itemList.add(item);
               sameSet.add(item.m_strScreenNo);
          }

          JSONArray jsonArr = new JSONArray();
          try {

               ArrayList<MenuManager.SearchItem> searchList = MenuManager.getInstance().search(itemList, strKey);

               int i = 0, size = searchList.size();
               MenuManager.SearchItem s_item;
               while (i < size)
               {
                    s_item = searchList.get(i);

                    JSONObject json = new JSONObject();
                    json.put(SharedJsBridge.decodeString(""), s_item.item.m_strScreenNo);
                    json.put(CustomerType.decodeText(""), s_item.item.m_strScreenName);
                    
                    if (s_item.keywords != null)
                    {
                         JSONArray jsonWordArr = new JSONArray();
                         for (String word : s_item.keywords)
                         {
                              jsonWordArr.put(word);
                         }

                         json.put(SharedJsBridge.decodeString(""), jsonWordArr);
                    }

                    jsonArr.put(json);
                    
                    i++;
               }
          } catch (JSONException e) {
               e.printStackTrace();
          }

          return String.format(CustomerType.decodeText(""), jsonArr.toString());
     }

     /**
      * Only type 2 acts: a non-empty name is saved through the document intent in
      * saveDownloadedFile.
      */
     public void dataShare(String strName, int nType)
     {
          switch (nType) {
          case 2:
               {
                    if (Util.isEmptyString(strName))
                         return;

                    saveDownloadedFile(strName);
               }
               break;
          default:
               break;
          }
     }

     public boolean appPushCheck()
     {
          return NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
     }

     public void appSettingMove()
     {
          Intent intent = new Intent();
          // From API 26 the intent carries the package name; older versions add the app's uid as
          // well.
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
               intent.setAction(SharedJsBridge.decodeString(""));
               intent.putExtra(CustomerType.decodeText(""), mFormMngr.getActivity().getPackageName());
          } else {
               intent.setAction(SharedJsBridge.decodeString(""));
               intent.putExtra(CustomerType.decodeText(""), mFormMngr.getActivity().getPackageName());
               intent.putExtra(SharedJsBridge.decodeString(""), mFormMngr.getActivity().getApplicationInfo().uid);
          }
          mFormMngr.getActivity().startActivity(intent);
     }

     public String getScreenCid()
     {
          return mFormMngr != null ? mFormMngr.getScreenCid() : "";
     }

     public String getCurrentTheme()
     {
          return ResourceManager.getTheme();
     }

     public boolean canDrawOverlays() {
          return Settings.canDrawOverlays(getContext());
     }

     public String getWorldFutureExchangeList(String family) {
          JSONArray jsonArray = new JSONArray();
          ArrayList<String> list = ItemMaster.getInstance(getContext()).getWorldFutureExchangeList(family);
          if(list != null) {
               for (String exchange : list) {
                    jsonArray.put(exchange);
               }
          }
          return LCCReflect.object2String(jsonArray);
     }

     public void runUrlAudio(String fileName, String url) {
         Util.getIMainView().sendMessage("", url, fileName);
     }

     public boolean isPlayAudio() {
          SoundUtil soundUtil = Util.getMainActivity().getSoundUtil();
          if(soundUtil == null) return false;
          
          return soundUtil.isMediaPlaying();
     }

     /**
      * The helper is created on first use and kept until destroy; true starts listening and false
      * ends it. The method always returns true.
      */
     public boolean speechListen(boolean isDown) {
          if (speechUtil == null) {
               speechUtil = new SpeechUtil(getContext(), mFormMngr);
          }
          if (isDown) {
               speechUtil.listenBegin();
          } else {
               speechUtil.listenEnd();
          }
          return true;
     }

     public String getInnerFormName() {
          return mFormMngr.getFormName();
     }

     /**
      * Items rejected by the bm filter are skipped; each kept item is formatted from its market
      * and code and appended, with a separator chosen by whether i is the last index.
      */
     private String joinItemCodes(ArrayList<ItemData> itemCodeList, String bm)
     {
          int i = 0, count = itemCodeList.size();
          String out = "";
          String code = "";
          for (; i < count; i++)
          {
               ItemData item = itemCodeList.get(i);

               // 국내
               if ("".equalsIgnoreCase(bm) && item.m_isGlb) 
                    continue;
               // 국외
               else if ("".equalsIgnoreCase(bm) && !item.m_isGlb)
                    continue; 

               code = String.format(SharedJsBridge.decodeString(""), item.m_market.toString(), item.getCode());
               out = String.format(CustomerType.decodeText(""), out, code, (i < count - 1?"":""));
          }
          return out;
     }

    private static final String TAG = "";

    public void notiscrollWithTouch(String s) {

    }

    /**
     * Type 1 maps to GTMType.Screen and every other value to GTMType.Event; data must be a JSON
     * object string, and empty or invalid data sends null parameters.
     */
    public void sendGAData(int type, String pageName, String data) {
        GoogleTagManager.GTMType gtmType = type == 1 ? GoogleTagManager.GTMType.Screen : GoogleTagManager.GTMType.Event;
        HashMap<String, Object> params;
        if (data != null && !TextUtils.isEmpty(data)) {
            try {
                params = JSONUtil.convertJSONtoHash(new JSONObject(data));
            } catch (JSONException e) {
                params = null;
            }
        } else {
            params = null;
        }
        GoogleTagManager.getInstance().sendGA(gtmType, pageName, params);
    }

    /**
     * Same parameter handling as sendGAData: invalid or empty JSON sends null parameters to
     * AdbrixManager.INSTANCE.
     */
    public void sendAdbrixData(String sT1, String sParam) {
        HashMap<String, Object> params;
        if (sParam != null && !TextUtils.isEmpty(sParam)) {
            try {
                params = JSONUtil.convertJSONtoHash(new JSONObject(sParam));
            } catch (JSONException e) {
                params = null;
            }
        } else {
            params = null;
        }
        AdbrixManager.INSTANCE.sendAdbrix(sT1, params);
    }

    public void cloudSync(String sDate) {
    }

    /**
     * Tries the given URL first; if no activity resolves it, a fixed alternative URL with its own
     * package is tried, and if that also fails an event is triggered and nothing opens. Otherwise
     * a launch intent is built from the chosen URL, the return URL and this app's package name,
     * and a second event is triggered.
     */
    public void openMobileIdCard(String url, String url_return) {
        String altUrl = SharedJsBridge.decodeString("");
        CustomerType.decodeText("");
        String packageName = SharedJsBridge.decodeString("");
        Intent intent = new Intent(CustomerType.decodeText(""), Uri.parse(url));
        if (intent.resolveActivity(getContext().getPackageManager()) == null) {
            intent = new Intent(SharedJsBridge.decodeString(""), Uri.parse(altUrl));
            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                mFormMngr.triggerEvent("", CustomerType.decodeText(""), SharedJsBridge.decodeString(""));
                return;
            }
            packageName = CustomerType.decodeText("");
            url = altUrl;
        }
        intent.setPackage(packageName);
        Intent launchIntent = new Intent(SharedJsBridge.decodeString(""),
                Uri.parse(url + CustomerType.decodeText("") + url_return
                        + SharedJsBridge.decodeString("") + getContext().getPackageName()));
        getContext().startActivity(launchIntent);
        mFormMngr.triggerEvent("", CustomerType.decodeText(""), SharedJsBridge.decodeString(""));
    }

    public void setClearSSOUUID() {
    }

    public void loadGlobalMaster() {
    }

    /**
     * Writes field sJ of item sI in market sC; the item must exist, since getItemData's result is
     * used directly.
     */
    public void setItemCodeInfo(String sC, String sI, String sJ, String sK) {
        ItemMaster.getInstance(getContext()).getItemData(sI, new Market(sC)).setItem(sJ, sK);
    }

    public void setGroupData(String sData, String sGroup) {

    }

    /**
     * Stacks controls one after another: each found control after the first is moved so its top
     * (direction 0) or left (any other value) starts where the previous one ends. Example: a first
     * control at top 10 with height 50 puts the second at top 60.
     */
    public void revise(String ids, int direction) {
        ControlManager controlMgr = (ControlManager) mFormMngr.getMVControlManager();

        try {
            // Strips the same fixed literal that getMasterList prepends to its JSON text, then
            // parses the rest as an object.
            ids = ids.replace("       ", "");
            JSONObject jsonObject = new JSONObject(ids);

            int mx = 0;
            // Keys are read as "1" up to the object's length, so the ids must be numbered
            // consecutively from 1.
            int end = jsonObject.length() + 1;

            for (int i = 1; i < end; i++) {
                ICtlBase ctlObj = controlMgr.getCtlObject(jsonObject.optString("" + i));

                if (ctlObj != null) {
                    View child;
                    if (ctlObj instanceof LCCBase) {
                        child = ((LCCBase) ctlObj).getView();
                    } else {
                        child = (View) ctlObj;
                    }
                    if (child == null) continue;
                    if (!(child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
                        continue;

                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

                    // Controls that are missing or lack margin params are skipped and leave mx
                    // unchanged, so the next control follows the last one placed.
                    if (mx > 0) {
                        if (direction == 0) {
                            lp.topMargin = mx;
                        } else {
                            lp.leftMargin = mx;
                        }
                        child.setLayoutParams(lp);
                    }
                    if (direction == 0) {
                        mx = lp.topMargin + lp.height;
                    } else {
                        mx = lp.leftMargin + lp.width;
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One-shot timer per id: an existing timer for the id is cancelled and forgotten first, so
     * bSet false only cancels. With bSet true a new Timer fires once after dlySec seconds, so 1.5
     * gives 1500 ms, and the event carries the stored parameter.
     */
    public void setTimerEvent2(int nTimerId, boolean bSet, double dlySec, String param) {
        final String name = String.format(CustomerType.decodeText(""), nTimerId);

        if (timers == null) {
            timers = new HashMap<String, Timer>();
            paramValues = new HashMap<>();
        }

        Timer existingTimer = timers.get(name);
        if (existingTimer != null) {
            existingTimer.cancel();
            existingTimer.purge();
            timers.remove(name);
            paramValues.remove(name);
            existingTimer = null;
        }

        if (bSet) {
            if (existingTimer == null) {
                existingTimer = new Timer();
                timers.put(name, existingTimer);
                paramValues.put(name, param);
            }
            existingTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // The TimerTask runs on the Timer's own thread, so the event is moved to the
                    // UI thread; the context must be an Activity for this cast.
                    Activity activity = (Activity) getContext();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mFormMngr != null) {
                                mFormMngr.fireEvent(ELEMENTS.decodeString(""), FidoError.xorChars(""),
                                        ELEMENTS.decodeString(""),
                                        String.format(FidoError.xorChars(""), name,
                                                paramValues.get(name) != null ? paramValues.get(name) : ""));
                            }
                        }
                    });
                }
            }, (long) (dlySec * 1000));
        }

    }

    public void checkBioSecurity() {
    }

    public void cancelBioSecurity() {

    }

    public void showAppReview(boolean bTest) {
        String sesName = "";
        if (bTest) {
            sesName = "";
        } else {
            sesName = "";
        }
        Util.getIMainView().sendMessage(SharedJsBridge.decodeString(""), sesName, "", "");
    }

    /**
     * Takes a value already in pixels and derives the design value with Util.getUX or getUY, the
     * reverse of setPos. nId 0 to 3 are left, top, width and height and 4 is visibility; every
     * call ends by updating the manager's rectangles.
     */
    public void setPosUnCal(int n, int nId, int val) {
        switch (nId) {
            case 0:
                m_nL[n] = val;
                m_nVL[n] = Util.getUX(val);
                break;
            case 1:
                m_nT[n] = val;
                m_nVT[n] = Util.getUY(val);
                break;
            case 2:
                m_nW[n] = val;
                m_nVW[n] = Util.getUX(val);
                break;
            case 3:
                m_nH[n] = val;
                m_nVH[n] = Util.getUY(val);
                break;
            case 4:
                m_isV[n] = "".equals(val);
                break;
        }

        updateFormRect(n);
    }

    /**
     * Takes a design value and derives the scaled pixels with Util.calcResize, using n as the
     * orientation flag; nId has the same meaning as in setPosUnCal.
     */
    public void setPos(int n, int nId, int val) {
        switch (nId) {
            case 0:
                m_nL[n] = Util.calcResize(val, 1, n);
                m_nVL[n] = val;
                break;
            case 1:
                m_nT[n] = Util.calcResize(val, 0, n);
                m_nVT[n] = val;
                break;
            case 2:
                m_nW[n] = Util.calcResize(val, 1, n);
                m_nVW[n] = val;
                break;
            case 3:
                m_nH[n] = Util.calcResize(val, 0, n);
                m_nVH[n] = val;
                break;
            case 4:
                m_isV[n] = "".equals(val);
                break;
        }

        updateFormRect(n);
    }

    /**
     * Copies slot n's scaled rectangle into the manager's vertical or horizontal rectangle and
     * makes it the current m_rectForm, so the slot written last becomes the active one.
     */
    private void updateFormRect(int n) {
        if (n == 0) {
            mFormMngr.m_rectOrgVertForm.left = m_nL[n];
            mFormMngr.m_rectOrgVertForm.top = m_nT[n];
            mFormMngr.m_rectOrgVertForm.right = m_nL[n] + m_nW[n];
            mFormMngr.m_rectOrgVertForm.bottom = m_nT[n] + m_nH[n];
        } else {
            mFormMngr.m_rectOrgHorzForm.left = m_nL[n];
            mFormMngr.m_rectOrgHorzForm.top = m_nT[n];
            mFormMngr.m_rectOrgHorzForm.right = m_nL[n] + m_nW[n];
            mFormMngr.m_rectOrgHorzForm.bottom = m_nT[n] + m_nH[n];
        }
        mFormMngr.m_rectForm = (n == 0) ? mFormMngr.m_rectOrgVertForm : mFormMngr.m_rectOrgHorzForm;
    }

    /**
     * Inside a FormLayout the layout resets its scroll state with the new scaled size and its own
     * size; without one the design size is stored directly and laid out.
     */
    public void setFormSize(int width_als, int height_als) {
        int isLand = mFormMngr.getScreenType();
        int width = Util.calcResize(width_als, 1, isLand);
        int height = Util.calcResize(height_als, 0, isLand);

        FormLayout formLayout = getParentFormLayout();

        if (formLayout != null) {
            formLayout.resetScrollState(width, height, formLayout.getLayoutWidth(), formLayout.getLayoutHeight());
        } else {
            setPos(isLand, 2, width_als);
            setPos(isLand, 3, height_als);
            setLayout(isLand);
        }
    }

    /**
     * 0 returns the normal form width for the current orientation in design units; any other value
     * returns the height.
     */
    public int getScreenSize(int n) {
        Point szPoint = Util.getNormalFormSize(Util.isLandscape());
        if (n == 0)
            return Util.getUX(szPoint.x);
        else
            return Util.getUY(szPoint.y);
    }

    @Override
    public int getControlID() {
        return 0;
    }

    @Override
    public void changeFormSize(int width, int height) {
        onChangeFormSize(width, height);
    }

    @Override
    public String procMessage(String msgId, String sData_als, Object sesData) {
        return null;
    }

    public boolean isRefreshEnabled() {
        return pending;
    }

    /**
     * Stores the refresh flag, then recalculates the parent layout so the new flag is applied.
     */
    public void ctl_set_refreshEnabled(String temp) {
        pending = "".equals(temp);
        FormLayout formLayout = getParentFormLayout();
        if (formLayout != null) {
            formLayout.recalcLayout((mFormMngr.getScreenType() == 1) ? true : false);
        }
    }

    public void ctl_set_scrollchangeitem(String temp) {
        metaList = Util.getScrollControlInfo(temp);
    }

    public void ctl_set_usescrollchange(String temp) {
        flagC = "".equals(temp);
    }

    public void refreshComplete() {
        FormLayout formLayout = getParentFormLayout();
        if (formLayout != null) {
            formLayout.refreshComplete();
        }
    }

    /**
     * Refresh-enabled flag set by ctl_set_refreshEnabled and reported through isRefreshEnabled.
     */
    boolean pending;

    @Override
    public void setShimmerVisible(boolean visible) {

    }

    /**
     * Posting delays the event to a later UI loop pass; the flag is cleared when the Runnable
     * runs, not when it is posted.
     */
    public void fireEventOnFormResize() {
        post(new Runnable() {

            @Override
            public void run() {
                m_isFirstSizeChange = false;
                mFormMngr.fireEvent(API9.decodeXorString(""),
                        SocketEventDispatcher.xorDecodeString(""), "", "");
            }
        });
    }

    /**
     * Re-arms the first-size behaviour for this form and then, recursively, for every child form;
     * each child's layout must be a CtlForm for the cast.
     */
    public void initFirstSize() {
        m_isFirstSizeChange = true;
        int cnt = mFormMngr.getChildSize();
        for (int i = 0; i < cnt; i++) {
            MVFormManager mngr = mFormMngr.getChild(i);
            ((CtlForm) mngr.getFormLayout()).initFirstSize();
        }
    }

    /*
     * 테마 변경 Event callback
     */
    @Override
    public void onThemeChanged() {
        // Forwards the theme change to the control manager first and then to the form manager,
        // skipping either one that is null.
        if (mCtrlMngr != null) {
            mCtrlMngr.onThemeChanged();
        }
        if (mFormMngr != null) {
            mFormMngr.onThemeChanged();
        }
    }

    /**
     * elements is a JSON object whose values are control ids. Each target's current translationY
     * is saved in its view tag, and the animator adds 0 up to the scaled threshold on top of it.
     * End and cancel both apply the full offset, so a cancelled animation still leaves the
     * controls at the final position.
     */
    public void animatesY(String elements, int thresholdY, double duration) {
        if (animator != null) {
            animator.cancel();
        }
        try {
            final JSONObject targets = new JSONObject(elements);
            // The threshold is scaled by Util.calcFloatResize; the int cast drops the fraction for
            // the animated steps, while the end callbacks use the float value.
            animator = ValueAnimator.ofInt(0, (int) Util.calcFloatResize(thresholdY, 0));
            tagTranslationYs(targets);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    setTranslationYs(targets, value);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setTranslationYs(targets, Util.calcFloatResize(thresholdY, 0));
                    animator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setTranslationYs(targets, Util.calcFloatResize(thresholdY, 0));
                    animator = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // duration is in seconds, so 0.3 gives 300 ms. The start runs on the UI thread and
            // only if the animator was not cleared or replaced in the meantime.
            animator.setDuration((long) (duration * 1000));
            Activity activity = (Activity) getContext();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animator != null) {
                        animator.start();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            animator = null;
        }
    }

    /**
     * Needs tagTranslationYs to have stored a Float in each view's tag first; ids are lower-cased
     * and looked up through child managers ignoring case, and missing controls are skipped.
     */
    public void setTranslationYs(JSONObject targets, float moveY) {
        Iterator<?> keys = targets.keys();
        while (keys.hasNext()) {
            String id = targets.opt((String) keys.next()).toString().toLowerCase();
            ICtlBase ctlObj = mFormMngr.getMVControlManager().getControlWithChildMngrIgnoreCase(id);
            if (ctlObj == null) continue;
            View child;
            if (ctlObj instanceof LCCBase) {
                child = ((LCCBase) ctlObj).getView();
            } else {
                child = (View) ctlObj;
            }
            child.setTranslationY((float) (child.getTag()) + moveY);
        }
    }

    /**
     * Overwrites each target view's tag with its current translationY, the base that
     * setTranslationYs adds to.
     */
    public void tagTranslationYs(JSONObject targets) {
        Iterator<?> keys = targets.keys();
        while (keys.hasNext()) {
            String id = targets.opt((String) keys.next()).toString().toLowerCase();
            ICtlBase ctlObj = mFormMngr.getMVControlManager().getControlWithChildMngrIgnoreCase(id);
            if (ctlObj == null) continue;
            View child;
            if (ctlObj instanceof LCCBase) {
                child = ((LCCBase) ctlObj).getView();
            } else {
                child = (View) ctlObj;
            }
            child.setTag(child.getTranslationY());

        }
    }

    /**
     * A response with non-null text has a pattern stripped and is fired wrapped in a format
     * string; a response with null text sends nothing.
     */
    public void requestHttpDataEx(String url, String data, String timeout, String rtnEvent) {
        AsyncHttpClient asyncClient = new AsyncHttpClient();
        asyncClient.requestHttpDataEx(url, data, timeout, rtnEvent, new AsyncHttpResponseListener() {
            @Override
            public void receive(AsyncHttpResponseEvent e) {

            }

            @Override
            public void onHttpPageResponse(
                    String url, int nPageId, String rtnEvent, String str, String errCode) {

                if (str != null) {
                    try {
                        str = str.replaceAll(StringDecoder.unscramble(""), "");
                        mFormMngr.fireEvent(InterestFieldData.unscrambleString(""),
                                StringDecoder.unscramble(""), "", String.format(
                                        InterestFieldData.unscrambleString(""), str));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void downloadSettingFiles() {
    }

    public void uploadSettingFiles() {
    }

    public boolean canUseBioSecurity() {
        return false;
    }

    public boolean isSavedBioSecurity() {
        return false;
    }

    public void terminateApp() {
        Util.getIMainView().sendMessage("", "", "", "");
    }

    /**
     * Takes the file name after the last separator, starts a document intent for it with
     * DIRECTORY_DOWNLOADS as an extra under request code 3101, and on RESULT_OK copies the stored
     * file to the returned URI. The listener removes itself after any result.
     */
    private void saveDownloadedFile(String filePath) {
        String filename = filePath.contains(CustomerType.decodeText(""))
                ? filePath.substring(filePath.lastIndexOf(SharedJsBridge.decodeString("")) + 1) : filePath;

        final BaseActivity activity = (BaseActivity) mFormMngr.getActivity();

        Intent intent = new Intent(CustomerType.decodeText(""));
        intent.addCategory(SharedJsBridge.decodeString(""));
        intent.setType(CustomerType.decodeText(""));
        intent.putExtra(SharedJsBridge.decodeString(""), filename);
        intent.putExtra(CustomerType.decodeText(""), Environment.DIRECTORY_DOWNLOADS);
        activity.startActivityForResult(intent, 3101);
        activity.setActivityResultListener(new BaseActivity.ActivityResultListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && requestCode == 3101) {
                    String filename = FileIOUtil.getInstance(getContext()).getFilePathOnSD(filePath);
                    Uri uri = data.getData();
                    if (!Util.isEmptyString(filename) || uri != null) {
                        FileIOUtil.saveFileWithURI(getContext(), filename, uri);
                    }
                }
                activity.setActivityResultListener(null);
            }

        });
    }


}
