/*
 * A button view for a script-driven form engine whose properties arrive as name and value strings,
 * from XML attributes or script calls, and reach the ctl_set_ and ctl_get_ methods through static
 * reflection maps that loadFunction fills. Those methods update fields and then rebuild the
 * background, text colours, padding or layout. Position and size come from a LAYOUT helper holding
 * one slot per screen type, indexed 0 and 1. A click takes a busy lock, fires the form event,
 * requests data, and may open a screen, dialog or popup, or send an analytics event. Nothing
 * visual is applied until initAfterCreate sets the initialized flag.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.valreza.corelib.control.common.FontStyle;
import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.packet.PacketManager;
import com.valreza.corelib.shared.data.OpenScreenInfo;
import com.valreza.corelib.util.ClickMotionAnimator;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.CtlStateColor;
import com.valreza.corelib.util.CtlStateDrawable;
import com.valreza.corelib.util.DrawUtil;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.baseintrf.ICtlGridDescription;
import com.lanvatix.engine.data.FieldData;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.ScriptObject;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;
import com.lanririo.dc;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CtlButton extends AppCompatButton implements ICtlBase, ICtlGridDescription {

	/**
	 * Values compared against actionType in performClick once a link file is set; any other value
	 * means the click navigates nowhere.
	 */
	private static final int ACTION_SCREEN = 1;
	private static final int ACTION_DIALOG = 2;
	private static final int ACTION_POPUP = 3;
	private static final int ACTION_GA = 4;
	
	private FormManager formManager;
	private ControlManager controlManager;
	private String ctlName;
	private LAYOUT layout;
	/**
	 * Computed once when the class loads and used as the starting iconSpace of every instance.
	 */
	private static final int defaultIconSpace = Util.getX(0);

	//------------ Property Variable ---------
	// TEXT STYLE
	private int fgColor = ResourceManager.getColor(119);
	/**
	 * The normal, focus and disabled text colours form the triple that setFgColor turns into a
	 * ColorStateList.
	 */
	private int focusFgColor = ResourceManager.getColor(6);
	private int disabledFgColor = ResourceManager.getColor(7);
	private int fontType = 0;
	private int fontSize = 0;
	private boolean shadowEnabled = true;
	private FontStyle fontStyle = new FontStyle();
	private boolean enabled = true;
	private int separatorIndex = 0;

	// BACKGROUND
	private int bgColor = ResourceManager.getColor(2);
	private int focusBgColor = ResourceManager.getColor(16);
	private int disabledBgColor = ResourceManager.getColor(14);
	private int bgColor2 = 0;
	private boolean autoFontSize = false;

	private boolean singleImage = false;
	private String descPrefix = "";
	private String descSuffix = "";
	/**
	 * Set by performClick when a delay applies and cleared only by clickHandler, so clicks
	 * arriving in between fire no event.
	 */
	private boolean clickBusy = false;
	private String caption = "";
	private String bgImage = "";
	private String scriptBgImage = "";
	// Send Grid Script
	private boolean useGridScript = false;
	/**
	 * When true, the background drawable is stretched as the view background; when false, the
	 * image is scaled to fit and drawn as a left compound drawable, and onDraw re-centres the
	 * content itself.
	 */
	private boolean autoSize = true;
	private int vertGravity = Gravity.CENTER_VERTICAL;
	private int horzGravity = Gravity.CENTER_HORIZONTAL;
	private int actionType = 0;
	/**
	 * Null or empty means a click performs no navigation or analytics action.
	 */
	private String linkFile = null;

	/**
	 * Added to the position and size strings in setMargin, but only once setMarginData has turned
	 * useMargin on.
	 */
	int marginLeft = 0;
	int marginTop = 0;
	int marginRight = 0;
	int marginBottom = 0;
	boolean useMargin = false;
	/**
	 * When true, every click locks further clicks for 500 ms.
	 */
	boolean clickDelayEnabled = true;
	private int fgAlpha = 255;
	private int lineSpacingValue = 0;

	// Data Request Event
	private String[] requestDataNames;
	/**
	 * Guards setBackgroundImage and setFgColor so that property setters run during XML parsing
	 * only store values until initAfterCreate.
	 */
	private boolean initialized = false;
	private int borderWidth;
	private int borderColor = ResourceManager.getColor(2);
	private int focusBorderColor = ResourceManager.getColor(6);
	private int disabledBorderColor = ResourceManager.getColor(18);
	// control margin
	private int[] cnMargin = { 0, 0, 0, 0 };
	private boolean round = false;
	private int cornerRadius;
	/**
	 * Milliseconds for which a click disables the button; 0 means no freeze.
	 */
	private long freezeMillis = 0;
	private int padLeft = 0;
	private int padTop = 0;
	private int padRight = 0;
	private int padBottom = 0;
	/**
	 * Once set, setBackgroundImage restores the scripted padding after clearing it to zero.
	 */
	private boolean paddingSet = false;
	private int iconWidth;
	private int iconHeight;
	private int iconSpace = defaultIconSpace;
	private String iconPath;
	/**
	 * 0 puts the icon left of the text; any other value puts it on the right.
	 */
	private int iconPos = 0;

	private boolean animationEnabled = false;
	private ClickMotionAnimator touchAnimator;
	private ViewGroup.MarginLayoutParams layoutParams;

	/**
	 * When true, performClick returns after taking the lock, so the form event, data requests and
	 * link actions are skipped.
	 */
	public boolean __isOnListViewCell = false;

	// releases the click lock after the delay or freeze time
	private final Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			clickBusy = false;
			if (freezeMillis > 0 && enabled) {
				setEnabled(true);
			}
		}
	};

	/**
	 * Static, so every CtlButton shares the one map loadFunction filled, keyed by property name; a
	 * later registration with the same name replaces the earlier one.
	 */
	static Map<String, Method> setterMethods 	= new HashMap<String, Method>();
	static Map<String, Method> getterMethods 	= new HashMap<String, Method>();

	/**
	 * The LAYOUT helper is created before initView; formManager and controlManager are kept for
	 * events, data requests and screen type lookups.
	 */
	public CtlButton(Context context, FormManager formManager, ControlManager manager) {
		super(context);
		this.formManager = formManager;
		controlManager = manager;
		layout = new LAYOUT(formManager);
		initView();
	}

	/**
	 * Clearing the state list animator removes the default press elevation animation that platform
	 * buttons carry.
	 */
	private void initView() {
		setFocusable(false);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
		setTextColor(fgColor);
		setTypeface(ResourceManager.getFont());
		setSingleLine(false);
		setStateListAnimator(null);
	}

	@Override
	public boolean performClick() {
		if (isShown() && !clickBusy) {
			long delay = clickDelayEnabled ? 500 : 0;
			if (freezeMillis > 0) {
				setEnabled(false);
				delay = freezeMillis;
			}
			if (delay > 0) {
				clickBusy = true;
				clickHandler.sendEmptyMessageDelayed(0, delay);
			}

			if (formManager != null) {
				if (__isOnListViewCell) return super.performClick();
				formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), PacketManager.decryptstr5((Object) ""), "", "");
			}

			// Each name gets its own request, in the order it was split.
			if (requestDataNames != null) {
				DataManager dataManager = formManager.getDataManager();
				for (int i = 0; i < requestDataNames.length; i++) {
					dataManager.RequestData(requestDataNames[i]);
				}
			}

			// When the link contains the separator, only the text before it is used as the screen,
			// dialog or popup name.
			if (linkFile != null && linkFile.length() != 0) {
				String target;
				if (linkFile.indexOf(OpenScreenInfo.decryptString("")) > -1)
					target = linkFile.substring(0, linkFile.indexOf(PacketManager.decryptstr5((Object) "")));
				else
					target = linkFile;

				if (actionType == ACTION_SCREEN) {
					formManager.openScreen(target, "");
				} else if (actionType == ACTION_DIALOG) {
					formManager.openDialog(target, "", "");
				} else if (actionType == ACTION_POPUP) {
					formManager.openPopup(target, "", "");
				} else if (actionType == ACTION_GA) {
					// A link holding both markers goes to the dictionary form of analytics;
					// otherwise key data is built from the link and sent with the current caption.
					if (linkFile.contains(OpenScreenInfo.decryptString(""))
							&& linkFile.contains(PacketManager.decryptstr5((Object) ""))) {
						CtlCommon.ctlGADictianary(true, formManager.getScreenName(), linkFile, controlManager, this);
					} else {
						String gaKeyData = CtlCommon.getGAKeyData(linkFile, controlManager, this);
						CtlCommon.ctlGAEvent(formManager.getScreenName(), OpenScreenInfo.decryptString(""), gaKeyData, getCaption());
					}
				}
			}
			return super.performClick();
		}
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dc.ʏ̏ƌǌ(event);
		if (!isEnabled()) return super.onTouchEvent(event);

		if (animationEnabled && enabled && touchAnimator != null) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// The ripple is set up again on every press, so colour, radius or border changes
				// made since the last press take effect.
				if (isRound()) {
					touchAnimator.setRippleEnable(true);
					touchAnimator.setRippleParent(getParent());
					touchAnimator.setRippleRadius(cornerRadius);
					touchAnimator.setRippleColor(focusBgColor);
					touchAnimator.setRippleBorder(borderWidth);
					touchAnimator.setRippleDrawable(DrawUtil.getRoundRectBorder(cornerRadius, bgColor, borderColor, borderWidth),
							DrawUtil.getRoundRectBorder(cornerRadius, focusBgColor, focusBorderColor, borderWidth));
				}
				touchAnimator.startTouchDownAnimation(event);
				return true;
			}
			if (action == MotionEvent.ACTION_UP) {
				if (!isInsideView(event)) {
					touchAnimator.startTouchUpAnimation(null);
					return true;
				}
				touchAnimator.startTouchUpAnimation(new Runnable() {
					@Override
					public void run() {
						CtlButton.this.performClick();
					}
				});
				return true;
			}
			// A cancelled gesture plays the release animation without clicking; a move event is
			// consumed with no animation.
			if (action == MotionEvent.ACTION_CANCEL) {
				touchAnimator.startTouchUpAnimation(null);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Coordinates are relative to the view, and the edges count as inside.
	 */
	private boolean isInsideView(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		return x >= 0f && x <= getWidth() && y >= 0f && y <= getHeight();
	}

	@SuppressWarnings("rawtypes")
	public static void loadFunction(ScriptObject script, JSONObject obj)
	{
		try
		{
			int nID 		= obj.getInt(PacketManager.decryptstr5((Object) ""));
			String regName 	= obj.getString("");

			Object o2 = obj.get(OpenScreenInfo.decryptString(""));

			Class cls = null;
			if(o2 instanceof  JSONArray)
			{
				String pathName = obj.getString(PacketManager.decryptstr5((Object) ""));
				JSONArray clsNames = (JSONArray)o2;

				// A name that fails to load is skipped; if none loads, cls stays null and the
				// first getMethod call throws into the outer catch.
				for(int i=0; i<clsNames.length(); i++)
				{
					String className = clsNames.getString(i);
					try
					{
						cls = Class.forName(pathName + OpenScreenInfo.decryptString("") + className);
						break;
					}catch(Exception e)
					{
						continue;
					}
				}
			}else if(o2 instanceof String) {
				String pathName = obj.getString(PacketManager.decryptstr5((Object) ""));
				String className = (String) o2;

				cls = Class.forName(pathName + OpenScreenInfo.decryptString("") + className);
			}else {
				throw new IllegalArgumentException(PacketManager.decryptstr5((Object) ""));
			}

			JSONArray mArr = obj.optJSONArray(OpenScreenInfo.decryptString(""));
			JSONArray fArr = obj.optJSONArray(PacketManager.decryptstr5((Object) ""));

			int length = 0;
			if(mArr != null)
			{
				for(int i=0; i<mArr.length(); i++)
				{
					JSONObject mObj = mArr.getJSONObject(i);
					boolean isSetter = mObj.optBoolean(OpenScreenInfo.decryptString(""), false);
					boolean isGetter = mObj.optBoolean(PacketManager.decryptstr5((Object) ""), false);
					if(isSetter == true) length++;
					if(isGetter == true) length++;
				}
			}

			if(fArr != null) length = length + fArr.length();
			script.beginRegMetaExtObject(nID, regName, length);

			if(mArr != null)
			{
				for(int i=0; i<mArr.length(); i++)
				{
					JSONObject mObj = mArr.getJSONObject(i);
					String mName = mObj.getString(OpenScreenInfo.decryptString(""));
					boolean isGetter = mObj.optBoolean(PacketManager.decryptstr5((Object) ""), false);
					boolean isSetter = mObj.optBoolean(OpenScreenInfo.decryptString(""), false);

					String getName = null;
					String setName = null;
					String getType = PacketManager.decryptstr5((Object) "");
					String setType = OpenScreenInfo.decryptString("");

					// Getters are looked up with no parameters and setters with one String
					// parameter, matching the ctl_ method signatures below.
					if(isGetter == true)
					{
						getName = PacketManager.decryptstr5((Object) "") + mName;
						getterMethods.put(mName, cls.getMethod(getName));
						getType = "";
					}

					if(isSetter == true)
					{
						setName = OpenScreenInfo.decryptString("") + mName;
						setterMethods.put(mName, cls.getMethod(setName, String.class));
						setType = "";
					}
					script.addRegMetaExtObject(nID, mName, cls, getName, setName, getType, setType, true);
				}
			}

			if(fArr != null)
			{
				// Field entries register with no getter or setter names and pass their value and
				// type in the type slots.
				for(int i=0; i<fArr.length(); i++)
				{
					JSONObject fObj = fArr.getJSONObject(i);
					String fName = fObj.getString(PacketManager.decryptstr5((Object) ""));
					String fValue = fObj.getString(OpenScreenInfo.decryptString(""));
					String fType = fObj.getString(PacketManager.decryptstr5((Object) ""));
					boolean set = fObj.getBoolean(OpenScreenInfo.decryptString(""));

					script.addRegMetaExtObject(nID, fName, cls, null, null, fValue, fType, set);
				}
			}
			script.endRegMetaExtObject(nID);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Script-facing accessors found by reflection through the names loadFunction registers; each
	 * wraps a private or interface method.
	 */
	public String ctl_get_name() {
		return this.getCtlName();
	}

	public void ctl_set_name(String name) {
		this.setCtlName(name);
	}

	public String ctl_get_left(){	return leftText();	}
	public void ctl_set_left(String val) {
		this.setLeftPos(val);   }

	public String ctl_get_top(){ return getTopP(); }
	public void ctl_set_top(String top) {
		this.setTopPos(top);    }

	public String ctl_get_width() {	return widthText(); }
	public void ctl_set_width(String width) {
		this.setWidthVal(width);    }

	public String ctl_get_height() { return heightText(); }
	public void ctl_set_height(String height) {
		this.setHeightVal(height); }

	public String ctl_get_visible() { return visibleText(); }
	public void ctl_set_visible(String visible) { this.setVisible(visible); }

	public void ctl_set_ly_vert(String layoutV) {
		this.setLayoutVert(layoutV); }

	public void ctl_set_ly_horz(String layoutH) {
		this.setLayoutHorz(layoutH); }

	public String ctl_get_caption() { return this.getCaption(); }
	public void ctl_set_caption(String caption) {	this.setCaption(caption);    }

	public String ctl_get_enable(){	return enableText();	}
	public void ctl_set_enable(String enable) {			this.setEnable(enable);  }

	public void ctl_set_halign(String align) {
		this.setHorzAlign(align);    }

	public void ctl_set_fgalpha(String alpha) {	this.setFgAlpha(alpha);    }

	/**
	 * Each colour setter stores the parsed colour and reapplies the state list; before
	 * initAfterCreate only the field changes.
	 */
	public void ctl_set_fgcolor(String val) { fgColor = Util.makeColor(val); this.setFgColor(); }

	public void ctl_set_f_fgcolor(String val) { focusFgColor = Util.makeColor(val); this.setFgColor(); }

	public void ctl_set_d_fgcolor(String val) { disabledFgColor = Util.makeColor(val); this.setFgColor(); }

	public void ctl_set_bgcolor(String val) { bgColor = Util.makeColor(val); this.setBackgroundImage();     }

	public void ctl_set_f_bgcolor(String val) { focusBgColor = Util.makeColor(val); this.setBackgroundImage();     }

	public void ctl_set_d_bgcolor (String val) { disabledBgColor = Util.makeColor(val); this.setBackgroundImage();     }

	public void ctl_set_bgcolor2(String val) {	this.setBgColor2(val);    }

	public void ctl_set_fontsize(String size) {
		this.setFontSize(size);    }

	public void ctl_set_fontstyle(String style) {
		this.setFontStyle(style);    }

	public void ctl_set_resize(String autoSize) {
		this.setAutoResize(autoSize);    }

	public String ctl_get_paddinginfo() { return "" ; }

	public void ctl_set_paddinginfo(String autoSize) {
		this.setPaddingInfo(autoSize);    }

	public void ctl_set_btnimage(String btnImage) {
		this.setBgImage(btnImage);    }

	public void ctl_set_eventtr(String trNames) {
		this.setEventTr(trNames);    }

	public void ctl_set_linkfile(String linkName) {
		this.setLinkFile(linkName);    }

	public void ctl_set_btnactionevent(String actionType) {
		this.setActionEvent(actionType);    }

	public void ctl_set_shadow(String shadow) {
		this.setFontShadow(shadow);    }

	public String ctl_get_dispcaption(){	return getDisplayCaption(); }

	public void ctl_set_margin(String s){
		this.setMarginData(s);    }

	public void ctl_set_usegridscript(String s){
		this.setUseGridScript(s);    }

	public String ctl_get_location(){  return locationText(); }

	public String ctl_get_des() {  return getDescription(); 	}
	public void ctl_set_des(String s) { this.initDescription(s); }

	public void ctl_set_autofontsize(String s) { this.setAutoFontSize(s); }

	public String ctl_get_autosize(){   if(autoSize){return "";} return "";  }
	/**
	 * Re-renders the background only after initialization; before that, initAfterCreate applies
	 * it.
	 */
	public void ctl_set_autosize(String s){    autoSize = "".equals(s);    if(initialized){   setBackgroundImage(); }  }

	public void ctl_set_fonttype(String s) { this.setFontType(s);   }

	/**
	 * The assignment sits inside the condition: singleImage is always updated, but the background
	 * is rebuilt only when it becomes true.
	 */
	public void ctl_set_singleimage(String s){ if(singleImage = "".equals(s)){  setSingleBgImage();  }  }

	public void ctl_set_valign(String s) {	 this.setVertAlign(s);  }

	public String ctl_get_linespacing() { return lineSpacingText(); }

	public void ctl_set_linespacing(String s) { this.setLineSpacing(s);  }

	public void ctl_set_bdcolor(String s) { this.borderColor = Util.makeColor(s); this.setBackgroundImage(); }

	public void ctl_set_f_bdcolor(String s) { this.focusBorderColor = Util.makeColor(s); this.setBackgroundImage(); }

	public void ctl_set_d_bdcolor(String s) { this.disabledBorderColor = Util.makeColor(s); this.setBackgroundImage(); }

	/**
	 * A parse failure leaves the previous width; unlike the corner radius, the width is not
	 * rescaled.
	 */
	public void ctl_set_bdwidth(String s) {	try {		borderWidth = Integer.parseInt(s);		this.setBackgroundImage();	} catch(Exception e){ }  }

	/**
	 * The radius is scaled with calcResize on axis 0 before the background is rebuilt.
	 */
	public void ctl_set_cnradius(String s) { try { this.cornerRadius = Util.calcResize(Integer.parseInt(s), 0); this.setBackgroundImage(); }catch(Exception e){} }

	/**
	 * Needs at least four tokens; an empty token means 0. Left and right scale on axis 1, top and
	 * bottom on axis 0. Layout is not reapplied here, so the change shows at the next getParams
	 * call.
	 */
	public void ctl_set_cnmargin(String s) {
		if(!TextUtils.isEmpty(s)){
			String[] margins = s.split("");

			cnMargin[0] =  TextUtils.isEmpty(margins[0]) ? 0 : Util.calcResize(margins[0], 1);
			cnMargin[1] =  TextUtils.isEmpty(margins[1]) ? 0 : Util.calcResize(margins[1], 0);
			cnMargin[2] =  TextUtils.isEmpty(margins[2]) ? 0 : Util.calcResize(margins[2], 1);
			cnMargin[3] =  TextUtils.isEmpty(margins[3]) ? 0 : Util.calcResize(margins[3], 0);
		}
	}

	/**
	 * Switches between rounded state backgrounds and image backgrounds, then rebuilds.
	 */
	public void ctl_set_usebgcolor(String s) {	round = "".equals(s);  this.setBackgroundImage(); }

	/**
	 * Input is in seconds: "0.75" gives 750 ms. A parse failure is printed and keeps the old
	 * value.
	 */
	public void ctl_set_freeze(String s){
		try{
			this.freezeMillis = (long)(Float.parseFloat(s) * 1000);
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Re-applying the padding lets the setPadding override reserve room for the new icon.
	 */
	public void ctl_set_icon(String s){ iconPath = s;   setPadding(Util.getX(padLeft), Util.getY(padTop), Util.getX(padRight), Util.getY(padBottom)); }

	/**
	 * A non-numeric token leaves that size at 0, and a missing or zero height takes the width. For
	 * example, a single token of 24 gives a square icon of getX(24). Empty input keeps the old
	 * sizes but still reapplies the padding.
	 */
	public void ctl_set_iconsize(String s){
		if(!Util.isEmptyString(s)){
			ArrayList<String> tokens = Util.split(s, "");
			int width = 0;
			int height = 0;

			if(tokens.size() > 0){
				String strWidth = tokens.get(0).trim();
				if(Util.isDigit(strWidth))
					width = Util.getX(Integer.parseInt(strWidth));
			}

			if(tokens.size() > 1){
				String strHeight = tokens.get(1).trim();
				if(Util.isDigit(strHeight))
					height = Util.getY(Integer.parseInt(strHeight));
			}

			// 높이지정이 없으면 넓이로 지정한다.
			if(height <= 0)
				height = width;

			iconWidth = width;
			iconHeight = height;
		}

		setPadding(Util.getX(padLeft), Util.getY(padTop), Util.getX(padRight), Util.getY(padBottom));
	}

	public void ctl_set_iconspace(String s){
		if(Util.isDigit(s))
			iconSpace = Util.getX(Integer.parseInt(s));

		setPadding(Util.getX(padLeft), Util.getY(padTop), Util.getX(padRight), Util.getY(padBottom));
	}

	public void ctl_set_iconpos(String s){
		if(Util.isDigit(s))
			iconPos = Integer.parseInt(s);

		setPadding(Util.getX(padLeft), Util.getY(padTop), Util.getX(padRight), Util.getY(padBottom));
	}

	/**
	 * The animator is created only when the flag becomes true; turning it off keeps the old
	 * animator, which onTouchEvent then ignores. A round background is rebuilt so its pressed mask
	 * matches the normal one.
	 */
	public void ctl_set_animation(String s){
		if(animationEnabled = "".equals(s)){
			touchAnimator = new ClickMotionAnimator(getContext());
			touchAnimator.setTarget(this);
			if(isRound()) setBackgroundImage();
		}
	}

	public boolean isRound(){	return round;	}

	public  void setBackColor(String s){ };

	public  void ctl_set_bgalpha(String s){      };

	public  void ctl_set_multiline(String s){    };

	public String getBackColor(){ return "";   };

	/**
	 * Any value matching neither literal leaves clickDelayEnabled unchanged.
	 */
	public void setClickEventDelay(String data)
	{
		if (data.equals(""))
			clickDelayEnabled = true;
		else if (data.equals(""))
			clickDelayEnabled = false;
	}

	/**
	 * Unknown property names are ignored; failures during invocation are printed, not rethrown.
	 */
	private  void setPropMethod(String type, Object... arg){
		try{
			Method m = setterMethods.get(type);

			if(m != null)
				m.invoke(this, arg);
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * An unknown name gives a null method, and the resulting exception is caught, so the empty
	 * string comes back; a getter returning null ends the same way.
	 */
	private  String getPropValue(String type, Object... arg){
		try{
			Method m = getterMethods.get(type);
			return m.invoke(this, arg).toString();
		}catch(Exception e){ e.printStackTrace(); }
		return "";
	}

	private void setUseGridScript(String data) { if (data.equals("")) useGridScript = true; }
	/**
	 * Tokens are left, top, right and bottom in design units, scaled with getX and getY each time
	 * they are applied. An empty token means 0, and a non-numeric token throws.
	 */
	private void setPaddingInfo(String data) {
		paddingSet = true;
		String[] tokens = data.split("");

		if (tokens.length > 0)  padLeft = tokens[0].equals("") ? 0 : Integer.parseInt(tokens[0]);
		if (tokens.length > 1)  padTop = tokens[1].equals("") ? 0 : Integer.parseInt(tokens[1]);
		if (tokens.length > 2)  padRight = tokens[2].equals("") ? 0 : Integer.parseInt(tokens[2]);
		if (tokens.length > 3)  padBottom = tokens[3].equals("") ? 0 : Integer.parseInt(tokens[3]);

		setPadding( Util.getX(padLeft), Util.getY(padTop), Util.getX(padRight), Util.getY(padBottom));
		setBackgroundImage();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		if(!TextUtils.isEmpty(iconPath)){
			if(iconWidth == 0) iconWidth = getLineHeight();
			if(iconHeight == 0) iconHeight = iconWidth;

			if(iconPos == 0) left += iconWidth + iconSpace;
			else right += iconWidth + iconSpace;
		}

		super.setPadding(left, top, right, bottom);
	}

	@Override
	public int getLeftPos() {		return layout.getPos(LAYOUT.LEFT);	}
	private String leftText(){		return String.format(PacketManager.decryptstr5((Object) ""), layout.getPosV(LAYOUT.LEFT));	}
	@Override
	public void setLeftPos(String pos){
		layout.setPos(LAYOUT.LEFT, pos);
		setLayout(formManager.getScreenType());
		if(isRound()) applyLayoutParams();
	}

	@Override
	public int getTopPos() { return layout.getPos(LAYOUT.TOP); }
	public String getTopP(){    return String.format(OpenScreenInfo.decryptString(""), layout.getPosV(LAYOUT.TOP)); }
	@Override
	public void setTopPos(String pos){
		layout.setPos(LAYOUT.TOP, pos);
		setLayout(formManager.getScreenType());
		if(isRound()) applyLayoutParams();
	}

	@Override
	public int getWidthVal(){	return layout.getPos(LAYOUT.WIDTH); }
	private String widthText(){ return String.format(PacketManager.decryptstr5((Object) ""), layout.getPosV(LAYOUT.WIDTH)); }
	@Override
	public void setWidthVal(String val){
		layout.setPos(LAYOUT.WIDTH, val);
		setLayout(formManager.getScreenType());
		if(isRound()) applyLayoutParams();
	}

	@Override
	public int getHeightVal() {	return layout.getPos(LAYOUT.HEIGHT); }
	private String heightText(){  return String.format(OpenScreenInfo.decryptString(""), layout.getPosV(LAYOUT.HEIGHT)); }
	@Override
	public void setHeightVal(String val) {
		layout.setPos(LAYOUT.HEIGHT, val);
		setLayout(formManager.getScreenType());
		if(isRound()) applyLayoutParams();
	}

	@Override
	public boolean isVisible(){	return layout.isVisible();	}
	private String visibleText(){  if(layout.isVisible()){ return ""; } return "";  }

	@Override
	public void setVisible(String v){
		layout.setVisible(v);
		layout.changeVisible(this, formManager.getScreenType());
	}

	@Override
	public void setLayoutVert(String pos){
		// Slot 0 holds the values for screen type 0 and slot 1 those for type 1. A hidden slot
		// hides the view only when it belongs to the current screen type.
		if(useMargin) setMargin(pos, 0);
		else layout.setLayoutProps(pos, 0);
		if(layout.m_isVisible[0] == false && formManager.getScreenType() == 0)
			setVisibility(View.INVISIBLE);

		if(isRound()) applyLayoutParams();
	}

	@Override
	public void setLayoutHorz(String pos){
		if(useMargin) setMargin(pos, 1);
		else layout.setLayoutProps(pos, 1);
		if(layout.m_isVisible[1] == false && formManager.getScreenType() == 1)
			setVisibility(View.INVISIBLE);

		if(isRound()) applyLayoutParams();
	}

	@Override
	public void setLayout(int type){  layout.changeLayout(this, type);  }

	/**
	 * Rebuilds the layout for the given screen type, then repeats the round-button params update
	 * done by the position setters.
	 */
	@Override
	public void changeLayoutMode(int mode){
		setLayout(mode);
		if(isRound()) applyLayoutParams();
	}

	/**
	 * Needs four integer tokens; it must run before setLayoutVert or setLayoutHorz for the margins
	 * to apply.
	 */
	private void setMarginData(String data) {
		String[] tokens = data.split("");
		useMargin = true;
		marginLeft = Integer.parseInt(tokens[0]);
		marginTop = Integer.parseInt(tokens[1]);
		marginRight = Integer.parseInt(tokens[2]);
		marginBottom = Integer.parseInt(tokens[3]);
	}

	/**
	 * Example: tokens 10, 20, 100 and 50 with all margins 5 give left 15, top 25, width 90 and
	 * height 40. Visibility defaults to 1 when there is no fifth token.
	 */
	private void setMargin(String pos, int type) {
		String[] tokens = pos.split("");
		int left = Integer.parseInt(tokens[0]);
		int top = Integer.parseInt(tokens[1]);
		int width = Integer.parseInt(tokens[2]);
		int height = Integer.parseInt(tokens[3]);

		left += marginLeft;
		top += marginTop;
		width -= (marginLeft + marginRight);
		height -= (marginTop + marginBottom);
		int visible =1;
		if (tokens.length > 4) visible = tokens[4].equals("") ? 1 : 0;

		layout.setLayoutProps(String.format(PacketManager.decryptstr5((Object) ""), left, top, width,height, visible), type);
	}


	/**
	 * A value outside 0 to 2 keeps the previous vertical gravity, but the combined gravity is
	 * still reapplied.
	 */
	private void setVertAlign(String data) {
		int align = Integer.parseInt(data);

		switch (align) {
			case 0:    vertGravity = Gravity.TOP; break;
			case 1:    vertGravity = Gravity.CENTER_VERTICAL; break;
			case 2:    vertGravity = Gravity.BOTTOM; break;
		}

		setGravity(vertGravity | horzGravity);
	}

	private void setHorzAlign(String data) {
		int align = Integer.parseInt(data);

		switch (align) {
			case 0:    horzGravity = Gravity.LEFT; break;
			case 1:    horzGravity = Gravity.CENTER_HORIZONTAL; break;
			case 2:    horzGravity = Gravity.RIGHT; break;
		}

		setGravity(vertGravity | horzGravity);
	}


	private void setEventTr(String data) {
		String[] trNames = data.split("");
		requestDataNames = trNames;
	}

	/**
	 * Updates both the script flag and the view state; the flag also controls freeze re-enable and
	 * the touch animation.
	 */
	public void setEnable(String enable) { setEnabled(enabled = "".equals(enable));   }
	@Override
	public void setEnabled(boolean b) {
		// Every enable change rebuilds the background, because disabled image backgrounds are
		// drawn at half alpha.
		super.setEnabled(b);
		setBackgroundImage();
	}

	private String enableText(){  if(enabled){ return "";  } return "";  }

	private void setFontStyle(String data) {
		fontStyle.setFontStyle(data);
		setFontStyle();
	}

	private void setFontType(String data) {
		fontType = Integer.parseInt(data);
	}

	private void setFgAlpha(String data) {
		int fgAlpha = Integer.parseInt(data);
		setFgAlpha(fgAlpha);
	}

	/**
	 * The parsed colour is stored as the disabled background colour.
	 */
	private void setBgColor2(String color) {
		disabledBgColor	= Util.makeColor(color);	setBackgroundImage();
	}

	private void setBgImage(String filePath) {
		if(!TextUtils.isEmpty(filePath)) bgImage = filePath;
		setBackgroundImage();
	}

	private void setBgImageForScript(String filePath) {
		if(!TextUtils.isEmpty(filePath)) bgImage = filePath;
		setBackgroundImage();
	}

	private void setSingleBgImage(){ setBackgroundImage(); }

	/**
	 * The drawable comes from one of two sources: for round buttons, a state drawable of three
	 * rounded rects for normal, pressed and disabled; otherwise, the resource named by bgImage.
	 * Background, compound drawables and padding are then cleared. In auto size the drawable
	 * becomes the background; otherwise it is scaled into the padded box keeping its aspect ratio.
	 * Example: 200x100 into 100x100 gives ratio max(2, 1) = 2, so 100x50.
	 */
	private void setBackgroundImage() {
		if(!initialized) return;

		Drawable bDrawable = null;
		if(isRound()){
			Drawable normalMask = DrawUtil.getRoundRectBorder(cornerRadius, bgColor, borderColor, borderWidth);
			Drawable selMask = DrawUtil.getRoundRectBorder(cornerRadius, focusBgColor, focusBorderColor, borderWidth);

			// with the touch animation the pressed look comes from the animator
			if(animationEnabled) selMask = normalMask;

			Drawable disabledMask = DrawUtil.getRoundRectBorder(cornerRadius, disabledBgColor, disabledBorderColor, borderWidth);


			CtlStateDrawable bgDabledDrawable = new CtlStateDrawable();
			bgDabledDrawable.setDrawableNOD(normalMask, selMask, disabledMask);

			bDrawable = bgDabledDrawable;
		}else if(!TextUtils.isEmpty(bgImage)){
			if(bgImage == null) return ;
			// A marker at index 0 does not count; it must appear after the first character to
			// select a nine-patch.
			boolean isNineImage = bgImage.indexOf("") > 0;
			String imgFullPath = bgImage.replace("", "");
			imgFullPath = imgFullPath.replace("", "");

			if(imgFullPath.isEmpty()) return;
			if(imgFullPath.toLowerCase().startsWith(OpenScreenInfo.decryptString(""))
					|| imgFullPath.toLowerCase().equals("")
					|| imgFullPath.toLowerCase().equals(PacketManager.decryptstr5((Object) ""))){
				bDrawable =  null;
			}else{
				if( singleImage ){ bDrawable = isNineImage ? ResourceManager.getSingleNineImage(imgFullPath, true) : ResourceManager.getSingleImage(imgFullPath, true); }
				else{  bDrawable = isNineImage ? ResourceManager.getNineImage(imgFullPath, true) : ResourceManager.getImage(imgFullPath, true);  }
				if(!enabled)  bDrawable.setAlpha(127);
				else bDrawable.setAlpha(255);
			}
		}

		setBackgroundDrawable(null);
		setCompoundDrawables(null, null, null, null);
		setPadding(0, 0, 0, 0);
		// 자동 사이즈
		if(autoSize){setBackgroundDrawable(bDrawable);}
		else
		{
			if(bDrawable != null)
			{
				int nDrawableWidth = bDrawable.getIntrinsicWidth();
				int nDrawableHeight = bDrawable.getIntrinsicHeight();

				if(Util.isEmptyString(iconPath))
				{
					int nWidth = getWidthVal();
					int nHeight = getHeightVal();

					// shrink the image to fit inside the padded area
					nWidth = nWidth - Util.getX(padLeft)-Util.getX(padRight);
					nHeight = nHeight - Util.getY(padTop)-Util.getY(padBottom);

					if(nWidth > 0 && nHeight > 0)
					{
						if(nDrawableWidth > nWidth || nDrawableHeight > nHeight)
						{
							float ratio = Math.max((float)nDrawableWidth / (float)nWidth, (float)nDrawableHeight / (float)nHeight);
							nDrawableWidth = (int)((float)nDrawableWidth / ratio);
							nDrawableHeight = (int)((float)nDrawableHeight / ratio);
						}
					}
				}

				// Drawables without an intrinsic size, reported as -1, cannot be bounded, so they
				// fall back to the stretched background.
				if(nDrawableWidth == -1 || nDrawableHeight == -1)
				{
					setBackgroundDrawable(bDrawable);
				}
				else
				{
					bDrawable.setBounds(0, 0, nDrawableWidth, nDrawableHeight);
					setCompoundDrawables(bDrawable, null, null, null);	// 왼쪽에 배경 이미지 그리기
				}
			}
		}

		// Restores the scripted padding that the zero reset above cleared.
		if(paddingSet) setPadding(Util.getX(padLeft), Util.getY(padTop), Util.getX(padRight), Util.getY(padBottom));
	}

	/**
	 * The value is an index passed to ResourceManager.getFontSize; the result is applied in
	 * pixels.
	 */
	private void setFontSize(String data) {
		this.fontSize = Integer.parseInt(data);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
	}

	/**
	 * Turning the shadow off uses radius 0 and a colour expression that evaluates to 0, which is
	 * fully transparent.
	 */
	private void setFontShadow(String shadow) {
		shadowEnabled = "".equals(shadow);
		if (shadowEnabled)
			setShadowLayer(1.0f, 0.0f, 2.0f, Color.DKGRAY);
		else
			setShadowLayer(0.0f, 0.0f, 0.0f, 0x00*16*16*16*16 + 0x00*16*16*16 + 0x00*16*16 + 0x00 *16);
	}

	@Override
	protected void onDraw(Canvas canvas){
		if(autoSize || isRound()){  super.onDraw(canvas);
			if(!Util.isEmptyString(iconPath)){ drawIcon(canvas); }
			return;
		}

		// 고정크기의 경우 가운데 정력이 안되서 그림그리는 위치를 변경한다.
		if(Util.isEmptyString(iconPath)){
			float nDrawWidth = getWidthVal() - getPaddingLeft() - getPaddingRight();
			canvas.save();

			if(caption != null && caption.trim().length() != 0){
				measure(0, 0);
				canvas.translate((nDrawWidth - getMeasuredWidth()) / 2f, 0f);
			}else{
				// Without a caption, the left compound image's bounds decide the shift instead of
				// the text width.
				Drawable[] d = getCompoundDrawables();
				if(d[0] != null) d[0].getIntrinsicWidth();

				if(d[0] != null && d[0].getBounds() != null){
					int nWidth = d[0].getBounds().width();
					if(nWidth > 0){
						canvas.translate((nDrawWidth - nWidth) / 2f, 0f);
					}
				}
			}
			super.onDraw(canvas);
			canvas.restore();
		}
		// 이미지를 그린다.
		else{ super.onDraw(canvas);
			drawIcon(canvas);
		}
	}

	/**
	 * Draws the icon beside the text by hand, using the gravity and the padding that setPadding
	 * reserved. A zero-sized view or no icon path draws nothing.
	 */
	private void drawIcon(Canvas canvas){
		if(this.getWidth() == 0) return;
		if(this.getHeight() == 0) return;
		if(TextUtils.isEmpty(iconPath)) return;

		Drawable drawable = ResourceManager.getSingleImage(iconPath);

		// A disabled button first tries a separate disabled image name; otherwise it dims the
		// normal icon to alpha 127.
		if(!isEnabled()){
			Drawable disabledDrawable = ResourceManager.getSingleImageTest(Util.getImageName(iconPath, OpenScreenInfo.decryptString("")), false);
			if(disabledDrawable == null && drawable != null){
				drawable.setAlpha(127);
				disabledDrawable = drawable;
			}

			if(disabledDrawable != null) drawable = disabledDrawable;
		}

		if( drawable == null) return;

		canvas.save();
		// Translating by the scroll offset keeps the icon fixed while the text scrolls.
		canvas.translate(getScrollX(), getScrollY());

		Rect textBounds = new Rect();
		getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);

		int textWidth = textBounds.width();
		// On one line the text width is the measured width, capped by the content width;
		// multi-line text uses the full content width.
		int textLength = getWidth() - getPaddingLeft() - getPaddingRight();
		if(getLineCount() <= 1)
			textLength = Math.min(textWidth, textLength);

		int imageWidth = iconWidth;
		int imageHeight = iconHeight;

		if(imageWidth == 0)
			imageWidth = getLineHeight();

		if(imageHeight == 0)
			imageHeight = imageWidth;

		int gravityX = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;

		int baseX = 0;
		// Example with centre gravity: width 300, left padding 40, right padding 0 and text 100
		// give baseX (300 - 100 - 0 + 40) / 2 = 120; with a 30 px icon and 10 px space on the
		// left, the icon starts at 80.
		if(gravityX == Gravity.LEFT)
			baseX = getPaddingLeft();
		else if(gravityX == Gravity.CENTER_HORIZONTAL)
			baseX = (getWidth() - textLength - getPaddingRight() + getPaddingLeft()) / 2;
		else if(gravityX == Gravity.RIGHT)
			baseX = getWidth() - getPaddingRight() - textLength;

		if(iconPos == 0)
			baseX -= iconSpace + imageWidth;
		else
			baseX += textLength + iconSpace;

		int gravityY = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

		int baseY = 0;
		if(gravityY == Gravity.TOP)
			baseY = getPaddingTop();
		else if(gravityY == Gravity.CENTER_VERTICAL)
			baseY = (getHeight() - getLayout().getHeight()) / 2;
		else if(gravityY == Gravity.BOTTOM)
			baseY = getHeight() - getPaddingBottom() - getLayout().getHeight();

		// Centres the icon within the first line, leaving out the extra line spacing; a negative
		// result is clamped to 0.
		baseY += (getLineHeight() - Util.getY(lineSpacingValue) - imageHeight) / 2;

		if(baseY < 0) baseY = 0;

		drawable.setBounds(baseX, baseY, baseX + imageWidth, baseY + imageHeight);
		drawable.draw(canvas);

		canvas.restore();
	}

	private void setActionEvent(String type) {
		actionType = Integer.parseInt(type);
	}

	private void setLinkFile(String _linkFile) {
		linkFile = _linkFile;
	}

	/**
	 * Out-of-range values fall back to opaque: 300 or -1 both give 255.
	 */
	private void setFgAlpha(int val) {
		if (val > 255 || val < 0) this.fgAlpha = 255;
		else this.fgAlpha = val;
		setFgColor();
	}

	/**
	 * withAlpha replaces the alpha of every state colour; it is skipped at 255 so colours keep
	 * their own alpha.
	 */
	private void setFgColor() {
		if (!initialized) return;

		ColorStateList csl = new CtlStateColor().getColorNOD(fgColor, focusFgColor, disabledFgColor);

		if(fgAlpha != 255) csl = csl.withAlpha(fgAlpha);

		setTextColor(csl);
	}

	/**
	 * Re-wraps the current text as underlined or plain, then applies the style's typeface.
	 */
	private void setFontStyle() {
		String s = String.valueOf(getText());

		if(fontStyle.isUnderline) setText(ResourceManager.getUnderLineText(s));
		else setText(ResourceManager.getNormalText(s));

		setTypeface(ResourceManager.getFont(fontStyle.fontType));
	}

	@Override
	public String getCtlName() { return this.ctlName; }
	@Override
	public void setCtlName(String name) {   this.ctlName = name;   }

	@Override
	public void setCaption(String text) {
		this.caption = text;
		if (autoFontSize) {
			int nWidth = getWidthVal() - getPaddingLeft()-getPaddingRight();
			setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(caption, nWidth, ResourceManager.getFontSize(fontSize), fontStyle.fontType));
		}

		if (fontStyle.isUnderline) setText(ResourceManager.getUnderLineText(caption));
		else setText(caption);

		setDescription(caption);
	}

	@Override
	public String getCaption() { return caption; }

	// 화면에 표시되는 캡션을 얻어온다.
	@Override
	public String getDisplayCaption() {	return getText().toString()  ; }

	@Override
	public boolean initWithXMLAttribute(TBXML xmp, TBXML.TBXMLElement el) {
		TBXML.TBXMLAttribute attr = el.firstAttribute;
		while(attr != null) {
			String attrName = xmp.attributeName(attr);
			String attrValue = xmp.attributeValue(attr);
			initProperty(attrName, attrValue);
			attr = attr.next;
		}

		return true;
	}

	@Override
	public void initProperty(String type, String value) {
		if (type == null) return;

		setPropMethod(type, value);

	}

	@Override
	public void setProperty(String type, String value) {
		if (type == null) return;

		setPropMethod(type, value);

	}

	@Override
	public String getProperty(String type) {
		// A null varargs argument reaches Method.invoke as a null array, which it treats as no
		// arguments for the no-parameter getters.
		return getPropValue(type, null);
	}

	@Override
	public ViewGroup.MarginLayoutParams getParams() {
		if(layoutParams == null) layoutParams = new FixedLayout.LayoutParams(layout.getPos(LAYOUT.WIDTH), layout.getPos(LAYOUT.HEIGHT));

		layoutParams.width = layout.getPos(LAYOUT.WIDTH) - (cnMargin[0] + cnMargin[2]);
		layoutParams.height = layout.getPos(LAYOUT.HEIGHT) - (cnMargin[1] + cnMargin[3]);

		layoutParams.setMargins(layout.getPos(LAYOUT.LEFT) + cnMargin[0], layout.getPos(LAYOUT.TOP) + cnMargin[1], 0, 0);

		return layoutParams;
	}

	@Override
	public View getView(){return this; }

	@Override
	public void reloaded() {}

	@Override
	public void initDone() {}

	@Override
	public int getControlID() {    return 1;    }
	@Override
	public void initAfterCreate() {
		initialized = true;

		applyTypeface();
		setBackgroundImage();
		setFgColor();

		if (!Util.isEmptyString(caption)) setCaption(caption);
	}

	private void applyTypeface(){
		setTypeface(ResourceManager.getFont(fontStyle.fontType));
	}

	@Override
	public String getControlType() {	return "";	}

	@Override
	public String procMessage(String msg, String dynamicProperty, Object data) {
		FieldData feildData = null;


		if (msg.equals("") && data != null) {
			feildData = (FieldData) data;
			if( useGridScript ) {
				if( (separatorIndex = feildData.strData.indexOf("")) != -1) {
					String tokens[] = feildData.strData.split("");
					setCaption(tokens[0]);
					scriptBgImage = tokens[1];
				}else {
					setCaption(feildData.strData);
					scriptBgImage = "";
				}
				this.setBgImageForScript(scriptBgImage);
			}else setCaption(feildData.strData);
		}else if (msg.equals("") && dynamicProperty != null) {
			setEnable(dynamicProperty);
		}else if (msg.equals("") && dynamicProperty != null)
			setVisible(dynamicProperty);

		return null;
	}


	@Override
	public void updateRealData(UpdateDataInfo arg0) {
	}

	@Override
	public boolean updateOutputData(UpdateDataInfo arg0) {
		return false;
	}

	private void setAutoResize(String data) {
		layout.setResizeProps(data);
	}

	@Override
	public void onChangeParentSize(int oldw, int oldh, int xc, int yc) {
		if(!layout.isAutoResize())	return;

		layout.setAutoResizeRect(this, formManager.getScreenType(), xc, yc);
	}

	@Override
	public boolean updateInputData(UpdateDataInfo arg0) {
		return false;
	}

	/**
	 * Converts the on-screen rect back to design units, measured from below the status bar; a view
	 * that is not visible returns a fixed string.
	 */
	private String locationText() {
		Rect r = new Rect();

		if(!getGlobalVisibleRect(r))
			return PacketManager.decryptstr5((Object) "");

		r.top -= Util.getStatusBarHeight();
		r.bottom -= Util.getStatusBarHeight();

		return String.format(OpenScreenInfo.decryptString(""), Util.getUX(r.left), Util.getUY(r.top), Util.getUX(r.width()), Util.getUY(r.height()));
	}

	/**
	 * Reapplies the current caption so the new sizing mode takes effect at once.
	 */
	private void setAutoFontSize(String _s) {
		autoFontSize = "".equals(_s);
		setCaption(caption);
	}

	@Override
	public void initDescription(String s){
		int partIndex  = s.indexOf(PacketManager.decryptstr5((Object) ""));
		if(partIndex != -1){
			descPrefix = s.substring(0, partIndex);
			descSuffix = s.substring(partIndex + OpenScreenInfo.decryptString("").length());
		}else descSuffix = s;

		setContentDescription(descPrefix + getCaption() + descSuffix);
	}

	@Override
	public void setShimmerVisible(boolean visible) {

	}

	@Override
	public void destroy() {

	}

	@Override
	public String getDescription(){ if(getContentDescription() == null) return ""; return getContentDescription().toString();  }


	@Override
	public void setDescription(String des){    	setContentDescription(descPrefix + des + descSuffix);     }


	@Override
	public void onThemeChanged(){
		setBackgroundImage();
		setFontStyle();
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(fontSize));
	}

	public void showColorPicker(){	;	};

	@Override
	public void changeLayoutProps(int screenState){		layout.changeLayoutProps(screenState);	}

	/**
	 * Adds the scaled value as extra pixel spacing with multiplier 1; the raw value is kept for
	 * drawIcon's vertical centring.
	 */
	private void setLineSpacing(String data){
		lineSpacingValue = Integer.parseInt(data);
		setLineSpacing(Util.calcMainResize(lineSpacingValue, 0), 1.0f);
	}

	private String lineSpacingText(){ return String.format(PacketManager.decryptstr5((Object) ""), lineSpacingValue);       }

	@Override
	public boolean getLayoutInfo(Rect layoutV, Rect layoutH){
		if(layoutV == null || layoutH == null) return false;
		layoutV.set(layout.m_nLeft[0],layout.m_nTop[0], layout.m_nLeft[0] + layout.m_nWidth[0],layout.m_nTop[0]+layout.m_nHeight[0]);
		layoutH.set(layout.m_nLeft[1],layout.m_nTop[1], layout.m_nLeft[1] + layout.m_nWidth[1],layout.m_nTop[1]+layout.m_nHeight[1]);
		return true;
	}

	@Override
	public void offsetLayout(boolean bLeft, boolean bTop, boolean bKeepRatio, int nValue){	if(layout == null) return;	layout.offsetLayout(bLeft, bTop, bKeepRatio, nValue);	}

	/**
	 * Pushes the params from getParams, including the cnMargin adjustments, to the view.
	 */
	private void applyLayoutParams(){
		setLayoutParams(getParams());
	}
}
