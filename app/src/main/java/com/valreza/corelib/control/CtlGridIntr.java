/*
 * Extends the base grid to show a list of interest items in which memo rows serve as group headers
 * above ordinary item rows. setDataWithArray loads the items into dataManager2 rows and records,
 * for each non-memo row, the index of the memo row above it. doIntrScrollEvent uses that list to
 * show the current group's caption in a floating TextView, which setKeyData creates on first need.
 * Output and real-time updates go through setUpdateOutputData and setUpdateRealData. These
 * reformat masked cells by the market's decimal places and recompute a change ratio. Each update
 * step returns early when a cell ID it needs has not been set through the setters.
 */
package com.valreza.corelib.control;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridDataCell;
import com.valreza.corelib.control.grid.GridDataRow;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.grid.IntrGridAdapter;
import com.valreza.corelib.control.intr.InterestRequestItem;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.shared.ItemMaster.ItemMaster;
import com.valreza.corelib.shared.ItemMaster.Market;
import com.valreza.corelib.util.ConfigUtil;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.valreza.corelib.util.XmlDownloader;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.shared.data.UpdateDataInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CtlGridIntr extends CtlGrid {
    /**
     * Slot indexes into cellIds and bodyCells. Every slot must stay below CELLID_LEN, including
     * CELLID_REALKEY at 50.
     */
    public static final int CELLID_UPDATEKEY = 0;
    public static final int CELLID_ITEMNAME  = 1;
    public static final int CELLID_CURPRICE  = 2;
    public static final int CELLID_SELLPRICE = 3;
    public static final int CELLID_SELLVOLUMN= 4;
    public static final int CELLID_GAINLOSS	 = 5;
    public static final int CELLID_EARNRATIO = 6;
    public static final int CELLID_ALERT	 = 7;
    public static final int CELLID_MANAGE	 = 8;
    public static final int CELLID_REALKEY   = 50;
    public static final int CELLID_CHANGESIGN= 10;	
    public static final int CELLID_CHANGERATE= 11;
    public static final int CELLID_BUYMONEY  = 12;
    
    public static final int CELLID_LEN		 = 60;
    
	private final String blankTextA = "";
	private final String blankTextB = "";
	
	/**
	 * cellIds and bodyCells run in parallel and are filled by setCellId. A slot that was never set
	 * stays null, so getBodyCell returns null and callers such as updateRowRates and
	 * updateAllRates return without doing anything.
	 */
	String[]           cellIds  = new String[CELLID_LEN];	
	GridCell[]         bodyCells = new GridCell[CELLID_LEN];
    /**
     * Stored by setCurGroupKeyWithType and read back by formatWidthVal; -1 until a key is set.
     */
    int                curGroupKey = -1;
    
	/**
	 * m_isCalcPriceAttr is written only by setCalcPriceAttr. m_isWarning decides whether
	 * applyInitialScrollOffset recolours item names.
	 */
	public	boolean			   m_isCalcPriceAttr = false;
	public	boolean			   m_isWarning = false;
	
	// for each non-memo row, the index of the memo row above it (-1 if none)
	ArrayList<Integer>         memoRowIndexes = new ArrayList<Integer>();
	/**
	 * Holds the very list passed to setDataWithArray, not a copy. Clearing it in setDataClear or
	 * destroy therefore empties the caller's list too. It is indexed by row position, memo rows
	 * included.
	 */
	ArrayList<InterestRequestItem>    interestItems = null;
	
	/**
	 * Cell IDs assigned by the public setters below. They are resolved with getBodyCellFromID on
	 * each use by relayoutGrid, applyMarketMask, updateRatioCell and updateTitleCell, and all of
	 * them are reset to null in destroy.
	 */
	public String m_sMarketGubunCellID = null;   
    public String m_sItemCodeCellID    = null;     
    public String [] m_arrMaskCells        = null;     
    public String m_sFluctBitCellID    = null;     
    public String m_sRatioCellID       = null;     
    public String m_sFluctAmtCellID    = null;     
    public String m_sCurrentCellID     = null;     
    public String m_sTitleCellID       = null;     
    public String m_sTimeCellID        = null;     
    public String m_sNewsCellID        = null;     
    public String m_sOfferCellID       = null;     
    public String m_sBidCellID         = null;     
    public String m_sOpenCellID       	= null;     
    public String m_sHighCellID        = null;     
    public String m_sLowCellID         = null;
	    
    /**
     * Sets the inherited m_isGridIntr flag to true once the base grid is constructed.
     */
    public CtlGridIntr(Context context, FormManager owner, ControlManager parent) {
		super(context, owner, parent);
		
		m_isGridIntr = true;
	}
    
    @Override
	public void initAfterCreate() {
		super.initAfterCreate();
	}
    
    @Override
	public void destroy() {
		// Runs the base teardown first, then drops the cell tables. Each interest item has destroy
		// called on it before the list is cleared.
		super.destroy();
		
		cellIds = null;
		bodyCells = null;
		
		if (memoRowIndexes != null) {
			memoRowIndexes.clear();
			memoRowIndexes = null;
		}

		if (interestItems != null) {
			for (InterestRequestItem item : interestItems) {
				if (item != null) {
					item.destroy();
				}
			}
			interestItems.clear();
			interestItems = null;
		}
		
		m_sMarketGubunCellID = null;   
		m_sItemCodeCellID    = null;     
		m_arrMaskCells       = null;     
		m_sFluctBitCellID    = null;     
		m_sRatioCellID       = null;     
		m_sFluctAmtCellID    = null;     
		m_sCurrentCellID     = null;     
		m_sTitleCellID       = null;     
		m_sTimeCellID        = null;     
		m_sNewsCellID        = null;     
		m_sOfferCellID       = null;     
		m_sBidCellID         = null;     
		m_sOpenCellID     	 = null;     
		m_sHighCellID        = null;     
		m_sLowCellID         = null;     
	}

	private void setWarning(final String warning) {
		m_isWarning = warning.equals("");
	}
    
    private int formatWidthVal() {
		return curGroupKey;
	}
    
    @Override
	public void createAdapter() {
		// Builds the adapter over this grid and dataManager2. getAdapter casts m_oAdapter back to
		// IntrGridAdapter, so m_oAdapter must be the object created here.
		m_oAdapter = new IntrGridAdapter(this, dataManager2);
	}
    
    public IntrGridAdapter getAdapter(){
    	return (IntrGridAdapter)m_oAdapter;
    }
    
    /**
     * Resolves the body cell once, when the ID is stored, so later lookups by slot index need no
     * search by ID.
     */
    private void setCellId(int index, String cellid) {
		cellIds[index] = cellid;
		bodyCells[index] = getBodyCellFromID(cellid);
    }
    
    /**
     * Returns the ID stored in a slot. Callers use a non-null slot 0 to test whether the
     * update-key cell has been configured.
     */
    private String getChildRow(int row) {
	    return cellIds[row];
    }
    
    private GridCell getBodyCell(int row) {
		return bodyCells[row];
    }
    
    private void setCalcPriceAttr(boolean setEvalu) {
		m_isCalcPriceAttr = setEvalu;
    }
    
    @Override
    public void setUpdateOutputData(GridDataRow row, int pos) {
    	// Order matters here: setKeyData first marks the row as memo or item and writes the item
    	// code. The title and ratio are then computed from that row's data.
    	this.setKeyData(row, pos);
    	this.updateTitleCell(row, pos);
    	this.updateRatioCell(row);
    	return;
    }
    
   @Override
    public void setUpdateRealData(GridDataRow dataRow) {
	    // Real-time rows are reformatted for their market before the ratio is recomputed from the
	    // current price and change amount.
	    applyMarketMask(dataRow);
	    updateRatioCell(dataRow);
    }
   
    /**
     * Returns without touching the gain/loss cells when the held volume or the buy price is empty.
     * Otherwise updateRateCells clears both cells and recomputes them.
     */
    private void updateRowRates(GridDataRow row) {
		GridCell cell_sellvolumn = getBodyCell(CELLID_SELLVOLUMN);
		GridCell cell_sellprice = getBodyCell(CELLID_SELLPRICE);
		GridCell cell_curprice = getBodyCell(CELLID_CURPRICE);
		
		if (cell_sellvolumn == null || cell_sellprice == null || cell_curprice == null)
			return;
		
		String sellVolumn, sellPrice, current;
		sellVolumn = row.getData(cell_sellvolumn);
		if (sellVolumn == null || sellVolumn.length() == 0) // 보유수량
			return;
		
		sellPrice = row.getData(cell_sellprice);
		if (sellPrice == null || sellPrice.length() == 0)	// 매입가
			return;
		
		current = row.getData(cell_curprice);	// 현재가
		
		updateRateCells(current, sellVolumn, sellPrice, row);
	}
    
    private void applyFluctAttr(GridDataRow row) {
		GridCell cell_changeSign = getBodyCell(CELLID_CHANGESIGN);
		GridCell cell_changePrice = getBodyCell(CELLID_CURPRICE);
		GridCell cell_changeRate = getBodyCell(CELLID_CHANGERATE);
		if (cell_changeSign == null)
			return;
		
		GridDataCell dataCell = row.getDataCell(cell_changeSign);
		if (dataCell == null)
			return;
		
		byte attr;
		// The sign state picks one attribute for the row: states 1 to 4 give 52, states 5 to 8
		// give 49, and anything else gives 53. For example, state 6 gives 49. That value is
		// written to the sign, current-price and change-rate cells so that all three match.
		int state = CtlCommon.getStateFluct(dataCell.getSign());
		switch (state) {
		case 1:
		case 2:
		case 3:
		case 4:
			attr = 52;
			break;
			
		case 5:
		case 6:
		case 7:
		case 8:
			attr = 49;
			break;
			
		default:
			attr = 53;
			break;
		}
		dataCell.setAttrData(attr);
		
		// current price and change rate take the same attribute
		GridDataCell priceCell = row.getDataCell(cell_changePrice);
		if (priceCell != null) {
			priceCell.setAttrData(attr);
		}
		
		GridDataCell rateCell = row.getDataCell(cell_changeRate);
		if (rateCell != null) {
			rateCell.setAttrData(attr);
		}
	}
    
    @Override
    public void doIntrScrollEvent(int tabIndex) {
		super.doIntrScrollEvent(tabIndex);
		
		// tabIndex indexes memoRowIndexes, and the value stored there indexes interestItems. An
		// out-of-range tabIndex, or no items loaded, hides the floating memo label.
		if (m_oTopMemo != null && 0 <= tabIndex && tabIndex < memoRowIndexes.size() == true &&
				interestItems != null) {
			int childIndex = memoRowIndexes.get(tabIndex);
			
			// -1 marks an item with no memo row above it, so there is no caption to show.
			if (childIndex < 0) {
				if (m_oTopMemo != null)
					m_oTopMemo.setVisibility(View.INVISIBLE);
				return;
			}
			
			InterestRequestItem item = interestItems.get(childIndex);
			if (item == null)
				return;
			
			// For the first entry, the label is hidden while the first layout row is missing or
			// its top is at 0.
			if (tabIndex == 0) {
				GridLayoutRow top = getLayoutRow(0);
				if (top == null || top.getTop() == 0) {
					m_oTopMemo.setVisibility(View.INVISIBLE);
					return;
				}
			}
			
			// When the item is not a memo, or slot 0 is unset, the label keeps whatever visibility
			// it already had.
			if (item.isMemo() && getChildRow(0) != null) {
				m_oTopMemo.setVisibility(View.VISIBLE);
				m_oTopMemo.setText(item.getMemoCaption());
			}
		} else {
			if (m_oTopMemo != null)
				m_oTopMemo.setVisibility(View.INVISIBLE);
		}
	}
    
    /**
     * tabCode is not used. The count includes memo rows, because interestItems holds every row.
     */
    public int getItemCount(String tabCode) {		
	    if (interestItems == null) {
		    return 0;
		}
	    
		return interestItems.size();
    }
    
    /**
     * An index at or beyond the item count leaves the row untouched. For a non-memo row with slot
     * 0 configured, the item code is written into the update-key cell, which is flagged as
     * changed.
     */
    private void setKeyData(GridDataRow dataRow, int index) {
    	if (interestItems != null) {
    		if(index < interestItems.size()) {
    			InterestRequestItem item = interestItems.get(index);
    			if (item != null) {
    				boolean isMemo = item.isMemo();
    				
    				dataRow.setMemo(isMemo);
    				
    				if (isMemo) {
    					dataRow.setMemoData(item.getMemoCaption());
    				}
    				
    				if (isMemo == false && getChildRow(0) != null) {
    					GridDataCell gridDataCell = dataRow.getDataCell(getBodyCell(CELLID_UPDATEKEY));
    					if (gridDataCell != null) {
	    					gridDataCell.setChangedData(true);
	    					gridDataCell.setData(item.getItemCode());
    					}
    				} else {
						// Any other row creates the floating memo label, only once. Its height
						// equals the first info column's height, and its top margin is that same
						// height, which places it directly beneath that band. The freeze layout is
						// then brought to the front so it stays above the label.
						if (m_oTopMemo == null) {
							m_oTopMemo = new TextView(getContext());
							int height = m_oInfoCol.getSumHeight(0);
							int width = getLayoutParams().width;
							
							ViewGroup.MarginLayoutParams lp = new FixedLayout.LayoutParams(width, height);
							lp.setMargins(0, height, 0, 0);
							m_oTopMemo.setPadding(Util.calcResize(10, 1), Util.calcResize(4, 0), 
									0, Util.calcResize(4, 0));
							m_oTopMemo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
							m_oTopMemo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getFontSize(1));
							m_oTopMemo.setTypeface(ResourceManager.getFont());
							m_oTopMemo.setBackgroundColor(ResourceManager.getColor(190));
							m_oTopMemo.setTextColor(ResourceManager.getColor(191));
							addView(m_oTopMemo, lp);
							if (m_oFreezeLayout != null) m_oFreezeLayout.bringToFront();
						}
    				}
    			}
    		}
    	}
    }

	/**
	 * Empties the items, the memo map and the rows, then refreshes the body list.
	 */
	private void setDataClear() {
		if (interestItems != null) {
			interestItems.clear();
		}
		memoRowIndexes.clear();
		
		dataManager2.setRowCount(0);
		thinNotifyBodyList();
	}
	
	/**
	 * Each item becomes one row, in order. For example, items [memo, A, B, memo, C] give
	 * memoRowIndexes [0, 0, 3]. Items that come before any memo record -1, because curIndex starts
	 * at -1. Every item must be non-null, and every non-memo item needs a non-null item code,
	 * because both are dereferenced here.
	 */
	private void setDataWithArray(ArrayList<InterestRequestItem> ptItemArray) {
		if (memoRowIndexes == null || dataManager2 == null)
			return;

		interestItems = ptItemArray;
		
		memoRowIndexes.clear();
		int count = interestItems == null ? 0 : interestItems.size();
		
		dataManager2.setRowCount(0);
		dataManager2.setClearRowCount(count, false);
		// With no items the loop does not run, so the body list is refreshed here. The freeze and
		// adapter refresh below still run afterwards.
		if( count == 0 ) {
			thinNotifyBodyList();
		}
		
		int curIndex = -1;
		for (int i = 0; i < count; i++) {
			
			GridDataRow row = dataManager2.getData(i);
			InterestRequestItem item = interestItems.get(i);

			boolean isMemo = item.isMemo();
			row.setMemo(isMemo);
			
			// Memo rows carry only their caption and do not add an entry to memoRowIndexes.
			if (isMemo) {
				row.setMemoData(item.getMemoCaption());
				curIndex = i;
				continue;
			}
			
			memoRowIndexes.add(curIndex);
			String currPrice = "", sellPrice = "";
			
			if (item.getAvgPrice()!= null){
				sellPrice = item.getAvgPrice().replaceAll(blankTextA, blankTextB).trim();	
			}
			
			if (item.getBuyBalance() != null){
				currPrice = item.getBuyBalance().replaceAll(blankTextA, blankTextB).trim();
			}
			
			// Needs the UPDATEKEY, SELLPRICE and SELLVOLUMN slots to be set. The average price
			// goes into the buy-price cell and the buy balance goes into the volume cell;
			// updateRateCells later reads both.
			row.setData(bodyCells[CELLID_UPDATEKEY], item.getItemCode().trim(), true);
			
			
			row.setData(bodyCells[CELLID_SELLPRICE], sellPrice, true);//매입 단가
			row.setData(bodyCells[CELLID_SELLVOLUMN], currPrice, true);//매입 수량
		}

		// After the rows are filled, the frozen area is refreshed, the list scrolls to the first
		// row after its header, and the adapter redraws.
		setFreezeData();
		m_oBodyList.setSelectionAfterHeaderView();
		m_oAdapter.notifyDataSetChanged();
	}
	
    @Override
    public boolean updateOutputData(UpdateDataInfo updateDataInfo) {
        // After the base grid applies the update, every row's masked cells are reformatted for its
        // market. The method then reports true.
        super.updateOutputData(updateDataInfo);
        
		relayoutGrid();
        return true;
	}
	   
	
	
	    public void setItemCodeCell (String itemCodeCell)
	    {
	        m_sItemCodeCellID = itemCodeCell;
	    }
	    
	    public void setMarketCell (String marketCell)
	    {
	        m_sMarketGubunCellID = marketCell;
	    }
	    
	    /**
	     * Replaces any earlier mask list. The resulting IDs are resolved row by row in
	     * relayoutGrid and applyMarketMask, and IDs that match no body cell are skipped there.
	     */
	    public void setNeedMask (String maskList)
	    {
	        if ( m_arrMaskCells != null )
	        {
	            m_arrMaskCells = null;
	        }
	        m_arrMaskCells = maskList.split("");
	    }
	    
	    public void setFluctBitCell (String fluctBitCell)
	    {
	        m_sFluctBitCellID = fluctBitCell;
	    }
	    
	    public void setRatioCell (String ratioCell)
	    {
	        m_sRatioCellID = ratioCell;
	    }
	    
	    public void setFluctAmtCell (String fluctAmtCell)
	    {
	        m_sFluctAmtCellID = fluctAmtCell;
	    }
	    
	    public void setCurrentCell (String currentCell)
	    {
	        m_sCurrentCellID = currentCell;
	    }
	    
	    public void setTitleCell (String titleCell)
	    {
	        m_sTitleCellID = titleCell;
	    }
	    
	    public void setTimeCell (String timeCell)
	    {
	        m_sTimeCellID = timeCell;
	    }
	    
	    public void setNewsCell (String newsCell)
	    {
	        m_sNewsCellID = newsCell;
	    }
	    
	    public void setOfferCell (String OfferCell)
	    {
	        m_sOfferCellID = OfferCell;
	    }
	    
	    public void setBidCell (String bidCell)
	    {
	        m_sBidCellID = bidCell;
	    }
	    
	    public void setOpenCell (String openCell)
	    {
	        m_sOpenCellID = openCell;
	    }
	    
	    public void setHighCell (String highCell)
	    {
	        m_sHighCellID = highCell;
	    }
	    
	    public void setLowCell (String lowCell)
	    {
	        m_sLowCellID = lowCell;
	    }
    
    /**
     * Formats a numeric text using the number of decimal places of the market looked up by its
     * code. When the code or the text is empty, the result is an empty string, and an unknown
     * market counts as 0 decimals. With 0 decimals the text is cut at its first '.' and parsed as
     * a long; for example, "1234.56" becomes 1234. Otherwise it is parsed as a float and formatted
     * with that many decimals. Text that is not numeric makes the parse throw
     * NumberFormatException.
     */
    private String matchesText(String gubun, String text) {
    	
		if (gubun == null || text == null || gubun.equals("") || text.equals("") )
			return "";		
		
		String strText = text.replaceAll(blankTextA, blankTextB).trim();
		String value = strText;
		
		Market market = ItemMaster.getInstance(this.getContext()).getMarketFromCdSect(gubun);
		int decimal = market != null ? market.getDecimal() : 0;
		
		if(decimal == 0 ){
			int idx =  strText.indexOf('.');
			if ( idx != -1 )
			{
			    strText = strText.substring(0, idx);
			}
			
			long longVal = Long.parseLong(strText);
			value = (String.format(GridCell.decodeXor(""), longVal));
		}else{
			float floatVal = Float.parseFloat(strText);
			
			value = String.format(XmlDownloader.xorDecode("")+ Integer.toString(decimal) + GridCell.decodeXor(""), floatVal);
		}
		
			
		return value;
	}
    
	/**
	 * Runs over every row and reformats each masked cell using that row's own market code. It
	 * needs both the market cell ID and the mask list, and returns otherwise.
	 */
	private void relayoutGrid() {
		if ( m_sMarketGubunCellID == null || m_arrMaskCells == null)
			return;
				
		GridCell cell_marketGubun = getBodyCellFromID(m_sMarketGubunCellID);
		
		if ( cell_marketGubun == null )
		{
		    return;
		}
		
		String gubun;
		GridDataRow row;
		
		int datasize = dataManager2.getSize();
		for (int i=0; i < datasize; i++)
		{
			row = dataManager2.getData(i);
			
			gubun = row.getData(cell_marketGubun);
			for ( int j = 0; j < m_arrMaskCells.length; j++ )
			{
			    GridCell maskedCell = getBodyCellFromID(m_arrMaskCells[j]);
			    if ( maskedCell == null )
			        continue;
			        
	            row.setData(maskedCell, matchesText(gubun, row.getData(maskedCell)), true);
			}
		}	
	}
	
    /**
     * Does the same as relayoutGrid, but for a single row. When the row has no market code, the
     * code is worked out from the item code through ItemMaster: a two-character code starting with
     * A to D has its first character replaced, and a chain of exact matches may then substitute
     * the code before the market lookup.
     */
    private void applyMarketMask(GridDataRow row) 
    {
        
        if ( m_sMarketGubunCellID == null || m_sItemCodeCellID == null || m_arrMaskCells == null)
            return;
            
        GridCell cell_marketGubun = getBodyCellFromID(m_sMarketGubunCellID);
        GridCell cell_itemCode = getBodyCellFromID(m_sItemCodeCellID);
        
        if ( cell_marketGubun == null || cell_itemCode == null )
            return;
            
        String gubun = row.getData(cell_marketGubun);
        String itemCode = row.getData(cell_itemCode);
        
        if ( gubun == null || gubun.equals("") )
        {
            // derive the market code from the item code
            if ( itemCode.length() == 2)
            {
                switch(itemCode.charAt(0))
                {
                    case 'A' :
                            itemCode = blankTextB + itemCode.substring(1);
                        break;
                    case 'B' :
                            itemCode = blankTextB + itemCode.substring(1);
                        break;
                    case 'C' :
                            itemCode = blankTextB + itemCode.substring(1);
                        break;
                    case 'D' :
                            itemCode = XmlDownloader.xorDecode("") + itemCode.substring(1);
                        break;

                default :
                        break;

                }
            }
            if ( itemCode.equals( GridCell.decodeXor("") ))	itemCode = XmlDownloader.xorDecode("");
            else if ( itemCode.equals( GridCell.decodeXor("") ))	itemCode = XmlDownloader.xorDecode("");
            else if ( itemCode.equals( GridCell.decodeXor("") )) itemCode = XmlDownloader.xorDecode("");
            else if ( itemCode.equals( GridCell.decodeXor("") )) itemCode = XmlDownloader.xorDecode("");
            else if ( itemCode.equals( GridCell.decodeXor("") )) itemCode = XmlDownloader.xorDecode("");
            else if ( itemCode.equals( GridCell.decodeXor("") )) itemCode = XmlDownloader.xorDecode("");
            String sector = ItemMaster.getInstance(this.getContext()).getMarket(itemCode).toString();
            String marketCd =  ItemMaster.getInstance(this.getContext()).getCdSect(sector);
            gubun = marketCd;
            
        }
        
        
        
        // When no market code is found even after that derivation, the masked cells keep their
        // current text.
        if ( gubun == null || gubun.equals(""))
            return;
        
        for ( int j = 0; j < m_arrMaskCells.length; j++ )
        {
            GridCell maskedCell = getBodyCellFromID(m_arrMaskCells[j]);
            if ( maskedCell == null )
                continue;
        
            row.setData(maskedCell, matchesText(gubun, row.getData(maskedCell)), true);
        }

    }
    
    /**
     * Derives the change rate from the current price and the change amount. The sign code decides
     * whether the previous price is current minus amount or current plus amount. For example, with
     * current 10500 and amount 500, the first set of codes gives previous 10000 and a rate of 5.
     * The second set gives previous 11000 and about -4.545. A sign code in neither set, or a
     * current price and amount that are both 0, gets a fixed text instead.
     */
    private void updateRatioCell(GridDataRow row) {
		if (m_sCurrentCellID == null || m_sFluctBitCellID == null || m_sFluctAmtCellID == null || m_sRatioCellID == null )
			return;
				
		GridCell cell_current = getBodyCellFromID(m_sCurrentCellID);
		GridCell cell_fluct = getBodyCellFromID(m_sFluctBitCellID);
		GridCell cell_amt = getBodyCellFromID(m_sFluctAmtCellID);
		GridCell cell_ratio = getBodyCellFromID(m_sRatioCellID);
		
		if ( cell_current == null || cell_fluct == null || cell_amt == null || cell_ratio == null )
		    return;
				
		String current, fluct, amt, ratio;
		
		current = row.getData(cell_current);
		fluct = row.getData(cell_fluct);
		amt = row.getData(cell_amt);
		
		// Empty values become "0" so that parseDouble does not throw on blank cells.
		current = current.replaceAll(blankTextA, blankTextB).trim();
		if ( current == null || current.equals("") )
			current = "0";
		amt = amt.replaceAll(blankTextA, blankTextB).trim();
		if ( amt == null || amt.equals("") )
			amt = "0";
		
		double dCurrent, dAmt;
		dCurrent = Double.parseDouble(current);
		dAmt = Double.parseDouble(amt);
		
		if(dCurrent == 0 && dAmt == 0)
		{
			ratio = GridCell.decodeXor("");
		}
		else if(fluct.equals("") || fluct.equals("") || fluct.equals(XmlDownloader.xorDecode("")) || fluct.equals(GridCell.decodeXor("")))
		{
			double dPrevPrice = dCurrent - dAmt;
			double dFluctRate;
			
			// When the previous price is 0, the rate is set to 0, which avoids dividing by zero.
			if (dPrevPrice != 0) {
				dFluctRate = (dCurrent - dPrevPrice) / dPrevPrice * 100;	
			} else {
				dFluctRate = 0;
			}
			
			ratio = String.format(XmlDownloader.xorDecode(""), dFluctRate);
			ratio = ratio.replace(GridCell.decodeXor(""), "");
		}
		else if(fluct.equals("") || fluct.equals("") || fluct.equals("") || fluct.equals(XmlDownloader.xorDecode("")))
		{
			double dPrevPrice = dAmt + dCurrent;
			double dFluctRate;
			
			if (dPrevPrice != 0) { 
				dFluctRate = (dCurrent - dPrevPrice) / dPrevPrice * 100;
			} else {
				dFluctRate = 0;
			}
			
			ratio = String.format(GridCell.decodeXor(""), dFluctRate);
			ratio = ratio.replace(XmlDownloader.xorDecode(""), "");
		}
		else 
		{
			ratio = GridCell.decodeXor("");
		}
			
		row.setData(cell_ratio, ratio);
	}
    
    /**
     * Appends a suffix chosen by market code to a non-empty title. It then colours the title with
     * the configured up colour for one group of market codes, the down colour for a second group,
     * and a fixed colour for any other code. The configured colour names are first mapped through
     * the equality chains below.
     */
    private void updateTitleCell(GridDataRow row, int pos) 
    {
        
        if ( m_sTitleCellID == null || m_sMarketGubunCellID == null || m_sItemCodeCellID == null)
            return;
            
        GridCell cell_title = getBodyCellFromID(m_sTitleCellID);
        GridCell cell_marketGubun = getBodyCellFromID(m_sMarketGubunCellID);
        GridCell cell_itemCode = getBodyCellFromID(m_sItemCodeCellID);
        
        if ( cell_title == null || cell_marketGubun == null || cell_itemCode == null )
            return;
        
        GridDataCell dataCell = row.getDataCell(cell_title);
        if(dataCell == null) return;
        
        
        String title, marketGubun;
        title = row.getData(cell_title);
        
        if(title == null || title.equals(""))
        {
        	return;
        }
        marketGubun = row.getData(cell_marketGubun);
        
        String upColor = ConfigUtil.getString("", XmlDownloader.xorDecode(""));
        String downColor = ConfigUtil.getString("", GridCell.decodeXor(""));
        
        if (upColor.equals(XmlDownloader.xorDecode(""))) {
			upColor = GridCell.decodeXor("");
		} else if (upColor.equals(XmlDownloader.xorDecode(""))) {
			upColor = GridCell.decodeXor("");
		} else if (upColor.equals(XmlDownloader.xorDecode(""))) {
			upColor = GridCell.decodeXor("");
		} else if (upColor.equals(XmlDownloader.xorDecode(""))) {
			upColor = GridCell.decodeXor("");
		}
        
        if (downColor.equals(XmlDownloader.xorDecode(""))) {
			downColor = GridCell.decodeXor("");
		} else if (downColor.equals(XmlDownloader.xorDecode(""))) {
			downColor = GridCell.decodeXor("");
		} else if (downColor.equals(XmlDownloader.xorDecode(""))) {
			downColor = GridCell.decodeXor("");
		} else if (downColor.equals(XmlDownloader.xorDecode(""))) {
			downColor = GridCell.decodeXor("");
		}
        
		if(marketGubun.equals(""))
		{
			title+=XmlDownloader.xorDecode("");
		}
		else if(marketGubun.equals(""))
		{
			title+=GridCell.decodeXor("");
		}
		else if(marketGubun.equals(""))
		{
			title+=XmlDownloader.xorDecode("");
		}
		
		dataCell.setData(title);
		
		if (marketGubun.equals(GridCell.decodeXor("")) ||
				marketGubun.equals(XmlDownloader.xorDecode(""))	||
				marketGubun.equals(GridCell.decodeXor(""))) {
			dataCell.setFgColor(upColor);
		} else if(marketGubun.equals(XmlDownloader.xorDecode("")) ||
				marketGubun.equals(GridCell.decodeXor(""))	||
				marketGubun.equals(XmlDownloader.xorDecode(""))) {
			dataCell.setFgColor(downColor);
		} else {
			dataCell.setFgColor(GridCell.decodeXor(""));
		}
	}
    
    
    /**
     * When m_isWarning is set, recolours the item-name cell of every row from that row's manage
     * and alert values. Rows that match none of the cases get the column's default foreground
     * colour taken from cell_itemName.
     */
    private void applyInitialScrollOffset() {
		if (!m_isWarning)
			return;
		
		GridCell cell_itemName = getBodyCell(CELLID_ITEMNAME);
		GridCell cell_manage = getBodyCell(CELLID_MANAGE);
		GridCell cell_alert = getBodyCell(CELLID_ALERT);
		
		if (cell_itemName == null || cell_itemName == null || cell_alert == null)
			return;
		
		String manage, alert;
		GridDataRow row;
		GridDataCell itemNameCell;
		for (int i = 0, datasize = dataManager2.getSize(); i < datasize; i++) {
			row = dataManager2.getData(i);
			
			manage = row.getData(cell_manage);
			alert = row.getData(cell_alert);
			itemNameCell = row.getDataCell(cell_itemName);
			
			if (manage.equals("")) {
				itemNameCell.setFgColor("");
			} else if (alert.equals("")) {
				itemNameCell.setFgColor("");
			} else if (alert.equals("")) {
				itemNameCell.setFgColor("");
			} else {
				itemNameCell.setFgColor(cell_itemName.getFgColor());
			}
		}
	}
	
	/**
	 * Recomputes gain/loss and earn ratio for every row. Unlike updateRowRates, it calls
	 * updateRateCells even when the volume or buy price is empty, so those rows end up with both
	 * cells cleared.
	 */
	private void updateAllRates() {
		GridCell cell_sellvolumn = getBodyCell(CELLID_SELLVOLUMN);
		GridCell cell_sellprice = getBodyCell(CELLID_SELLPRICE);
		GridCell cell_curprice = getBodyCell(CELLID_CURPRICE);
		
		if (cell_sellvolumn == null || cell_sellprice == null || cell_curprice == null)
			return;
		
		GridDataRow row;
		String sellVolumn, sellPrice, current;
		for (int i=0, datasize = dataManager2.getSize(); i < datasize; i++) {
			row = dataManager2.getData(i);
			sellVolumn = row.getData(cell_sellvolumn); // 보유수량
			sellPrice = row.getData(cell_sellprice); // 매입가
			current = row.getData(cell_curprice); // 현재가
			
			updateRateCells(current, sellVolumn, sellPrice, row);
		}
	}
	
	/**
	 * Both result cells are blanked first, so any row with a missing input or a zero input ends up
	 * empty. For example, current 12000, buy price 10000 and volume 3 give a unit gain of 2000.
	 * The gain/loss is then "6000", from BigDecimal of 6000.0, and the ratio is "20.0". Text that
	 * is not numeric makes Double.valueOf throw NumberFormatException.
	 */
	private void updateRateCells(String current,
            String sellVolumn, String sellPrice, GridDataRow row)
    {
        GridCell cell_gainLoss = getBodyCell(CELLID_GAINLOSS);
        GridCell cell_earnRatio = getBodyCell(CELLID_EARNRATIO);
        
        row.setData(cell_gainLoss, "", true);
        row.setData(cell_earnRatio, "", true);
        
        if ( current == null || current.equals("") ||
             sellVolumn == null || sellVolumn.equals("") ||
             sellPrice == null || sellPrice.equals("") )
        {
            return;
        }
        
        double d_current, d_sellPrice, d_sellVolumn;
        d_current = Double.valueOf(current); // 현재가
        d_sellPrice = Double.valueOf(sellPrice); // 매입가
        d_sellVolumn = Double.valueOf(sellVolumn); // 보유수량

        if (d_current != 0 && d_sellVolumn != 0 && d_sellPrice != 0) {
            double d_gainLoss = d_current - d_sellPrice; //손익
            
            BigDecimal bd_gainLoss = new BigDecimal(d_gainLoss * d_sellVolumn);
            
            row.setData(cell_gainLoss, bd_gainLoss.toString(), true);
            row.setData(cell_earnRatio, String.valueOf(d_gainLoss / d_sellPrice * 100), true);
        }
	}
    
    @Override
	public boolean isMemoUse() {
        // Reports memo use as off to the base grid. Memo rows here are marked through setKeyData
        // and shown in the floating label.
        return false;
    }
    
    @Override
	public void updateGridLayouts()
	{
		// Once the base layout is done, the floating memo label gets the same size and top margin
		// it was given when setKeyData created it. This runs only when both the label and m_oTop
		// exist.
		super.updateGridLayouts();
		
		if (m_oTopMemo != null && m_oTop != null)
		{
			int height = m_oInfoCol.getSumHeight(0);
			int width = getLayoutParams().width;
			
			ViewGroup.MarginLayoutParams lp = new FixedLayout.LayoutParams(width, height);

			lp.setMargins(0, height, 0, 0);
			m_oTopMemo.setLayoutParams(lp);
		}
	}
	
    
    /**
     * type is ignored. The memo map is emptied, and the try/catch absorbs the NullPointerException
     * thrown once destroy has set memoRowIndexes to null.
     */
    private void setCurGroupKeyWithType(int key, String type) {
    	curGroupKey = key;
        
        try {
            memoRowIndexes.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Rebuilds count blank rows without loading any items. With memoRowIndexes empty,
     * doIntrScrollEvent hides the memo label until data is loaded again.
     */
    private void resetRowsWithCount(int count)
	{
		memoRowIndexes.clear();
		dataManager2.setClearRowCount(count, false);
		
		setFreezeData();
		m_oBodyList.setSelectionAfterHeaderView();
		
		m_oAdapter.notifyDataSetChanged();
	}
}
