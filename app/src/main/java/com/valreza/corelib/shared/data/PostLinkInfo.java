/*
 * Key, value, type and payload for a link post; clearData keeps type.
 */
package com.valreza.corelib.shared.data;

public class PostLinkInfo {
	public String sKey;
	public String sValue;
	public int type;
	public Object sendObject;

	public void clearData() {
		sKey = null;
		sValue = null;
		sendObject = null;
	}
}
