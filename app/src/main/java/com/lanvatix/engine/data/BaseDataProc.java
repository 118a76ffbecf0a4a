/*
 * Turns a transaction's block definitions into MVBlockDataProc objects and encodes their input
 * records as a request payload. setBlockInfo must run after m_oTranInfo is set and before the
 * other methods. It creates one processor per block, indexes it by name, splits the processors
 * into input and output lists, and fills an AXArrayInfo cache keyed by symbol. updateLinkData
 * fills input fields from other transactions' blocks through m_oDataMngr, or from default values.
 * getInputData then picks an encoder based on m_nTranType, and close releases every collection and
 * reference.
 */
package com.lanvatix.engine.data;

import com.lanvatix.engine.AXArrayInfo;
import com.lanvatix.engine.form.MVFormManager;
import com.lanvatix.engine.util.MVUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDataProc {
	/**
	 * Numeric codes for the supported wire formats; getInputData handles only Struct, AxisStruct,
	 * AxisFms, OpenJson, HttpWas and HttpRest, and returns null for Feed, Fid and AxisFeed.
	 */
	public enum MVTranType {
		MVTranTypeStruct	(0x00),
		MVTranTypeFeed		(0x01),
		MVTranTypeFid 		(0x02),
		MVTranTypeAxisStruct(0x03),
		MVTranTypeAxisFeed	(0x04),
		MVTranTypeAxisFms	(0x05),
		MVTranTypeOpenJson	(0x0A),
		MVTranTypeHttpWas	(0x0B),
		MVTranTypeHttpRest	(0x0C);

		private int value;
		
		private MVTranType(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return this.value;
		}
	}
	
	/**
	 * updateLinkData uses this to look up blocks of other transactions by index, so it must be set
	 * before link data is copied.
	 */
	protected MVDataManager m_oDataMngr;
    protected MVFormManager m_oFormMngr;

	protected TranInfo m_oTranInfo;
	protected int m_nTranIndex;
	
	
    /**
     * Grid header written by getStructInputData: a 4-digit record count, a 4-digit field length
     * and 16 zeros, giving 4+4+16 = 24 bytes.
     */
    final int GRID_HEADER_LEN = 24;
    final int GRID_COUNT_LEN = 4;
    /**
     * Width of the zero-padded record count that getAxisStructInputData writes before a grid
     * block; it is also compared with the block's repeatInfo length.
     */
    final int AXIS_GRID_COUNT_LEN = 5;
	final String WEB_HEADER_PREFIEX = "<<Header>>=";
    public String m_szTranID = "";
    public String m_szTranCode = "";
    
    protected boolean m_isReject = false;
    public MVTranType m_nTranType = MVTranType.MVTranTypeStruct; 
    
    /**
     * All block processors in TranInfo order; the map below indexes the same objects by block
     * name, and a later duplicate name replaces the earlier map entry.
     */
    protected List<MVBlockDataProc> m_blockDPList = new ArrayList<MVBlockDataProc>();
    protected Map<String, MVBlockDataProc> m_blockDPMap= new HashMap<String, MVBlockDataProc>();
    /**
     * Both direction lists stay null until setBlockInfo creates them, so the input and output
     * methods below need that call first.
     */
    protected List<MVBlockDataProc> m_InblockDPList;
    protected List<MVBlockDataProc> m_OutblockDPList;

    /**
     * Keyed by the part of a block description before the first ':', and filled by
     * createArrayInfoWithDesc.
     */
    protected HashMap<String, AXArrayInfo> m_arrayInfoDic = new HashMap<String, AXArrayInfo>();
    /**
     * The JSON input and output maps are emptied by clearInputData and clearOutputData and dropped
     * by close.
     */
    protected HashMap<String, Object> m_jsonInputDic = new HashMap<String, Object>();
	protected HashMap<String, Object> m_jsonOutputDic = new HashMap<String, Object>();
	protected HashMap<String, Object> m_jsonCryptoDic = new HashMap<String, Object>();
	

    public BaseDataProc() {
    	
    }
    
    /**
     * Closes every block processor before clearing the lists that refer to them, then nulls each
     * collection; after this, any method that touches a collection fails.
     */
    public void close() {
    	
    	if(m_oTranInfo != null)
    		m_oTranInfo = null;
    	
    	if(m_blockDPList != null) {
    		for (int i = 0; i < m_blockDPList.size(); i++) {
    			m_blockDPList.get(i).close();
    		}
    		m_blockDPList.clear();
    		m_blockDPList = null;
    	}
    	
    	if(m_blockDPMap != null) {
    		m_blockDPMap.clear();
    		m_blockDPMap = null;
    	}
    	
    	if(m_InblockDPList != null) {
    		m_InblockDPList.clear();
    		m_InblockDPList = null;
    	}

    	if(m_OutblockDPList != null) {
    		m_OutblockDPList.clear();
    		m_OutblockDPList = null;
    	}
    	
    	if(m_arrayInfoDic != null) {
    		m_arrayInfoDic.clear();
    		m_arrayInfoDic = null;
    	}
    	
    	if(m_jsonInputDic != null) {
    		m_jsonInputDic.clear();
    		m_jsonInputDic = null;
    	}
    	
    	if(m_jsonOutputDic != null) {
    		m_jsonOutputDic.clear();
    		m_jsonOutputDic = null;
    	}
    	
    	if(m_jsonCryptoDic != null) {
    		m_jsonCryptoDic.clear();
    		m_jsonCryptoDic = null;
    	}
    	
    	m_oDataMngr = null;
		m_oFormMngr = null;
    }
    
    
	/**
	 * Copies only the transaction code; blocks, TranInfo and data stay as they are in this object.
	 */
	public void setCopy(String tranID, BaseDataProc tranProc) {
		
		m_szTranID = tranID;
		m_szTranCode = tranProc.m_szTranCode;
    }
	
	public void setMVBlockDataProcMap(String blockName, MVBlockDataProc blockDataProc) {
		m_blockDPMap.put(blockName, blockDataProc);
	}
    
    /**
     * Returns null for a name that setBlockInfo or setMVBlockDataProcMap never registered.
     */
    public MVBlockDataProc getMVBlockDataProcMap(String blockName) {
		return (m_blockDPMap.containsKey(blockName)) ? m_blockDPMap.get(blockName) : null;
	}

	public MVBlockDataProc getMVBlockDataProc(int index) {
		return (index >= 0 && m_blockDPList.size() <= index) ? null : m_blockDPList.get(index);
	}

	/**
	 * Returns the live list field itself, so changes by the caller affect this object.
	 */
	public List<MVBlockDataProc> getMVBlockDataProcList() {
		return m_blockDPList;
	}
	
	public List<MVBlockDataProc> getInMVBlockDataProcList() {
		return m_InblockDPList;
	}
	
	public List<MVBlockDataProc> getOutMVBlockDataProcList() {
		return m_OutblockDPList;
	}
	
	public TranInfo getTranInfo() {
		return m_oTranInfo;
	}
	
	/**
	 * Transaction Index
	 */

	public int  getIndex() { 
		return m_nTranIndex;
	}
	
	public void setIndex(int idx) {
		m_nTranIndex = idx;
	}
		
    /**
     * Factory called once per block by setBlockInfo; a subclass can override it to supply its own
     * processor type.
     */
    public MVBlockDataProc createBlockObject( ) {
        return new MVBlockDataProc();
    }
    
    /**
     * Requires m_oTranInfo to be non-null. Each call appends a new processor per block, because
     * m_blockDPList is not reset here.
     */
    public void setBlockInfo() {
    	
    	if(m_InblockDPList == null)
        	m_InblockDPList = new ArrayList<MVBlockDataProc>();
    	if(m_OutblockDPList == null)
        	m_OutblockDPList = new ArrayList<MVBlockDataProc>();
        
        int nCount = m_oTranInfo.getBlockInfoList().size();
        for (int i = 0; i < nCount; i++) {
        	
            MVBlockDataProc blockDP = createBlockObject();
            blockDP.setBlockInfo(m_oTranInfo.getBlockInfoList().get(i));
            m_blockDPList.add(blockDP);
            m_blockDPMap.put(blockDP.getBlockName(), blockDP);
        }
        
        // A block whose name is in the input list goes only into m_InblockDPList, because continue
        // L1 skips the output check. The break below adds a block to m_OutblockDPList at most
        // once. Blocks named in neither list are reachable only through the full list and the map.
        // The input list may be null, but the output list is used without a check.
        L1:
        for(int i=0; i < m_blockDPList.size(); i++) {
        	MVBlockDataProc blockDP = m_blockDPList.get(i);
        	
        	if(m_oTranInfo.getInBlockList() != null) {
        		for(int j=0; j < m_oTranInfo.getInBlockList().size(); j++) {
        			BlockInfo blockInfo = m_oTranInfo.getInBlockList().get(j);
        			
        			if(blockDP.getBlockName().equals(blockInfo.m_szBlockName)) {
        				m_InblockDPList.add(blockDP);
        				continue L1;
        			}
        		}
        	}
        	
        	for(int j=0; j < m_oTranInfo.getOutBlockList().size(); j++) {
    			BlockInfo blockInfo = m_oTranInfo.getOutBlockList().get(j);
    			
    			if(blockDP.getBlockName().equals(blockInfo.m_szBlockName)) {
    				m_OutblockDPList.add(blockDP);
    				break;
    			}
            }
        }

        // Runs after m_blockDPList is filled, because initArrayInfoDic iterates that list.
        initArrayInfoDic( );
    }
    
	public void updateLinkData(boolean paramKeepAtValue)
    {
        for (int i = 0; i < m_InblockDPList.size(); i++)
        {
            MVBlockDataProc blockDP = m_InblockDPList.get(i);
            
            int linkCount = blockDP.getLinkCount();
            for (int j = 0; j < linkCount; j++)
            {
            	MVBlockDataProc.FieldLinkInfo linkInfo = blockDP.getLinkInfo(j);

                FieldInfo fi = blockDP.getBlockInfo().getFieldInfo(linkInfo.nFieldIndex);
                if (fi != null)
                {
                	if( linkInfo.nLinkTran != -1 ) { //링크정보가 있는 경우
                		// m_oDataMngr must return a processor here, because linkBlockDP is
                		// dereferenced without a check.
                		MVBlockDataProc linkBlockDP = m_oDataMngr.getTranBlockProc(linkInfo.nLinkTran, linkInfo.nLinkBlock );
                        FieldInfo linkFI = linkBlockDP.getBlockInfo().getFieldInfo(linkInfo.nLinkField);
                        if (linkFI != null)
                        {
                        	int nCopyCount = linkBlockDP.getValidCount();
                            for (int k = 0; k < nCopyCount; k++)
                            {
                                String sz = linkBlockDP.getFieldData(linkFI, k);
                                // In real mode, a linked field with nFieldFlag 1 loses its first
                                // character, so "X123" becomes "123"; a one-character value is
                                // copied as it is.
                                if( linkFI.nFieldFlag == 1 && sz.length() > 1 && m_oTranInfo.bRealMode)
                                	sz = sz.substring(1);

                                blockDP.setFieldData(fi, k, sz);
                            }
                        }                		
                	} else 	if (linkInfo.szDefaultValue != null && linkInfo.szDefaultValue.length() > 0) {
                		if (linkInfo.szDefaultValue.charAt(0) == '@') {
                			if (paramKeepAtValue)
                                blockDP.setFieldData(fi, 0, linkInfo.szDefaultValue.substring(1));
                            else
                                blockDP.setFieldData(fi, 0, "");
                        } else {
                            blockDP.setFieldData(fi, 0, linkInfo.szDefaultValue);
                        }
                	} 
                }
            }
        }
    }
    	
	/**
	 * Writes every valid record of every input block as text, with each field's trimmed value
	 * followed by a tab and no separator between records. Returns null when there are no valid
	 * records or no bytes were written.
	 */
	public byte[] getTabbedInputData()
    {
		int nCopySize = 0;
        for (int i = 0; i < m_InblockDPList.size(); i++)
        {
            MVBlockDataProc blockDP = m_InblockDPList.get(i);
            // Upper bound per record is its memory size plus one tab per field plus one, so a
            // 20-byte record with 3 fields and 2 valid records reserves 2 × (20 + 3 + 1) = 48
            // bytes.
            nCopySize += blockDP.getValidCount() * (blockDP.getBlockInfo().getRecordMemSize() + blockDP.getBlockInfo().getFieldCount() + 1);
        }
        if (nCopySize == 0)
            return null;

        byte[] bBuff = new byte[nCopySize];
        MVUtil.memset(bBuff, (byte)' ', nCopySize);
        int nTarget = 0;
        for (int blockIndex = 0; blockIndex < m_InblockDPList.size(); blockIndex++) {
        	MVBlockDataProc blockDP = m_InblockDPList.get(blockIndex);
        	int nRecordCount = blockDP.getValidCount();
        	for (int recordIndex = 0; recordIndex < nRecordCount; recordIndex++) {
        		for (int fieldIndex = 0; fieldIndex < blockDP.getBlockInfo().getFieldCount(); fieldIndex++) {
        			FieldInfo fi = blockDP.getBlockInfo().getFieldInfo(fieldIndex);
        			byte[] srcBuff = blockDP.getData();
        			int nStart = blockDP.getBlockInfo().getRecordMemSize() * recordIndex + fi.nDataPos;
        			int nEnd = nStart + fi.nLength - 1;
        			// Trims trailing spaces; an all-blank field ends with nEnd = nStart - 1, so
        			// the copy below has length zero.
        			while (nEnd >= nStart) {
        				if (srcBuff[nEnd] != ' ')
        				{
        					break;
        				}
        				nEnd--;
        			}
        			
					// Numeric fields keep a leading sign and drop leading zeros, so "000123"
					// becomes "123". One zero is put back before a decimal point, so "-000.50"
					// becomes "-0.50".
					if (fi.nDataType != 0)
					{
						int nFieldStart = nStart;
						byte cByte = srcBuff[nStart];
						if (cByte == '+' || cByte == '-') {                                    
	                        nStart++;
	                    } else cByte = 0;
						
                        // skip leading zeros
                        if (srcBuff[nStart] == '0')
                        {
                            while( nStart < nEnd)
                            {
                                if (srcBuff[nStart] != '0')
                                    break;
                                nStart++;
                            }
                        }
                        // Steps back by one zero only if zeros were skipped beyond the sign and
                        // the scan stopped at the last character or at '.'.
                        if (nStart > nFieldStart + (cByte != 0 ? 1 : 0) && (nStart == nEnd || srcBuff[nStart] == '.'))
                        	nStart--;
                        if( cByte != 0 )
                        {
                        	bBuff[nTarget] = cByte;
                        	nTarget++;
                            System.arraycopy(srcBuff, nStart, bBuff, nTarget, nEnd - nStart + 1);
                            nTarget += (nEnd - nStart + 1);
                        } else {
                            System.arraycopy(srcBuff, nStart, bBuff, nTarget, nEnd - nStart + 1);
                            nTarget += (nEnd - nStart + 1);
                        }
					} else {
						System.arraycopy(srcBuff, nStart, bBuff, nTarget, nEnd - nStart + 1);
						nTarget += (nEnd - nStart + 1);
					}
					
					// A tab follows every field, including the last field of a record.
					bBuff[nTarget] = '\t'; 
					nTarget++;
        		}
        	}
        	
        }
         
        // The result is cut down to the bytes actually written, because trimming leaves the
        // estimated buffer partly unused.
        if (nTarget > 0)
        {
        	byte[] bCopyBuff = new byte[nTarget];
            System.arraycopy(bBuff, 0, bCopyBuff, 0, nTarget);
            return bCopyBuff;
        }
        return null;
    }
	
	public byte[] getInputData() 
	{
		switch(m_nTranType){
		
			case MVTranTypeStruct:
				return getStructInputData();
			case MVTranTypeAxisStruct:
				return getAxisStructInputData();
			case MVTranTypeAxisFms:
				return getAxisFmsInputData();
				
			case MVTranTypeOpenJson:
				return getOpenJsonInputData();
			case MVTranTypeHttpWas:
			case MVTranTypeHttpRest:
				return getHttpInputData();
		}
		
		return null;
	}
	
    /**
     * Joins each input block's valid records at their send size, with grid blocks (bit 4 of
     * m_nBlockType) prefixed by the 24-byte header; the space fill covers any unused bytes. For
     * example, 3 records with a field size of 12 give the header "00030012" followed by 16 zeros.
     */
    public byte[] getStructInputData() 
    {
		
    	int totalSize = 0;
    	
    	for(int i=0; i < m_InblockDPList.size(); i++)
    	{
    		MVBlockDataProc blockDP = m_InblockDPList.get(i);
    		totalSize += blockDP.getValidCount() * blockDP.getBlockInfo().getRecordSendSize();
    		if ((blockDP.m_oBlockInfo.m_nBlockType & 4) != 0)
    		{
    			totalSize += GRID_HEADER_LEN;
    		}
    	}
    	
    	if (totalSize == 0)
            return null;

    	byte[] buff = new byte[totalSize];
        long offset = 0;
        MVUtil.memset(buff, (byte)' ', totalSize);
        
        for(int i=0; i < m_InblockDPList.size(); i++)
    	{
    		MVBlockDataProc blockDP = m_InblockDPList.get(i);
    		int nCount = blockDP.getValidCount();
            int blockSize = blockDP.getBlockInfo().getRecordSendSize() * nCount;
            if ((blockDP.getBlockInfo().m_nBlockType & 4) != 0)
            {
            	int fieldLength = blockDP.getBlockInfo().getRecordFieldSize();
            	String xtmp = (String.format("%04d", nCount)  +  String.format("%04d", fieldLength));
            	xtmp = xtmp + "0000000000000000";
                System.arraycopy(xtmp.getBytes(), 0, buff, (int)offset, xtmp.length()); 
                offset += xtmp.length();
            }
            // When m_isUseKeyEnc is false the raw block bytes are copied; otherwise the block's
            // own getStructInputData fills the same slice. offset advances by blockSize in both
            // cases.
            if(!m_oTranInfo.m_isUseKeyEnc)
            	System.arraycopy(blockDP.getData(), 0, buff, (int)offset, blockSize);
            else {
            	blockDP.getStructInputData(buff, (int)offset, nCount);
            }

            offset += blockSize;
    	}
        
    	return buff;
	}

    /**
     * Same layout as getStructInputData, except that a grid block gets a 5-digit count prefix, and
     * only when its repeatInfo length is 5; 7 records give "00007".
     */
    public byte[] getAxisStructInputData() 
    {
    	int blockCount = m_InblockDPList.size();
    	
    	int totalSize = 0;
    	
    	for(int i=0; i < blockCount; i++)
    	{
    		MVBlockDataProc blockDP = m_InblockDPList.get(i);
    		totalSize += blockDP.getValidCount() * blockDP.getBlockInfo().getRecordSendSize();
    		if ((blockDP.m_oBlockInfo.m_nBlockType & 4) != 0 &&
    				blockDP.m_oBlockInfo.m_repeatInfo.length == AXIS_GRID_COUNT_LEN)
    		{
    			totalSize += AXIS_GRID_COUNT_LEN;
    		}
    	}
    	
    	if (totalSize == 0)
            return null;

    	byte[] buff = new byte[totalSize];
        long offset = 0;
        MVUtil.memset(buff, (byte)' ', totalSize);
        
        for(int i=0; i < blockCount; i++)
    	{
    		MVBlockDataProc blockDP = m_InblockDPList.get(i);
    		int blockRepeatCount = blockDP.getValidCount();
            int blockSize = blockDP.getBlockInfo().getRecordSendSize() * blockRepeatCount;

            // 텔레그램 Repeat개수 전송
            if ((blockDP.getBlockInfo().m_nBlockType & 4) != 0 &&
                blockDP.m_oBlockInfo.m_repeatInfo.length == AXIS_GRID_COUNT_LEN)
            {
                String strCnt = String.format("%05d", blockDP.getValidCount());
                System.arraycopy(strCnt.getBytes(), 0, buff, (int)offset, AXIS_GRID_COUNT_LEN);
                offset += AXIS_GRID_COUNT_LEN;
            }
            if(!m_oTranInfo.m_isUseKeyEnc)
            	System.arraycopy(blockDP.getData(), 0, buff, (int)offset, blockSize);
            else {
            	blockDP.getStructInputData(buff, (int)offset, blockRepeatCount);
            }

            offset += blockSize;
    	}
        
    	return buff;
	}
    
    /**
     * Builds delimited text. A non-grid input field becomes its name, 0x7F, its record-0 value and
     * a tab. A grid input block becomes an array header, then one line per field holding the name
     * and each record's value, each ended by 0x7F. Output blocks then add field names, unless an
     * input grid with the same symbol already listed them. The text is converted with the platform
     * default charset.
     */
    public byte[] getAxisFmsInputData() 
    {
    	StringBuffer szSetTran = new StringBuffer();
    	for (MVBlockDataProc blockDP : m_InblockDPList)
		{
    		
			for(FieldInfo fieldInfo : blockDP.m_oBlockInfo.getFieldInfoList()) {
	    		if ((blockDP.m_oBlockInfo.m_nBlockType & 4) != 0)
	    		{
	    			AXArrayInfo inarrayInfo = createArrayInfoWithDesc(blockDP.m_oBlockInfo.m_szBlockDesc);
	    			szSetTran.append(inarrayInfo.writeHeaderToData());
	    			for(FieldInfo fi : blockDP.m_oBlockInfo.getFieldInfoList()) {
	    				szSetTran.append(fi.szFieldName);
	    				szSetTran.append('\u007f');
		    			for (int nRepeat = 0; nRepeat < blockDP.getValidCount(); nRepeat++)
		    			{
		    				String lpData = blockDP.getFieldData(fi, nRepeat);
		    				szSetTran.append(lpData);
		    				szSetTran.append('\u007f');
		    			}			    							    		
		    			szSetTran.append('\n');
	    			}

	    			for (MVBlockDataProc outblockDP : m_OutblockDPList)
	    			{
	    				// Built uncached, and only to compare symbols with the input array.
	    				AXArrayInfo outarrayInfo = AXArrayInfo.arrayInfoWithDesc(outblockDP.m_oBlockInfo.m_szBlockDesc);
	    				if (inarrayInfo.getSymbol().equals(outarrayInfo.getSymbol()))
	    				{
	    					for(FieldInfo fi : outblockDP.m_oBlockInfo.getFieldInfoList()) {
	    						szSetTran.append(fi.szFieldName);
	    						szSetTran.append('\n');    	
	    					}
	    					
	    					// The flag stays set on the block info after this call, and the output
	    					// loop below checks it to avoid listing these names twice.
	    					outblockDP.m_oBlockInfo.m_bSkipInput = true;
	    				}
	    			}
	    			szSetTran.append('\t');
	    			// Leaves the field loop, because the grid branch has already written every
	    			// field of the block.
	    			break;
	    		} else {
	    				
	    			String fldName = fieldInfo.szFieldName;
	    			String fldData = blockDP.getFieldData(fieldInfo, 0);

	    			szSetTran.append(fldName);
	    			szSetTran.append('\u007f');
	    			szSetTran.append(fldData);
	    			szSetTran.append('\t');
	    		}				
			}
    	}
    	
    	for (MVBlockDataProc blockDP : m_OutblockDPList)
    	{
			if ((blockDP.m_oBlockInfo.m_nBlockType & 4) != 0)
			{
		    	if (!blockDP.m_oBlockInfo.m_bSkipInput)
		    	{
		    		AXArrayInfo arrayInfo = createArrayInfoWithDesc(blockDP.m_oBlockInfo.m_szBlockDesc);
		    		szSetTran.append(arrayInfo.writeHeaderToData());
		            for(FieldInfo fi : blockDP.m_oBlockInfo.getFieldInfoList()) {
		            	szSetTran.append(fi.szFieldName);
		            	szSetTran.append('\n');
		            }
		            
		            szSetTran.append('\t');
				}
			} else {
	            for(FieldInfo fi : blockDP.m_oBlockInfo.getFieldInfoList()) {
					szSetTran.append(fi.szFieldName);
					szSetTran.append('\t');
	            }
			}
    	}
    		
    	return String.valueOf(szSetTran).getBytes();
	}
    
    /**
     * The base class returns null, so getInputData yields null for the HTTP types unless a
     * subclass overrides this.
     */
    public byte[] getHttpInputData() { 
    	return null; 
    }
    
    public byte[] getOpenJsonInputData() { 
    	return null; 
    }

	/**
	 * Rebuilding the array-info cache discards header entries added through setSymbolHeader.
	 */
	public void clearInputData()
	{
		for(int idx = 0; idx < m_InblockDPList.size(); idx++) {
			m_InblockDPList.get(idx).clearData();
		}
		
		initArrayInfoDic();
		m_jsonInputDic.clear();
	}
	
	public void clearOutputData()
	{
		for(int idx = 0; idx < m_OutblockDPList.size(); idx++) {
			m_OutblockDPList.get(idx).clearData();
		}
		
		m_jsonOutputDic.clear();
	}

	/**
     * Data Reject 지정
     */
	public void setDataReject() { 
		m_isReject = true;
	}
	
	/**
	 * The symbol is the description text before the first ':', so "ABC:x" maps to "ABC". A cached
	 * instance is reused, so its header entries persist; null or empty descriptions return null.
	 */
	protected AXArrayInfo createArrayInfoWithDesc(String szBlockDesc)
	{
		AXArrayInfo oArrayInfo = null;
		if (szBlockDesc != null && szBlockDesc.length() > 0)
		{
			String szSymbol = szBlockDesc.split(":")[0];
			if (m_arrayInfoDic.containsKey(szSymbol)) {
				oArrayInfo = m_arrayInfoDic.get(szSymbol);
			}
			if (oArrayInfo == null) {
				oArrayInfo = AXArrayInfo.arrayInfoWithDesc(szBlockDesc);
				m_arrayInfoDic.put(szSymbol, oArrayInfo);
			}
		}
		return oArrayInfo;
	}
	
	/**
	 * Every block's m_szBlockDesc must be non-null, because its length is read without a check.
	 */
	public void initArrayInfoDic()
	{
		m_arrayInfoDic.clear();
		
		for (MVBlockDataProc blockDP : m_blockDPList)
		{
			if (blockDP.m_oBlockInfo.m_szBlockDesc.length() > 0)
				createArrayInfoWithDesc(blockDP.m_oBlockInfo.m_szBlockDesc);
		}
	}
	
	/**
	 * Ignored when the symbol is not cached.
	 */
	public void setSymbolHeader(String symbol, String key, String value) {
		if (m_arrayInfoDic.containsKey(symbol))
		{
			AXArrayInfo arrayInfo = m_arrayInfoDic.get(symbol);
			if (arrayInfo != null)
				arrayInfo.getHeaderDic().put(key, value);
		}
	}
	

	/**
	 * Returns "" when the symbol is not cached.
	 */
	public String getSymbolHeader(String symbol, String key) {
		String value = "";

		if (m_arrayInfoDic.containsKey(symbol))
		{
			AXArrayInfo arrayInfo = m_arrayInfoDic.get(symbol);
			if (arrayInfo != null)
				value = arrayInfo.getHeaderDic().get(key);
		}
		
		return value;
	}
	
	/**
	 * The JSON helpers below are no-ops in this class and return "", 0 or null.
	 */
	public String getJsonCrypto(String key, String helper) {
		return "";
	}

	public void setJsonCrypto(String key, String helper, String cryto) {
		
	}
	
	public int getJsonCountWithBlock(String sch, String key) {
		return 0;
	}
	
	public String getJsonValueWithBlock(String sch, String key, String idx) {
		return null;
	}

	public void setJsonValueWithBlock(String sch, String key, String idx, String val) {

	}
	
}
