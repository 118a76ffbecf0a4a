package com.lanvatix.engine.lcmctl;

import android.content.Context;
import android.view.View;

/**
 * Base of the script-defined controls (LCC*). Such a control is not a View itself: it builds its
 * view in createView() and the control manager adds getView() to the form. Properties are set
 * and read through its ctl_set_/ctl_get_ methods.
 */
public class LCCBaseForCore {
	public Context __context;
	public View __view = null;
	public String __controlName = null;

	public LCCBaseForCore(Context context) {
		__context = context;
	}

	/** Builds __view; true when a view was made. */
	public boolean createView() {
		return __view != null;
	}

	public View getView() {
		return __view;
	}

	/** The object scripts call for this control. */
	public Object getControlForScript() {
		return this;
	}

	public String getControlType() {
		return getClass().getSimpleName();
	}

	public int getControlID() {
		return 0;
	}

	public String getCtlName() {
		return __controlName;
	}

	public void setCtlName(String name) {
		__controlName = name;
	}

	public void setProperty(String name, String value) {
		LCCReflect.setProperty(this, name, value);
	}

	public String getProperty(String name) {
		return LCCReflect.getProperty(this, name);
	}

	public String object2String(Object obj) {
		return LCCReflect.object2String(obj);
	}
}
