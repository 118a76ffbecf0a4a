package com.lanvatix.engine.baseintrf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

/**
 * Interface of every screen control the engine creates from a screen file.
 */
public interface ICtlBase {

	/** Told when a control placed in a grid cell changes its value. */
	interface OnChangeGridDataListener {
		void onChangeGridData(ICtlBase ctlBase, String key, String data, byte code);
	}

	String getControlType();
	int getControlID();
	String getCtlName();
	void setCtlName(String name);
	View getView();

	boolean initWithXMLAttribute(TBXML tbxml, TBXML.TBXMLElement element);
	void initProperty(String name, String value);
	void initAfterCreate();
	void initDone();
	void reloaded();
	void destroy();

	void setProperty(String name, String value);
	String getProperty(String name);
	String procMessage(String cmd, String argStr, Object arg);

	String getCaption();
	void setCaption(String caption);
	String getDisplayCaption();
	boolean isVisible();
	void setVisible(String value);
	void setShimmerVisible(boolean visible);
	void onThemeChanged();

	int getLeftPos();
	void setLeftPos(String value);
	int getTopPos();
	void setTopPos(String value);
	int getWidthVal();
	void setWidthVal(String value);
	int getHeightVal();
	void setHeightVal(String value);
	void setLayoutVert(String value);
	void setLayoutHorz(String value);
	void setLayout(int mode);
	void changeLayoutMode(int mode);
	void changeLayoutProps(int mode);
	boolean getLayoutInfo(Rect vert, Rect horz);
	void offsetLayout(boolean vert, boolean pos, boolean x, int gap);
	void onChangeParentSize(int oldWidth, int oldHeight, int newWidth, int newHeight);
	ViewGroup.MarginLayoutParams getParams();

	boolean updateInputData(UpdateDataInfo info);
	boolean updateOutputData(UpdateDataInfo info);
	void updateRealData(UpdateDataInfo info);
}
