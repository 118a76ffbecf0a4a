package com.lanvatix.engine.baseintrf;

/**
 * The form manager as seen by frames and screen hosts.
 */
public interface IFormManager {
	String getMainScreenNo();
	void setScreenNo(String screenNo);
	int getScreenType();
	int getLayoutMode();
	void triggerEvent(String queueName, String name, String data);
	void onEnvChanged();
	void onThemeChanged();
	void destroy();
	void setCtlProp(String ctlName, String propName, String value);
	String getCtlProp(String ctlName, String propName);
	void fireEvent(String objName, String evtName, String evtInfo, String param);
}
