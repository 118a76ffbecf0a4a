/*
 * Static helpers shared by the controls. They turn raw fluctuation signals from data into the
 * internal FLUCT_* states, then into attribute bytes, ResourceManager colors and sign icons. They
 * also format numbers with DecimalFormat, highlight keywords in text, build tab icons as
 * state-list drawables, and gather analytics parameters sent through GoogleTagManager. A typical
 * path is getStateFluct on a raw signal, then getSignColor, getSignImage or getColorForAttr
 * feeding getAttrColor. The class also holds process-wide static state: the edit field whose
 * keypad is active, read by hideKeypad, and an edit-action flag.
 */
package com.valreza.corelib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckedTextView;

import com.valreza.corelib.control.CtlEditText;
import com.valreza.corelib.control.grid.GridInfoStateComp;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.net.http.HttpUrlConnection;
import com.lanvatix.engine.baseintrf.ICtlBase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CtlCommon {
	/**
	 *  편집 키보드
	 */
	private static CtlEditText currentEdit = null;
	/**
	 * Stored and returned as is; nothing in this class reads it.
	 */
	private static boolean isEditActionUp = false;
	
	/**
	 * Internal states 0 to 12. getSignImage switches on the literals 1 to 8, so these numbers must
	 * stay as they are. getStateFluct and getAttrForAxis never produce the REVERSE states.
	 */
	public final static int	FLUCT_STEADY			= 0;
	public final static int	FLUCT_UP				= 1;
	public final static int	FLUCT_LIMIT_UP			= 2;	// 상한가
	public final static int	FLUCT_UP0				= 3;
	public final static int	FLUCT_LIMIT_UP0			= 4;	// 상한가
	public final static int	FLUCT_DOWN				= 5;
	public final static int	FLUCT_LIMIT_DOWN		= 6;	// 하한가
	public final static int	FLUCT_DOWN0				= 7;
	public final static int	FLUCT_LIMIT_DOWN0		= 8;	// 하한가
	public final static int	FLUCT_NONE				= 9;
	public final static int	FLUCT_REVERSE_UP		= 10;
	public final static int	FLUCT_REVERSE_DOWN		= 11;
	public final static int	FLUCT_REVERSE_STEADY	= 12;
	
	
	// 등락 구분값을 변환시켜주는 매크로 정의
	public final static char FLUCT_AXIS_UP				= '2';		// 등락차트분석용 상승종목
	public final static char FLUCT_AXIS_UP_SIGN			= '+';
	public final static char FLUCT_AXIS_LIMIT_UP		= '1';		// 등락차트 분석용 상한가 종목
	public final static char FLUCT_AXIS_STEADY			= '3';
	public final static char FLUCT_AXIS_DOWN			= '5';		// 등락차트 분석용 하락종목
	public final static char FLUCT_AXIS_DOWN_SIGN		= '-';
	public final static char FLUCT_AXIS_LIMIT_DOWN		= '4';		// 등락차트 분석용 하한가 종목
	public final static char FLUCT_AXIS_REVERSE_DOWN	= ']';
	public final static char FLUCT_AXIS_REVERSE_UP		= '[';
	public final static char FLUCT_AXIS_REVERSE_STEADY	= '\'';
	
	
	/**
	 * 등락구분에 따른 Attr을 반환한다.
	 */
	public static byte getColorForAttr(int nSignal) {
		byte ret;
		// The up group (1 to 4) gives 52 and the down group (5 to 8) gives 49. Everything else,
		// including 9 and the REVERSE states 10 to 12, gives 32. These are the bytes getAttrColor
		// tests, so FLUCT_LIMIT_UP (2) gives 52 and then the up color. 53 is never produced here.
		switch (nSignal)
		{
			case CtlCommon.FLUCT_UP:		// 1   상승
			case CtlCommon.FLUCT_LIMIT_UP:	// 2   상한가
			case CtlCommon.FLUCT_UP0:		// 3   상승보합
			case CtlCommon.FLUCT_LIMIT_UP0:	// 4   상한가보합
				ret = 52;
				break;
			case CtlCommon.FLUCT_DOWN:		// 5   하락
			case CtlCommon.FLUCT_LIMIT_DOWN:// 6   하한가
			case CtlCommon.FLUCT_DOWN0:		// 7   하락보합
			case CtlCommon.FLUCT_LIMIT_DOWN0:	// 8   하한가보합
				ret = 49;
				break;
			case CtlCommon.FLUCT_STEADY:	// 0   보합
			case CtlCommon.FLUCT_NONE:		// 9   미정의
			default:
				ret = 32;
				break;
		}
		return ret;
	}

	/**
	 * Attr이 색상타입인지 확인한다.
	 */
	public static boolean isAttrColor(byte nAttr) {
		boolean ret = false;
		// 32 is the neutral attribute and returns false. With the high bit set, only bits 0x70
		// decide. For example, (byte)0x90 is -112, which still has bit 0x10, so it returns true.
		// Otherwise any value of 49 or more counts, so 49 and 52 from getColorForAttr return true.
		if (nAttr == 32) {
        } else if ((nAttr & 0x80) != 0)	{
			if ((nAttr & 0x70) != 0)
				ret = true;
        } else if (nAttr >= 49){
				ret = true;
		}
		return ret;
	}
	
	/**
	 * 등락값을 내부정의 등락값으로 변환한다.
	 */
	public static int getStateFluct(byte  cSignal) {
		// Digits '1' to '9' map to the states of the same number, and '0' maps to FLUCT_STEADY.
		// 'R' also gives FLUCT_UP and 'F' gives FLUCT_DOWN. Any other byte keeps the FLUCT_STEADY
		// default.
		int nRet = FLUCT_STEADY;
		switch (cSignal)
		{
			case '1':
			case 'R':
				{
					nRet = FLUCT_UP;
				}
				break;

			case '2':
				nRet =  FLUCT_LIMIT_UP;
				break;

			case '3':
				nRet = FLUCT_UP0;
				break;

			case '4':
				nRet =  FLUCT_LIMIT_UP0;
				break;

			case '5':
			case 'F':
				nRet = FLUCT_DOWN;
				break;

			case '6':
				nRet = FLUCT_LIMIT_DOWN;
				break;

			case '7':
				nRet = FLUCT_DOWN0;
				break;

			case '8':
				nRet = FLUCT_LIMIT_DOWN0;
				break;

			case '9':
				nRet = FLUCT_NONE;
				break;

			case '0':
				nRet = FLUCT_STEADY;
				break;
		}
		return nRet;
	}
	/**
	 * 등락값을 내부정의 등락값으로 변환한다.
	 */
	public static int getStateFluct(String strSignal){
		// An empty or null signal gives FLUCT_NONE, unlike the byte overload's FLUCT_STEADY
		// default. Only the first character is examined, so "5xyz" gives FLUCT_DOWN.
		if(strSignal == null || strSignal.length() == 0) {
			return FLUCT_NONE;
		}
		return getStateFluct((byte)strSignal.charAt(0));
	}
	public static int getAttrColor(byte nAttr, int initColor, int colorUp, int colorDown, int colorSteady) {
		// 49 gives colorDown, 52 gives colorUp and 53 gives colorSteady. 32 and any unlisted byte
		// fall back to initColor.
		int ret = initColor;
		
		if (nAttr == 32) {
			ret = initColor;
		} else if (nAttr == 49) {
			ret = colorDown;
		} else if (nAttr == 52) {
			ret = colorUp;
		} else if (nAttr == 53) {
			ret = colorSteady;
		}
		return ret;
	}
	public static int getAttrColor(byte nAttr, int initColor) {
		// Same byte mapping as the overload above, but the colors come from ResourceManager.
		int iColor = initColor;
		if (nAttr == 32) {
			iColor = initColor;
        } else if (nAttr == 49) {
			iColor = ResourceManager.getDownColor();
        } else if (nAttr == 52) {
			iColor = ResourceManager.getUpColor();
        } else if (nAttr == 53) {
			iColor = ResourceManager.getSteadyColor();
		}
		return iColor;
	}

	public static String getAttrColor(byte nAttr, String initColor) {
		// initColor is returned for 32 and any unlisted byte. For 49, 52 and 53 the result comes
		// from the decode helpers instead.
		String ret = initColor;
		if (nAttr == 32) {
			ret = initColor;
        } else if (nAttr == 49) {
			ret = HttpUrlConnection.xorDecodeString("");
        } else if (nAttr == 52) {
			ret = GridInfoStateComp.decodeString("");
        } else if (nAttr == 53) {
			ret = HttpUrlConnection.xorDecodeString("");
		}
		return ret;
	}

	public static void setEditActionUp(boolean enabled)
	{
		isEditActionUp = enabled;
	}
	public static boolean getEditActionUp()
	{
		return isEditActionUp;
	}

	public static boolean hideKeypad()
	{
		boolean isKeypadON = false;
		// The assignment inside the condition both records and tests whether an editor is
		// registered. The method returns true even when the keypad is left showing because
		// getCertTitleType() is 2.
		if(isKeypadON = (getCurrentEdit() != null)){
			if (getCurrentEdit().getCertTitleType() != 2) {
				getCurrentEdit().setShowKeypad(false);
			}
		}
		return isKeypadON;
	}
	
	public static void setCurrentEdit(CtlEditText view) {
		currentEdit = view;
	}
	public static CtlEditText getCurrentEdit() {
		return currentEdit;
	}

	public static Drawable getSignImage(int nStateFluct, boolean isWhite) {
		String fileName = null;
		// Each of cases 1 to 8 selects a file, and isWhite picks its _white variant. For 0, 9, the
		// REVERSE states or any other value, fileName stays null and is still passed to
		// getSingleImage.
		switch(nStateFluct){
			case 0:
				break;
			case 1:
				fileName = isWhite ? "ctl_img_rise_white.png" : "ctl_img_rise.png";
				break;
			case 2:
				fileName = isWhite ? "ctl_img_upper_white.png" : "ctl_img_upper.png";
				break;
			case 3:
				fileName = isWhite ? "ctl_img_rise_same_white.png" : "ctl_img_rise_same.png";
				break;
			case 4:
				fileName = isWhite ? "ctl_img_upper_same_white.png" : "ctl_img_upper_same.png";
				break;
			case 5:
				fileName = isWhite ? "ctl_img_fall_white.png" : "ctl_img_fall.png";
				break;
			case 6:
				fileName = isWhite ? "ctl_img_lower_white.png" : "ctl_img_lower.png";
				break;
			case 7:
				fileName = isWhite ? "ctl_img_fall_same_white.png" : "ctl_img_fall_same.png";
				break;
			case 8:
				fileName = isWhite ? "ctl_img_lower_same_white.png" : "ctl_img_lower_same.png";
				break;
		}
		Drawable d = (BitmapDrawable)ResourceManager.getSingleImage(fileName);
		return d;
	}
	public static Drawable getSignImage(int nStateFluct) {
		// Uses the non-white icon set.
		return getSignImage(nStateFluct, false);
	}
	public static int getSignColor(int nStateFluct) {
		// Starts from the steady color, so FLUCT_STEADY, FLUCT_NONE, the REVERSE states and
		// unknown values keep it. The grouping matches getColorForAttr.
		int color = ResourceManager.getSteadyColor();
		switch(nStateFluct){
		case CtlCommon.FLUCT_STEADY:
			break;
		case CtlCommon.FLUCT_UP:
		case CtlCommon.FLUCT_LIMIT_UP:
		case CtlCommon.FLUCT_UP0:
		case CtlCommon.FLUCT_LIMIT_UP0:
			color = ResourceManager.getUpColor();
			break;
		case CtlCommon.FLUCT_DOWN:
		case CtlCommon.FLUCT_LIMIT_DOWN:
		case CtlCommon.FLUCT_DOWN0:
		case CtlCommon.FLUCT_LIMIT_DOWN0:
			color = ResourceManager.getDownColor();
			break;
		}
		return color;
	}
	
	public static String getPer(String rt) {
		// Removes every occurrence of one decoded token from rt, then formats the result with
		// another. rt must be non-null.
		rt = rt.replace(GridInfoStateComp.decodeString(""), "");
		return String.format(HttpUrlConnection.xorDecodeString(""), rt, GridInfoStateComp.decodeString(""));
	}

	public static String decimalPoint(String data){
		// Input containing the first token is returned unchanged. Otherwise the length of the part
		// after the first split becomes the decimal places; with no split, -1 makes decimal use
		// its default pattern.
		if( data.contains(HttpUrlConnection.xorDecodeString("")) == true){
			return data;
		}else{
			String []tmp= data.split(GridInfoStateComp.decodeString(""));
			if(tmp.length > 1){
				return decimal(data, false, tmp[1].length());
			}else{
				return decimal(data, false, -1);
			}
		}
	}
	
	public static String decimal(String data, boolean stretchedToZero, int len) {
		// Null or empty input yields "" before any parsing.
		if( data != null && data.length() != 0 ){
		
			try{
				// Input containing the token is parsed as a double and formatted with a pattern
				// chosen by len. Values 0 to 6 each have a pattern, and any other len, including
				// -1, uses the default. All other input is parsed as a long.
				if( data.indexOf( HttpUrlConnection.xorDecodeString("")) >= 0){
					double value = Double.parseDouble(data);
					// Zero suppression compares the parsed value, so both "0" and "0.00" become ""
					// when stretchedToZero is set.
					if (stretchedToZero && value == 0) {
						return "";
					}
					
					String point = "";
					
					switch(len){
					case 0:
						point = GridInfoStateComp.decodeString("");
						break;
						
					case 1:
						point = HttpUrlConnection.xorDecodeString("");
						break;
					case 2:
						point = GridInfoStateComp.decodeString("");
						break;
						
					case 3:
						point = HttpUrlConnection.xorDecodeString("");
						break;
					case 4:
						point = GridInfoStateComp.decodeString("");
						break;
					
					case 5:
						point = HttpUrlConnection.xorDecodeString("");
						break;
					case 6:
						point = GridInfoStateComp.decodeString("");
						break;
					default:
						point = HttpUrlConnection.xorDecodeString("");
						break;
					}
						DecimalFormat df = new DecimalFormat(point);
						return df.format(value);
	                
				}else{
					long value = Long.parseLong(data);
					if (stretchedToZero && value == 0) {
						return "";
					}
					
					DecimalFormat df = new DecimalFormat(GridInfoStateComp.decodeString(""));
					return df.format(value);
				}
				

			}catch(Exception e){
				// Any parse or format failure returns the input unchanged; for example, "abc"
				// comes back as "abc".
				e.printStackTrace();
				return data;
			}
		}else{
			return "";
		}
	}
	
    public static SpannableString getKeywordHighlightText(String body, String searchKey, int highlightColor) {
	    SpannableString spannable; 
		// Null or empty body gives an empty SpannableString.
		if (body == null || body.isEmpty()) {
			spannable = new SpannableString("");
			return spannable; 
		} else {
			spannable = new SpannableString(body);
		}
		
		if (searchKey == null || searchKey.isEmpty()) {
			return spannable;
		} else {
			// Matching is case-sensitive via indexOf. Each hit gets its own ForegroundColorSpan,
			// and offset jumps to the end of the hit, so matches never overlap. For example, body
			// "aaaa" with key "aa" highlights [0,2) and [2,4). The non-empty key guarantees the
			// offset advances, so the loop ends.
			int offset = 0;
			while (offset < body.length()) {
			    int spanStart = body.indexOf(searchKey, offset);

			    if (spanStart < 0)
			      break;

			    int spanEnd = spanStart + searchKey.length();
			    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking on the
			    // highlight.
			    spannable.setSpan(new ForegroundColorSpan(highlightColor), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    offset = spanEnd;
			}
		}
		
		return spannable;
	}
    
    public static Drawable resizeDrawable(final Context context, Drawable drawable, int width, int height) {

		// A null drawable gives null. A null context or a non-positive size returns the input
		// untouched.
		if (drawable == null) {
			return null;
		}
		
		if (context == null) {
			return drawable;
		}
	
		if (width <= 0 || height <= 0) {
			return drawable;
		}

		// A bitmap drawable is replaced by a new drawable over a filtered, scaled copy of the
		// bitmap. Any other drawable is changed in place through setBounds, so the caller's
		// instance is altered.
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();

			drawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, width, height, true));
		} else {
			drawable.setBounds(0, 0, width, height);
		}

		return drawable;
	}
	
	/**
	 * Builds one StateListDrawable from normal, selected and disabled variants of an image and
	 * puts it on the side of textView chosen by alignCode. An empty fileName clears all four
	 * compound drawables and the padding.
	 */
	public static void setTabIcon(CheckedTextView textView, String fileName, String imgSize, int alignCode, int nGap) {
		if (textView == null) {
			return;
		}

		if (Util.isEmptyString(fileName)) {
			textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			textView.setCompoundDrawablePadding(0);

			return;
		}

		Drawable bitmapNormal = null;
		Drawable bitmapNormalSelected = null;
		Drawable bitmapNormalDisabled = null;

		// 이미지를 찾지 못했을 때 원래 파일명으로 다시 찾는다.
		String orgFileName = fileName;
		fileName = fileName.replace(".png", "");

		boolean bReplaced = false;
		if (fileName.contains("")){
			fileName = fileName.replace("", "");
			bReplaced = true;
		}
		
		if (fileName.endsWith(HttpUrlConnection.xorDecodeString("")))
			fileName = fileName.substring(0, fileName.length()-2);
		
		if (fileName.endsWith(""))	{
			fileName = fileName.substring(0, fileName.length()-2);
		}

		if (fileName.endsWith("")){
			fileName = fileName.substring(0, fileName.length()-2);
		}
		
		String normal_selected = String.format(HttpUrlConnection.xorDecodeString(""), fileName, (bReplaced ? "" : ""));
		String normal_normal = String.format(GridInfoStateComp.decodeString(""), fileName, (bReplaced ? "" : ""));
		String normal_disabled = String.format(GridInfoStateComp.decodeString(""), fileName, (bReplaced ? "" : "")); 
		
		// If the normal variant is not found, the unmodified fileName is loaded and that one image
		// serves all three states.
		bitmapNormal = ResourceManager.getSingleImage(normal_normal);
		bitmapNormalSelected = ResourceManager.getSingleImage(normal_selected);
		bitmapNormalDisabled = ResourceManager.getSingleImage(normal_disabled);
		
		if (bitmapNormal == null) {
			bitmapNormal = ResourceManager.getSingleImage(orgFileName);
			bitmapNormalSelected = bitmapNormal;
			bitmapNormalDisabled = bitmapNormal;
		}
		
		// The first token sets the width through Util.getX. The height defaults to the width
		// unless a second token is given, which is scaled through Util.getY, so a single number
		// yields a square icon. Non-numeric tokens leave 0, and then no resize happens.
		if (!Util.isEmptyString(imgSize)) {
			ArrayList<String> arrSize = Util.split(imgSize, "");
			
			int nWidth = 0;
			int nHeight = 0;

			if (arrSize.size() > 0 && Util.isDigit(arrSize.get(0).trim())) {
				nWidth = Util.getX(Integer.parseInt(arrSize.get(0).trim()));
			}
			
			nHeight = nWidth;
			
			if (arrSize.size() > 1 && Util.isDigit(arrSize.get(1).trim())) {
				nHeight = Util.getY(Integer.parseInt(arrSize.get(1).trim()));
			}
			
			// Each non-null variant is resized separately. When the fallback made all three share
			// one bitmap drawable, three separate scaled copies result.
			if (nWidth > 0 && nHeight > 0) {
				if (bitmapNormal != null) {
					bitmapNormal = resizeDrawable(textView.getContext(), bitmapNormal, nWidth, nHeight);
				}
				if (bitmapNormalSelected != null) {
					bitmapNormalSelected = resizeDrawable(textView.getContext(), bitmapNormalSelected, nWidth, nHeight); 
				}
				if (bitmapNormalDisabled != null) {
					bitmapNormalDisabled = resizeDrawable(textView.getContext(), bitmapNormalDisabled, nWidth, nHeight); 
				}
			}
		}
		
		// StateListDrawable uses the first entry whose states all match. Pressed, focused, checked
		// and selected therefore win over disabled, so a checked but disabled tab shows the
		// selected image. The empty set last is the catch-all.
		StateListDrawable bg = new StateListDrawable();  
		
		bg.addState(new int[] {android.R.attr.state_pressed}, bitmapNormalSelected);  
		bg.addState(new int[] {android.R.attr.state_focused}, bitmapNormalSelected);
    	bg.addState(new int[] {android.R.attr.state_checked}, bitmapNormalSelected);
    	bg.addState(new int[] {android.R.attr.state_selected}, bitmapNormalSelected);
    	bg.addState(new int[] {-android.R.attr.state_enabled }, bitmapNormalDisabled);  
		bg.addState(new int[] {}, bitmapNormal);  
		
		// alignCode: 0 왼쪽, 1 오른쪽, 2 위, 3 아래
		textView.setCompoundDrawablesWithIntrinsicBounds((alignCode == 0 ? bg : null),
                                                    (alignCode == 2 ? bg : null),
                                                    (alignCode == 1 ? bg : null), 
                                                    (alignCode == 3 ? bg : null));
		// The padding is applied even when alignCode is outside 0 to 3, in which case no icon is
		// set.
		textView.setCompoundDrawablePadding(Util.getX(nGap));
	}

	public static String getGAKeyData(String sKey,
									  ControlManager m,
									  ICtlBase cb) {
		StringBuffer sb = new StringBuffer();
		
		// When sKey contains the token, the first character is dropped and the rest is split into
		// control keys. Each key is looked up through the ControlManager, including its child and
		// parent managers. Captions of the controls found are joined with a separator, and keys
		// with no control are skipped.
		if(sKey.indexOf(HttpUrlConnection.xorDecodeString("")) > -1) {
			String [] keys = sKey.substring(1, sKey.length()).split(GridInfoStateComp.decodeString(""));

			for(String key : keys) {
				ICtlBase tmpCb = m.getControlWithChildMngrWithParentMngr(key);
				if(tmpCb != null) {
					if(sb.length() > 0) {
						sb.append(HttpUrlConnection.xorDecodeString(""));
						sb.append(tmpCb.getCaption());
					} else {
						sb.append(tmpCb.getCaption());
					}
				}
			}
		} else if(sKey.indexOf("") > -1) {
			sb.append(cb.getCaption());
		} else {
			sb.append(sKey);
		}
		
		return sb.toString();
	}

	public static void ctlGAEvent(String aciton,
										   String category,
										   String label,
										   String value) {
		// Sends the event with no extra parameters.
		ctlGAEvent(aciton, category, label, value, null);
	}
	
	public static void ctlGAEvent(String aciton,
			   				   String category,
			   				   String label,
			   				   String value,
			   				   HashMap<String, String> mapExtern) {
		// category, label and value go in first. mapExtern entries are copied afterwards, so an
		// extern key equal to one of those replaces it. The map is sent as an Event named by the
		// action through the GoogleTagManager singleton.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("category", category);
		param.put(GridInfoStateComp.decodeString(""), label);
		param.put(HttpUrlConnection.xorDecodeString(""), value);
		
		if(mapExtern != null) {
			Iterator<String> iterator = mapExtern.keySet().iterator();

			while(iterator.hasNext()){
			    String key = iterator.next();
			    String flag = mapExtern.get(key);
			    param.put(key, flag);
			}
		}
		
	    GoogleTagManager.getInstance().sendGA(GoogleTagManager.GTMType.Event, aciton, param);
		    
	}
	
	public static Map<String, String> ctlGADictianary(Boolean bParseKeyValue,
													  String aciton,
													  String sKeyValue,
													  ControlManager m,
													  ICtlBase cb) {
		// Two tokens are stripped, then the text is split into entries and each entry into a key
		// and a value.
		String parseKeyValue = sKeyValue.replace(GridInfoStateComp.decodeString(""), "")
									    .replace(HttpUrlConnection.xorDecodeString(""), "");
		
		Map<String, String> dicValue = new HashMap<String, String>();

		String[] arrSepEqual = parseKeyValue.split("");
		
		for (int i = 0; i < arrSepEqual.length; i++) {
			String[] tmp = arrSepEqual[i].split("");
			String value = "";
			
			// A missing value becomes "". Keys and values are trimmed, and a repeated key keeps
			// its last value.
			if (tmp.length > 1 ) {
				value = tmp[1];
			}
			dicValue.put(tmp[0].trim(), value.trim());
		}
		
		// When set, one entry is resolved through getGAKeyData and sent as the event value
		// alongside two other entries. The parsed map is returned either way.
		if(bParseKeyValue) {
			String sLabel = getGAKeyData(dicValue.get(GridInfoStateComp.decodeString("")), m, cb);
			
			ctlGAEvent(aciton,
					dicValue.get("category"),
					dicValue.get(HttpUrlConnection.xorDecodeString("")),
					sLabel);
		}
		
        return dicValue;
	}
	
	public static int getAttrForAxis(char cSignal) {
		// '2', '+' and '[' give FLUCT_UP, and '5', '-' and ']' give FLUCT_DOWN. '1' gives
		// FLUCT_LIMIT_UP and '4' gives FLUCT_LIMIT_DOWN. '3', '\'' and anything else give
		// FLUCT_STEADY.
		int attr = FLUCT_STEADY;
		
		switch(cSignal)
		{
		case FLUCT_AXIS_UP: // 등락차트분석용 상승종목
		case FLUCT_AXIS_UP_SIGN:
		case FLUCT_AXIS_REVERSE_UP: // 반등종목
			attr = FLUCT_UP;
			break;
		case FLUCT_AXIS_DOWN: // 등락차트 분석용 하락종목
		case FLUCT_AXIS_DOWN_SIGN:
		case FLUCT_AXIS_REVERSE_DOWN: // 반락종목
			attr = FLUCT_DOWN;
			break;
		case FLUCT_AXIS_LIMIT_UP: // 등락차트 분석용 상한가 종목
			attr = FLUCT_LIMIT_UP;
			break;
		case FLUCT_AXIS_LIMIT_DOWN: // 등락차트 분석용 하한가 종목
			attr = FLUCT_LIMIT_DOWN;
			break;
		case FLUCT_AXIS_STEADY:
		case FLUCT_AXIS_REVERSE_STEADY:
		default:
			attr = FLUCT_STEADY;
			break;
		}
		
		return attr;
	}
}
