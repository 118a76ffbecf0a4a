/*
 * Plain holder for one interest group and its InterestItemData list.
 */
package com.valreza.corelib.shared.InterestManager.data;

import java.util.ArrayList;

public class InterestGroupData {
	public int type;
	public boolean checked;
	public boolean upchecked;
	public int index;
	public String groupkey;
	public String caption;
	public String password;
	public String name;

	/**
	 * Sets type and index to -1, checked to false and upchecked to true, and every string starts
	 * empty rather than null.
	 */
	public InterestGroupData() {
		type = -1;
		checked = false;
		upchecked = true;
		index = -1;
		groupkey = "";
		caption = "";
		password = "";
		name = "";
		childData = new ArrayList<InterestItemData>();
	}

	public ArrayList<InterestItemData> childData;

}
