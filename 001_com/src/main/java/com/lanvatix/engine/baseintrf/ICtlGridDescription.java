package com.lanvatix.engine.baseintrf;

/**
 * A control that can describe its cell content (accessibility text of grid rows).
 */
public interface ICtlGridDescription {
	String getDescription();
}
