/*
 * Describes a bound grid by name, row count, cell binding list and an optional header cell.
 */
package com.valreza.corelib.lcmctl;

import java.util.ArrayList;
import java.util.List;

public class LCCBindGridInfo {
	String name;
	int rowCount;
	List<LCCBindCellInfo> cells = new ArrayList<>();
	LCCBindCellInfo headerCell = null;
}
