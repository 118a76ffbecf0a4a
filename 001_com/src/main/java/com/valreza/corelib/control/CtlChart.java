package com.valreza.corelib.control;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import drfn.UserProtocol;
import drfn.chart.MainFrame;

/**
 * 차트 컨트롤: 화면 안에 차트 프레임(drfn MainFrame, 가격차트)을 띄우고
 * 차트의 요청(UserProtocol)을 화면 스크립트 이벤트로 넘긴다.
 */
public class CtlChart extends FrameLayout implements ICtlBase, UserProtocol {
	private final FormManager formManager;
	private final ControlManager controlManager;
	private final LAYOUT layout;
	private final MainFrame chartFrame;
	private ViewGroup.MarginLayoutParams marginParams;
	private String ctlName = "";

	public CtlChart(Activity activity, FormManager fManager, ControlManager cManager) {
		super(activity);
		formManager = fManager;
		controlManager = cManager;
		layout = new LAYOUT(fManager);
		chartFrame = new MainFrame(activity, this);
		addView(chartFrame, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		chartFrame.showBase("");
	}

	/** 차트가 호스트에 요청한 것(tag, 값)을 스크립트 이벤트로 알린다 */
	@Override
	public void requestInfo(String tag, Object obj) {
		if (formManager == null || controlManager == null) return;
		formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), tag, "", obj == null ? "" : obj.toString());
	}

	/** 차트 위를 눌렀으면 true: 가로 드래그는 차트가 받는다 */
	public boolean checkHorzScrollClick(int x, int y) {
		if (getVisibility() != View.VISIBLE) return false;
		Rect rect = new Rect();
		return getGlobalVisibleRect(rect) && rect.contains(x, y);
	}

	@Override public String getControlType() { return "CHART"; }
	@Override public int getControlID() { return 0; }
	@Override public String getCtlName() { return ctlName; }
	@Override public void setCtlName(String name) { ctlName = name; }
	@Override public View getView() { return this; }
	@Override public int getLeftPos() { return layout.getPos(0); }
	@Override public int getTopPos() { return layout.getPos(1); }
	@Override public int getWidthVal() { return layout.getPos(2); }
	@Override public int getHeightVal() { return layout.getPos(3); }
	@Override public void setLeftPos(String v) { layout.setPos(0, v); setLayout(formManager.getScreenType()); }
	@Override public void setTopPos(String v) { layout.setPos(1, v); setLayout(formManager.getScreenType()); }
	@Override public void setWidthVal(String v) { layout.setPos(2, v); setLayout(formManager.getScreenType()); }
	@Override public void setHeightVal(String v) { layout.setPos(3, v); setLayout(formManager.getScreenType()); }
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
		if (marginParams == null) marginParams = new FixedLayout.LayoutParams(layout.getPos(2), layout.getPos(3));
		marginParams.setMargins(layout.getPos(0), layout.getPos(1), 0, 0);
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

	@Override public void initProperty(String name, String value) { }
	@Override public void setProperty(String prop, String value) { }
	@Override public String getProperty(String prop) { return ""; }

	@Override
	public void destroy() {
		chartFrame.closePopup();
		if (chartFrame.mainBase.baseP != null) chartFrame.mainBase.baseP.destroy();
	}

	@Override public boolean updateInputData(UpdateDataInfo u) { return false; }
	@Override public boolean updateOutputData(UpdateDataInfo u) { return false; }
	@Override public void updateRealData(UpdateDataInfo u) { }
	@Override public String procMessage(String sender, String msgName, Object p) { return null; }
	@Override public String getDisplayCaption() { return null; }
	@Override public void setCaption(String s) { }
	@Override public String getCaption() { return null; }
	@Override public void initAfterCreate() { }
	@Override public void initDone() { }
	@Override public void reloaded() { }
	@Override public void onThemeChanged() { }
	@Override public void setShimmerVisible(boolean visible) { }
}
