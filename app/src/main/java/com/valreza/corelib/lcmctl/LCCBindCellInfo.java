/*
 * Plain holder for one grid cell binding: optional text plus up to four TRInfo bindings, all null
 * by default.
 */
package com.valreza.corelib.lcmctl;

import com.valreza.corelib.control.TRInfo;

class LCCBindCellInfo {
	String text = null;
	TRInfo primaryTrInfo = null;
	TRInfo secondaryTrInfo = null;
	TRInfo thirdTrInfo = null;
	TRInfo fourthTrInfo = null;

	public LCCBindCellInfo() {

	}

}
