package com.lanvatix.engine.baseintrf;

/**
 * A control that carries a description (accessibility text) for its grid cell.
 */
public interface ICtlGridDescription {
	void initDescription(String description);
	void setDescription(String description);
	String getDescription();
}
