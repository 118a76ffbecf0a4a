package com.valreza.corelib.shared.data;

import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.grid.InfoLayout;

import java.util.Vector;

public class ScreenMenuInfo
{
	public MainMenuItem		m_infoMenu;					//	menu label, screen number, etc
	public ScreenMenuInfo	m_infoParent;
	public Vector<ScreenMenuInfo>	m_vecChildren;
	public int				m_nMenuIndex;				//	menu index in tree

	public boolean	m_isHistory;						//예전데이타
	
	public ScreenMenuInfo(MainMenuItem infoMenu)
	{
		m_infoParent = null;
		m_vecChildren = null;
		m_nMenuIndex = -1;
		m_isHistory = false;
		m_infoMenu = infoMenu;
	}

	/**
	 * screen menu info 데이타 초기화
	 * @param isClearMenuTree 메뉴 tree를 삭제하는 flag.
	 */
	public void clearData(boolean isClearMenuTree)
	{
		if(m_infoMenu != null && isClearMenuTree) {
			m_infoMenu.releaseData();
		}
		m_infoMenu = null;
		m_infoParent = null;
		if(m_vecChildren != null)
		{
			for(ScreenMenuInfo smi : m_vecChildren)
				smi.clearData(isClearMenuTree);
			m_vecChildren.clear();
		}
		m_vecChildren = null;
	}

	/**
	 * 해당 node에 자식 노드 추가
	 */
	public void addChild(ScreenMenuInfo smi)
	{
		if(m_vecChildren == null)
			m_vecChildren = new Vector<ScreenMenuInfo>();
		m_vecChildren.add(smi);
		smi.m_infoParent = this;
	}
	
	/**
	 * 자식 node를 얻는다.
	 */
	public ScreenMenuInfo getChild(int nIdx)
	{
		if(nIdx < 0 || nIdx >= m_vecChildren.size()) return null;

		return m_vecChildren.get(nIdx);
	}

	/**
	 * 자식 node 개수만큼의 이름 배열을 만든다.
	 */
	public String[] getChildName()
	{
		int nSize = m_vecChildren.size();
		if(nSize <= 0) return null;

		String[] strRet = new String[nSize];
		return strRet;
	}

	/**
	 * 상위 메뉴부터 구분자로 이어 붙인 메뉴의 레벨 문자열을 얻는다.
	 */
	public String getMenuLevelString()
	{
		if(m_infoMenu == null) return "";		//	head node
		if(m_infoParent == null) return "";		//	head node
		String strParent = m_infoParent.getMenuLevelString();
		if(strParent.isEmpty())
			return m_infoMenu.m_strScreenName;
		String strRet = "";
		strRet = strParent + InfoLayout.xorDecode("") + m_infoMenu.m_strScreenName;
		return strRet;
	}

	/**
	 * 자식 node 개수를 얻는다.
	 */
	public int getChildCount()
	{
		if(m_vecChildren == null) return 0;
		return m_vecChildren.size();
	}

	/**
	 * 메뉴 순서를 고려하여 삽입 가능.
	 */
	public void insertAtChild(int nIndex, ScreenMenuInfo smi)
	{
		if(m_vecChildren == null)
			m_vecChildren = new Vector<ScreenMenuInfo>();
		if(m_vecChildren.size() > nIndex)
			m_vecChildren.insertElementAt(smi, nIndex);
		else
			m_vecChildren.add(smi);
		smi.m_infoParent = this;
	}

	/**
	 * 디버깅용 메뉴 tree 데이타 스트링을 얻는다.
	 */
	@Override
	public String toString()
	{
		String	strRet = GridDataCell.xorDecode("");
		StringBuilder localStringBuilder;
		if(m_vecChildren != null)
		{
			for(int i = 0; i < m_vecChildren.size(); i++)
			{
				localStringBuilder = new StringBuilder().insert(0, strRet);
				ScreenMenuInfo local1 = m_vecChildren.get(i);
				strRet = localStringBuilder.append(local1.toString()).toString();
			}
		}
		return strRet;
	}

}
