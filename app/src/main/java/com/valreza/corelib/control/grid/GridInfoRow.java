/*
 * Parses row-layout attributes for a CtlGrid. setXMLAttribute first splits every value into
 * integers, then passes the array to the InfoLayout size or visibility setter picked by the key.
 * The autofit key instead keeps the raw comma-separated names in a list, read back through
 * getAutoFitList.
 */
package com.valreza.corelib.control.grid;

import com.valreza.corelib.control.CtlGrid;

import java.util.ArrayList;
import java.util.Arrays;

import net.meltelix.lib.__Memory;
import net.meltelix.lib.__String;

public class GridInfoRow extends InfoLayout{
	private ArrayList<String> autoFitList = new ArrayList<String>();

	public GridInfoRow(CtlGrid parent){
		setParent(parent);
	}

	/**
	 * The split runs before any key is matched, so val must be non-null for every key, including
	 * ones no branch handles.
	 */
	@Override
	public void setXMLAttribute(String key, String val) {
		if( key == null ) {
			return;
		}
		
		Integer[] onSplit = null;
		final ArrayList<Integer> _onSplit = new ArrayList<Integer>();
		_onSplit.ensureCapacity(10);
		// Parse the comma separated value into integers; empty parts become 0
		__Memory.__SplitDelegate delegate = new __Memory.__SplitDelegate() {
			@Override
			public boolean pickup(final int indexInString, final char[] string,
					final int position, final int startAt, final int length) {
				int onSize = length;
				if (onSize <= 0)
					_onSplit.add(0);
				else {
					int value = __String.toint(string, position, length);
					_onSplit.add(value);
				}
				return true;
			}
		};
		
		// For example, "10,,30" yields [10, 0, 30].
		__Memory.split(val.toCharArray(), ',', delegate);
		_onSplit.trimToSize();
		onSplit = new Integer[_onSplit.size()];
		_onSplit.toArray(onSplit);
		
		if( key.equals("ly_vert_height") == true ) {
			this.setVSize(0, onSplit);
		}else if( key.equals("ly_horz_height") == true ) {
			this.setHSize(0, onSplit);
		}else if( key.equals("ly_vert_visible") == true ) {
			this.setVVis(onSplit);
		}else if( key.equals("ly_horz_visible") == true ) {
			this.setHVis(onSplit);
		}else if( key.equals("ly_horz_visible") == true ) {
			this.setHVis(onSplit);
		}else if( key.equals("autofit") == true ) {
			fillAutoFitList(val);
		}
	}
	
	/**
	 * Clears first, so a repeated autofit attribute replaces the earlier names. String.split drops
	 * trailing empty parts, so "a,b," stores a and b, while "" stores one empty name.
	 */
	private void fillAutoFitList(String value){
		this.autoFitList.clear();
		String[] splitList = value.split(",");
		if( splitList.length > 0) {
			this.autoFitList.addAll(new ArrayList<String>(Arrays.asList(splitList)));
		}
	}
	
	/**
	 * Returns the live list, not a copy, so a caller's changes alter this row's state.
	 */
	public ArrayList<String> getAutoFitList(){
		return this.autoFitList;
	}
	
}
