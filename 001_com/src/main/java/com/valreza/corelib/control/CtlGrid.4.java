package com.valreza.corelib.control;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import com.valreza.corelib.control.grid.GridCell;
import com.valreza.corelib.control.grid.GridColumn;
import com.valreza.corelib.control.grid.GridDataManager;
import com.valreza.corelib.control.grid.GridDataRow;
import com.valreza.corelib.control.grid.GridHeader;
import com.valreza.corelib.control.grid.GridInfoCell;
import com.valreza.corelib.control.grid.GridInfoDefault;
import com.valreza.corelib.control.grid.GridInfoRow;
import com.valreza.corelib.control.grid.GridInfoSubCol;
import com.valreza.corelib.control.grid.GridInfoUpdateBC;
import com.valreza.corelib.control.grid.GridLayoutColumn;
import com.valreza.corelib.control.grid.GridLayoutRow;
import com.valreza.corelib.control.web.SharedJsBridge;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.form.FormFactory;
import com.valreza.corelib.form.FormManager;
import com.valreza.corelib.net.packet.AxisWindowManager;
import com.valreza.corelib.util.CtlCommon;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import java.util.HashMap;
import java.util.Map;

public class CtlGrid extends FixedLayout implements ICtlBase {
	
	public FormManager m_oFormMgr;
	public ControlManager m_oCtrlMgr;
	public Rect m_oRectReal = new Rect();
	public LinearLayout m_oFreezeLayout;
	public CtlMoveListView m_oBodyList;
	public GridLayoutRow m_oTop;
	private GridLayoutRow footRow;
	public GridInfoDefault m_oInfoDefault = new GridInfoDefault();
	public GridInfoUpdateBC m_oInfoUpdateBC = new GridInfoUpdateBC();
	
	protected GridDataManager dataManager2;
	
	public boolean m_isCoverRowWiden = false;
	private FormManager formMgr = null;
	private FormManager footFormManager = null;
	int firstRowIndex = -1;
	private ViewGroup.MarginLayoutParams bodyLayoutParams;
	
	private boolean isRefreshing = false;
	private int changedCellHeightCount = 0;
	public Map<Integer, Map> m_chageCellHeightDic = new HashMap<>();
	
	private void setRowWiden(String value) {
		if (value == null || value.length() == 0) return;
		
		String[] split = value.split("");
		if (split.length <= 0) return;
		
		final int rowIndex = Integer.parseInt(split[0]);
		String formFileName = split.length > 1 ? split[1] : "";
		int rowHeight = split.length > 2 ? Util.getInt(split[2]) : 0;
		
		String widenInitParam = split.length > 3 ? split[3] : "";
		
		dataManager2.m_isUseRowWiden = true;

		// Collapse every other widened row unless refreshing
		if (!isRefreshing) {
			for (int i = 0; i < dataManager2.getSize(); i++) {
				GridDataRow row = dataManager2.getData(i);
				if (row != null) {
					if (rowIndex != i) {
						row.m_bRowWidenStatus = false;
					}
				}
			}
		}

		GridDataRow row1 = dataManager2.getData(rowIndex);
		if (row1 != null) {
			row1.m_bRowWidenStatus = !row1.m_bRowWidenStatus;
			row1.m_sRowWidenFormFile = formFileName;
			row1.m_nRowWidenHeight = rowHeight;
			row1.m_sWidenInitParam = widenInitParam;
			if (row1.m_bRowWidenStatus) {
				row1.m_bRowWidenInit = true;
			}
			
			thinNotifyBodyList();

			if (!isRefreshing) {
				Util.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_oBodyList.smoothScrollToPosition(rowIndex);
					}
				});
			}
		}
	}

	private void setCoverRowWiden(String value) {
		m_isCoverRowWiden = "".equals(value);
	}

	private void setHeaderForm(String value) {
		if (formMgr != null) {
			m_oBodyList.removeHeaderView(formMgr.getLayout());
		}
		
		if (value.length() > 0) {
			formMgr = FormFactory.getFormManager(m_oFormMgr.getActivity(), m_oFormMgr, null, value);
			
			if (formMgr == null) return;
			
			formMgr.loadForm("");
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(formMgr.getLayout().getLayoutParams());
			formMgr.getLayout().setLayoutParams(layoutParams);
			m_oBodyList.addHeaderView(formMgr.getLayout());
		}
	}

	private void setFooterForm(String value) {
		if (footFormManager != null) {
			m_oBodyList.removeFooterView(footFormManager.getLayout());
		}
		
		if (value.length() > 0) {
			footFormManager = FormFactory.getFormManager(m_oFormMgr.getActivity(), m_oFormMgr, null, value);

			if (footFormManager == null) return;
			
			footFormManager.loadForm("");
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(footFormManager.getLayout().getLayoutParams());
			footFormManager.getLayout().setLayoutParams(layoutParams);
			m_oBodyList.addFooterView(footFormManager.getLayout());
		}
	}

	private void setHighlightUse(String value) {
		if (m_oInfoUpdateBC != null && value != null) {
			m_oInfoUpdateBC.setHighlightUse(value.equals(""));
		}
	}
	
	private void setFreezeRowData(int displayRow) {
		if (m_oFreezeLayout == null
				|| m_oFreezeLayout.getChildCount() <= displayRow) return;
		
		GridLayoutRow layout = (GridLayoutRow) m_oFreezeLayout.getChildAt(displayRow);
		GridDataRow row = dataManager2.getData(displayRow);
		if (row != null) {
			layout.setVisibility(VISIBLE);
			boolean isMemo = row.isMemo();
			layout.setIsMemo(isMemo);
			if (isMemo) {
				layout.setMemoData(row.getMemoData());
			} else {
				dataManager2.setData(displayRow, layout);
			}
		} else {
			layout.setVisibility(GONE);
		}
	}
	
	protected void setFreezeData() {
		if (m_oFreezeLayout == null) return;
		int rowCount = m_oFreezeLayout.getChildCount();
		for (int displayRow = 0; displayRow < rowCount; displayRow++) {
			GridLayoutRow layout = (GridLayoutRow) m_oFreezeLayout.getChildAt(displayRow);
			GridDataRow row = dataManager2.getData(displayRow);
			if (row != null) {
				layout.setVisibility(VISIBLE);
				boolean isMemo = row.isMemo();
				layout.setIsMemo(isMemo);
				if (isMemo) {
					layout.setMemoData(row.getMemoData());
				} else {
					dataManager2.setData(displayRow, layout);
				}
			} else {
				layout.setVisibility(GONE);
			}
		}
	}

	private void setFreezeClearData() {
		if (m_oFreezeLayout == null) return;
		int rowCount = m_oFreezeLayout.getChildCount();
		for (int displayRow = 0; displayRow < rowCount; displayRow++) {
			((GridLayoutRow) m_oFreezeLayout.getChildAt(displayRow)).setVisibility(GONE);
		}
	}

	private String getRealRectString() {
		if (m_oRectReal != null) {
			return String.format(
					AxisWindowManager.decodeString(""),
					Util.getUX(m_oRectReal.left),
					Util.getUY(m_oRectReal.top),
					Util.getUX(m_oRectReal.width()),
					Util.getUY(m_oRectReal.height())
			);
		}
		return SharedJsBridge.decodeString("");
	}
	
	/**********************************************************************************************
	 * Row Layout
	**********************************************************************************************/
	public String getRowLayout(int rowIndex) {
		
		if (!isVisibleRow(rowIndex)) return "";
		int yValue = rowIndex - firstRowIndex;
		
		int[] topValue = new int[2];
		m_oFormMgr.getLayout().getLocationOnScreen(topValue);
		
		GridLayoutRow childRow = getChildRow(yValue);
		if (childRow == null) return "";
		
		int[] loc = new int[2];
		childRow.getLocationOnScreen(loc);
		
		int x = loc[0] - topValue[0];
		int y = loc[1] - topValue[1];
		int w = childRow.getWidth();
		int h = childRow.getHeight();
		
		return Util.calcUnResize(x, 1) + "" +
			   Util.calcUnResize(y, 0) + "" +
			   w + "" +
		       h;
	}

	int columnCount;
	
	public GridDataManager getDataMgr() {
		return dataManager2;
	}
	
	
	private void setColumnCount(String pXml) {
		columnCount = Integer.valueOf(pXml);
	}
	
	public String getColumnCount() {
		return String.valueOf(columnCount);
	}	
	
	/**********************************************************************************************
	 * Event
	 **********************************************************************************************/
	public void onClickUp(int rowIdx, String colName) {
		if (this.m_oFormMgr != null){
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), 
					AxisWindowManager.decodeString(""), 
					SharedJsBridge.decodeString(""),
					String.format(
							AxisWindowManager.decodeString(""), 
							rowIdx, 
							colName
							)
			);
		}
		
		// GA event
		if (m_oInfoDefault.m_sGAData.length()>0) {
			String tempGAData = m_oInfoDefault.m_sGAData;
			Map<String, String> map = null;
			
			if (m_oInfoDefault.m_sGAData.contains(SharedJsBridge.decodeString("")) && m_oInfoDefault.m_sGAData.contains(AxisWindowManager.decodeString(""))) {
				map = CtlCommon.ctlGADictianary(false, null, m_oInfoDefault.m_sGAData, null, null);
				tempGAData = map.get(SharedJsBridge.decodeString(""));
			}
			
			StringBuffer sb = new StringBuffer();
			for( String gaItem : tempGAData.split(AxisWindowManager.decodeString("")) ) {
				if (sb.length() > 0) {
					sb.append(SharedJsBridge.decodeString("")).append(getCellData(gaItem, rowIdx));
				} else {
					sb.append(getCellData(gaItem, rowIdx));
				}
			}
			
			if (m_oInfoDefault.m_sGAData.contains(AxisWindowManager.decodeString("")) && m_oInfoDefault.m_sGAData.contains(SharedJsBridge.decodeString(""))) {
				CtlCommon.ctlGAEvent(m_oFormMgr.getScreenName(), map.get(""), map.get(AxisWindowManager.decodeString("")), sb.toString());
			} else {
				CtlCommon.ctlGAEvent(m_oFormMgr.getScreenName(), SharedJsBridge.decodeString(""), sb.toString(), getCtlName());
			}
		}
	}
	
	public void onLongClickUp(int rowIdx, String colName){
		if (this.m_oFormMgr != null){
			m_oFormMgr.fireEvent(m_oCtrlMgr.getFullEventCtlName(getCtlName()), 
					AxisWindowManager.decodeString(""), 
					SharedJsBridge.decodeString(""),
					String.format(
							AxisWindowManager.decodeString(""), 
							rowIdx, 
							colName
							)
			);
		}
		
	}

	public void onHeaderClickUp(int idx, String pColID)
	{
		if (this.m_oFormMgr != null)
		{
			m_oFormMgr.fireEvent(
					m_oCtrlMgr.getFullEventCtlName(getCtlName()), 
					SharedJsBridge.decodeString(""),
					AxisWindowManager.decodeString(""),
					String.format(
							SharedJsBridge.decodeString(""), 
							idx, 
							pColID
							)
			);
		}
	}
	
	@Deprecated
	public void onClickDown(int rowIdx, String colName)
	{
		if (this.m_oFormMgr != null)
		{
			m_oFormMgr.fireEvent(
					m_oCtrlMgr.getFullEventCtlName(getCtlName()), 
					AxisWindowManager.decodeString(""), 
					SharedJsBridge.decodeString(""),
					String.format(
							AxisWindowManager.decodeString(""), 
							rowIdx, 
							colName
							)
			);
		}
	}	

	private void fireDefaultEvent() {
		if (this.m_oFormMgr != null){
			m_oFormMgr.fireEvent(
					m_oCtrlMgr.getFullEventCtlName(getCtlName()), 
					SharedJsBridge.decodeString(""), 
					"", 
					""
			);
		}
	}
	
	private void setRowCount(String count) {
		int rowCount = Integer.valueOf(count);
		dataManager2.setRowCount(rowCount);
		if (rowCount <= 0) {
			m_chageCellHeightDic.clear();
			changedCellHeightCount = 0;
		}
		postNotifyDataSetChanged();
	}
	
	boolean singleLine = false;

	private void setSingle(String value) {
		boolean checkValue = value.equals("");
		if (checkValue != this.singleLine) {
			this.singleLine = checkValue;
			setUpdateSingleLine();
		}
	}

	public boolean isSingle() {
		return singleLine;
	}

	private void setUpdateLayout() {
		updateGridLayouts();
		
		if( m_oBodyList != null ) {
			int childCnt = m_oBodyList.getChildCount();
			for( int i= 0; i < childCnt; i++ ) {
				GridLayoutRow row = getChildRow(i);
				if (row != null) {
					row.updateLayoutRow();
				}
			}
		}
		
		if( m_oTop != null ) {
			m_oTop.updateLayoutRow();
		}
		
		if (footRow != null) {
			footRow.updateLayoutRow();
		}
		
		if( m_oFreezeLayout != null ) {
			int childCnt = m_oFreezeLayout.getChildCount();
			for( int i= 0; i < childCnt; i++ ) {
				GridLayoutRow row =(GridLayoutRow)m_oFreezeLayout.getChildAt(i);
				row.updateLayoutRow();
			}
		}
	}

	private void setLayoutRow(GridLayoutRow layoutRow) {
		layoutRow.setScreenLayoutMode(getScreenLayoutMode());
		int columnSize = layoutRow.getColumnViews().size();
		for (int c = 0; c < columnSize; c++) {
			GridLayoutColumn gridLayoutColumn = layoutRow.getColumnView(c);
			GridColumn column = gridLayoutColumn.getColumnInfo();
			GridHeader row = column.getHeader(1);
			if (row != null) {
				GridInfoRow gridInfoRow = row.getInfoRow();
				GridInfoSubCol subCol = column.getGridInfoSubCol();
				
				ViewGroup.MarginLayoutParams layoutColParam = (ViewGroup.MarginLayoutParams) gridLayoutColumn.getLayoutParams();
				layoutColParam.width = subCol.getSumSize();
				layoutColParam.height = gridInfoRow.getSumSize(row.getRowCount());
				gridLayoutColumn.setLayoutParams(layoutColParam);
				
				GridInfoCell gridInfoCell = column.getBodyHeader().getInfoCell();
				int viewCount = gridInfoCell.getCellCount();
				for (int i = 0; i < gridLayoutColumn.getChildCount(); i++) {
					int size = viewCount > 1 ? gridInfoRow.getSumSize(1) : gridInfoRow.getSumSize();
					FixedLayout.LayoutParams layoutParams = (FixedLayout.LayoutParams) gridLayoutColumn.getChildAt(i).getLayoutParams();
					layoutParams.height = size;
					
					View item = gridLayoutColumn.getChildAt(i);
					item.setVisibility(View.VISIBLE);
					ICtlBase ctrl = (ICtlBase) gridLayoutColumn.getChildAt(i);
					GridCell cell = gridInfoCell.getCell(i);
					cell.setCellLY();
					
					if (m_oFormMgr.getScreenType() == 1 ) {
						ctrl.setProperty("", cell.getRealPosition(0) +""+ cell.getRealPosition(1)+""
										+cell.getRealPosition(2)+""+cell.getRealPosition(3)+""
						);
					} else {
						ctrl.setProperty("", cell.getRealPosition(0) +""+ cell.getRealPosition(1)+""
										+cell.getRealPosition(2)+""+cell.getRealPosition(3)+""
						);
					}
					
					int t = cell.getPosition(0);
					int l = cell.getPosition(1);
					int r = t + cell.getPosition(2);
					int b = l + cell.getPosition(3);
					layoutParams.leftMargin = t;
					layoutParams.topMargin = l;
					layoutParams.width = r-t;
					layoutParams.height =  b-l;
					
					item.requestLayout();
				}
				
				if (isSingle()) {
					FixedLayout.LayoutParams layoutParams = (FixedLayout.LayoutParams) gridLayoutColumn.getChildAt(0).getLayoutParams();
					layoutParams.height = gridInfoRow.getSumSize();
					for( int i= 1; i < gridLayoutColumn.getChildCount(); i++ ) {
						gridLayoutColumn.getChildAt(i).setVisibility(View.GONE);
						gridLayoutColumn.getChildAt(i).requestLayout();
					}
				}
			}
			
			gridLayoutColumn.requestLayout();
		}
		setSingleLineLayoutRow(layoutRow);
	}
	
	private void setUpdateSingleLine() {
		if( m_oBodyList != null ) {
			int childCnt = m_oBodyList.getChildCount();
			for( int i= 0; i < childCnt; i++ ) {
				GridLayoutRow row = getChildRow(i);
				if (row != null) {
					setSingleLineLayoutRow(row);
				}
			}
		}
	}
	
	private void setSingleLineLayoutRow(GridLayoutRow layoutRow) {
		layoutRow.setSingleMode(isSingle());
		int columnSize = layoutRow.getColumnViews().size();
		for (int c = 0; c < columnSize; c++) {
			GridLayoutColumn gridLayoutColumn = layoutRow.getColumnView(c);
			FixedLayout.LayoutParams layoutParams = (FixedLayout.LayoutParams) gridLayoutColumn.getChildAt(0).getLayoutParams();
			
			GridColumn column = gridLayoutColumn.getColumnInfo();
			GridHeader row = column.getHeader(1);
			if (row != null) {
				GridInfoRow gridInfoRow = row.getInfoRow();
				if (isSingle()) {
					layoutParams.height = gridInfoRow.getSumSize();
					
					for( int i= 1; i < gridLayoutColumn.getChildCount(); i++ ) {
						gridLayoutColumn.getChildAt(i).setVisibility(View.GONE);
						gridLayoutColumn.getChildAt(i).requestLayout();
					}
				} else {
					GridInfoCell infoCell = column.getBodyHeader().getInfoCell();
					int size = infoCell.getCellCount() > 1 ? gridInfoRow.getSumSize(1) : gridInfoRow.getSumSize();
					layoutParams.height = size;
					
					for( int i= 1; i < gridLayoutColumn.getChildCount(); i++ ) {
						gridLayoutColumn.getChildAt(i).setVisibility(View.VISIBLE);
						gridLayoutColumn.getChildAt(i).requestLayout();
					}
				}
			}
			gridLayoutColumn.requestLayout();
		}
	}
	

}
