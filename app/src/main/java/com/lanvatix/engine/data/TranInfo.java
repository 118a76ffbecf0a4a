/*
 * Holds one transaction's layout as read from XML. setXmlInfo fills flags, description, server
 * destination and extra request items from attributes, then builds one BlockInfo per child
 * element. Callers fill the separate in and out block lists and the name map through the set
 * methods. constructKeyEncInfo walks the blocks to hand key-encryption offsets to each block, and
 * close releases blocks and lists.
 */
package com.lanvatix.engine.data;

import com.lanvatix.engine.net.data.ReqExchangeItem;
import com.lanvatix.engine.parser.TBXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranInfo {
	private IOLayout			m_ioLayout;
	private List<BlockInfo>		m_BlockInfokList;
	private Map<String, BlockInfo> m_blockInfoMap;
	/**
	 * Created lazily on the first add, so the getters return null until a block of that kind is
	 * set.
	 */
	private List<BlockInfo>	m_InBlockList;
	private List<BlockInfo>	m_OutBlockList;

	public boolean				bOrder;
	public String				sTrCode;

	public boolean				bAttribute			= false;
	public boolean				bBlockMode			= true;
	public boolean				bRealMode			= false;
	public int					nDataHeaderType		= 0;
	public String				m_strDesc;
	public String				m_strSvrDest;
	public byte					m_ucDwSvcGrp;
	/**
	 * Empty means no override; getDwTrCode then falls back to sTrCode.
	 */
	public String				m_strDwTrCode			= "";

	public String				m_strAccNO			= "";

	public int					m_nKeyEncCount		= 0;
	public boolean				m_isUseKeyEnc = false;

	/**
	 * Extra request items keyed by attribute name (func, reqcnt, ordtr, headertype), filled in
	 * setXmlInfo.
	 */
	public HashMap<String, ReqExchangeItem>		m_DicTranInfoItems;

	public TranInfo(IOLayout ioLayout) {
		m_ioLayout = ioLayout;
		m_BlockInfokList = new ArrayList<BlockInfo>();
		m_blockInfoMap = new HashMap<String, BlockInfo>();

		m_DicTranInfoItems = new HashMap<>();

		m_arrKeyEncCodeValue = new ArrayList<>();
	}

	/**
	 * Each BlockInfo is closed before the lists are dropped, and every collection field is nulled
	 * afterwards.
	 */
	public void close() {
		if( m_BlockInfokList != null ) {
			for( int i = 0 ; i < m_BlockInfokList.size(); i++ ) {
				m_BlockInfokList.get(i).close();
			}
			m_BlockInfokList.clear();
			m_BlockInfokList = null;
		}
		if( m_blockInfoMap != null ) {
			m_blockInfoMap.clear();
			m_blockInfoMap = null;
		}
		if( m_InBlockList != null ) {
			m_InBlockList.clear();
			m_InBlockList = null;
		}
		if( m_OutBlockList != null ) {
			m_OutBlockList.clear();
			m_OutBlockList = null;
		}
		if (m_arrKeyEncCodeValue != null){
			for (int i=0; i<m_arrKeyEncCodeValue.size(); ++i){
				m_arrKeyEncCodeValue.get(i).clear();
			}

			m_arrKeyEncCodeValue.clear();
			m_arrKeyEncCodeValue = null;
		}
	}

	/**
	 * Indexes follow the child order set in setXmlInfo; an out-of-range index throws
	 * IndexOutOfBoundsException.
	 */
	public BlockInfo getBlockInfo(int nIndex) {
		return m_BlockInfokList.get(nIndex);
	}

	public List<BlockInfo> getBlockInfoList() {
		return m_BlockInfokList;
	}

	public void setBlockInfoMap(String szName, BlockInfo pBlockInfo) {
		m_blockInfoMap.put(szName, pBlockInfo);
	}

	/**
	 * Returns null for an unknown name.
	 */
	public BlockInfo getBlockInfoMap(String szName) {
		if(m_blockInfoMap.containsKey(szName)) {
			return m_blockInfoMap.get(szName);
		}
		return null;
	}

	public void setInBlockList(BlockInfo pBlock) {
		if(m_InBlockList == null)
			m_InBlockList = new ArrayList<BlockInfo>();
		m_InBlockList.add(pBlock);
	}

	public List<BlockInfo> getInBlockList() {
		return m_InBlockList;
	}

	public void setOutBlockList(BlockInfo pBlock) {
		if(m_OutBlockList == null)
			m_OutBlockList = new ArrayList<BlockInfo>();
		m_OutBlockList.add(pBlock);
	}

	public List<BlockInfo> getOutBlockList() {
		return m_OutBlockList;
	}

	public void setXmlInfo(TBXML tbxml, TBXML.TBXMLElement element, String broadID) {
		TBXML.TBXMLElement pChild;
		TBXML.TBXMLAttribute pAttr = element.firstAttribute;
		int nIndex = 0;

		// Attribute order does not matter. The attribute, blockmode and realdata flags become true
		// only for values above 0, and Integer.parseInt throws NumberFormatException on
		// non-numeric text. The datamode attribute is accepted and ignored.
		while (pAttr != null) {
			if (tbxml.isAttributeName(pAttr, "name"))
				sTrCode = tbxml.attributeValue(pAttr);

			else if (tbxml.isAttributeName(pAttr, "desc"))
				m_strDesc = tbxml.attributeValue(pAttr);

			else if (tbxml.isAttributeName(pAttr, "attribute")) {
				int nAttribute = Integer.parseInt(tbxml.attributeValue(pAttr));
				if (nAttribute > 0)
					bAttribute = true;
				else
					bAttribute = false;
			}

			else if (tbxml.isAttributeName(pAttr, "blockmode")) {
				int nBlockMode = Integer.parseInt(tbxml.attributeValue(pAttr));
				if (nBlockMode > 0)
					bBlockMode = true;
				else
					bBlockMode = false;
			}

			else if (tbxml.isAttributeName(pAttr, "realdata")) {
				int nRealData = Integer.parseInt(tbxml.attributeValue(pAttr));
				if (nRealData > 0)
					bRealMode = true;
				else
					bRealMode = false;
			}

			else if (tbxml.isAttributeName(pAttr, "dataheadertype")) {
				nDataHeaderType = Integer.parseInt(tbxml.attributeValue(pAttr));
			}
			else if (tbxml.isAttributeName(pAttr, "datamode")) {
			}
			else if (tbxml.isAttributeName(pAttr, "svrdest")) {
				m_strSvrDest = tbxml.attributeValue(pAttr);
			}
			else if(tbxml.isAttributeName(pAttr, "func")){
				// String items carry type 5 and their character length; reqcnt is stored as an int
				// with type 2 and length 4.
				ReqExchangeItem item = new ReqExchangeItem();
				String value = tbxml.attributeValue(pAttr);
				item.setData((byte) 5,value,value.length());
				m_DicTranInfoItems.put("func",item);
			}
			else if(tbxml.isAttributeName(pAttr, "reqcnt")){
				ReqExchangeItem item = new ReqExchangeItem();
				item.setData((byte) 2,Integer.parseInt(tbxml.attributeValue(pAttr)),4);
				m_DicTranInfoItems.put("reqcnt",item);
			}
			else if(tbxml.isAttributeName(pAttr, "ordtr")){
				ReqExchangeItem item = new ReqExchangeItem();
				String value = tbxml.attributeValue(pAttr);
				item.setData((byte) 5,value,value.length());
				m_DicTranInfoItems.put("ordtr",item);
			}
			else if(tbxml.isAttributeName(pAttr, "headertype")){
				ReqExchangeItem item = new ReqExchangeItem();
				String value = tbxml.attributeValue(pAttr);
				item.setData((byte) 5,value,value.length());
				m_DicTranInfoItems.put("headertype",item);
			}
			pAttr = pAttr.next;
		}

		// Children become blocks in document order with indexes 0, 1, 2 and so on, so
		// getBlockInfo(n) returns the nth child.
		pChild = element.firstChild;
		while (pChild != null) {
			BlockInfo pBlock = new BlockInfo(this);
			pBlock.setIndex(nIndex++);
			pBlock.setXmlInfo(tbxml, pChild, broadID);
			pBlock.configFieldMap();
			m_BlockInfokList.add(pBlock);

			pBlock.getRecordFieldSize();

			pChild = pChild.nextSibling;
		}
	}

	public void setDwTrCode(String szDwTrCode) {
		m_strDwTrCode = szDwTrCode;
	}

	public String getDwTrCode() {
		if(m_strDwTrCode.equals(""))
			return sTrCode;
		return m_strDwTrCode;
	}

	public ArrayList<HashMap<String, String>> m_arrKeyEncCodeValue;
	/**
	 * Does nothing unless m_isUseKeyEnc is set; otherwise the count is reset and the value list
	 * cleared before the walk.
	 */
	public void 				constructKeyEncInfo(){
		if( m_BlockInfokList == null ) return;
		if( !m_isUseKeyEnc ) return;

		int	nCount	= m_BlockInfokList.size();
		m_nKeyEncCount	= 0;
		m_arrKeyEncCodeValue.clear();

		// Running offset handed to blocks with type bit 1. Example: an occurs block without bit 1
		// followed by a bit-1 block passes 24 to the second block. After a bit-1 block, the offset
		// becomes that block's record send size.
		int nAttributeOffset = 0;
		for( int i = 0; i < nCount; i++ ) {

			BlockInfo pBlock = m_BlockInfokList.get(i);

			// Missing blocks and blocks with negative indexes are skipped without touching the
			// offset.
			if( pBlock == null || pBlock.getIndex() < 0 )
				continue;

			// occurs blocks carry a 24-byte header
			if((pBlock.m_nBlockType & 4) != 0)
				nAttributeOffset += 24;

			if((pBlock.m_nBlockType & 1) != 0) {
				pBlock.constructKeyEncInfo(nAttributeOffset);
				nAttributeOffset = pBlock.getRecordSendSize();
			}
		}
	}

	public int getKeyEncCount(){
		return m_nKeyEncCount;
	}

	public ArrayList<HashMap<String, String>> getKeyEncValue(){
		return m_arrKeyEncCodeValue;
	}

	public void setAccNo(String szAccNo){
		m_strAccNO = szAccNo;
	}

	public String getAccNo(){
		return m_strAccNO;
	}
}
