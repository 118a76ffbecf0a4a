package com.lanvatix.engine.control;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.form.MVControlManager;
import com.lanvatix.engine.form.MVFormManager;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.lang.reflect.Method;
import java.util.HashMap;

import net.meltelix.lib.__String;

/**
 * The form control: the layout that holds the controls of one screen. Keeps the form's name and
 * its layout per screen type (index 0 vertical, 1 horizontal): m_nL/T/W/H in device pixels and
 * m_nVL/VT/VW/VH in screen-file units, with the visibility m_isV.
 */
public abstract class MVCtlForm extends FixedLayout implements ICtlBase {

	protected MVFormManager mFormMngr = null;
	protected MVControlManager mCtrlMngr = null;

	protected String m_sName = "";
	protected String m_sCaption = "";
	protected String m_sBgColor = "";
	protected int m_nTransMode = 1;

	protected int[] m_nL = new int[2];
	protected int[] m_nT = new int[2];
	protected int[] m_nW = new int[2];
	protected int[] m_nH = new int[2];
	protected int[] m_nVL = new int[2];
	protected int[] m_nVT = new int[2];
	protected int[] m_nVW = new int[2];
	protected int[] m_nVH = new int[2];
	protected boolean[] m_isV = { true, true };

	/** last laid out bounds and the form size given by onChangeFormSize */
	protected int mL, mT, mR, mB, mW, mH;
	protected boolean m_isFirstSizeChange = true;

	protected boolean m_isDim = false;
	protected RectF m_oRect = null;
	protected boolean m_isBlockEvent = false;

	protected ViewGroup.MarginLayoutParams params = null;

	/** script property name to its getter / setter(String), registered for all forms */
	protected static HashMap<String, Method> m_GetFuncMap = new HashMap<String, Method>();
	protected static HashMap<String, Method> m_SetFuncMap = new HashMap<String, Method>();

	public MVCtlForm(Context context) {
		super(context);
	}

	protected int getScreenIndex() {
		return (mFormMngr != null && mFormMngr.getScreenType() == 1) ? 1 : 0;
	}

	/** While blocked, touches do not reach the form's controls (an owner form under a popup). */
	public void setBlockEvent(boolean isBlock) {
		m_isBlockEvent = isBlock;
	}

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		return m_isBlockEvent || super.onInterceptTouchEvent(ev);
	}

	// ------------------------------------------------------------------ ICtlBase
	@Override
	public String getCtlName() { return m_sName; }

	@Override
	public void setCtlName(String name) { m_sName = name; }

	@Override
	public View getView() { return this; }

	/** Each attribute of the form element is set as a property. */
	@Override
	public boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement element) {
		if (element == null)
			return false;
		for (TBXML.TBXMLAttribute attr = element.firstAttribute; attr != null; attr = attr.next)
			setProperty(TBXML.attributeName(attr), TBXML.attributeValue(attr));
		return true;
	}

	@Override
	public void initProperty(String name, String value) { setProperty(name, value); }

	@Override
	public void initAfterCreate() { }

	@Override
	public void initDone() { }

	@Override
	public void reloaded() { }

	@Override
	public void destroy() {
		removeAllViews();
	}

	/** Calls the setter registered for the property; false when there is none. */
	public boolean setPropMethod(String name, String value) {
		Method mth = m_SetFuncMap.get(name);
		if (mth == null)
			return false;
		try {
			mth.invoke(this, value);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String getProperty(String name) {
		Method mth = m_GetFuncMap.get(name);
		if (mth == null)
			return null;
		try {
			Object ret = mth.invoke(this);
			return ret == null ? null : ret.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getCaption() { return m_sCaption; }

	@Override
	public void setCaption(String caption) { m_sCaption = caption; }

	@Override
	public String getDisplayCaption() { return m_sCaption; }

	@Override
	public boolean isVisible() { return m_isV[getScreenIndex()]; }

	/** "1" shows the form, any other value hides it (in the current screen type). */
	@Override
	public void setVisible(String value) {
		m_isV[getScreenIndex()] = "1".equals(value);
		setVisibility(m_isV[getScreenIndex()] ? VISIBLE : GONE);
	}

	@Override
	public int getLeftPos() { return m_nL[getScreenIndex()]; }
	@Override
	public int getTopPos() { return m_nT[getScreenIndex()]; }
	@Override
	public int getWidthVal() { return m_nW[getScreenIndex()]; }
	@Override
	public int getHeightVal() { return m_nH[getScreenIndex()]; }

	@Override
	public void setLeftPos(String value) { m_nL[getScreenIndex()] = m_nVL[getScreenIndex()] = __String.toint(value); }
	@Override
	public void setTopPos(String value) { m_nT[getScreenIndex()] = m_nVT[getScreenIndex()] = __String.toint(value); }
	@Override
	public void setWidthVal(String value) { m_nW[getScreenIndex()] = m_nVW[getScreenIndex()] = __String.toint(value); }
	@Override
	public void setHeightVal(String value) { m_nH[getScreenIndex()] = m_nVH[getScreenIndex()] = __String.toint(value); }

	/** "left,top,width,height[,visible]" of the vertical layout. */
	@Override
	public void setLayoutVert(String value) { setLayoutInfo(0, value); }
	/** "left,top,width,height[,visible]" of the horizontal layout. */
	@Override
	public void setLayoutHorz(String value) { setLayoutInfo(1, value); }

	private void setLayoutInfo(int n, String value) {
		if (value == null)
			return;
		String[] token = value.split(",");
		if (token.length < 4)
			return;
		m_nL[n] = m_nVL[n] = __String.toint(token[0]);
		m_nT[n] = m_nVT[n] = __String.toint(token[1]);
		m_nW[n] = m_nVW[n] = __String.toint(token[2]);
		m_nH[n] = m_nVH[n] = __String.toint(token[3]);
		if (token.length > 4)
			m_isV[n] = "1".equals(token[4].trim());
	}

	/** Applies the size (when known) and visibility of screen type nMode; the parent keeps its own params type. */
	@Override
	public void setLayout(int nMode) {
		int n = nMode == 1 ? 1 : 0;
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null && m_nW[n] > 0 && m_nH[n] > 0) {
			lp.width = m_nW[n];
			lp.height = m_nH[n];
			setLayoutParams(lp);
		}
		setVisibility(m_isV[n] ? VISIBLE : GONE);
	}

	@Override
	public void changeLayoutMode(int nMode) {
		changeLayoutMode(nMode, null);
	}

	/** Switches to screen type nMode; a frame rect given is the new form size. */
	public void changeLayoutMode(int nMode, RectF rect) {
		setLayout(nMode);
		if (rect != null)
			changeFormSize((int) rect.width(), (int) rect.height());
	}

	/** The per-type values are kept already; subclasses recompute their positions here. */
	@Override
	public void changeLayoutProps(int nMode) { }

	/** Subclasses move or resize the form here. */
	@Override
	public void offsetLayout(boolean vert, boolean pos, boolean x, int gap) { }

	@Override
	public boolean getLayoutInfo(Rect vert, Rect horz) {
		if (vert == null || horz == null)
			return false;
		vert.set(m_nL[0], m_nT[0], m_nL[0] + m_nW[0], m_nT[0] + m_nH[0]);
		horz.set(m_nL[1], m_nT[1], m_nL[1] + m_nW[1], m_nT[1] + m_nH[1]);
		return true;
	}

	@Override
	public void onChangeParentSize(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		changeFormSize(newWidth, newHeight);
	}

	public void changeFormSize(int width, int height) {
		onChangeFormSize(width, height);
	}

	/** The form is given a new size. */
	public void onChangeFormSize(int fW, int fH) {
		mW = fW;
		mH = fH;
		m_isFirstSizeChange = false;
	}

	/** Darkens rect over the form when p_sMask is "1". */
	public void setDim(RectF rect, String p_sMask) {
		if (p_sMask == null)
			return;
		m_oRect = rect;
		m_isDim = "1".equals(p_sMask);
		invalidate();
	}

	/** 0: transparent background; otherwise the form's background colour. */
	public void setTransMode(String transMode) {
		m_nTransMode = __String.toint(transMode);
	}

	@Override
	public void setShimmerVisible(boolean visible) { }

	@Override
	public void onThemeChanged() { }

	@Override
	public boolean updateInputData(UpdateDataInfo info) { return true; }

	@Override
	public boolean updateOutputData(UpdateDataInfo info) { return true; }

	@Override
	public void updateRealData(UpdateDataInfo info) { }
}
