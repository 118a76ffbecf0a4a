/*
 * Orders MenuManager search items by their item's screen name with String.compareTo, which is
 * case-sensitive and follows character codes.
 */
package com.valreza.corelib.shared;

import java.util.Comparator;

class ScreenNameComparator implements Comparator<MenuManager.SearchItem>
{
	final MenuManager menuManager;

	ScreenNameComparator(MenuManager menuManager)
	{
		this.menuManager = menuManager;
	}

	@Override
	public int compare(MenuManager.SearchItem s1, MenuManager.SearchItem s2)
	{
		return s1.item.m_strScreenName.compareTo(s2.item.m_strScreenName);
	}
}
