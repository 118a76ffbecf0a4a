/*
 * Holds one grid row's data: a GridDataCell per body cell definition, plus row flags (checked,
 * memo, attribute color), an optional widen form and height, spacing and border overrides.
 * createData must run after the grid's m_arrBodyCellSearch list is built. Cells are appended in
 * that list's order, and every accessor finds a cell by GridCell.getIndex(), which is its position
 * in that list. Each row takes a drag-and-drop id from a static counter when it is constructed.
 * After destroy the cell list is null, so cell accessors must not be used; getDataCell returns
 * null instead.
 */
package com.valreza.corelib.control.grid;

import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.form.FormFactory;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.view.FormDialog;

import java.util.ArrayList;

public class GridDataRow {
	/**
	 * Shared by every row; the constructor pre-increments it, so the first row built gets id 1 and
	 * each later row gets a larger one.
	 */
	public static long __dndSeedForRowId = 0;
	private final int defaultSpan = 1;
	private CtlGrid grid = null;
	boolean checked = false;						// row checked
	boolean memo = false;							// memo setting
	private boolean attrColor = false;
	/**
	 * Fallback that setAttrColorVal passes to CtlCommon.getAttrColor.
	 */
	private final String defaultAttrColor = "004:000000000";
	byte attrColorCode;	// term attr code;
	private String attrColorValue = "";
	private String memoData = "memo";
	int index = -1;
	
	boolean calEnd = false;
	
	// row fundamental widen
	public boolean m_bRowWidenStatus = false;	// false면 접힘, true면 펼쳐짐
	public String m_sRowWidenFormFile = "";
	public int m_nRowWidenHeight = 0;			// 펼쳐진 높이
	public FormManager m_RowWidenForm = null;
	public boolean m_bRowWidenInit = false;
	// row fundamental widen init event parameter
	public String m_sWidenInitParam;
	// unique row id for drag and drop
	public long __dndRowId;
	
	/**
	 * Position i holds the data for the body cell whose getIndex() is i; createData fills it.
	 */
	private ArrayList<GridDataCell> cells = new ArrayList<GridDataCell>();
	
	// script fundamental setrowheight
	public boolean m_bUseScriptSetRowHeight = false;
	public int m_nScriptSetRowHeight = 0;
	
	// external row space
	public int m_nRowSpace = -1;
	
	// extnernal row border color
	public int m_nBorderColor = -1;
	
	// for changing height
	public int m_nChangeHeight = -1;

	public GridDataRow(CtlGrid grid) {
		this.grid = grid;
		__dndRowId = ++__dndSeedForRowId;
	}
	
	public long getDndRowId() {
		return __dndRowId;
	}
	
	public void destroy() {
		grid = null;
		
		attrColorValue = null;
		memoData = null;
		
		for(GridDataCell cell : cells) {
			cell.destroy();
		}
		cells.clear();
		cells = null;
		
		if( m_RowWidenForm != null )
		{
			m_RowWidenForm.destroy();
			m_RowWidenForm = null;
		}
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
	
	/**
	 * Appends one data cell per body cell definition, so calling it twice without removeAllData
	 * leaves twice as many cells. Each cell copies its definition's foreground color. For control
	 * types 5 and 6 the cell also starts with the caption, or the imgpath property, of the child
	 * control that has the cell's name.
	 */
	public void createData() {
		int cellCount = grid.m_oInfoCol.m_arrBodyCellSearch.size();
		GridCell cell;
		GridDataCell dataCell;
		for (int i = 0; i < cellCount; i++) {
			cell = grid.m_oInfoCol.m_arrBodyCellSearch.get(i);
			dataCell = new GridDataCell();
			dataCell.setOrgFgColor(cell.getFgColor());
			switch(cell.getControlType()) {
			case 5:
				dataCell.setData(grid.m_oCtrlMgrChild.getCtlObject(cell.getName()).getCaption());
				break;
			case 6:
				dataCell.setData(grid.m_oCtrlMgrChild.getCtlObject(cell.getName()).getProperty("imgpath"));
				break;
			}
			cells.add(dataCell);
		}
	}
	
	/**
	 * Empties cell contents through init and resets the -1 overrides, but leaves checked,
	 * attribute color and memo text as they are.
	 */
	public void clearData() {
		memo = false;

		int count = cells.size();
		for (int i = 0; i < count; i++) {
			cells.get(i).init();
		}
		
		m_nRowSpace = -1;
		m_nChangeHeight = -1;
		m_nBorderColor = -1;
	}
	
	/**
	 * With the list empty, every setData call fails the range check and is ignored until
	 * createData runs again.
	 */
	public void removeAllData() {
		cells.clear();
	}

	public void setData(GridCell cell, String data) {
		if (cell == null) return;
		setData(cell.getIndex(), data);
	}

	public void setData(GridCell cell, String data, boolean update) {
		if (cell == null) return;
		setData(cell.getIndex(), data, update);
	}
	
	public void setData(int colIdx, String data) {
		if ((colIdx >= 0) &&
			(colIdx < cells.size())) {
			cells.get(colIdx).setData(data);
		}
	}
	
	/**
	 * Unlike the two-argument form, nothing is written when update is false.
	 */
	public void setData(int col, String data, boolean update) {
		if ((col >= 0) &&
			(col < cells.size())) {
			if (update)
				cells.get(col).setData(data);
		}
	}

	/**
	 * Walks only visible columns, because getColumn reads the visible list, so cells of hidden
	 * columns keep their data.
	 */
	public void setAllData(String data) {
		int colcount = grid.m_oInfoCol.getColumnCount(), rowcount;
		GridColumn column;
		GridCell cell;
		for( int i = 0; i < colcount; i++ ) {
			column = grid.m_oInfoCol.getColumn(i);
			rowcount = column.getBodyHeader().infoCell.getCellCount();
			for( int j = 0; j < rowcount; j++ ) {
				cell = column.getBodyHeader().infoCell.getCell(j);
				setData(cell, data);
			}
		}
	}
	
	/**
	 * Copies into this row only the cells that dataRow marks as changed, and only over visible
	 * columns. Data and attribute data are always taken. Sign, high, low, close, open and base are
	 * taken only when non-empty, so an empty value in the update keeps the old one. Both rows must
	 * share the grid's cell layout, since getDataCell's result is used without a null check.
	 */
	public void setUpdateData(GridDataRow dataRow) {
		int colcount = grid.m_oInfoCol.getColumnCount(), rowcount;
		GridColumn column;
		GridCell cell;
		GridDataCell dataCell,updateDataCell;
		for( int i = 0; i < colcount; i++ ) {
			column = grid.m_oInfoCol.getColumn(i);
			rowcount = column.getBodyHeader().infoCell.getCellCount();
			for( int j = 0; j < rowcount; j++ ) {
				cell = column.getBodyHeader().infoCell.getCell(j);
				dataCell = getDataCell(cell);
				updateDataCell = dataRow.getDataCell(cell);
				if(updateDataCell.isChangedData()){
					dataCell.setChangedData(updateDataCell.isChangedData());
					dataCell.setData(updateDataCell.getData());			                                         
					dataCell.setAttrData(updateDataCell.getAttrData());			                                         
					 if(updateDataCell.getSign().length() != 0)
						 dataCell.setSign(updateDataCell.getSign());
					 if(updateDataCell.getHigh().length() != 0)
						 dataCell.setHigh(updateDataCell.getHigh());
					 if(updateDataCell.getLow().length() != 0)
						 dataCell.setLow(updateDataCell.getLow());
					 if(updateDataCell.getClose().length() != 0)
						 dataCell.setClose(updateDataCell.getClose());
					 if(updateDataCell.getOpen().length() != 0)
						 dataCell.setOpen(updateDataCell.getOpen());
					 if(updateDataCell.getBase().length() != 0)
						 dataCell.setBase(updateDataCell.getBase());
					 dataCell.setReal(updateDataCell.isReal());
				}
			}
		}
	}
	
	/**
	 * "1" enables the cell and any other value disables it; data must not be null.
	 */
	public void setEnable(GridCell cell, String data) {
		if (cell == null) return;
		int colIdx = cell.getIndex();
		
		if ((colIdx >= 0) &&
				(colIdx < cells.size())) {
				cells.get(colIdx).setEnable(data.equals("1"));
		}
	}
	
	/**
	 * Returns "" for a null cell or for an index outside this row.
	 */
	public String getEnable(GridCell cell) {
		if (cell == null) return "";
		int colIdx = cell.getIndex();
		
		if ((colIdx >= 0) &&
				(colIdx < cells.size())) {
				if( cells.get(colIdx).isEnable() )
					return "1";
				else
					return "0";
		}
		return "";
	}
	
	public void setCellVisible(GridCell cell, String data) {
		if (cell == null) return;
		int colIdx = cell.getIndex();
		
		if ((colIdx >= 0) &&
				(colIdx < cells.size())) {
				cells.get(colIdx).setCellVisible(data.equals("1"));
		}
	}
	
	public int getColumnCount() {
		return cells.size();
	}
	
	public GridDataCell getDataCell(GridCell cell) {
		if (cell == null || cells == null) return null;
		int colIdx = cell.getIndex();
		if (colIdx < 0 || colIdx >= cells.size()) {
			return null;
		}
		return cells.get(cell.getIndex());
	}
	
	/**
	 * Unlike getDataCell, this does not range-check the index, so the cell must belong to this
	 * row's layout.
	 */
	public String getData(GridCell cell) {
		if (cell == null) return "";
		return cells.get(cell.getIndex()).getData();
	}
	
	/**
	 * Each cell is reset before writing, so afterwards every cell holds only the given value.
	 */
	public void setInitData(String data) {
		int count = cells.size();
		GridDataCell dataCell;
		for ( int i = 0; i < count; i++ ) {
			dataCell = cells.get(i);
			dataCell.init();
			dataCell.setData(data);
		}
	}

	public void setAttrColor(boolean newAttrColor) {
		this.attrColor = newAttrColor;
	}
	
	public boolean isAttrColor() {
		return attrColor;
	}

	/**
	 * Keeps both the raw code and the string it resolves to, falling back to defaultAttrColor.
	 */
	public void setAttrColorVal(byte newAttrColor) {
		this.attrColorCode = newAttrColor;
		this.attrColorValue = CtlCommon.getAttrColor(newAttrColor,defaultAttrColor);
	}
	
	public String getAttrColorVal() {
		return this.attrColorValue;
	}

	public void setChecked(boolean newChecked) {
		this.checked = newChecked;
	}
	
	public boolean isChecked() {
		return this.checked;
	}
	
	public void setMemo(boolean newMemo) {
		memo = newMemo;
	}
	
	public boolean isMemo() {
		return memo;
	}
	
	public void setMemoData(String newMemoData) {
		memoData = newMemoData;
	}
	
	public String getMemoData() {
		return memoData;
	}
	
	public void setCalEnd(boolean newCalEnd) {
		this.calEnd = newCalEnd;
	}
	
	public boolean isCalEnd() {
		return this.calEnd;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Row fundamental widen
	///////////////////////////////////////////////////////////////////////////////////////
	public void LoadWidenForm( boolean bLoad )
	{
		// With true, creates a form manager for m_sRowWidenFormFile under the grid's form manager
		// and activity. It fires the init event with m_sWidenInitParam only if loadForm succeeds.
		// When the grid covers rows, it shows the form in a FormDialog whose close toggles
		// m_bRowWidenStatus and refreshes the body list. With false it destroys the form, which
		// needs an earlier load to have left it non-null.
		if( bLoad )
		{
			m_RowWidenForm = FormFactory.getFormManager(grid.m_oFormMgr.getActivity(), grid.m_oFormMgr, null, m_sRowWidenFormFile);
			if( m_RowWidenForm == null ) return;
			m_RowWidenForm.setFormName(m_sRowWidenFormFile);
			if( m_RowWidenForm.loadForm("") )
			{
				m_RowWidenForm.gridRowWidenInitEvent(m_sWidenInitParam);
			}
			
			if( grid.m_isCoverRowWiden )
			{
				FormDialog fd = new FormDialog(grid.m_oFormMgr.getActivity());
				m_RowWidenForm.setFrameView(fd);
				m_RowWidenForm.setOnCloseFormListener(new FormManager.OnCloseFormListener() {
					
					@Override
					public void onCloseForm(FormManager fmanager) {
						m_bRowWidenStatus = !m_bRowWidenStatus;
						grid.thinNotifyBodyList();
					}
				});
			}
		}
		else
		{
			m_RowWidenForm.destroy();
			m_RowWidenForm = null;
		}	
	}
	
	public void setScriptSetRowHeight( boolean bStatus, int height )
	{
		m_bUseScriptSetRowHeight = bStatus;
		m_nScriptSetRowHeight = height;
	}
	
	/**
	 * Resets the row's and each cell's change values to -1, the same unset value clearData uses.
	 */
	public void clearChangeData()
	{
		m_nChangeHeight = -1;
		for( GridDataCell gcell : cells )
		{
			gcell.m_nChangeY = -1;
			gcell.m_nChangeHeight = -1;
		}
	}
}
