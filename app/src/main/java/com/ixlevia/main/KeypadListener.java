/*
 * Callback for keypad events: a key press and a key release, each with its ServiceResult, and
 * cancellation.
 */
package com.ixlevia.main;

public interface KeypadListener {

	public abstract void onKeyPressed(ServiceResult srr);
	public abstract void onKeyReleased(ServiceResult srr);
	public  abstract  void onCancel();
}
