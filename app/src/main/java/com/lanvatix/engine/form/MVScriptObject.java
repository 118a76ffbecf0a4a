/*
 * Wraps a script-engine state behind public methods that delegate to overridable Impl hooks, which
 * here do nothing and return 0. NewState must come first; events only run after a successful
 * LoadScript.
 */
package com.lanvatix.engine.form;

import android.app.Activity;

public class MVScriptObject {
	
	protected long m_luaState;
	protected MVFormManager m_oFormMngr;
	protected Activity m_oActivity;
	protected boolean m_isValid;
		
	public MVScriptObject() {
		m_isValid = false;
	}
	
	public long NewState(MVFormManager oFormMngr, Activity oActivity) {
		
		m_oFormMngr = oFormMngr;
		m_oActivity = oActivity;
		m_luaState = NewStateImpl();
		return m_luaState;
	}
	
	public long NewStateImpl() {
		return 0;
	}
	
	public void close() {
		closeImpl();
		m_luaState = 0;
		m_oFormMngr = null;
	}
	
	public void closeImpl() {
		
	}
	
	public int LoadScript(String sScriptBuf) {
		
		int rv = LoadScriptImpl(sScriptBuf);
		// A zero result marks the script loaded, which CallEvent requires.
		if( rv == 0 ) m_isValid = true;
		return rv;
	}
	
	public int LoadScriptImpl(String sScriptBuf) {
		return 0;
	}
	
	public int CallEvent(String objName, String eventName, String arg1, String arg2) {
	
		// Before a successful load, returns 0 without calling.
		if( m_isValid == false ) return 0;
		
		// Builds the handler name, e.g. "btn" and "Click" give "btn_Click".
		return CallEventImpl(objName+"_"+eventName, arg1, arg2);
	}
	
	public int CallEventImpl(String funcName, String arg1, String arg2) {
		return 0;
	}
	
	public void deleteExtObject(String name) {
		
	}
	
	public void addExtObject(int mode, String name, Object obj) {
		
	}
}
