/*
 * Holds one ticker configuration read through ConfigUtil: a flip interval in seconds plus two id
 * sets, one taken from TickerTable.items and one from TickerTable.entries. loadSelections fills
 * both sets from stored boolean flags, falling back to each row's own enabled default. A caller
 * can compare a freshly loaded instance with the current one through isSameSelection and
 * isSameInterval. getSelectedNames and getSelectedLabels join entry text in table order.
 * clearSelections nulls both sets, so reset must run before any method that reads them again,
 * loadSelections included.
 */
package com.valreza.mainlib.view.ticker;

import com.ixlevia.main.ServiceResult;

import java.util.HashSet;

public class TickerSelection
{
	/**
	 * Set true by reset, and by loadSelections only when at least one item id was selected;
	 * loadSelections never sets it back to false.
	 */
	public boolean hasSelection;
	/**
	 * Seconds; TickerViewFlipper multiplies it by 1000 for setFlipInterval.
	 */
	public int flipIntervalSec = 3;
	public HashSet<String> selectedKeys;
	public HashSet<String> selectedCodes;
	
	public TickerSelection()
	{
		this.flipIntervalSec = 3;
		this.selectedKeys = new HashSet<String>(); // not null
		this.selectedCodes = new HashSet<String>(); // not null
		this.hasSelection = false;
	}
	
	public void reset()
	{
		this.flipIntervalSec = 3;
		this.selectedKeys = null;
		this.selectedKeys = new HashSet<String>();
		this.selectedCodes = null;
		this.selectedCodes = new HashSet<String>();
		// Unlike the constructor, reset marks a selection as present even though both sets are now
		// empty.
		this.hasSelection = true;
	}

	public void clearSelections()
	{
		this.selectedKeys = null;
		this.selectedCodes = null;
	}
	
	public boolean loadSelections()
	{
		String KEY = com.valreza.mainlib.Scrap.DeferredScrapTask.decodeText("");
		// Falls back to 3 seconds when nothing is stored under the key.
		this.flipIntervalSec = com.valreza.corelib.util.ConfigUtil.getInt( KEY, 3);
		
		this.selectedKeys.clear();
		for(int i = 0; i < TickerTable.items.length; i++)
		{
			TickerInfo info = TickerTable.items[i];
			// Only item types 7, 0 and 1 with a non-empty label qualify; the label doubles as the
			// config key and enabled as its default.
			if( info != null && info.label.equals("") == false &&
				(info.type == 7 || info.type == 0 || info.type == 1) )
			{
				if( com.valreza.corelib.util.ConfigUtil.getBoolean(info.label, info.enabled ) != false)
				{
					// The id is stored, not the label used for the lookup.
					this.selectedKeys.add(info.id);
				}
			}
		}
		
		this.selectedCodes.clear();
		for(int i = 0; i < TickerTable.entries.length; i++)
		{
			TickerEntry entry = TickerTable.entries[i];
			if( entry != null && entry.key.equals("") == false )
			{
				// The config key is the ServiceResult.decodeString result followed by the entry's
				// suffix.
				String suffix = ServiceResult.decodeString(EMPTY_TEXT) + entry.suffix;
				boolean isOn = com.valreza.corelib.util.ConfigUtil.getBoolean( suffix, entry.enabled );
				if(isOn != false)
					this.selectedCodes.add(entry.key);
			}
		}
		// Only item ids decide hasSelection; selected codes alone leave it unchanged.
		if(this.selectedKeys.size() > 0)
			this.hasSelection = true;
		return true;
	}
	
	public boolean isSameSelection(TickerSelection newSelect)
	{
		// HashSet.equals compares contents regardless of insertion order.
		if (this.selectedKeys.equals(newSelect.selectedKeys) == false)
		{
			return false;
		}
		if (this.selectedCodes.equals(newSelect.selectedCodes) == false)
		{
			return false;
		}
		return true;
	}
	
	public boolean isSameInterval(TickerSelection newSelect)
	{
		return (this.flipIntervalSec == newSelect.flipIntervalSec);
	}

	public String getSelectedNames()
	{
		StringBuffer buffer = new StringBuffer("");
		// Output follows TickerTable.entries order with no separator: with entries A, B, C and
		// codes {C, A} the result is value(A) followed by value(C).
		if (this.selectedCodes.size() > 0)
		{
			for (int i = 0; i < TickerTable.entries.length; i++)
			{
				String code = TickerTable.entries[i].key;
				if (this.selectedCodes.contains(code))
				{
					buffer.append(TickerTable.entries[i].value);
				}
			}
		}
		return buffer.toString();
	}

	public String getSelectedLabels()
	{
		// Same walk as getSelectedNames, but it appends each selected entry's unit instead of its
		// value.
		StringBuffer buffer = new StringBuffer("");
		if (this.selectedCodes.size() > 0)
		{
			for (int i = 0; i < TickerTable.entries.length; i++)
			{
				String code = TickerTable.entries[i].key;
				if (this.selectedCodes.contains(code))
				{
					buffer.append(TickerTable.entries[i].unit);
				}
			}
		}
		return buffer.toString();
	}
	
	private static final String EMPTY_TEXT = "";
	
	/**
	 * Returns its argument unchanged.
	 */
	public static String decode(String text) {
		return text;
	}

	// XOR-decodes from the end, alternating the keys 1 and 2
	public static String decodeString(Object _target_value) {
        String param_string=(String)_target_value;
        int len = param_string.length();
        char[] chars = new char[len];
        len--;
        // For length 3, index 2 uses 1, index 1 uses 2 and index 0 uses 1 again; the break ends
        // odd lengths after the first key, and an empty input skips the loop and yields an empty
        // string.
        for(int i=len;i>=0;) {
            chars[i] = (char) ((param_string.charAt(i)) ^ 1);
            i-- ;
            if(i<0)
                break;
            chars[i] = (char) ((param_string.charAt(i)) ^ 2);
            i-- ;


        }
        return new String(chars);
    };
	
}
