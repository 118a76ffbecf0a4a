package com.lanvatix.engine.lcmctl;

import android.content.Context;
import android.view.View;

/**
 * 뷰가 아닌 사용자정의 컨트롤(LCC)의 바탕: createView에서 만든 뷰(__view)를 들고 있다.
 * MVControlManager가 createView 후 getView를 화면에 붙이고, 스크립트에는 getControlForScript를 등록한다.
 */
public class LCCBaseForCore {
	public Context __context;
	public View __view = null;
	public String __controlName = null;

	public LCCBaseForCore(Context context) {
		__context = context;
	}

	public View getView() {
		return __view;
	}

	/** 뷰를 만든다 (하위 클래스가 구현). 만들었으면 true */
	public boolean createView() {
		return false;
	}

	/** 뷰 생성 후 마지막에 불린다 */
	public void afterCreateView() {
	}

	public void setProperty(String name, String value) {
		LCCReflect.setProperty(this, name, value);
	}

	public String object2String(Object value) {
		return LCCReflect.object2String(value);
	}

	public String getCtlName() {
		return __controlName;
	}

	public void setCtlName(String name) {
		__controlName = name;
	}

	/** 스크립트에서 쓰일 객체 */
	public Object getControlForScript() {
		return this;
	}
}
