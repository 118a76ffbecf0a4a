/*
 * Holds one data block as a flat byte buffer of fixed-size records and converts field values
 * between strings and that buffer. setXmlInfo reads the block's XML definition into field-link and
 * real-time link lists, and appends the real-time fields to the BlockInfo layout. DefaultMemory
 * and setFieldData then size the buffer from the BlockInfo record size. Reads go through
 * getFieldData_ and getFieldDataValue_, which find a field at recordSize * (m_nStartIndex +
 * record) + nDataPos, decode it by data type and split off attribute bytes or prefix characters;
 * when m_pBlockDataAxis is set, values come from that string list instead. m_nStartIndex,
 * m_nBufCount and m_nValidCount are shared by every read and write and bound which records can be
 * reached.
 */
package com.lanvatix.engine.data;

import android.text.TextUtils;

import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.parser.TBXML;
import com.lanvatix.engine.util.MVUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.meltelix.lib.__Memory;
import net.meltelix.lib.__String;

public class MVBlockDataProc {
	/**
	 * Marks a link number that points nowhere; FieldLinkInfo starts with all three link numbers
	 * set to it, and setLinkInfo falls back to it.
	 */
	public static final int MVNotLinked = -1;

	/**
	 * Bytes a type-5 field takes in the record, read as a little-endian double; setXmlInfo uses it
	 * instead of the declared length for such real-time fields.
	 */
	protected final int DOUBLE_SIZE = 8;

	/**
	 * Layout used by almost every method: field list, record size, block type and repeat count;
	 * most methods dereference it without a null check, so setBlockInfo must run first.
	 */
	protected BlockInfo m_oBlockInfo;

	protected boolean m_bReceived = false;

	/**
	 * Created lazily by addFieldLinkInfo; null means no links, which getLinkCount reports as 0.
	 */
	protected List<FieldLinkInfo> m_FieldLinkInfoList = null;

	protected List<RealAPLinkInfo> m_RealAPLinkInfoList = null;

	/**
	 * Records stored back to back, each getRecordMemSize() bytes; unused bytes are filled with
	 * spaces (0x20).
	 */
	protected byte[] m_pBlockData = null;

	/**
	 * When not null, reads take values from this list by each field's m_nRealOutIndex and ignore
	 * m_pBlockData.
	 */
	protected ArrayList<String> m_pBlockDataAxis = null;

	protected HashMap<Integer, String> m_pBlockattributeDataAxis = new HashMap<Integer, String>();

	/**
	 * Grows in setFieldData when a record past the end is written, and is set by DefaultMemory.
	 */
	protected int m_nBufCount = 0;					//내부 현재 버퍼에 차있는 데이터 건수

	protected int m_nValidCount = 0;	//리시브된 레코드중 유효한 레코드 건수

	/**
	 * Added to every record number on read and write, so records written after initRealBufferIndex
	 * land after the ones already buffered.
	 */
	protected int m_nStartIndex = 0;	//리시브오는 데이터의 위치조정

	/**
	 * Scratch buffer zeroed and reused by each getFieldDataValue_ call, so a decoded value must be
	 * turned into a String before the next read.
	 */
	protected byte[] m_pTempData = new byte[128];

	/**
	 * When true, type 0 and 9 reads also drop leading spaces; trailing spaces and NUL bytes are
	 * dropped either way.
	 */
	private boolean m_isFieldTrim = true;
	
	/**
	 * Controls attached to this block; addConnCtl keeps each control at most once, compared by
	 * identity.
	 */
	protected ArrayList<ICtlBase> m_ConnCtlList = new ArrayList<ICtlBase>();

	public MVBlockDataProc() {
	}

	/**
	 * Drops every reference so the buffers can be collected; afterwards calls that touch
	 * m_oBlockInfo, m_ConnCtlList or the buffers throw NullPointerException.
	 */
	public void close() {
		if (m_oBlockInfo != null) {
			m_oBlockInfo = null;
		}

		if(m_FieldLinkInfoList != null){
			m_FieldLinkInfoList.clear();
			m_FieldLinkInfoList = null;
	}

		if(m_RealAPLinkInfoList != null){
			m_RealAPLinkInfoList.clear();
			m_RealAPLinkInfoList = null;
		}

		if(m_ConnCtlList != null) {
			m_ConnCtlList.clear();
			m_ConnCtlList = null;
		}

		m_pTempData = null;
		m_pBlockData = null;
		m_pBlockDataAxis = null;
		m_pBlockattributeDataAxis = null;
	}


	public void setBlockInfo(BlockInfo pBInfo) {
		m_oBlockInfo = pBInfo;
	}

	public BlockInfo getBlockInfo() {
		return m_oBlockInfo;
	}

	/**
	 * Throws NullPointerException if setBlockInfo has not run.
	 */
	public String getBlockName() {
		return m_oBlockInfo.m_szBlockName;
	}

	public int getValidCount() {
		return m_nValidCount;
	}

	public int getBufCount() {
		return m_nBufCount;
	}

	public void setValidCount(int nCount) {
		m_nValidCount = nCount;
	}

	public void addFieldLinkInfo(FieldLinkInfo linkInfo) {
		if (m_FieldLinkInfoList == null) {
			m_FieldLinkInfoList = new ArrayList<FieldLinkInfo>();
		}
		m_FieldLinkInfoList.add(linkInfo);
	}

	/**
	 * Returns null only before any link was added; after that an index outside 0..getLinkCount()-1
	 * throws IndexOutOfBoundsException.
	 */
	public FieldLinkInfo getLinkInfo(int nIndex) {
		if (this.m_FieldLinkInfoList == null)
			return null;
		return m_FieldLinkInfoList.get(nIndex);
	}

	public int getLinkCount() {
		if (this.m_FieldLinkInfoList == null)
			return 0;
		return m_FieldLinkInfoList.size();
	}

	public void addRealAPLinkInfo(RealAPLinkInfo linkInfo) {
		if (m_RealAPLinkInfoList == null) {
			m_RealAPLinkInfoList = new ArrayList<RealAPLinkInfo>();
		}
		m_RealAPLinkInfoList.add(linkInfo);
	}

	public RealAPLinkInfo getRealLinkInfo(int nIndex) {
		if (this.m_RealAPLinkInfoList == null)
			return null;
		return m_RealAPLinkInfoList.get(nIndex);
	}

	public int getRealLinkCount() {
		if (this.m_RealAPLinkInfoList == null)
			return 0;
		return m_RealAPLinkInfoList.size();
	}

	public byte[] getData() {
		return m_pBlockData;
	}

	public int getBlockRepCount() {
		return m_oBlockInfo.m_nRepeatCount;
	}

	public void setReceived(boolean bRecev) {
		this.m_bReceived = bRecev;
	}

	public boolean getReceived() {
		return m_bReceived;
	}


	//리시브 오는 데이터의 위치를 조정하기 위해서
	public void initRealBufferIndex() {
		// Next writes start after the records already buffered, and m_nValidCount resets so reads
		// see only the new records. With 10 buffered records, record 0 of the next batch is stored
		// in slot 10.
		m_nStartIndex = Math.max(0, m_nBufCount);
		m_nValidCount = 0;
	}
	


	// 기본 구현은 처리 없이 성공을 반환한다
	public boolean addRealDataAxis(ArrayList<String> data) {
		return true;
	}

	public boolean insertRealData(byte[] data, int dataBase, int recordCount) {
		return true;
	}

	public boolean insertRealDataAxis(ArrayList<String> data) {
		return true;
	}

	public boolean insertRealAttributeDataAxis(HashMap<Integer, String> data) {
		return true;
	}

	public boolean setData(byte[] data, int dataStart, int datalen) {
		return true;
	}

	public boolean setDataReverse(byte[] data, int dataStart, int datalen) {
		return true;
	}



	/**
	 * Reads the block name from the root's name attribute, then walks the children in document
	 * order: REALAP children become RealAPLinkInfo entries and all other children become
	 * FieldLinkInfo entries, each numbered in that order. Real-time entries are then added to the
	 * block layout as new fields after the existing ones.
	 */
	public void setXmlInfo(TBXML pXML, TBXML.TBXMLElement pRoot) {

		FieldInfo pFieldInfo = null;

		TBXML.TBXMLElement pChild;
		TBXML.TBXMLAttribute pAttr;
		FieldLinkInfo pLinkInfo;
		RealAPLinkInfo pRealLinkInfo;
		String szTemp;
		int nIndex = 0;
		int nNumber = 0;

		for (pAttr = pRoot.firstAttribute; pAttr != null; pAttr = pAttr.next) {
			if (pXML.isAttributeName(pAttr, "name")) {
				m_oBlockInfo.m_szBlockName = pXML.attributeValue(pAttr);
			}
		}

		//parse REALAP tag
		for (pChild = pRoot.firstChild; pChild != null; pChild = pChild.nextSibling) {

			if (pXML.isElementName(pChild, "REALAP")) {
				pAttr = pChild.firstAttribute;
				// The constructor number is the running nNumber, which an idx attribute overrides.
				// Because nNumber is also set from idx, the next REALAP carries on from that value
				// plus one: idx="5" makes the following REALAP start at 6.
				pRealLinkInfo = new RealAPLinkInfo(nNumber);

				while (pAttr != null) {
					if (pXML.isAttributeName(pAttr, "idx")) {
						szTemp = pXML.attributeValue(pAttr);
						nNumber = Integer.parseInt(szTemp);
						pRealLinkInfo.nFieldIndex = nNumber;
					} else if (pXML.isAttributeName(pAttr, "name")) {
						pRealLinkInfo.sFieldName = pXML.attributeValue(pAttr);
					} else if (pXML.isAttributeName(pAttr, "fieldinfo")) {

						String fieldInfo = pXML.attributeValue(pAttr);

						String[] fields = fieldInfo.split(",");
						// fieldinfo takes three integers from a comma list: index 0 is the byte
						// length, and index 2 equal to 5 selects DOUBLE_SIZE instead. All three go
						// to the FieldInfo constructor. Fewer than three parts leave the array as
						// it was.
						if(fields.length >= 3) {
							if(pRealLinkInfo.fieldinfo==null)
								pRealLinkInfo.fieldinfo = new int[3];
							pRealLinkInfo.fieldinfo[0] = Integer.parseInt(fields[0]);
							pRealLinkInfo.fieldinfo[1] = Integer.parseInt(fields[1]);
							pRealLinkInfo.fieldinfo[2] = Integer.parseInt(fields[2]);
						}
					} else if (pXML.isAttributeName(pAttr, "exp")) {
						pRealLinkInfo.sExpression = pXML.attributeValue(pAttr);
						// "&amp;" is decoded last, so "&amp;lt;" ends as "&lt;", not "<".
						pRealLinkInfo.sExpression = pRealLinkInfo.sExpression.replaceAll("&lt;", "<");
						pRealLinkInfo.sExpression = pRealLinkInfo.sExpression.replaceAll("&gt;", ">");
						pRealLinkInfo.sExpression = pRealLinkInfo.sExpression.replaceAll("&amp;", "&");
						pRealLinkInfo.sExpression = pRealLinkInfo.sExpression.replaceAll("&quot;", "\"");
						pRealLinkInfo.sExpression = pRealLinkInfo.sExpression.replaceAll("&apos;", "'");
					}
					//실시간 속성함수
					else if (pXML.isAttributeName(pAttr, "attrfunc")) {
						szTemp = pXML.attributeValue(pAttr);

						// The function name is the text after "attr_" up to the first '(', and the
						// parameters run to the first ')'. For example "attr_f(a,b)" gives
						// function "f" and parameters "a,b". The name's position in
						// FieldInfo.FUNCTIONS becomes nFuncIndex, which getRealFieldAttr switches
						// on; an unknown name keeps -1.
						if (szTemp.contains("attr_")) {
							String sFunc = null;
							String sParam = null;
							boolean bRealAttr = false;
							int		nFuncId = -1;

							String sAttr = szTemp.substring(szTemp.indexOf("attr_"));

							int idx = sAttr.indexOf('_');
							int idx2 = sAttr.indexOf('(');
							int idx3 = sAttr.indexOf('(');
							int idx4 = sAttr.indexOf(')');

							if (idx!=-1)
								idx += 1;
							if (idx3!=-1)
								idx3 += 1;

							if (idx != -1 && idx2 != -1 && idx < idx2)
								sFunc = sAttr.substring(idx, idx2);
							if (idx3 != -1 && idx4 != -1 && idx3 < idx4)
								sParam = sAttr.substring(idx3, idx4);

							// bRealAttr becomes true whenever both parts were found, even if the
							// name matched no entry; sJsonPath keeps the whole attribute text.
							if ( sFunc != null && sParam != null ) {
								for ( int i=0; i < FieldInfo.FUNCTIONS.length; i++ ) {
									if ( sFunc.equals( FieldInfo.FUNCTIONS[i] ) ) {
										nFuncId = i;
										break;
									}
								}

								bRealAttr = true;
							}

							pRealLinkInfo.sJsonPath = szTemp;
							pRealLinkInfo.bRealAttr = bRealAttr;
							pRealLinkInfo.nFuncIndex = nFuncId;
							pRealLinkInfo.sFuncParam = sParam;
						}
					}

					pAttr = pAttr.next;
				}

				this.addRealAPLinkInfo(pRealLinkInfo);
				nNumber++;

			} else {


				// Any child not named REALAP is treated as a field link, whatever its element
				// name.
				pAttr = pChild.firstAttribute;
				pLinkInfo = new FieldLinkInfo(nIndex);

				while (pAttr != null) {
					if (pXML.isAttributeName(pAttr, "idx")) {
						String szTmp = pXML.attributeValue(pAttr);
						pLinkInfo.nFieldIndex = Integer.parseInt(szTmp);
					} else if (pXML.isAttributeName(pAttr, "deflink")) {
						pLinkInfo.setLinkInfo(pXML.attributeValue(pAttr));
					} else if (pXML.isAttributeName(pAttr, "defconst")) {
						pLinkInfo.szDefaultValue = pXML.attributeValue(pAttr);
					}
					pAttr = pAttr.next;
				}

				this.addFieldLinkInfo(pLinkInfo);
				nIndex++;
			}
		}


		// Real-time fields get indexes from the current field count upward and data positions from
		// 0 upward, and each one enlarges the record size. With 4 existing fields and two
		// real-time fields, one of length 6 and one of type 5, they get indexes 4 and 5, nDataPos
		// 0 and 6, and the record grows by 6 + 8 = 14 bytes.
		int nIdx = 0;
		if(this.getRealLinkCount()>0){//실시간 필드 처리에 대한 처리를 해야한다
			nIdx = m_oBlockInfo.getFieldCount(); // +순번으로 처리한다
			int nDataPos = 0;
			for(int i=0;i<this.getRealLinkCount();i++){
				pRealLinkInfo = m_RealAPLinkInfoList.get(i);

				//여기서 field인포를 생성한다
				pFieldInfo = new FieldInfo(nIdx+i, pRealLinkInfo.sFieldName, pRealLinkInfo.fieldinfo[0], pRealLinkInfo.fieldinfo[1], pRealLinkInfo.fieldinfo[2]
										   , ' ', false, pRealLinkInfo.sJsonPath, pRealLinkInfo.bRealAttr, pRealLinkInfo.nFuncIndex);

				if ( pRealLinkInfo.bRealAttr ) {
					String sParam = pRealLinkInfo.sFuncParam;

					// Parameters are split on commas. For function index 7 they are literal
					// integers; otherwise they are field names resolved to positions in the field
					// list, with -1 when a name is not found.
					String[] strArray = sParam.split(",");
					int[]	 nArray	  = null;

					nArray = new int[strArray.length];
					for( int j=0; j < strArray.length; j++ ) {
						if ( pRealLinkInfo.nFuncIndex == 7 ) {
							nArray[j] = Integer.parseInt( strArray[j].trim() );
						}
						else {
							nIndex = getFieldIndexFromName( strArray[j].trim() );
							nArray[j] = nIndex;
						}
					}

					pFieldInfo.mRealAttrInfo.nParams = nArray;
				}

				//데이터 위치를 조정한다
				pFieldInfo.nDataPos = nDataPos;
				pFieldInfo.isRealAP = true ;
				// nDataPos here counts from the start of the real-time area; reads add
				// getRecordFieldSize() for isRealAP fields to reach it.
				nDataPos += pRealLinkInfo.fieldinfo[2]==5?DOUBLE_SIZE:pRealLinkInfo.fieldinfo[0];

				m_oBlockInfo.setRecordMemSize(m_oBlockInfo.getRecordMemSize()+	(pRealLinkInfo.fieldinfo[2]==5?DOUBLE_SIZE:pRealLinkInfo.fieldinfo[0]));
				m_oBlockInfo.addFieldInfo(pFieldInfo);
			}
		}
	}


	
	/**
	 * 함수계산시 필요한 필드인덱스를 얻어오는 코드
	 **/
	public int getFieldIndexFromName(String param) {
		// Returns the list position of the first field whose name equals param exactly, or -1. The
		// getAttrBy* functions pass these positions to getFieldData(int, int).
		int nIndex = -1;
		
		List<FieldInfo> list = m_oBlockInfo.getFieldInfoList();
		for( int j=0; j < list.size(); j++ ) {
			FieldInfo fInfo = list.get(j);

			if ( fInfo.szFieldName.equals(param) ) {
				nIndex = j;
				break;
			}
		}
		
		return nIndex;
	}

	/*
	 * 패킷 크기를 구한다.
	 */
	public int calcPacketSize() {
		// Record size times the repeat count for repeat blocks (flag value 4 in m_nBlockType). A
		// repeat count of 0, or a block without the flag, gives one record's size. For example,
		// 20-byte records repeated 5 times give 100.
		int nPacketSize = 0;

		nPacketSize = m_oBlockInfo.getRecordMemSize()  ;

		if ((m_oBlockInfo.m_nBlockType & 4) != 0) {	// 반복 블럭
			if (m_oBlockInfo.m_nRepeatCount != 0)
				nPacketSize = nPacketSize * m_oBlockInfo.m_nRepeatCount;
		}

		return nPacketSize;
	}

	/*
	 * 메모리를 구축한다.
	 */
	public void DefaultMemory() {
		// Single blocks hold one record and repeat blocks hold m_nRepeatCount records. The buffer
		// is allocated when missing and replaced only when it holds fewer records than needed, so
		// a larger existing buffer is reused.
		int nRecordCount = 1;
		int numberOfRecord = 1;
		if ((m_oBlockInfo.m_nBlockType & 4) != 0) {
			nRecordCount = m_oBlockInfo.m_nRepeatCount;
			numberOfRecord = m_oBlockInfo.m_nRepeatCount;
		}
		int defaultBufferSize = m_oBlockInfo.getRecordMemSize() * nRecordCount;

		if (nRecordCount > 0 && m_pBlockData == null) {
			m_pBlockData = new byte[defaultBufferSize];
			MVUtil.memset(m_pBlockData, 0x20, defaultBufferSize);
		} else {
			if (m_nBufCount < numberOfRecord) {
				m_pBlockData = null;
				m_pBlockData = new byte[defaultBufferSize];
				MVUtil.memset(m_pBlockData, 0x20, defaultBufferSize);
			}
		}

		// Every record counts as valid after this, so getFieldData reads all of them.
		m_nBufCount = numberOfRecord;
		m_nValidCount = numberOfRecord;

		// Blanks nLength bytes from each field's nDataPos in every record, so a reused buffer
		// loses its old values.
		for (int i = 0; i < numberOfRecord; i++) {
			for (int j = 0; j < m_oBlockInfo.getFieldCount(); j++) {
				FieldInfo fieldInfo = m_oBlockInfo.getFieldInfo(j);
				int fieldLen = fieldInfo.nLength;
				int nIndex = m_oBlockInfo.getRecordMemSize() * i + fieldInfo.nDataPos;

				MVUtil.memset(m_pBlockData, 0x20, nIndex, fieldLen); //필드 영역을 빈값으로 채운다
			}
		}
	}

	public void clearData() {
		// Blanks m_nBufCount records from the start. Only repeat blocks drop their valid count; a
		// single block keeps its count, so its fields still read as blank values.
		if(m_pBlockData!=null)
			MVUtil.memset(m_pBlockData, 0x20, m_oBlockInfo.getRecordMemSize()*m_nBufCount);
		if ((m_oBlockInfo.m_nBlockType & 4) != 0)
			m_nValidCount = 0;
	}

	public void convertSign() {

	}

	/**
	 * For each field, rewrites the byte right after its value (bufLoc + nDataPos + nLength)
	 * through a fixed mapping of the characters '1' to '5'. Spaces and all other bytes are left as
	 * they are.
	 */
	public void ConvertBCAttribute(byte[] inBuf, int bufLoc) {

		FieldInfo info;

		for(int i=0;i<m_oBlockInfo.getFieldCount();i++)
		{
			info = m_oBlockInfo.getFieldInfo(i);
			byte temp =inBuf[info.nDataPos + bufLoc + info.nLength];
			if(temp != 0x20)
			{
				if((temp == 0x32))
					inBuf[info.nDataPos+ bufLoc + info.nLength] = (byte)0xb0;
				else if((temp == 0x31))
					inBuf[info.nDataPos + bufLoc + info.nLength] = (byte)0xb2;
				else if((temp == 0x33))
					inBuf[info.nDataPos + bufLoc + info.nLength] = (byte)0xc0;
				else if((temp == 0x35))
					inBuf[info.nDataPos + bufLoc + info.nLength] = (byte)0xa0;
				else if((temp == 0x34))
					inBuf[info.nDataPos + bufLoc + info.nLength] = (byte)0xa2;
			}
		}
	}

	public String getFieldData(int index, int nRecord) {
		FieldInfo info = m_oBlockInfo.getFieldInfo(index);
		return getFieldData(info, nRecord);
	}

	public String getFieldData(String fieldname, int nRecord) {
		FieldInfo info = m_oBlockInfo.getFieldInfo(fieldname);
		return getFieldData(info, nRecord);
	}

	/**
	 * Returns the enable attribute byte as decimal text (String.valueOf on a byte), or "" when the
	 * lookup fails.
	 */
	public String getFieldEnable(String fieldname, int nRecord) {
		FieldInfo			info = m_oBlockInfo.getFieldInfo(fieldname);
		FieldData	fieldData = new FieldData();
		if(getFieldDataAndAttr(info, nRecord, fieldData))
			return String.valueOf(fieldData.bAttrAbleValue);

		return "";
	}

	/**
	 * Unknown fields, negative records and records at or beyond m_nValidCount all read as "".
	 */
	public String getFieldData(FieldInfo info, int nRecord) {
		if((info != null) && (m_nValidCount > nRecord) && (nRecord >= 0)) {
			FieldData fieldData = getFieldData_(info, nRecord, false);
			return fieldData.strData;
		}
		return "";
	}

	//NULL 데이터를 채우기 위한 함수
	public String getFieldDataWithNullFromInfo(FieldInfo info, int nRecord) {
		if((info != null) && (m_nValidCount > nRecord) && (nRecord >= 0)) {
			// bIsFillNull replaces NUL bytes inside type 0 and 9 values with '|' in the buffer
			// itself, so the change stays for later reads.
			FieldData fieldData = getFieldData_(info, nRecord, true);
			return fieldData.strData;
		}
		return "";
	}

	//Double 값이 필요한 경우를 위한 함수
	public double getFieldDoubleData(FieldInfo info, int nRecord) {
		if((info != null) && (m_nValidCount > nRecord) && (nRecord >= 0)) {
			try {
				FieldData fieldData = getFieldData_(info, nRecord, false);
				String strVal = fieldData.strData;
				// Attribute prefixes are already stripped by getFieldData_; text that does not
				// parse, including "", ends in the catch and returns 0.
				return  Double.parseDouble(strVal);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return 0;
	}

	//속성 함수 계산
	public byte getAttrByCompare(FieldInfo fieldInfo, int nRecord)
	{
		// Compares the fields at parameter positions 0 and 1, with empty values counting as 0:
		// greater gives '3', less gives '2', equal gives '4'. For example 105 against 100 gives
		// '3'. getRealFieldAttr remaps these codes afterwards.
		String tempStr		= getFieldData( fieldInfo.mRealAttrInfo.nParams[0], nRecord );
		float currentData	= Float.parseFloat( (tempStr.equals(""))|| tempStr == null ? "0" : tempStr );
		tempStr			    = getFieldData( fieldInfo.mRealAttrInfo.nParams[1], nRecord );
		float otherData		= Float.parseFloat( (tempStr.equals(""))|| tempStr == null ? "0" : tempStr );

		if ( currentData > otherData ) {
			return '3';
		} else if ( currentData < otherData ) {
			return '2';
		} else {
			return '4';
		}
	}

	/**
	 * Same comparison as getAttrByCompare, but the left side is this field's own value and the
	 * right side is the field at parameter position 0.
	 */
	public byte getAttrByCompareTo(FieldInfo fieldInfo, int nRecord)
	{
		String tempStr		= getFieldData( fieldInfo, nRecord );
		float currentData	= Float.parseFloat( (tempStr.equals(""))|| tempStr == null ? "0" : tempStr );
		tempStr			    = getFieldData( fieldInfo.mRealAttrInfo.nParams[0], nRecord );
		float otherData		= Float.parseFloat( (tempStr.equals(""))|| tempStr == null ? "0" : tempStr );

		if ( currentData > otherData ) {
			return '3';
		} else if ( currentData < otherData ) {
			return '2';
		} else {
			return '4';
		}
	}

	/**
	 * Maps the text of the field at parameter position 0: "0" or "9" give '4', "1" to "4" and RISE
	 * give '3', "5" to "8" and FALL give '2', and anything else gives a space.
	 */
	public byte getAttrByFluctBit(FieldInfo fieldInfo, int nRecord)
	{
		String prevSign = getFieldData( fieldInfo.mRealAttrInfo.nParams[0], nRecord );

		if ( prevSign.equals("0") || prevSign.equals("9") ) {
			return '4';
		} else if( prevSign.equals("1") || prevSign.equals("2") || prevSign.equals("3") || prevSign.equals("4") ){
			return '3';
		} else if( prevSign.equals("5") || prevSign.equals("6") || prevSign.equals("7") || prevSign.equals("8") ){
			return '2';
		} else if( prevSign.equalsIgnoreCase("RISE") ) {
			return '3';
		} else if( prevSign.equalsIgnoreCase("FALL") ) {
			return '2';
		} else {
			return ' ';
		}
	}

	/**
	 * Sign of the field at parameter position 0: zero gives '4', positive '3', negative '2'. A NaN
	 * value matches none of these and gives a space.
	 */
	public byte getAttrByZero(FieldInfo fieldInfo, int nRecord)
	{
		String tempStr		= getFieldData( fieldInfo.mRealAttrInfo.nParams[0], nRecord );
		float dNowData		= Float.parseFloat( (tempStr.equals(""))|| tempStr == null ? "0" : tempStr );

		if ( dNowData == 0 ) {
			return '4';
		} else if ( dNowData > 0 ) {
			return '3';
		} else if ( dNowData < 0 ) {
			return '2';
		}

		return ' ';
	}

	/**
	 * Parameters are a marker field and three numbers: current, sell and buy. An empty marker, or
	 * one starting with 'A' or '4', gives a space, and sell and buy both zero give '4'. Otherwise,
	 * current at or above a positive buy gives '3', current at or below sell (or a zero sell)
	 * gives '2', and anything between gives '3'. Current 100, sell 99, buy 101 reaches the final
	 * '3'.
	 */
	public byte getAttrByTimeVolume(FieldInfo fieldInfo, int nRecord)
	{
		float dNowData, dSellData, dBuyData;
		String sHoga;

		sHoga = getFieldData( fieldInfo.mRealAttrInfo.nParams[0], nRecord );
		if ( sHoga.equals("") || sHoga == null ) {
			return ' ';
		}

		String szTemp  = getFieldData( fieldInfo.mRealAttrInfo.nParams[1], nRecord );
		dNowData = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );
		szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[2], nRecord );
		dSellData = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );
		szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[3], nRecord );
		dBuyData = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );

		if ( sHoga.charAt(0) == 'A' || sHoga.charAt(0) == '4' )
			return ' ';

		if ( dSellData == 0 && dBuyData == 0 ) {
			return '4';
		}

		if ( dNowData >= dBuyData && dBuyData > 0 )
			return '3';
		else if ( dNowData <= dSellData || dSellData == 0 )
			return '2';

		return '3';
	}

	/**
	 * Same rule as getAttrByTimeVolume without a marker. A zero parameter 0 also gives '4', and
	 * parameter 1 is compared against sell (2) and buy (3).
	 */
	public byte getAttrByUnitVolume(FieldInfo fieldInfo, int nRecord)
	{
		float dNowData, dNowOri, dSellData, dBuyData;

		String szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[0], nRecord );
		dNowData = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );
		szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[1], nRecord );
		dNowOri = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );
		szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[2], nRecord );
		dSellData = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );
		szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[3], nRecord );
		dBuyData = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );

		if ( dNowData == 0 || ( dSellData == 0 && dBuyData == 0 )  ) {
			return '4';
		}

		if ( dNowOri >= dBuyData && dBuyData > 0 )
			return '3';
		else if ( dNowOri <= dSellData || dSellData == 0 )
			return '2';

		return '3';
	}

	/**
	 * Five parameters: marker, a value whose zero gives '4', the value compared, sell and buy,
	 * with the same comparison as getAttrByUnitVolume.
	 */
	public byte getAttrByTrdBit(FieldInfo fieldInfo, int nRecord)
	{
		float dNowData, dNowOri, dSellData, dBuyData;

		String sHoga = getFieldData( fieldInfo.mRealAttrInfo.nParams[0], nRecord );

		String szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[1], nRecord );
		dNowData = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );
		szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[2], nRecord );
		dNowOri = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );
		szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[3], nRecord );
		dSellData = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );
		szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[4], nRecord );
		dBuyData = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );

		// A first parameter starting with '2' gives a space. An empty first parameter is not
		// treated as that marker.
		if ( sHoga.length() > 0 && sHoga.charAt(0) == '2' )
			return ' ';

		if ( dNowData == 0 || ( dSellData == 0 && dBuyData == 0 )  ) {
			return '4';
		}

		if ( dNowOri >= dBuyData && dBuyData > 0 )
			return '3';
		else if ( dNowOri <= dSellData || dSellData == 0 )
			return '2';

		return '3';
	}

	/**
	 * Reads no record: parameter 0 is the literal integer parsed in setXmlInfo for function index
	 * 7. It maps -1, 0 and 1 to '2', '4' and '3', and anything else to a space.
	 */
	public byte getAttrByMakeColor(FieldInfo fieldInfo)
	{
		int nValue = fieldInfo.mRealAttrInfo.nParams[0];

		if ( nValue == -1 ) {
			return '2';
		} else if ( nValue == 0 ) {
			return '4';
		} else if ( nValue == 1 ) {
			return '3';
		}

		return ' ';
	}

	/**
	 * Returns 1 for "1" to "4", -1 for "5" to "8" and 0 otherwise, the same grouping
	 * getAttrByFluctBit uses.
	 */
	public int getSignByFluctBit(String szValue)
	{
		if ( szValue.equals("1") || szValue.equals("2") || szValue.equals("3") || szValue.equals("4") ) {
			return 1;
		} else if ( szValue.equals("5") || szValue.equals("6") || szValue.equals("7") || szValue.equals("8") ) {
			return -1;
		}
		return 0;
	}

	/**
	 * Derives a reference value as parameter 0 minus sign times parameter 2, with the sign taken
	 * from parameter 1 through getSignByFluctBit, then compares parameter 3 with it. Value 100,
	 * sign "2" and rate 5 give 95, so a compare value of 96 returns '3'.
	 */
	public byte getAttrByUsePClose(FieldInfo fieldInfo, int nRecord)
	{
		float dNowData, dRate, dClose, dCompare;

		String sHoga = getFieldData( fieldInfo.mRealAttrInfo.nParams[0], nRecord );

		String sSign = getFieldData( fieldInfo.mRealAttrInfo.nParams[1], nRecord );
		String szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[2], nRecord );
		dRate = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );
		szTemp = getFieldData( fieldInfo.mRealAttrInfo.nParams[3], nRecord );
		dCompare = Float.parseFloat( (szTemp.equals(""))|| szTemp == null ? "0" : szTemp );

		dNowData = Float.parseFloat( (sHoga.equals(""))|| sHoga == null ? "0" : sHoga );
		int nSign = getSignByFluctBit( sSign );
		dClose = dNowData - (nSign * dRate);
		if ( dCompare > dClose ) {
			return '3';
		} else if ( dCompare < dClose ) {
			return '2';
		}

		return '4';
	}

	/**
	 * "1" gives '2', "2" gives '3', and anything else, including "", gives '4'.
	 */
	public byte getAttrByUnitVolBit(FieldInfo fieldInfo, int nRecord)
	{
		String szValue = getFieldData( fieldInfo.mRealAttrInfo.nParams[0], nRecord );

		if ( szValue.equals("1") ) {
			return '2';
		} else if ( szValue.equals("2") ) {
			return '3';
		} else {
			return '4';
		}
	}

	/**
	 * Dispatches on the function index set in setXmlInfo, then remaps the shared codes '3', '2'
	 * and '4' to '4', '1' and '5'; a space passes through unchanged. For example, getAttrByZero on
	 * a negative value returns '2', which leaves here as '1'.
	 */
	public byte getRealFieldAttr(FieldInfo fieldInfo, int nRecord)
	{
		byte	bRet;
		int	 	nFunc = fieldInfo.mRealAttrInfo.nFuncIndex;

		switch( nFunc )
		{
			case 0:
				bRet = getAttrByCompare( fieldInfo, nRecord );
				break;
			case 1:
				bRet = getAttrByCompareTo( fieldInfo, nRecord );
				break;
			case 2:
				bRet = getAttrByFluctBit( fieldInfo, nRecord );
				break;
			case 3:
				bRet = getAttrByTimeVolume( fieldInfo, nRecord );
				break;
			case 4:
				bRet = getAttrByUnitVolume( fieldInfo, nRecord );
				break;
			case 5:
				bRet = getAttrByTrdBit( fieldInfo, nRecord );
				break;
			case 6:
				bRet = getAttrByZero( fieldInfo, nRecord );
				break;
			case 7:
				bRet = getAttrByMakeColor( fieldInfo );
				break;
			case 8:
				bRet = getAttrByUsePClose( fieldInfo, nRecord );
				break;
			case 9:
				bRet = getAttrByUnitVolBit( fieldInfo, nRecord );
				break;
			default:
				bRet = ' ';
		}

		if (bRet == '3') {
			bRet = '4';
		} else if( bRet == '2' ) {
			bRet = '1';
		} else if ( bRet == '4' ) {
			bRet = '5';
		}

		return bRet;
	}

	/**
	 * Masking returns the attribute byte as 0 to 255 instead of a negative int for bytes above
	 * 0x7F; a bad field or record gives 0.
	 */
	public int getFieldAttr(FieldInfo fieldInfo, int nRecord)
	{
		int nRet = 0;

		if((fieldInfo != null) && (m_nValidCount > nRecord) && (nRecord >= 0)) {
			FieldData fieldData = getFieldData_(fieldInfo, nRecord, false);
			nRet = fieldData.bAttrValue & 0xff;
		}

		return nRet;
	}

	/**
	 * Copies every attribute slot into the caller's fieldData. On a bad field or record it returns
	 * false without touching fieldData.
	 */
	public boolean getFieldDataAndAttr(FieldInfo info, int nRecord, FieldData fieldData)
	{
		if((info != null) && (m_nValidCount > nRecord) && (nRecord >= 0)) {
			try {
				FieldData srcData = getFieldData_(info, nRecord, false);
				fieldData.strData = srcData.strData;
				fieldData.bAttrValue = srcData.bAttrValue;
				fieldData.bAttrBgValue = srcData.bAttrBgValue;
				fieldData.bAttrErrValue = srcData.bAttrErrValue;
				fieldData.bAttrAbleValue = srcData.bAttrAbleValue;
				fieldData.bAttrBeforeValue = srcData.bAttrBeforeValue;
				return true;
			}
			catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public boolean setFieldData(String fieldName, int nRecord, String fieldData) {
		FieldInfo info = m_oBlockInfo.getFieldInfo(fieldName);
		return setFieldData(info, nRecord, fieldData);
	}

	/**
	 * Writes a string into record nRecord, counted from m_nStartIndex, and grows the buffer by
	 * whole records when needed. The value starts attrLen bytes after nDataPos. Types 1, 2 and 4
	 * parse numbers into binary through __Memory, and the default case right-aligns the text with
	 * '0' fill. Returns false when encoding or parsing throws.
	 */
	public boolean setFieldData(FieldInfo info, int nRecord, String fieldData)
	{
		// recordLen : 블럭 메모리 크기
		int recordLen = m_oBlockInfo.getRecordMemSize();
		// nIndex : 한 필드의 데이터 위치
		int nIndex = (m_nStartIndex + nRecord) * recordLen + info.nDataPos;

		int attrLen = info.getAttributeLength();

		try
		{
			//fieldData의 length 가  data size 보다 작은 경우가 있기 때문에 해당 size에 맞게 처리
			int realFieldLen = info.nLength + attrLen;

			int nOldBufCount = m_nBufCount;

			// Writing past the buffered records grows the buffer to exactly nRecord + 1 records
			// past m_nStartIndex and blanks only the new records. With 3 buffered 30-byte records
			// and m_nStartIndex 0, writing record 5 grows the buffer to 180 bytes and blanks bytes
			// 90 to 179.
			if (m_nBufCount <= m_nStartIndex + nRecord)
			{
				//Buffer의 size를 늘려주고 공백 처리해준다.

				m_nBufCount	= m_nStartIndex + nRecord + 1;

				int newBufSize = recordLen * m_nBufCount;
				int diffSize = recordLen * (m_nBufCount - nOldBufCount);
				m_pBlockData = MVUtil.reSizeBytes(m_pBlockData, newBufSize);
				MVUtil.memset(m_pBlockData, 0x20, recordLen * nOldBufCount, diffSize);
			} else if(info.getKeyEncState() == false)
				MVUtil.memset(m_pBlockData, 0x20, nIndex, realFieldLen);

			// Writing any record makes it and every earlier record readable.
			m_nValidCount = Math.max(m_nValidCount, nRecord + 1);

			if(fieldData != null)
			{
				byte[] fieldDataByte ;
				// Type 7 stores the URL-encoded text, type 8 the URL-decoded text, and every other
				// type uses EUC-KR bytes.
				if (info.nDataType == 7)
					fieldDataByte = URLEncoder.encode(fieldData, "UTF-8").getBytes();
				else if (info.nDataType == 8)
					fieldDataByte = URLDecoder.decode(fieldData, "UTF-8").getBytes();
				else
					fieldDataByte = fieldData.getBytes("EUC-KR");

				int nLen = 0;
				// Values are cut to nLength bytes unless getKeyEncState() is true; in that case
				// the full length is kept and recorded in nKeyEncInputLen for getStructInputData.
				if(info.getKeyEncState() == false)
				{
					if(fieldDataByte.length <= info.nLength)
						nLen = fieldDataByte.length;
					else
						nLen = info.nLength;
				}
				else
					nLen = fieldDataByte.length;

				if(info.getKeyEncState()) info.nKeyEncInputLen = fieldDataByte.length;

				if(fieldDataByte != null)
				{

					switch(info.nDataType)
					{
						case 0:
						case 7:
						case 8:
						case 9:
							System.arraycopy(fieldDataByte, 0 , m_pBlockData, attrLen + nIndex, nLen);
							break;
						case 1:
							System.arraycopy(__Memory.tobytes_l(Short.parseShort(fieldData)), 0 , m_pBlockData, attrLen + nIndex, info.nLength);
							break;
						case 2:
							// The text is read as a double and rounded, so "12.6" is stored as 13.
							System.arraycopy(__Memory.tobytes_l(Integer.parseInt(String.valueOf(Math.round(Double.parseDouble (fieldData)))	)	), 0, m_pBlockData, attrLen + nIndex, info.nLength);
							break;
						case 4:
							//Float 타입처리
							System.arraycopy(__Memory.tobytes_b(Float.parseFloat(fieldData)), 0, m_pBlockData, attrLen + nIndex, info.nLength);
							break;
						default:

							// Shorter text is right-aligned in nLength bytes behind '0'
							// characters: "42" in a 5-byte field is stored as "00042".
							int eSize = info.nLength - nLen;
							if(eSize > 0)
								MVUtil.memset(m_pBlockData, 0x30, attrLen + nIndex, eSize);


							System.arraycopy(fieldDataByte, 0 , m_pBlockData, eSize + attrLen + nIndex, nLen);
							break;
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Stores nAttr in the byte right after the field value (nDataPos + nLength); records not yet
	 * buffered are ignored.
	 */
	public void setFieldAttr(FieldInfo info, int nRecord, int nAttr)
	{
		// recordLen : 블럭 메모리 크기
		int recordLen = m_oBlockInfo.getRecordMemSize();
		// nIndex : 한 필드의 데이터 위치
		int nIndex = (m_nStartIndex + nRecord) * recordLen + info.nDataPos;

		if ( m_nBufCount > m_nStartIndex + nRecord ) {
			m_pBlockData[nIndex+info.nLength] = (byte)nAttr;
		}
	}

	/**
	 * Returns "" for an unknown name; otherwise the field's joined value over all valid records.
	 */
	public String getDataValueAllIdxFromName(boolean bOutMyTRN,String name) {

		String szValue = "";

		FieldInfo	fieldInfo;
		fieldInfo = m_oBlockInfo.getFieldInfo(name);

		if(fieldInfo == null)
			return szValue;

		szValue = getFieldDataAllIdxFromInfo(bOutMyTRN,fieldInfo);

		return szValue;
	}
	//bOutMyTRN 이 true 면 한 레코드 뒤의 데이터를 가져온다
	public String getFieldDataAllIdxFromInfo(boolean bOutMyTRN,FieldInfo info)
	{
		String szValue = "";
		// With a string axis set, only record 0's value is returned.
		if ( m_pBlockDataAxis != null ) {
			FieldData fieldData = getFieldData_(info, 0, false);
			szValue = fieldData.strData;
		}
		else {
			if ((info == null) || (m_pBlockData == null)) {
				return szValue;
			}

			try
			{
				// The value bytes of the field from every valid record are joined before decoding,
				// so for type 0 three records of a 4-byte field give 12 characters. A field with
				// zero length returns "".
				byte[] tmpBuf = new byte[m_nValidCount*info.nLength];
				int nAddMemSise=0;
				for(int i=0;i<m_nValidCount;i++)
				{
					int nIndex = (m_nStartIndex+i) * m_oBlockInfo.getRecordMemSize() +info.nDataPos;
					// bOutMyTRN shifts every read forward by one record, so the last valid record
					// reads the slot after it.
					if(bOutMyTRN)nIndex += m_oBlockInfo.getRecordMemSize();
					nIndex += info.getAttributeLength();

					if (info.nLength > 0)
					{//memory 에 들어가 절대 null(' ') 체크 제거 가변일수도 있으므로
						System.arraycopy(m_pBlockData, nIndex, tmpBuf, nAddMemSise, info.nLength);
						nAddMemSise = nAddMemSise + info.nLength;
					}
					else
						return szValue;//테이터가 잘못 들어오면 처리하지 않는다

				}
				// Type 5 formats only the last DOUBLE_SIZE bytes, which belong to the last record
				// read, with nDecimalLen decimals.
				byte[] tempData = new byte[nAddMemSise];

				switch(info.nDataType)
				{
					case 0:
						szValue = new String(tmpBuf,0,nAddMemSise,"EUC-KR");
						break;
					case 7:
					case 8:
						szValue = new String(tmpBuf,0,nAddMemSise,"UTF-8");
						break;
					case 1:
						MVUtil.memset(tempData, (byte)0x00, nAddMemSise);
						System.arraycopy(tmpBuf, 0, tempData, 0, nAddMemSise);
						szValue = String.format("%d",__Memory.toshort_l(tempData)) ;
						break;
					case 2:
						MVUtil.memset(tempData, (byte)0x00, nAddMemSise);
						System.arraycopy(tmpBuf, 0, tempData, 0, nAddMemSise);
						szValue = Integer.toString(__Memory.toint_l(tempData)) ;
						break;
					case 4:
						MVUtil.memset(tempData, (byte)0x00, nAddMemSise);
						System.arraycopy(tmpBuf, 0, tempData, 0, nAddMemSise);
						szValue = Float.toString(__Memory.tofloat_l(tempData)) ;
						break;
					case 6:
						MVUtil.memset(tempData, (byte)0x00, nAddMemSise);
						System.arraycopy(tmpBuf, 0, tempData, 0, nAddMemSise);
						szValue = Long.toString(__Memory.tolong_l(tempData)) ;
						break;
					case 5:
						MVUtil.memset(tempData, (byte)0x00, nAddMemSise);
						System.arraycopy(tmpBuf, 0, tempData, 0, nAddMemSise);
						byte[] doubletempData = new byte[DOUBLE_SIZE];
						System.arraycopy(tempData, nAddMemSise - DOUBLE_SIZE, doubletempData, 0, DOUBLE_SIZE);

						ByteBuffer bbuf = ByteBuffer.wrap(doubletempData);
						bbuf.order(ByteOrder.LITTLE_ENDIAN);

						double appClosePrice = bbuf.getDouble();
						szValue = String.format("%."+info.nDecimalLen + "f",appClosePrice) ;
						break;

				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return szValue;
			}
			if (szValue == null)
				szValue = "";
		}


		return szValue;
	}

	/**
	 * Copies nRecordCount records into pOut from nOffset, packing each field's attribute and value
	 * bytes one after another; source records are getRecordSendSize() bytes apart. When
	 * getKeyEncState() is true, the output bytes become '.', and the nKeyEncInputLen real value
	 * bytes go to setVectorEncData along with the value's output position.
	 */
	void getStructInputData(byte[] pOut, int nOffset, int nRecordCount)
	{

		FieldInfo pSFI;
		int nIndex = 0 , i, j, nLen, nIdx0, nAttributeLen;

		for(i=0;i<nRecordCount;i++)
		{
			for(j=0;j<m_oBlockInfo.getFieldCount();j++)
			{
				pSFI	= m_oBlockInfo.getFieldInfo(j);
				nIdx0 = (i*m_oBlockInfo.getRecordSendSize()) + pSFI.nDataPos;
				nLen		= pSFI.nLength;
				nAttributeLen	= pSFI.getAttributeLength();
				nLen += nAttributeLen;
				byte[] temp = getData();
				int nEachLen = nIndex+nOffset;
				System.arraycopy(temp ,nIdx0 , pOut, nEachLen, nLen);

				if(pSFI.getKeyEncState())
				{
					MVUtil.memset(pOut, (byte)0x2e,  nEachLen, nLen);

					byte[] pTmp = new byte[pSFI.nKeyEncInputLen];
					int nStartPos = nIdx0 +  nAttributeLen;

					System.arraycopy(getData(), nStartPos, pTmp, 0,pSFI.nKeyEncInputLen);

					m_oBlockInfo.setVectorEncData(nEachLen + nAttributeLen, pTmp);
				}
				// nIndex counts packed output bytes across all records, so record 1 starts right
				// after record 0's last field.
				nIndex += nLen;
			}

		}



	}

	/**
	 * Field.Data 처리를 위한 Function Area
	 */

	public void setFieldTrim (boolean isTrim) { m_isFieldTrim = isTrim; }

	/**
	 * Reads the value text, then splits out attribute bytes. Real-time attribute fields get a
	 * computed attribute. Attribute types 'A' to 'G' read separate bytes stored before the value,
	 * and types '0' to '8' take a sign or marker character from the front of the text itself.
	 */
	private FieldData getFieldData_( FieldInfo info, int nRecord, boolean bIsFillNull)
	{
		String	szValue	= getFieldDataValue_(info, nRecord, bIsFillNull);
		int		nIndex;

		FieldData	fieldData = new FieldData();


		fieldData.strData = szValue;


		// Empty values skip every attribute case below, which also keeps charAt(0) from running on
		// an empty string.
		if(TextUtils.isEmpty(szValue)) return fieldData;

		if (info.mRealAttrInfo != null && info.mRealAttrInfo.nFuncIndex >= 0) {
			fieldData.bAttrValue = getRealFieldAttr( info, nRecord );
			fieldData.bAttrBgValue= ' ';
			return fieldData;
		}

		nIndex = m_oBlockInfo.getRecordMemSize() * (m_nStartIndex+nRecord) + info.nDataPos;
		// Real-time fields sit after getRecordFieldSize() bytes of ordinary fields, because their
		// nDataPos counts from the start of the real-time area.
		if (info.isRealAP) nIndex += m_oBlockInfo.getRecordFieldSize(); // 실시간APID추가
		switch( info.getAttrType() ) {
			case 'A':
				fieldData.bAttrValue	= m_pBlockData[nIndex];
				fieldData.bAttrBgValue	= m_pBlockData[nIndex+1];
				break;

			case 'B':
				fieldData.bAttrErrValue = m_pBlockData[nIndex];
				break;

			case 'C':
				fieldData.bAttrValue	= m_pBlockData[nIndex];
				fieldData.bAttrBgValue	= m_pBlockData[nIndex+1];
				fieldData.bAttrErrValue	= m_pBlockData[nIndex+2];
				break;

			case 'D':
				fieldData.bAttrAbleValue= m_pBlockData[nIndex];
				break;

			case 'E':
				fieldData.bAttrValue	= m_pBlockData[nIndex];
				fieldData.bAttrBgValue  = m_pBlockData[nIndex+1];
				fieldData.bAttrAbleValue= m_pBlockData[nIndex+2];
				break;

			case 'F':
				fieldData.bAttrErrValue = m_pBlockData[nIndex];
				fieldData.bAttrAbleValue= m_pBlockData[nIndex+1];
				break;

			case 'G':
				fieldData.bAttrValue	= m_pBlockData[nIndex];
				fieldData.bAttrBgValue	= m_pBlockData[nIndex+1];
				fieldData.bAttrErrValue	= m_pBlockData[nIndex+2];
				fieldData.bAttrAbleValue= m_pBlockData[nIndex+3];
				break;

			case 0x30://'0':
			case 0x31://'1':
			case 0x36://'6':
				// The first character is always removed and becomes the attribute, with '0' or a
				// space turned into '3'. For example "-150" gives attribute '-' and text "150".
				byte bAttrtemp		=(byte)fieldData.strData.charAt(0);
				fieldData.strData	= fieldData.strData.substring(1);
				if (bAttrtemp == '0' || bAttrtemp == 0x20)
					fieldData.bAttrValue = '3';
				else
					fieldData.bAttrValue = bAttrtemp;

				fieldData.bAttrBeforeValue = fieldData.bAttrValue;
				break;
			case 0x32://'2':
			case 0x33://'3':
			case 0x34://'4':
				// A leading digit stays in the text and the attribute is a space; any other first
				// character moves into the attribute. "+25" gives '+' and "25", while "25" stays
				// "25".
				bAttrtemp = (byte)fieldData.strData.charAt(0);

				if (bAttrtemp>= '0' && bAttrtemp <= '9')
					fieldData.bAttrValue = 0x20;
				else {
					fieldData.bAttrValue = bAttrtemp;
					fieldData.strData = fieldData.strData.substring(1);
				}

				fieldData.bAttrBeforeValue = fieldData.bAttrValue;
				break;
			case 0x35://'5':
				bAttrtemp = (byte)fieldData.strData.charAt(0);

				// A space followed by '-' moves the '-' into the attribute and drops both
				// characters, and a leading '+' also moves into the attribute. Anything else keeps
				// the text and gets a space attribute.
				if (bAttrtemp == 0x20) {
					byte temp = (byte)fieldData.strData.charAt(1);
					if (temp == '-') {
						fieldData.bAttrValue = temp;
						fieldData.strData = fieldData.strData.substring(2);
					} else {
						fieldData.bAttrValue = bAttrtemp;
						fieldData.strData = fieldData.strData.substring(1);
					}
				} else if (bAttrtemp == '+') {
					fieldData.bAttrValue = bAttrtemp;
					fieldData.strData = fieldData.strData.substring(1);
				} else {
					fieldData.bAttrValue = 0x20;
				}

				fieldData.bAttrBeforeValue = fieldData.bAttrValue;
				break;
			case 0x37://'7':
				bAttrtemp		= (byte)fieldData.strData.charAt(0);
				// A leading '+' or '-' becomes the attribute; otherwise the text is trimmed and
				// the attribute is a space.
				if (bAttrtemp == '+' || bAttrtemp == '-') {
					fieldData.bAttrValue = bAttrtemp;
					fieldData.strData = fieldData.strData.substring(1);
				} else {
					fieldData.bAttrValue = 0x20;
					fieldData.strData = fieldData.strData.trim();
				}
				fieldData.bAttrBeforeValue = fieldData.bAttrValue;
				break;
			case 0x38://'8':
				// The first character becomes the attribute whatever it is.
				bAttrtemp = (byte)fieldData.strData.charAt(0);
				fieldData.strData = fieldData.strData.substring(1);
				fieldData.bAttrValue = bAttrtemp;
				fieldData.bAttrBeforeValue = fieldData.bAttrValue;
				break;
			default:
				break;

		}
		return fieldData;
	}

	/**
	 * Finds the value bytes after the attribute prefix, adding the ordinary-field area for
	 * real-time fields, then decodes them by nDataType. Returns "" on a bad record, a missing
	 * buffer or any exception.
	 */
	private String getFieldDataValue_( FieldInfo info, int nRecord, boolean bIsFillNull)
	{
		String szValue	= "";
		byte[]	tmpBuf;
		int		nMemLen;
		int		nIndex;

		if((info == null) || !(m_nValidCount > nRecord) || !(nRecord >= 0)) {
			return szValue;
		}

		if(this.m_pBlockDataAxis != null) {
			try
			{
				if((m_pBlockDataAxis.size() > info.m_nRealOutIndex) && (info.m_nRealOutIndex > -1))
					szValue = m_pBlockDataAxis.get(info.m_nRealOutIndex);
			} catch (Exception ex) {
				szValue = "";
			}
			return szValue;
		}

		if (m_pBlockData == null) {
			return szValue;
		}

		try
		{
			tmpBuf = m_pTempData;
			MVUtil.memset(tmpBuf, 0, tmpBuf.length);
			nIndex = m_oBlockInfo.getRecordMemSize() * (m_nStartIndex+nRecord) + info.nDataPos;
			if (info.isRealAP) nIndex+=m_oBlockInfo.getRecordFieldSize();
			nIndex += info.getAttributeLength();
			nMemLen = info.nLength;
			int nChk,i;
			switch(info.nDataType)
			{
				case 0:
				case 9:

					// 뒤쪽 공백과 NULL 을 잘라낸다
					for(nChk = info.nLength + nIndex - 1;nChk >= nIndex;nChk--)
					{
						// A field that reaches outside the buffer reads as "" instead of throwing.
						if(nChk < 0 || m_pBlockData.length <= nChk)
							return "";
						if(m_pBlockData[nChk] != 0x20 && m_pBlockData[nChk] != 0x0)
							break;
						nMemLen --;
					}

					if (m_isFieldTrim ) {	// 앞쪽 공백을 잘라낸다
						int endpoint = nIndex + nMemLen;
						while (nIndex < endpoint && m_pBlockData[nIndex] == 0x20) {
							nIndex++;
							nMemLen--;
						}
					}

					if( bIsFillNull ){
						// Trailing NULs were already cut above, so only NULs inside the value are
						// replaced.
						for(i=0;i<nMemLen-1;i++)
						{
							if(m_pBlockData[nIndex+i] == 0x0)
								m_pBlockData[nIndex+i] = '|';
						}
					}
					// Text without its own decimal point gets one inserted nDecimalLen digits from
					// the end: "12345" with nDecimalLen 2 becomes "123.45". A point already at
					// either of the two nearby positions leaves the text unchanged.
					if(info.nDecimalLen > 0 && nMemLen > info.nDecimalLen ) { //소숫점 자리가 있으면
						if (!(m_pBlockData[nIndex+nMemLen-info.nDecimalLen-1]== '.' ||m_pBlockData[nIndex+nMemLen-info.nDecimalLen]== '.'))
						{
							int nDecimalPos = nMemLen - info.nDecimalLen;
							System.arraycopy(m_pBlockData, nIndex, m_pTempData, 0, nDecimalPos);
							m_pTempData[nDecimalPos] = '.';
							System.arraycopy(m_pBlockData, nIndex+nDecimalPos, m_pTempData, nDecimalPos+1, info.nDecimalLen);
							szValue = new String(m_pTempData, 0, nMemLen + 1, "utf-8");
							break;
						}
					}

					szValue = __String.toString(m_pBlockData, nIndex, nMemLen,"EUC-KR");
					if(nMemLen > 0 && szValue.equals(""))
						szValue = __String.toString(m_pBlockData, nIndex, nMemLen-1,"EUC-KR");
					if(szValue.length() > 0 && szValue.charAt(szValue.length()-1) == 0x3000)//전각 공백
						szValue = MVUtil.trimUni(szValue);
					break;
				case 1:
					System.arraycopy(m_pBlockData, nIndex, m_pTempData, 0, nMemLen);
					szValue = String.format("%d",__Memory.toshort_l(m_pTempData)) ;
					break;
				case 2:
					System.arraycopy(m_pBlockData, nIndex, m_pTempData, 0, nMemLen);
					szValue = Integer.toString(__Memory.toint_l(m_pTempData)) ;
					break;
				case 7:
				case 8:
					szValue = __String.toString(m_pBlockData, nIndex, nMemLen,"UTF-8");
					break;
				case 4:
					System.arraycopy(m_pBlockData, nIndex, m_pTempData, 0, nMemLen);
					// Type 4 is assembled big-endian from the first four bytes, unlike type 5,
					// which is read little-endian.
					int bits = m_pTempData[0] << 24;
					bits |= (m_pTempData[1] & 0xFF) << 16;
					bits |= (m_pTempData[2] & 0xFF) << 8;
					bits |= (m_pTempData[3] & 0xFF) << 0;
					szValue = Float.toString(Float.intBitsToFloat(bits)) ;
					break;

				case 5:
					System.arraycopy(m_pBlockData, nIndex, m_pTempData, 0, nMemLen);
					byte[] doubletempData = new byte[DOUBLE_SIZE];
					// Only the last 8 bytes of the field hold the double, and any bytes before
					// them are ignored. The number is printed with nDecimalLen decimals using
					// Locale.KOREA.
					System.arraycopy(m_pTempData, nMemLen - DOUBLE_SIZE, doubletempData, 0, DOUBLE_SIZE);

					ByteBuffer bbuf = ByteBuffer.wrap(doubletempData);
					bbuf.order(ByteOrder.LITTLE_ENDIAN);
					double appClosePrice = bbuf.getDouble();
					String fm = "%."+info.nDecimalLen+"f";
					szValue = String.format(Locale.KOREA, fm, appClosePrice);
					break;
				case 6:
					{
						byte[] longData = new byte[nMemLen];
						MVUtil.memset(longData, 0x00, nMemLen);
						System.arraycopy(m_pBlockData, nIndex, longData, 0, nMemLen);
						// The bytes go through __Memory.swap and are then read as a long in
						// ByteBuffer's default big-endian order.
						__Memory.swap(longData);
						ByteBuffer bloff = ByteBuffer.allocate(nMemLen);
						bloff.put(longData, 0, nMemLen);
						((Buffer) bloff).flip();
						szValue = Long.toString(bloff.getLong());
						break;
					}
				default:
					break;

			}

		} catch(Exception e) {
			e.printStackTrace();
			return "";
		}


		return szValue;

	}

	/**
	 * Joins all field names with ':' in list order, as in "a:b:c"; an empty list gives "".
	 */
	public String getFieldNames(){
		List<FieldInfo> lstFildInfo = m_oBlockInfo.getFieldInfoList();
		String fldNames = "";
		FieldInfo fInfo = null;
		for(int j=0;j<lstFildInfo.size();j++)
		{
			fInfo = lstFildInfo.get(j);
			if(j==0)
				fldNames += fInfo.szFieldName;
			else
				fldNames += ":" + fInfo.szFieldName;
		}

		return fldNames;
	}


	/**
	 * Inner Class
	 */
	public class FieldLinkInfo {
		public int nFieldIndex;
		String szDefaultValue;
		public int nLinkTran;
		public int nLinkBlock;
		public int nLinkField;
		public FieldLinkInfo(int nIndex){
			this.nFieldIndex = nIndex;
			szDefaultValue=null;
			nLinkTran = MVBlockDataProc.MVNotLinked;
			nLinkBlock = MVBlockDataProc.MVNotLinked;
			nLinkField = MVBlockDataProc.MVNotLinked;
		}

		/**
		 * Parses "a,b,c" into the three link numbers. Fewer than three parts reset all of them to
		 * MVNotLinked, and a non-numeric part throws NumberFormatException.
		 */
		public void setLinkInfo(String szStr){
			String[] fields = szStr.split(",");
			if(fields.length >= 3){
				nLinkTran = Integer.parseInt(fields[0]);
				nLinkBlock = Integer.parseInt(fields[1]);
				nLinkField = Integer.parseInt(fields[2]);
			} else {
				nLinkTran = MVBlockDataProc.MVNotLinked;
				nLinkBlock = MVBlockDataProc.MVNotLinked;
				nLinkField = MVBlockDataProc.MVNotLinked;
			}
		}
	}

	/**
	 * RealAPInfo
	 */
	public class RealAPLinkInfo {
		/**
		 * Filled by setXmlInfo from a REALAP element; fieldinfo, nFuncIndex and sFuncParam feed
		 * the FieldInfo built for it.
		 */
		public int nFieldIndex = 0;
		public String sFieldName = "";

		public int[] fieldinfo = null;
		public String sExpression = "";
		public String sJsonPath = "";
		public boolean bRealAttr = false;	// 속성값 관련 여부
		public int nFuncIndex = -1;
		public String sFuncParam = null;
		public SmartMacro m_oSmartMacro = new SmartMacro();

		public RealAPLinkInfo(int nIndex){ nFieldIndex = nIndex; }
	}

	/**
	 * Connect func
	 * @param pCtl
	 */
	public void addConnCtl(ICtlBase pCtl){
		// Identity comparison, so the same control object is added at most once.
		for(int i = 0; i < m_ConnCtlList.size();i++){
			if(m_ConnCtlList.get(i) == pCtl) return;
		}
		m_ConnCtlList.add(pCtl);
	}

	public void removeConnCtl(ICtlBase pCtl){
		// Removes only the first identity match; a control that is not in the list is ignored.
		for(int i = 0; i < m_ConnCtlList.size();i++){
			if(m_ConnCtlList.get(i) == pCtl)
			{
				m_ConnCtlList.remove(i);
				break;
			}
		}
	}

	/**
	 * Returns the live list, so changes the caller makes affect this block; after close() it
	 * returns null.
	 */
	public ArrayList<ICtlBase> getConnCtlList(){
		return m_ConnCtlList;
	}
}
