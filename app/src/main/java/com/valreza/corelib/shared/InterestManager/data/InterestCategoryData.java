/*
 * Plain holder for one category: type, caption, two counters and its InterestGroupData children,
 * with caption and childData never null on a new object.
 */
package com.valreza.corelib.shared.InterestManager.data;

import java.util.ArrayList;

public class InterestCategoryData {


	public InterestCategoryData() {
		caption = "";
		childData = new ArrayList<InterestGroupData>();
	}

	public int type;
	public String caption;
	public int total;
	public int count;


	public ArrayList<InterestGroupData> childData;


}
