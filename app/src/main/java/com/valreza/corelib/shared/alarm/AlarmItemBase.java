/*
 * Base alarm record whose static factory builds the subclass for a type code and records that code
 * on it; clearData resets the sound file that every subclass shares.
 */
package com.valreza.corelib.shared.alarm;

public class AlarmItemBase
{
	public static final int		ALARM_ITEMTYPE_NONE			= -1;
	public static final int		ALARM_ITEMTYPE_MARKET		= 0;
	public static final int		ALARM_ITEMTYPE_CHEGYUL		= 1;
	public static final int		ALARM_ITEMTYPE_NOTICE		= 2;
	public static final int		ALARM_ITEMTYPE_ALIMI		= 3;
	
	/******************************************************************************
	 * static & public member varialbles
	 ******************************************************************************/
	public static AlarmItemBase newInstance(int type)
	{
		AlarmItemBase obj	= null;
		
		// NOTICE and ALIMI both build an AlarmItemNotice, and the stored itemType still tells them
		// apart. NONE and any unknown type return null.
		switch (type) {
		case ALARM_ITEMTYPE_MARKET:
			obj	= new AlarmItemMarket();
			break;
		case ALARM_ITEMTYPE_CHEGYUL:
			obj	= new AlarmItemChegyul();
			break;
		case ALARM_ITEMTYPE_ALIMI:
		case ALARM_ITEMTYPE_NOTICE:
			obj	= new AlarmItemNotice();
			break;
		}
		
		if (obj == null)
			return null;
		
		obj.itemType	= type;
		
		return obj;
	}
	
	/**
	 * Stays -1 for an item built with new rather than through newInstance.
	 */
	private int			itemType		= -1;
	public String		m_strSoundFile	= null;
	
	
	public void clearData() {
		m_strSoundFile	= null;
	}
	
	/******************************************************************************
	 * setter/getter
	 ******************************************************************************/
	
	public int getItemType() {
		return itemType;
	}
}
