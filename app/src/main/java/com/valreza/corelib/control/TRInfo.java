/*
 * Holds a list of (tr, block, field) index triples read from text in which entries are separated
 * by ';' and values by ',', such as "1,2,3;4,5,6". The String constructor parses through
 * __Memory.split callbacks, and the char-array constructor scans the text by hand. findIndex looks
 * up one entry by tr and block, and connectDataInfo registers every entry with a DataManager,
 * passing the flag set at construction.
 */
package com.valreza.corelib.control;

import com.valreza.corelib.data.DataManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;

import java.util.ArrayList;

import net.meltelix.lib.__Memory;
import net.meltelix.lib.__String;

/**
 * 콘트롤의 TR필드를 관리한다.
 * 
 */
public class TRInfo {
	ArrayList<TRBlockField> blocks = null;
	/**
	 * Passed as the first argument of each connectToControl call.
	 */
	boolean flag = false;

	public class TRBlockField  {
		int trIndex, blockIndex, fieldIndex;

		public void setData(char[] chars, int start, int len) {
			// Each comma piece is handed to fieldSplitDelegate by position; empty pieces become 0,
			// and a fourth piece makes pickup return false.
			__Memory.split(chars, start, len, ',', fieldSplitDelegate);
		}
		__Memory.__SplitDelegate fieldSplitDelegate = new __Memory.__SplitDelegate() {
			@Override
			public boolean pickup(int index, char[] chars, int offset,
					int end, int length) {
				switch (index) {
				case 0:
					trIndex = length > 0 ? __String.toint(chars, offset, length) : 0;
					return true;
				case 1:
					blockIndex = length> 0 ? __String.toint(chars, offset, length) : 0;
					return true;
				case 2:
					fieldIndex = length> 0 ? __String.toint(chars, offset, length) : 0;
					return true;
				}
				return false;
			}
		};

		public void setData(String datas) {
			// Throws if there are fewer than three parts or a part is not a number.
			String[] parse = datas.split(",");
			trIndex		= Integer.parseInt(parse[0]);
			blockIndex	= Integer.parseInt(parse[1]);
			fieldIndex	= Integer.parseInt(parse[2]);
			
		}
		public void setData(int trIdx, int block, int field) {
			trIndex = trIdx;
			blockIndex = block;
			fieldIndex = field;
		}

		public int getTRIndex()		{ return trIndex;  }
		public int getBlockIndex() { return blockIndex; }
		public int getFieldIndex() { return fieldIndex; }
	}

	public TRInfo(String source,boolean isnamecode) {
		initData(source); 
		flag = isnamecode;
	}
	
	public TRInfo(char[] source, int icursor,boolean isnamecode) {
		initData(source,icursor); 
		flag = isnamecode;
	}
	
	public void initData(String constrString) {
		// A null source leaves the list as it was; repeated calls append to the existing list.
		if (constrString == null) return;
		if (blocks == null) {
			blocks = new ArrayList<TRBlockField>();
		}
		__Memory.split(__String.tochars(constrString), ';', splitDelegate);
	}
	 
	/**
	 * Requires each entry to contain two commas and the text to end in a NUL; e.g. "1,2,-1;3,4,5"
	 * followed by NUL adds only (3,4,5), because entries with a negative field are dropped.
	 */
	public void initData(char[] chars, int position) {
		int tmp = position;
		int offset = position;
		int temp = 0;
		
		while ((chars[offset] == 0x20)) offset++;
		
		while ((chars[offset] != 0x00) && (offset < chars.length))
		{
		    tmp = offset;
		    
		    while (chars[tmp] != 0x2C) tmp++;
		    temp = tmp + 1;
		    int ntrBlock = Util.getInteger(chars, offset, tmp - offset);
		    offset = temp;
		    tmp = offset;
		    
		    while (chars[tmp] != 0x2C) tmp++;
		    temp = tmp + 1;
		    int nBlock = Util.getInteger(chars, offset, tmp - offset);
		    offset = temp;
		    
		    tmp = offset;
		    while ((chars[tmp] != 0x00) && (chars[tmp] != 0x3B)) tmp++;
		    int nField = Util.getInteger(chars, offset, tmp - offset);
		    offset = tmp;

		    if (nField >= 0) {
		      if (blocks == null) blocks = new ArrayList<TRBlockField>();

		      TRBlockField item = new TRBlockField();
		      
		      item.setData(ntrBlock, nBlock, nField);
		      
		      blocks.add(item);
		    }

		    while (chars[offset] == ';') offset++;
		}

	}

	/**
	 * Every ';' piece becomes a new entry with no field check; blocks must already exist, which
	 * initData ensures.
	 */
	__Memory.__SplitDelegate splitDelegate = new __Memory.__SplitDelegate() {
		@Override
		public boolean pickup(int index, char[] chars, int offset,
				int end, int length) {
			TRBlockField block = new TRBlockField();
			block.setData(chars, offset, length);
			blocks.add(block);
			return true;

		}
	};

	/**
	 * Returns the first entry whose tr and block match and whose field is non-negative, or null if
	 * there is none.
	 */
	public TRBlockField findIndex(int tr, int type) {
		if (blocks != null) {
			for (int k = 0; k < blocks.size(); k++) {
				TRBlockField block = blocks.get(k);
				if ((block.fieldIndex >= 0) && (block.trIndex == tr) && (block.blockIndex == type))
					return block;
			}
		}
		return null;
	}
	
	public void connectDataInfo(DataManager dataManagerControl, ICtlBase control) {
		if (blocks != null) {
			for (int k = 0; k < blocks.size(); k++) {
				TRBlockField block = blocks.get(k);
				// Called once per entry, including entries that repeat the same tr and block.
				dataManagerControl.connectToControl(flag, block.trIndex, block.blockIndex, control);
			}
		}
	}

	/**
	 * 블렉 필드를 얻는다.
	 */
	public ArrayList<TRBlockField> getDataList() {		return blocks;  }

	
	public static String decodeString(Object source) {
		char[] chars = new char[((String)source).length()];
		for (int k = chars.length - 1; k >= 0;) {
			chars[k] = (char)(((String)source).charAt(k) ^ 0x05); k--;
			if (k >= 0) chars[k] = (char)(((String)source).charAt(k) ^ 0x06); k--;
		}
		return new String(chars);
	}

}
