/*
 * Static default data for the field model: category numbers, category names, the three showType
 * texts and one table of field rows that InterestFieldManager parses into InterestFieldData. All
 * of these are static initializers, so they run once, in textual order, when the class is first
 * used, and every helper call inside the table runs at that moment. The arrays copy the values the
 * string constants hold at that time, so assigning SHOW or a FIELD_NAME constant later changes
 * neither defFieldCategory nor defFieldName.
 */
package com.valreza.corelib.shared.InterestManager.data;

import com.valreza.corelib.control.chart.StockEventData;
import com.valreza.corelib.util.LayoutUtil;

public class InterestFieldInfo {
	/**
	 * Category numbers zero to four; they are public and not final, so any code can reassign them.
	 */
	public static int FIELD_CATE_S = 0;
	public static int FIELD_CATE_J = 1;
	public static int FIELD_CATE_T = 2;
	public static int FIELD_CATE_A = 3;
	public static int FIELD_CATE_E = 4;



	/**
	 * These go into column 0 of each defFieldName row. InterestFieldManager parses that column
	 * with Integer.valueOf, so each must hold decimal integer text. The manager treats showType 0
	 * as visible, sets 1 for fields missing from the saved list, and leaves 2 out of the category
	 * child list.
	 */
	public static String SHOW = "";
	public static String HIDE = "";
	public static String GONE = "";

	/**
	 * Six category names, one more than the five FIELD_CATE numbers; their order here sets their
	 * order in defFieldCategory.
	 */
	public static String FIELD_NAME_S = "";
	public static String FIELD_NAME_J = "";
	public static String FIELD_NAME_T = "";
	public static String FIELD_NAME_A = "";
	public static String FIELD_NAME_M = "";
	public static String FIELD_NAME_E = "";

	/**
	 * Filled from the six names above at class initialization, in the order S, J, T, A, M, E.
	 */
	public static String[] defFieldCategory = {
			FIELD_NAME_S, FIELD_NAME_J, FIELD_NAME_T, FIELD_NAME_A, FIELD_NAME_M, FIELD_NAME_E
	};

	/**
	 * Indexed by group, then row, then column. Only group 0 exists, and makeFieldData reads only
	 * that group, building one field from each of its 51 rows. The five columns are read as
	 * showType (parsed int), key, caption, cateIndex (parsed int) and cell_Id. The key is also
	 * parsed into col after a replaceAll pass, so it must yield integer text too. If a key
	 * repeats, the manager's fieldData map keeps only the last row with it, while every row not of
	 * showType 2 still enters the category child list.
	 */
	public static String[][][] defFieldName = {
			{
					{"","",LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{SHOW,"",LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,"","","",LayoutUtil.decodeXorString(""),},
					{SHOW,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{SHOW,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{SHOW,"",StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{SHOW,"",StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{SHOW,"",StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{SHOW,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{GONE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{GONE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{GONE,"",LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{GONE,"",LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,"",LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{SHOW,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,"",LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{SHOW,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{SHOW,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{SHOW,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{SHOW,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{GONE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{GONE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,"",LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{HIDE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{HIDE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{GONE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{GONE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{GONE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
					{GONE,StockEventData.decodeString(""),LayoutUtil.decodeXorString(""),"",StockEventData.decodeString(""),},
					{GONE,LayoutUtil.decodeXorString(""),StockEventData.decodeString(""),"",LayoutUtil.decodeXorString(""),},
			},
	};

}
