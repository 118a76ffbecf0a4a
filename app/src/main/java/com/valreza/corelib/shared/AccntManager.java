/*
 * Holds one shared list of AccountInfo records kept unique by account number when added through
 * addAccount, plus a remembered current account, and lets callers add, look up, reorder, link and
 * clear passwords on them. RequestAccountList sends a request through a MainDataManager that it
 * creates on first use and registers with this object as listener. onReceiveTranComplete reads the
 * returned records and stores display names through setAdditionalInfo. When the last request type
 * was 1, it also reorders the list so the returned accounts come first. initManager replaces the
 * shared instance, releaseManager drops it, and getInstance builds one lazily.
 */
package com.valreza.corelib.shared;

import com.valreza.corelib.control.dragNdropList.OrderSettingItem;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.net.MainDataManager;
import com.valreza.corelib.security.SecManager;
import com.valreza.corelib.shared.data.AccountInfo;
import com.valreza.corelib.shared.data.SessionInfo;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.data.MVDataManager;

import java.util.HashSet;
import java.util.Vector;

/**
 * The listener interfaces let the MainDataManager created in RequestAccountList report back to
 * this object; only the completion callback has a body.
 */
public class AccntManager  implements MVDataManager.OnRequestTimeOutListener,
												   MVDataManager.OnReceiveTranWarningListener,
												   MVDataManager.OnReceiveTranErrorListener,
												   MVDataManager.OnReceiveTranCompleteListener
{
	private static final String DEFAULT_TEXT = "";

	/**
	 * Shared instance: getInstance creates it on first use, initManager replaces it and
	 * releaseManager sets it back to null.
	 */
	private static AccntManager instance = null;
	/**
	 * Order matters: getCurrAccountInfo defaults to index 0 and getAccount(int) reads by position.
	 */
	private Vector<AccountInfo> accountList = new Vector<AccountInfo>();
	/**
	 * A null value means no account was chosen, so getCurrAccountInfo falls back to the first
	 * account.
	 */
	private AccountInfo currAccountInfo = null;

	private MainDataManager         mainDataManager = null;
	private HashSet<String> accountNoSet = null;
	/**
	 * Type given to the last RequestAccountList call; onReceiveTranComplete reorders the list only
	 * when it is 1.
	 */
	private int requestType = 0;

	public AccntManager()
	{
		accountNoSet = new HashSet<String>();
	}

	public static AccntManager getInstance()
	{
		if (instance == null)
			return (instance = new AccntManager());
		else
			return instance;
	}

	/**
	 * Empties the old instance's list and current account before dropping it, so code still
	 * holding the old reference sees no accounts.
	 */
	public static void initManager()
	{
		if (instance != null)
		{
			instance.resetManager();
			instance = null;
		}
		instance = new AccntManager();
	}

	/**
	 * After this call the next getInstance builds a new, empty manager.
	 */
	public static void releaseManager()
	{
		if (instance == null)
			return;

		if (instance.accountList != null)
			instance.accountList.removeAllElements();
		instance.accountList = null;
		instance = null;
	}

	public void resetManager()
	{
		accountList.removeAllElements();
		currAccountInfo = null;
	}

	public static AccountInfo newAccount()
	{
		return new AccountInfo();
	}

	/**
	 * Empties the previous vector and then keeps the caller's vector by reference, so later
	 * changes made through either reference are shared.
	 */
	public void setAccountList(Vector<AccountInfo> list)
	{
		if (accountList != null)
			accountList.clear();
		accountList = list;
	}

	/**
	 * Stores the first account as the current one on first use, so the choice stays fixed if the
	 * list is later reordered; returns null while the list is empty.
	 */
	public AccountInfo getCurrAccountInfo()
	{
		if (currAccountInfo == null)
		{
			currAccountInfo = (accountList.size() > 0) ? accountList.get(0) : null;
		}
		return currAccountInfo;
	}

	public void setCurrAccountInfo(AccountInfo info)
	{
		currAccountInfo = info;
	}

	public int getAccountCount()
	{
		return accountList.size();
	}

	/**
	 * An entry with the same account number is replaced at its position, otherwise the account is
	 * appended; for example, adding a new B2 to [A1, B2] gives [A1, B2'], not three entries.
	 */
	public void addAccount(AccountInfo a)
	{
		int i = getAccountIndex(a.m_strAccountNo);
		if (i >= 0)
		{
			accountList.set(i, a);
		}
		else
		{
			accountList.add(a);
		}
	}

	public void addAccount(String strAccntNo, String strPwd, String strAccntName, String strRegType,
			String strWrap, String strJobSet)
	{
		AccountInfo ai = new AccountInfo();
		ai.m_strAccountNo = strAccntNo;
		ai.m_strAccountPwd = strPwd;
		ai.m_strAccountName = strAccntName;
		ai.m_strRegisterType = strRegType;
		ai.m_strWrap = strWrap;
		ai.m_strJobSect = strJobSet;
		addAccount(ai);
	}

	/**
	 * Linear scan comparing stored account numbers with equals; returns -1 when there is no match.
	 */
	public int getAccountIndex(String account)
	{
		for (int i = 0; i < accountList.size(); i++)
		{
			AccountInfo s = accountList.get(i);
			if (s.m_strAccountNo.equals(account))
				return i;
		}
		return -1;
	}

	public boolean isDirectAccountExist()
	{
		for (int i = 0; i < accountList.size(); i++)
		{
			AccountInfo s = accountList.get(i);
			if (s.isDirectAccount())
				return true;
		}
		return false;
	}

	/**
	 * True as soon as any account is not direct; an empty list gives false.
	 */
	public boolean isBrokerAccount()
	{
		for (int i = 0; i < accountList.size(); i++)
		{
			AccountInfo s = accountList.get(i);
			if (!s.isDirectAccount())
				return true;
		}
		return false;
	}

	/**
	 * Returns the first account whose number matches, or null if none matches or the list was
	 * released.
	 */
	public AccountInfo getAccount(String account)
	{
		if (accountList == null)
			return null;
		for (int i = 0; i < accountList.size(); i++)
		{
			AccountInfo s = accountList.get(i);
			if (s.m_strAccountNo.equals(account))
				return s;
		}
		return null;
	}

	/**
	 * An index outside the list returns null instead of throwing.
	 */
	public AccountInfo getAccount(int index)
	{
		if (index >= 0 && index < accountList.size())
		{
			return accountList.get(index);
		}
		return null;
	}

	/**
	 * Returns an empty string, not null, when no account matches.
	 */
	public String getAccountName(String account)
	{
		for (int i = 0; i < accountList.size(); i++)
		{
			AccountInfo s = accountList.get(i);
			if (s.m_strAccountNo.equals(account))
				return s.m_strAccountName;
		}
		return "";
	}

	/**
	 * Sets the display name and the system-form account number, and when peerAccntNo is non-empty
	 * links both accounts to each other; returns false if accountNo is not in the list.
	 */
	public boolean setAdditionalInfo(String accountNo, String displayNm, String peerAccntNo)
	{
		AccountInfo ai = getAccount(accountNo);
		if (ai != null)
		{
			ai.m_strDisplayName = displayNm;
			ai.m_strSysAccoutNo = getSysAccountNoFromSvcAccountNo(accountNo);

			if (peerAccntNo.length() > 0)
			{
				ai.m_strPeerAccountNo = peerAccntNo;

				AccountInfo ai2 = getAccount(peerAccntNo);
				if (ai2 != null)
					ai2.m_strPeerAccountNo = accountNo;
			}
			return true;
		}
		return false;
	}

	/**
	 * Prefers the display name and falls back to the account name when the display name is empty;
	 * unknown accounts give an empty string.
	 */
	public String getAcntDisplayNamefromAccNo(String strAccountNo)
	{
		AccountInfo ai = getAccount(strAccountNo);
		if (ai != null)
		{
			if (ai.m_strDisplayName.length() <= 0)
				return ai.m_strAccountName;
			else
				return ai.m_strDisplayName;
		}
		return "";
	}

	/**
	 * Known accounts named in svcAccountList come first, in the given order, after each entry is
	 * decoded with SecManager; unknown entries are skipped and every other account follows in its
	 * current order, so [A, B, C] with input [C, A] becomes [C, A, B].
	 */
	public void reorderAccountOrder(Vector<String> svcAccountList)
	{
		if (svcAccountList == null || svcAccountList.size() == 0)
		{
			return;
		}
		Vector<AccountInfo> tmpAccountList = new Vector<AccountInfo>();
		for (String strEncryptedAccountNo : svcAccountList)
		{
			String strSvcAccountNo = SecManager.getDecodeText(strEncryptedAccountNo);
			AccountInfo ai = getAccount(strSvcAccountNo);
			if (ai != null)
				tmpAccountList.add(ai);
		}
		for (AccountInfo ai : accountList)
		{
			if (!tmpAccountList.contains(ai))
				tmpAccountList.add(ai);
		}
		// resetManager also clears currAccountInfo, so the next getCurrAccountInfo picks the new
		// first account; refilling the same vector keeps references from getAccountList valid.
		resetManager();
		for (int i = 0; i < tmpAccountList.size(); i++)
		{
			accountList.add(tmpAccountList.get(i));
		}
	}

	/**
	 * Creates and wires the data manager only on the first call and reuses it afterwards. Each
	 * call clears the previous input, sets the request fields including the session user ID, and
	 * sends the request.
	 */
	public void RequestAccountList(int type)
	{
		requestType = type;
		if (mainDataManager == null)
		{
			mainDataManager = new MainDataManager(Util.g_MainActivity);
			mainDataManager.setOnReceiveTranCompleteListener(this);
			mainDataManager.setOnReceiveTranErrorListener(this);
			mainDataManager.setOnRequestTimeOutListener(this);
			mainDataManager.setOnReceiveTranCompleteListener(this);
			mainDataManager.setQueryFileLoad("");
		}


		mainDataManager.ClearInputData(0, "");
		mainDataManager.SetDataValue(0, "", OrderSettingItem.decodeText(""), GridCell.decodeXor(""), 0, SessionInfo.getInstance().getUserID());
		mainDataManager.SetDataValue(0, "", OrderSettingItem.decodeText(""), GridCell.decodeXor(""), 0, OrderSettingItem.decodeText(""));
		mainDataManager.SetDataValue(0, "", GridCell.decodeXor(""), OrderSettingItem.decodeText(""), 0, GridCell.decodeXor(""));

		mainDataManager.RequestData("");
	}

	/**
	 * For each returned record it reads an account number and a display name and stores the name
	 * through setAdditionalInfo, which does nothing for unknown accounts. Non-empty numbers, with
	 * a pattern removed and then encoded by SecManager, are collected in the form
	 * reorderAccountOrder decodes.
	 */
	@Override
	public void onReceiveTranComplete(String strTranCode, int nErrorCode)
	{
		if (strTranCode.equals(""))
		{
			Vector<String> accList = new Vector<String>();
			int recNum = mainDataManager.getDataCount(0, strTranCode, OrderSettingItem.decodeText(""));
			for (int i = 0; i < recNum; i++)
			{
				String strAccount = mainDataManager.GetDataValue(0, strTranCode, GridCell.decodeXor(""), OrderSettingItem.decodeText(""), i);
				setAdditionalInfo(strAccount, mainDataManager.GetDataValue(0, strTranCode, GridCell.decodeXor(""), OrderSettingItem.decodeText(""), i), "");
				if (!Util.isEmptyString(strAccount))
				{
					accList.add(SecManager.getEncodeText(strAccount.replaceAll(GridCell.decodeXor(""), "")));
				}
			}
			// Other request types only update display names and leave the order unchanged.
			if (requestType == 1)
			{
				reorderAccountOrder(accList);
			}
		}
	}

	/**
	 * Errors, timeouts and warnings leave the account list as it was.
	 */
	@Override
	public void onReceiveTranError(String strTranCode, int nErrorCode)
	{
	}

	@Override
	public void onRequestTimeOut(String strTranCode, int nErrorCode)
	{
	}

	@Override
	public void onReceiveTranWarning(String strTranCode, int nErrorCode)
	{
	}

	/**
	 * Returns the live vector, not a copy, so changes made by callers affect this manager.
	 */
	public Vector<AccountInfo> getAccountList()
	{
		return accountList;
	}

	// Formats an 11-character service account number into the system account number form
	public String getSysAccountNoFromSvcAccountNo(String strSvcAccountNo)
	{
		String strSysAccountNo = strSvcAccountNo;

		// Null input or input of any other length is returned unchanged; an 11-character number is
		// split into parts of 3, 2 and 6 characters that fill a format pattern.
		if (strSvcAccountNo != null && strSvcAccountNo.length() == 11)
			strSysAccountNo = String.format(OrderSettingItem.decodeText(""), strSvcAccountNo.substring(0, 3), strSvcAccountNo.substring(3, 5), strSvcAccountNo.substring(5));

		return strSysAccountNo;
	}

	/**
	 * Blanks the plain and encrypted passwords on every account of the shared instance and keeps
	 * the accounts themselves.
	 */
	public void clearPswdAllAccount()
	{
		AccntManager accntMgr = AccntManager.getInstance();
		int nCount = accntMgr.getAccountCount();

		for (int i=0; i < nCount; i++)
		{
			AccountInfo ai = accntMgr.getAccount(i);
			ai.m_strAccountPwd = "";
			ai.m_strAccountEncPwd = "";
		}
	}

	/**
	 * Unknown account numbers are ignored.
	 */
	public void removePswdAccount(String accountNo)
	{
		AccountInfo ai = getAccount(accountNo);
		if (ai != null)
		{
			ai.m_strAccountPwd = "";
			ai.m_strAccountEncPwd = "";
		}
	}
}
