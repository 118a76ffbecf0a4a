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

public class CtlForm extends MVCtlForm implements ICtlBase{
	private static final String EMPTY = "";
	private boolean flagB = false;
	private String m_CurImagePath="";

	private int radius = 0;
	private boolean shadow = false;

	private boolean flagC = false;
	private static final String emptyText = "";
	private static final String emptyPath = "";
	private static final String emptyName = "";
	private static final String emptyKey = "";
	private static final String emptyLabel = "";
	
	public CtlForm(Context context) {
		super(context);
	}

	public CtlForm(Context context, FormManager XFormManager) {
		super(context);

		setBackgroundColor(ResourceManager.getColor(0));
		m_sBgColor = String.valueOf(16);
		mFormMngr = XFormManager;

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
		try {
			int nClassType = javaClassMeta.getInt(SharedJsBridge.decodeString(""));
			String strFuncName = javaClassMeta.getString("");
			Object _o = javaClassMeta.get(CustomerType.decodeText(""));
			Class<?> c = null;
			if(_o instanceof JSONArray) {
				String pkgName = javaClassMeta.getString(SharedJsBridge.decodeString(""));
				JSONArray arrClassName = (JSONArray)_o;
				// the first class name that can be loaded is used
				for( int idx = 0; idx < arrClassName.length(); idx++ ){
					String className = arrClassName.getString(idx);
					try{
						c = Class.forName(pkgName + CustomerType.decodeText("") + className);
						break;
					}catch(Exception e){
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
	private final int pictureLimit = 3;
	private final int typeFailure = 4;

	Map<String, String> paramValues;
	private boolean typeEnter = true;
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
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

			handler.removeMessages(msg.what);
			return false;
		}
	});
	private HashMap<String, CameraPicture> cameraPictures = new HashMap<>();
	private SpeechUtil speechUtil = null;

	class CameraPicture{
		String chunkCount;
		String pictureName;
		String byteLength;
		ArrayList<String> chunks = new ArrayList<>();
	}
	private final static int cameraDelayMs = 3101;
	Map<String , Timer> timers;	
	private Paint paint = new Paint();
	
	private boolean mbGPSEnable = false;
	public ProgressDialog dlgProgress = null;
	public LocationManager mLocationMgr = null;
	public LocationListener mLocationListener = new LocationListener() { 
        @Override
        public void onLocationChanged(Location location) { 
        	dc.ʏ̏ƌǌ(location);
            double Longitude = location.getLongitude() ;
            double Latitude = location.getLatitude() ;
            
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
            mLocationMgr.removeUpdates(mLocationListener); 
            dlgProgress.dismiss();
            
        } 
        
        @Override
        public void onProviderDisabled(String provider) { 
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
	
	ValueAnimator animator = null;
	
	private boolean enabled = true;
	private boolean useScroll = false;
	private List<Map<String, Object>> metaList = new ArrayList<Map<String,Object>>();
	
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

	public void ctl_set_usescroll(String val) {
		useScroll = "".equals(val);
		FormLayout formLayout = getParentFormLayout();
		
		if (formLayout != null) {
			formLayout.recalcLayout(mFormMngr.getScreenType() == 1);
		}
	}	
	
	public void ctl_set_width(String val){
		if (mFormMngr.getFormState() == 2)
			setFormSize(Integer.parseInt(val), m_nVH[mFormMngr.getScreenType()]);
	}

	public String ctl_get_width() {
		int landMode = mFormMngr.getScreenType() == 1 ? 1 : 0;
		int w = Util.calcUnResize(landMode != 0 ? m_nW[1] : m_nW[0], 1, landMode);
		return String.valueOf(w);
	}
	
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

}
