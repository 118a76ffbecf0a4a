package com.valreza.corelib.control;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.data.MVBlockDataProc;
import com.lanvatix.engine.data.MVRealDataProc;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import drfn.UserProtocol;
import drfn.chart.MainFrame;
import drfn.chart.NeoChart2;
import drfn.chart.base.Base11;
import drfn.chart.util.COMUtil;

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
	/** 차트 실시간 키로 데이터매니저에 요청한 실시간 TR */
	private final java.util.ArrayList<MVRealDataProc> realProcs = new java.util.ArrayList<MVRealDataProc>();

	public CtlChart(Context context, FormManager fManager, ControlManager cManager) {
		super(context);
		formManager = fManager;
		controlManager = cManager;
		layout = new LAYOUT(fManager);
		chartFrame = new MainFrame(context, this);
		addView(chartFrame, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		chartFrame.showBase("");
	}

	/** 차트가 호스트에 요청한 것(tag, 값)을 스크립트 이벤트로 알린다 */
	@Override
	public void requestInfo(String tag, Object obj) {
		// 차트 저장 요청은 프레임이 차트 상태를 저장한다
		if (COMUtil._TAG_SET_SAVECHART.equals(tag)) chartFrame.saveStatus(null);
		if (formManager == null || controlManager == null) return;
		formManager.fireEvent(controlManager.getFullEventCtlName(ctlName), tag, "", obj == null ? "" : obj.toString());
	}

	/** 프레임에 떠 있는 가격차트 (없으면 null) */
	private NeoChart2 getChart() {
		return chartFrame.mainBase.baseP instanceof Base11 ? ((Base11) chartFrame.mainBase.baseP).getChart() : null;
	}

	/** 크기가 정해지면 차트 영역도 같은 크기로 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		NeoChart2 chart = getChart();
		if (chart != null && w > 0 && h > 0) chart.setBounds(0, 0, w, h);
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

	@Override public void initProperty(String name, String value) { }
	@Override public void setProperty(String prop, String value) { }
	@Override public String getProperty(String prop) { return ""; }

	@Override
	public void destroy() {
		chartFrame.closePopup();
		if (chartFrame.mainBase.baseP != null) chartFrame.mainBase.baseP.destroy();
		releaseReal();
	}

	/** 차트가 등록한 실시간 키(패킷 + 종목)를 화면 데이터매니저의 같은 이름 실시간 TR로 요청한다 */
	private void requestReal(NeoChart2 chart) {
		releaseReal();
		DataManager dm = formManager == null ? null : formManager.getDataManager();
		String code = chart._cdm.codeItem.strCode;
		if (dm == null || dm.m_oRealDPList == null || code == null) return;
		java.util.Vector<String> keys = COMUtil.getRTHandler().getKeys();
		for (MVRealDataProc p : dm.m_oRealDPList) {
			if (!keys.contains(p.m_szTranID + code) || p.getInMVBlockDataProcList().isEmpty()) continue;
			MVBlockDataProc in = p.getInMVBlockDataProcList().get(0);
			in.setFieldData(in.getBlockInfo().getFieldInfoList().get(0), 0, code);
			for (MVBlockDataProc out : p.getOutMVBlockDataProcList()) out.addConnCtl(this);
			dm.requestRealData(p.m_szTranID);
			realProcs.add(p);
		}
	}

	/** 요청한 실시간을 해지하고 연결을 끊는다 */
	private void releaseReal() {
		for (MVRealDataProc p : realProcs) {
			formManager.getDataManager().cancelRealData(p.m_szTranID);
			for (MVBlockDataProc out : p.getOutMVBlockDataProcList()) out.removeConnCtl(this);
		}
		realProcs.clear();
	}

	@Override public boolean updateInputData(UpdateDataInfo u) { return false; }
	/** 차트 조회 응답(전문 그대로)을 차트에 넘긴다 */
	@Override
	public boolean updateOutputData(UpdateDataInfo u) {
		NeoChart2 chart = getChart();
		if (chart == null || u == null || u.byteData == null) return false;
		chart.setData(u.byteData);
		requestReal(chart);
		return true;
	}

	/** 실시간 전문("NNNN" + 길이 + 레코드)을 차트에 넘긴다: 데이터매니저가 준 블록은 TR 이름 + 레코드로 싼다 */
	@Override
	public void updateRealData(UpdateDataInfo u) {
		NeoChart2 chart = getChart();
		if (chart == null || u == null) return;
		if (u.byteData != null) chart.setRealData(u.byteData, false);
		else if (u.nTranIndex >= 0 && u.nTranIndex < formManager.getDataManager().m_oRealDPList.size()) {
			MVRealDataProc p = formManager.getDataManager().m_oRealDPList.get(u.nTranIndex);
			byte[] data = p.getMVBlockDataProc(u.nBlockIndex).getData();
			StringBuilder msg = new StringBuilder(String.format("%04d", u.nCount));
			for (int i = 0; data != null && i < u.nCount && (i + 1) * u.nBlockSize <= data.length; i++)
				msg.append(String.format("%04d", p.m_szTranID.length() + u.nBlockSize)).append(p.m_szTranID)
						.append(new String(data, i * u.nBlockSize, u.nBlockSize, java.nio.charset.Charset.forName("EUC-KR")));
			chart.setRealData(msg.toString().getBytes(java.nio.charset.Charset.forName("EUC-KR")), false);
		}
	}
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
