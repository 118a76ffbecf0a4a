/*
 * Holds one account's identifying, product and display fields as public strings, plus static state
 * that every caller shares: the most recently selected account and a history list ordered newest
 * first. A screen typically copies an account with the copy constructor, records it with
 * setRecentAccount and pushes it to the front of the history with addAccountHistory. The static
 * fields are reached without any locking.
 */
package com.valreza.corelib.shared.data;

import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.shared.ItemMaster.ItemData;
import com.valreza.corelib.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 계좌번호 클래스
 */

public class AccountInfo {
	/**
	 * Null until setRecentAccount is first called, so getRecentAccount can return null.
	 */
	private static AccountInfo recentAccount = null;				// 최근 선택 계좌번호 정보
	/**
	 * Created by the first addAccountHistory call, so getAccountHistory returns null until then.
	 * Index 0 always holds the latest account added.
	 */
	private static ArrayList<AccountInfo> accountHistory = null;	// 최근 사용 계좌 정보 스택
    //region Account Property
    public String m_strAccountNo = "";							// 계좌번호
    public String m_strAccountPwd = "";							// 계좌번호 비밀번호
    public String m_strAccountEncPwd = "";						// 암호화된 계좌번호 비밀번호
    public String m_strAccountName = "";						// 계좌번호 이름
    public String m_strDisplayName = "";						// 상품명을 뺀 계좌번호 이름
    public String m_strRegisterType = "";						// 계좌번호 등록 기관 코드
    public String m_strWrap = "";								// 상품코드
    public String m_strAdvice = "";								// 자문계좌 여부 코드
    public String m_strDirect = "";								// 다이렉트 계좌 여부 코드
	public String m_strQSL = "";								// 잔고 조회 가능여부
	public String m_strFO = "";									// 선물계좌 여부
	public String m_strDeposit = "";							// 예수금
	public String m_strCooCode = "";							// 기관코드
	public String m_strJobSect = "";							// 상품 구분 명
	public String m_strJobName = "";							// 상품 명
	public String m_strTypeCode = "";							// 계좌 타입 코드

	public String m_strPeerAccountNo = "";						// 연계계좌번호(위탁계좌연계) 표시용
	public String m_strAopn = "";								// 약정(위탁계좌연계) 표시용
	public String m_strSysAccoutNo = "";						// 시스템계좌번호
	public String m_strJobGubun = "";				            // 직업구분명
	public String m_strBranchNo = "";
    public String m_strTmxs = "";
    public String m_strAutoTrade = "";											// 자동매매 계좌 여부
    public boolean m_isMiraeAccount = false;
    public String m_strIntAccount = "";                                         // 통합 계좌 여부
    /**
     * Per-key byte arrays that verifyStoredValue compares against Util.create results. The copy
     * constructor shares this map with its source instead of copying it.
     */
    public HashMap<String, byte[]> m_setData = new HashMap<>();
	//endregion

	//region Secure Account Property
	public String m_secureAccountNo = "";						// 보안 계좌번호
	public String m_secureAccountName = "";
    //endregion

    public AccountInfo() {
    }

	/**
	 * A null source leaves every field at its declared default. After copying, both instances
	 * refer to the same m_setData map, so an entry put through either one is seen by both. The two
	 * secure fields are filled from the source's plain account number and name, not from its
	 * secure fields.
	 */
	public AccountInfo(AccountInfo account) {
		if (account == null)
			return;

		m_setData = account.m_setData;
		m_strAccountNo = m_secureAccountNo = account.m_strAccountNo;
		m_strAccountPwd = account.m_strAccountPwd;
		m_strAccountEncPwd = account.m_strAccountEncPwd;
		m_strAccountName = m_secureAccountName = account.m_strAccountName;
		m_strDisplayName = account.m_strDisplayName;
		m_strRegisterType = account.m_strRegisterType;
		m_strWrap = account.m_strWrap;
		m_strDirect = account.m_strDirect;
		m_strQSL = account.m_strQSL;
		m_strCooCode = account.m_strCooCode;
		m_strFO = account.m_strFO;
		m_strAdvice = account.m_strAdvice;
		m_strJobSect = account.m_strJobSect;
		m_strJobName = account.m_strJobName;
		m_strDeposit = account.m_strDeposit;
		m_strPeerAccountNo = account.m_strPeerAccountNo;
		m_strSysAccoutNo = account.m_strSysAccoutNo;
		m_strAopn = account.m_strAopn;
		m_strTypeCode = account.m_strTypeCode;
		m_strAutoTrade = account.m_strAutoTrade;
		m_isMiraeAccount = account.m_isMiraeAccount;
        m_strIntAccount = account.m_strIntAccount;
		m_strJobGubun = account.m_strJobGubun;
		m_strBranchNo = account.m_strBranchNo;
		m_strTmxs = account.m_strTmxs;
	}

	/**
	 * A null or "" number returns early, leaving every field at its default. Otherwise only the
	 * number is set and all other fields are reset to "" or false.
	 */
	public AccountInfo(String accountNo) {
		if (accountNo == null || accountNo.equals("")) {
			return;
		}

		m_strAccountNo = accountNo;
		m_strAccountPwd = "";
		m_strAccountEncPwd = "";
		m_strAccountName = "";
		m_strDisplayName = "";
		m_strRegisterType = "";
		m_strWrap = "";
		m_strDirect = "";
		m_strAdvice = "";
		m_strFO = "";
		m_strQSL = "";
		m_strCooCode = "";
		m_strJobSect = "";
		m_strJobName = "";
		m_strDeposit = "";
		m_strPeerAccountNo = "";
		m_strSysAccoutNo = "";
		m_strAopn = "";
		m_strTypeCode = "";
		m_strAutoTrade = "";
		m_isMiraeAccount = false;
        m_strIntAccount = "";
		m_strJobGubun = "";
		m_strBranchNo = "";
		m_strTmxs = "";
	}

    public void setAccountNo(String strAccountNo) {
    	m_strAccountNo = strAccountNo;
    }

    public String getAccountNo() {
    	return m_strAccountNo;
    }

    public void setAccountName(String strAccountName) {
    	m_strAccountName = strAccountName;
    }

    public String getAccountName() {
    	return m_strAccountName;
    }

    public void setTypeCode(String code) {
		m_strTypeCode = code;
	}
    public String getTypeCode() {
		return m_strTypeCode;
	}

    public void setAopn(String strAopn) {
		m_strAopn = strAopn;
    }

	public String getAopn() {
		return m_strAopn;
    }

	/**
	 * @param viewProduct 상품명 표시 여부
	 * @param viewAlias 계좌 이름 표시 여부
	 * @return 계좌표시형식에 맞춘 문자열
	 */
	public String getAccountInfo(boolean viewProduct, boolean viewAlias) {
        // Exactly one format is chosen by the two flags; with both false, "" is returned. The
        // layouts come from the decoding helpers. For example, viewProduct true and viewAlias
        // false formats m_strJobName alone.
        String str = "";

        if (viewProduct && viewAlias)
			str = String.format(ItemData.xorTransform(""), m_strJobName, m_strDisplayName);
		else if (viewProduct)
        	str = String.format(SharedJsBridge.decodeString(""), m_strJobName);
        else if (viewAlias)
        	str = String.format(ItemData.xorTransform(""), m_strDisplayName);

		return str;
    }


    /**
     * 상품명을 넘긴다.
     * @return
     */
    public String getProductName() {
    	return m_strJobName;
    }

	/**
	 * 다이렉트 계좌인지 확인.
	 * @return
	 * 다이렉트계좌 : true , 위탁계좌 : false
	 */
	public boolean isDirectAccount() {
		return m_strDirect.equals("");
	}

    /**
     * 최근 선택한 계좌를 저장한다.
     * @param account
     */
    public static void setRecentAccount(AccountInfo account) {
    	recentAccount = account;
    }

    public static AccountInfo getRecentAccount() {
    	return recentAccount;
    }

    /**
     * 최근 선택한 계좌를 기록 리스트에 추가한다.
     * @param account
     */
    public static void addAccountHistory(AccountInfo account) {
    	if (accountHistory == null)
    		accountHistory = new ArrayList<AccountInfo>();
    	// remove relies on equals, which this class does not override, so only the same instance
    	// is dropped. With [A, B, C], adding B gives [B, A, C], while adding a new copy of A gives
    	// [A', A, B, C].
    	accountHistory.remove(account);
    	accountHistory.add(0, account);
    }

    public static ArrayList<AccountInfo> getAccountHistory() {
    	return accountHistory;
    }

    /**
     * Empties the list but keeps it, so getAccountHistory then returns an empty list rather than
     * null. recentAccount is left as it is.
     */
    public static void resetHistory() {
    	if (accountHistory != null) {
    		accountHistory.clear();
    	}
    }
    @Override
    public String toString() {
		// Formats nine fields in the order listed, m_strAccountPwd among them, into the layout
		// given by the decoded format string.
		return String.format(SharedJsBridge.decodeString(""),
                m_strAccountNo,
                m_strAccountPwd,
                m_strAccountName,
                m_strRegisterType,
                m_strJobSect,
                m_strJobName,
        		m_strDisplayName,
				m_strTypeCode,
				m_strPeerAccountNo);
    }

    /**
     * Returns originValue unchanged when no bytes are stored under key, or when
     * Util.create(originValue) equals the stored bytes element by element. Only a mismatch turns
     * the result into "".
     */
    private String verifyStoredValue(String key, String originValue) {
        byte[] storedHash = m_setData.get(key);
        if (storedHash != null) {
            byte[] originValueHash = Util.create(originValue);
            if (!Arrays.equals(storedHash, originValueHash)) {
                // 저장된 값과 일치하지 않으면 값을 초기화
                originValue = "";
            }
        }
        return originValue;
    }
}
