package com.lanvatix.engine.shared.data;

/**
 * One data update handed from a TR/real processor to the controls bound to a block.
 * nType: 1 input, 2 output. nReqType: 0 first request, 1 next request.
 */
public class UpdateDataInfo {
	public int nType = 0;
	public int nReqType = 0;
	public int nTranIndex = 0;
	public int nBlockIndex = 0;
	public int nBlockSize = 0;
	public int nCount = 0;
	public boolean bAttribute = false;
	public boolean bOccurs = false;
	public boolean bOrder = false;
	public boolean bClear = false;
	public boolean bError = false;
	public byte[] byteData = null;
}
