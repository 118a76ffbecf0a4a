/*
 * Maps named fields of nine record categories onto fixed slot indexes and keeps a TRInfo for each
 * slot that gets filled. The constructor sizes one array per category from the DATAREC_* counts
 * and builds m_dicRecID through initRectInfoDictionary, which maps each field key to a code of
 * category*1000 plus slot index. setImportDataName looks a key up in that map, splits the code
 * back into category and slot, and stores a new TRInfo in the matching array. getTRInfoCaType and
 * getRecInfoCount read the slots back with bounds checks, and release empties the map and every
 * slot.
 */
package com.valreza.corelib.control.chart;

import com.valreza.corelib.control.TRInfo;
import com.valreza.corelib.control.image.GifPlayer;
import com.valreza.corelib.net.http.HttpUrlConnection;

import java.util.HashMap;

public class ChartDataItem {
	/**
	 * The category codes 0 to 8 serve twice: as the multiplier base for the dictionary codes and
	 * as indexes into the count table in getRecInfoCount. CHRCAT_COUNT is the number of categories
	 * and the upper bound that getRecInfoCount checks.
	 */
	final static public int CHRCAT_TRAN 		= 0;
	final static public int CHRCAT_CUR		 	= 1;
	final static public int CHRCAT_REAL		 	= 2;
	final static public int CHRCAT_REAL30		= 3;
	final static public int CHRCAT_DAP		 	= 4;
	final static public int CHRCAT_DEAP		 	= 5;
	final static public int CHRCAT_WAP		 	= 6;
	final static public int CHRCAT_WEAP		 	= 7;
	final static public int CHRCAT_YRI		 	= 8;
	final static public int CHRCAT_COUNT	 	= 9;

	 // Record별 속성아이템 갯수 정의//////////////////////////
	final static public int DATAREC_COUNT		= 14;
	/**
	 * These counts size each category's TRInfo array and bound its slot indexes. CHRCAT_REAL and
	 * CHRCAT_REAL30 share DATAREC_REALCOUNT, CHRCAT_DAP and CHRCAT_DEAP share DATAREC_DAPCOUNT,
	 * and CHRCAT_WAP and CHRCAT_WEAP share DATAREC_WAPCOUNT.
	 */
	final static public int DATAREC_CURCOUNT	= 22;
	final static public int DATAREC_REALCOUNT	= 15;
	final static public int DATAREC_DAPCOUNT	= 3;
	final static public int DATAREC_WAPCOUNT	= 8;
	final static public int DATAREC_YRICOUNT	= 8;

	////// 일반 데이터(Tran) record 속성아이템 정의///////////
	final static public int CHRTYPE_DATE		= 0;
	/**
	 * The CHRTYPE_* slots run from 0 to 13, which matches DATAREC_COUNT, and they index
	 * m_arTranRecInfo.
	 */
	final static public int CHRTYPE_TIME		= 1;
	final static public int CHRTYPE_OPEN		= 2;
	final static public int CHRTYPE_HIGH		= 3;
	final static public int CHRTYPE_LOW			= 4;
	final static public int CHRTYPE_CLOSE		= 5;
	final static public int CHRTYPE_VOL			= 6;
	final static public int CHRTYPE_AMT			= 7;
	final static public int CHRTYPE_SELLVOL		= 8;
	final static public int CHRTYPE_BUYVOL		= 9;
	final static public int CHRTYPE_FORBIDVOL	= 10;
	final static public int CHRTYPE_FORBIDACCVOL= 11;
	final static public int CHRTYPE_AGENBIDVOL	= 12;
	final static public int CHRTYPE_AGENBIDACCVOL= 13;

	///////////////////////////////////////////////////////////////////////////
	////// 실시간 데이터 Record 속성아이템 정의//////////////////////////////
	final static public int CHRCUR_REALBIT		= 0;
	/**
	 * The CHRCUR_* slots run from 0 to 21, which matches DATAREC_CURCOUNT, and they index
	 * m_arCurRecInfo.
	 */
	final static public int CHRCUR_OPENTIME		= 1;
	final static public int CHRCUR_TICKCNT		= 2;
	final static public int CHRCUR_CURRENT		= 3;
	final static public int CHRCUR_CHGBIT		= 4;
	final static public int CHRCUR_CHG			= 5;
	final static public int CHRCUR_PERCHG		= 6;
	final static public int CHRCUR_CURVOL		= 7;
	final static public int CHRCUR_BASE			= 8;
	final static public int CHRCUR_UPLIMIT		= 9;
	final static public int CHRCUR_DNLIMIT		= 10;
	final static public int CHRCUR_DAYOPEN		= 11;
	final static public int CHRCUR_DAYHIGH		= 12;
	final static public int CHRCUR_DAYLOW		= 13;
	final static public int CHRCUR_PREOPEN		= 14;
	final static public int CHRCUR_PREHIGH		= 15;
	final static public int CHRCUR_PRELOW		= 16;
	final static public int CHRCUR_PRECLOSE		= 17;
	final static public int CHRCUR_SELLVOL		= 18;
	final static public int CHRCUR_BUYVOL		= 19;
	final static public int CHRCUR_CODE			= 20;
	final static public int CHRCUR_NAME			= 21;
	
	////// 틱 데이터 Record 속성 아이템 정의//////////////////////////
	final static public int CHRRL_TIME			= 0;
	/**
	 * The CHRRL_* slots run from 0 to 14, which matches DATAREC_REALCOUNT, and they index both
	 * m_arRealRecInfo and m_arReal30RecInfo.
	 */
	final static public int CHRRL_MKTYPE		= 1;
	final static public int CHRRL_LAST			= 2;
	final static public int CHRRL_OPEN			= 3;
	final static public int CHRRL_HIGH			= 4;
	final static public int CHRRL_LOW			= 5;
	final static public int CHRRL_DAYVOL		= 6;
	final static public int CHRRL_DAYAMT		= 7;
	final static public int CHRRL_TICKVOL		= 8;
	final static public int CHRRL_TICKAMT		= 9;
	final static public int CHRRL_TICKBUY		= 10;
	final static public int CHRRL_TICKSELL		= 11;
	final static public int CHRRL_BID			= 12;
	final static public int CHRRL_ASK			= 13;
	final static public int CHRRL_CODE			= 14;

	////// 일자별 수정주가 Record속성아이템 정의 //////////////////
	final static public int CHRDADJ_DATE		= 0;
	final static public int CHRDADJ_RATE		= 1;
	final static public int CHRDADJ_DATABIT		= 2;


	////// 주별 수정주가 Record속성아이템 정의 ///////////////////////////
	final static public int CHRWADJ_DATE		= 0;
	/**
	 * The CHRWADJ_* slots run from 0 to 7, which matches DATAREC_WAPCOUNT, and they index both
	 * weekly arrays.
	 */
	final static public int CHRWADJ_OPEN		= 1;
	final static public int CHRWADJ_HIGH		= 2;
	final static public int CHRWADJ_LOW			= 3;
	final static public int CHRWADJ_CLOSE		= 4;
	final static public int CHRWADJ_VOL			= 5;
	final static public int CHRWADJ_RATE		= 6;
	final static public int CHRWADJ_DATABIT		= 7;


	////// 권리락 수정주가 Record 속성아이템 정의//////////////////////
	final static public int CHRRADJ_OPEN		= 0;
	final static public int CHRRADJ_HIGH		= 1;
	final static public int CHRRADJ_LOW			= 2;
	final static public int CHRRADJ_CLOSE		= 3;
	final static public int CHRRADJ_VOL			= 4;
	final static public int CHRRADJ_AMT			= 5;
	final static public int CHRRADJ_OFFVOL		= 6;
	final static public int CHRRADJ_BIDVOL		= 7;

	
	// 복수종목 관련///////////////////////////////////////////////
	public boolean m_isIndexChart; // 복수종목차트 인지 저장한다.

	/**
	 * Every slot starts null and is filled only when setImportDataName receives a matching key, so
	 * readers must expect null entries. The dictionary has to exist before any setImportDataName
	 * call, because that method looks keys up in it.
	 */
	public ChartDataItem() {
		m_sName	= "";
		m_arTranRecInfo = new TRInfo[DATAREC_COUNT];
		m_arCurRecInfo = new TRInfo[DATAREC_CURCOUNT];
		m_arRealRecInfo = new TRInfo[DATAREC_REALCOUNT];
		m_arReal30RecInfo = new TRInfo[DATAREC_REALCOUNT];
		m_arAdjDRecInfo = new TRInfo[DATAREC_DAPCOUNT];
		m_arAdjDExRecInfo = new TRInfo[DATAREC_DAPCOUNT];
		m_arAdjWRecInfo = new TRInfo[DATAREC_WAPCOUNT];
		m_arAdjWExRecInfo = new TRInfo[DATAREC_WAPCOUNT];
		m_arAdjRIRecInfo = new TRInfo[DATAREC_YRICOUNT];

		// Rectype저장 초기화
		m_dicRecID = new HashMap<String, String>();

		initRectInfoDictionary();
		
	}

	/**
	 * Drops the key map and nulls every slot but keeps the arrays, so getTRInfoCaType still works
	 * afterwards and returns null. setImportDataName reaches m_dicRecID.containsKey for any key
	 * past its first two checks, so such calls must not follow release.
	 */
	public void release() {
		if (m_dicRecID != null) {
			m_dicRecID.clear();
			m_dicRecID = null;
		}

		for (int i = 0; i < DATAREC_COUNT; i++)
			m_arTranRecInfo[i] = null;

		for (int i = 0; i < DATAREC_CURCOUNT; i++)
			m_arCurRecInfo[i] = null;

		for (int i = 0; i < DATAREC_REALCOUNT; i++) {
			m_arRealRecInfo[i] = null;
			m_arReal30RecInfo[i] = null;
		}

		for (int i = 0; i < DATAREC_DAPCOUNT; i++) {
			m_arAdjDRecInfo[i] = null;
			m_arAdjDExRecInfo[i] = null;
		}

		for (int i = 0; i < DATAREC_WAPCOUNT; i++) {
			m_arAdjWRecInfo[i] = null;
			m_arAdjWExRecInfo[i] = null;
		}

		for (int i = 0; i < DATAREC_YRICOUNT; i++)
			m_arAdjRIRecInfo[i] = null;
	}
	
	///// Record별 Data속성 변수선언////////////////////

	 // 종목명
	public String m_sName;
	
	 // Data RecInfo배열
	public TRInfo[] m_arTranRecInfo = null;
	/**
	 * There is one array per category, indexed by that category's slot constants.
	 * setImportDataName and getTRInfoCaType choose the array by category code in the same CHRCAT_*
	 * order.
	 */
	public TRInfo[] m_arCurRecInfo = null;
	public TRInfo[] m_arRealRecInfo = null;
	public TRInfo[] m_arReal30RecInfo = null;
	public TRInfo[] m_arAdjDRecInfo = null;
	public TRInfo[] m_arAdjDExRecInfo = null;
	public TRInfo[] m_arAdjWRecInfo = null;
	public TRInfo[] m_arAdjWExRecInfo = null;
	public TRInfo[] m_arAdjRIRecInfo = null;

	
	 // 종류
	public GlobalDefines.ENPriceKindType m_KindType;


	/**
	 * Walks the string from its last character toward the first and XORs characters alternately
	 * with 0x28 and 0x46. The mask depends on a character's distance from the end, not on its
	 * index: for a three-character input, index 2 gets 0x28, index 1 gets 0x46 and index 0 gets
	 * 0x28. Empty input returns an empty string, a null argument throws NullPointerException and a
	 * non-String argument throws ClassCastException.
	 */
	public static String decodeString(Object param) {
        String str1 = (String)param;
        int j = str1.length();
        char ac[] = new char[j];
        int i = j - 1;
        while (i >= 0) {
            ac[i] = (char)(str1.charAt(i) ^ 0x28);
            int k = i - 1;
            if (k < 0) {
                break;
            }
            ac[k] = (char)(str1.charAt(k) ^ 0x46);
            i -= 2;
        }
        return new String(ac);
    }

	/**
	 * Each key is a field name as passed to setImportDataName, and each value is the text form of
	 * category*1000 + slot.
	 */
	public HashMap<String, String> m_dicRecID = null;
	/**
	 * Registers one key list per category, where a key's position in the list is its slot index.
	 * Each list must hold at least as many entries as the count passed with it, because
	 * initRectInfoDictionaryImpl reads exactly that many.
	 */
	public void initRectInfoDictionary() {
		// 일반데이타
		initRectInfoDictionaryImpl(CHRCAT_TRAN, DATAREC_COUNT,
			   new String[] {
				    "", GifPlayer.decodeString(""),
					"", "",
					"", "",
					"", "",
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString("")});

		// 실시간데이타
		initRectInfoDictionaryImpl(CHRCAT_CUR, DATAREC_CURCOUNT,
			   new String[] {
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					"",
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString("")});

		// 틱데이타
		initRectInfoDictionaryImpl(CHRCAT_REAL, DATAREC_REALCOUNT,
			   new String[] {
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString(""), "",
					"", "",
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					""});

		// 30Tick 데이타
		initRectInfoDictionaryImpl(CHRCAT_REAL30, DATAREC_REALCOUNT,
			   new String[] {
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString("")});

		// 일테이타 시세
		initRectInfoDictionaryImpl(CHRCAT_DAP, DATAREC_DAPCOUNT,
			   new String[] {
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString("")});

		// 일(거래량반영) 데이타
		initRectInfoDictionaryImpl(CHRCAT_DEAP, DATAREC_DAPCOUNT,
			   new String[] {
					HttpUrlConnection.decodeString(""), GifPlayer.decodeString(""),
					HttpUrlConnection.decodeString("")});

		// 주데이타
		initRectInfoDictionaryImpl(CHRCAT_WAP, DATAREC_WAPCOUNT,
			   new String[] {
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString("")});

		// 주(거래량반영) 데이타
		initRectInfoDictionaryImpl(CHRCAT_WEAP, DATAREC_WAPCOUNT,
			   new String[] {
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString("")});

		// 권리락데이타
		initRectInfoDictionaryImpl(CHRCAT_YRI, DATAREC_YRICOUNT,
			   new String[] {
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString(""),
					GifPlayer.decodeString(""), HttpUrlConnection.decodeString("")});
	}

	/**
	 * Multiplying the category by 1000 keeps category and slot separable as long as every slot
	 * index stays below 1000; the largest count here is 22. For example, CHRCAT_REAL (2) and slot
	 * 5 give 2005, which setImportDataName splits back into 2 and 5. HashMap.put replaces an
	 * existing value, so a key listed twice in any category keeps only the code registered last.
	 */
	public void initRectInfoDictionaryImpl(int nRecordType, int nCount, String[] sIDs) {
		nRecordType *= 1000;
		for (int nIdx=0; nIdx<nCount; ++nIdx)
			m_dicRecID.put(sIDs[nIdx], String.format(GifPlayer.decodeString(""), (nRecordType + nIdx)));
	}
	

	/**
	 * Two fixed keys are handled first: one sets m_sName and the other sets m_isIndexChart, and
	 * both return before the dictionary lookup. Those two comparisons ignore case, but the
	 * dictionary lookup does not. Keys not in the map are ignored, and a null strID throws
	 * NullPointerException.
	 */
	public void setImportDataName(String strID, String sName) {
		if (strID.equalsIgnoreCase("")) {
			m_sName = sName;
			return;
		}
		
		if (strID.equalsIgnoreCase(HttpUrlConnection.decodeString(""))) {
			// 복수종목 차트의 종목코드는 '' 일때만 복수종목차트로 인식한다.
			m_isIndexChart = ("".equals(sName)) ? true : false;
			return;
		}

		// Calling again with the same key replaces the TRInfo already in that slot.
		if (m_dicRecID.containsKey(strID)) {
			String sRecID = m_dicRecID.get(strID);
			// If the stored text parses to 7003, integer division gives category 7 (CHRCAT_WEAP)
			// and the remainder gives slot 3, so m_arAdjWExRecInfo[3] is filled.
			int nCategory = Integer.parseInt(sRecID) / 1000;
			int nRecord   = Integer.parseInt(sRecID) % 1000;

			// Only the two tick categories pass true as TRInfo's second argument; every other
			// category passes false.
			if (nCategory == CHRCAT_TRAN)
				m_arTranRecInfo[nRecord] = new TRInfo(sName, false);

			else if (nCategory == CHRCAT_CUR)
				m_arCurRecInfo[nRecord] = new TRInfo(sName, false);

			else if (nCategory == CHRCAT_REAL)
				m_arRealRecInfo[nRecord] = new TRInfo(sName, true);

			else if (nCategory == CHRCAT_REAL30)
				m_arReal30RecInfo[nRecord] = new TRInfo(sName, true);

			else if (nCategory == CHRCAT_DAP)
				m_arAdjDRecInfo[nRecord] = new TRInfo(sName, false);

			else if (nCategory == CHRCAT_DEAP)
				m_arAdjDExRecInfo[nRecord] = new TRInfo(sName, false);

			else if (nCategory == CHRCAT_WAP)
				m_arAdjWRecInfo[nRecord] = new TRInfo(sName, false);

			else if (nCategory == CHRCAT_WEAP)
				m_arAdjWExRecInfo[nRecord] = new TRInfo(sName, false);

			else if (nCategory == CHRCAT_YRI)
				m_arAdjRIRecInfo[nRecord] = new TRInfo(sName, false);
		}	
	}

	/**
	 * Category별 Record 객체 리턴
	 */
	public TRInfo getTRInfoCaType(int nCategory, int nRecordID) {
		TRInfo recInfo = null;

		// The bound comes from getRecInfoCount, which returns -1 for an unknown category, so no
		// record ID passes the check and the result is null. A valid slot that was never filled
		// also yields null. For example, CHRCAT_DAP (4) allows IDs 0 to 2, and ID 3 returns null
		// without touching the array.
		if (nRecordID >= 0 && nRecordID < getRecInfoCount(nCategory)) {
			if (nCategory == CHRCAT_TRAN)
				recInfo = m_arTranRecInfo[nRecordID];

			else if (nCategory == CHRCAT_CUR)
				recInfo = m_arCurRecInfo[nRecordID];

			else if (nCategory == CHRCAT_REAL)
				recInfo = m_arRealRecInfo[nRecordID];

			else if (nCategory == CHRCAT_REAL30)
				recInfo = m_arReal30RecInfo[nRecordID];

			else if (nCategory == CHRCAT_DAP)
				recInfo = m_arAdjDRecInfo[nRecordID];

			else if (nCategory == CHRCAT_DEAP)
				recInfo = m_arAdjDExRecInfo[nRecordID];

			else if (nCategory == CHRCAT_WAP)
				recInfo = m_arAdjWRecInfo[nRecordID];

			else if (nCategory == CHRCAT_WEAP)
				recInfo = m_arAdjWExRecInfo[nRecordID];

			else if (nCategory == CHRCAT_YRI)
				recInfo = m_arAdjRIRecInfo[nRecordID];
		}

		return recInfo;
	}

	/**
	 * Category별 Record배열의 개수리턴
	 */
	public int getRecInfoCount(int nCategory) {
		// The table is indexed by category code, so its order must follow CHRCAT_* from 0 to 8. A
		// new category needs an entry here as well as its array field and branches in
		// setImportDataName and getTRInfoCaType.
		int[] recCountArray = { DATAREC_COUNT, DATAREC_CURCOUNT,
				                DATAREC_REALCOUNT, DATAREC_REALCOUNT,
				                DATAREC_DAPCOUNT, DATAREC_DAPCOUNT,
				                DATAREC_WAPCOUNT, DATAREC_WAPCOUNT, DATAREC_YRICOUNT };

		if (nCategory >= 0 && nCategory < CHRCAT_COUNT)
			return recCountArray[nCategory];
		
		return -1;
	}
	
	/**
	 * Returns the value set by the latest setImportDataName call with the index-chart key, or
	 * false if there has been none.
	 */
	public boolean isIndexChart() {
		return m_isIndexChart;
	}
}
