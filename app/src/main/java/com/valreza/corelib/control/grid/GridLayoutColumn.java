/*
 * A single column of a grid row that builds its cell controls from the grid's XML control
 * definitions, paints the cell backgrounds, borders and lines, and passes cell touches and edits
 * back to the owning grid. The constructor calls createCells, which calls createCell for each cell
 * of the header matching the row type. Each new control is registered through addChild in both the
 * row and cellIndexMap, so getCell can later find it by name. setRowIndex binds the data row that
 * drawBackground reads for per-cell colours and geometry. destroy drops the row reference, and the
 * listeners check for that before they act.
 */
package com.valreza.corelib.control.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.valreza.corelib.control.CtlChkButton;
import com.valreza.corelib.control.CtlEditText;
import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.form.ControlManager;
import com.valreza.corelib.lcmctl.LCCBase;
import com.valreza.corelib.lcmctl.LCCThumbChart;
import com.valreza.corelib.net.XmlTreeWalker;
import com.valreza.corelib.util.DrawPaint;
import com.valreza.corelib.util.ResourceManager;
import com.valreza.corelib.util.Util;
import com.lanvatix.engine.baseintrf.ICtlBase;
import com.lanvatix.engine.form.FixedLayout;
import com.lanvatix.engine.parser.TBXML;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Row ( Flat Grid ) Column
 */
public class GridLayoutColumn extends FixedLayout
implements ICtlBase.OnChangeGridDataListener {
	/**
	 * Show mode value that suppresses the column: no cells are created, and drawBackground and
	 * setBlockColor return at once.
	 */
	public static final int NEVER_SHOW = 2;
	protected final float			weight = 0.0f;
	protected final int				limit          = 500;
	
	/**
	 * Reused rectangle for each cell's fill; it stays empty when either transparency flag is set,
	 * and the highlight outline is derived from it.
	 */
	RectF							cellRect = new RectF();
	GridLayoutRow					ownerRow;
	GridColumn						columnInfo;
	GridHeader						header;

	DrawPaint						fillPaint;
	DrawPaint						borderPaint;
	DrawPaint						highlightPaint;
	
	/**
	 * Taken from the owning grid at construction; setRowIndex looks up dataRow from it.
	 */
	GridDataManager					dataManager;
	GridDataRow						dataRow;
	
	int								showMode;
	int								blockColor;
	/**
	 * When true, blockColor replaces the cell's default background, unless the data cell supplies
	 * its own diff or background colour.
	 */
	boolean							blockEnabled = false;

	/**
	 * Maps a cell control name to its child index in this layout; filled by addChild and read by
	 * getCell and existCellID.
	 */
	HashMap<String, Integer>		cellIndexMap;
	int								colIndex = -1;
	/**
	 * Stays -1 until setRowIndex binds a row; onChangeGridData ignores edits while it is negative.
	 */
	int								rowIndex = -1;

	public GridLayoutColumn(Context context, GridColumn columnInfo, GridLayoutRow parent, int columnIndex, int showMode) {
		super(context);
		colIndex = columnIndex;
		ownerRow = parent;

		this.columnInfo = columnInfo;
		
		fillPaint = new DrawPaint(context);
		borderPaint = new DrawPaint(context);
		highlightPaint = new DrawPaint(context);

		dataManager = ownerRow.grid.getDataMgr();
		// The header depends on the owning row's type, so header and body rows of the same column
		// can lay out different cells.
		header = this.columnInfo.getHeader(ownerRow.rowType);
		cellIndexMap = new HashMap<String, Integer>();
		this.showMode = showMode;

		this.setBackgroundColor(0);
		// createCells runs only after header, dataManager and cellIndexMap are assigned above,
		// because createCell and addChild use them.
		if (this.showMode != NEVER_SHOW) {
			createCells();
		}
	}

	
	/**
	 * Destroy 
	 */
	public void destroy() {
		// The touch, click and long-click listeners check ownerRow for null, so after this they
		// return without touching the grid.
		ownerRow = null;
		
		fillPaint = null;
		borderPaint = null;
		highlightPaint = null;
		
		dataManager = null;
		header = null;
		if(cellIndexMap != null) {
			cellIndexMap.clear();
			cellIndexMap = null;
		}
	}
	
	//========================================================================
	//
	// Accessor 
	//
	//========================================================================
	public GridColumn getColumnInfo() {
		return columnInfo;
	}
	
	public int getColIndex() {
		return colIndex;
	}
	
	/**
	 * If the row type has no header, no cells are created and the column stays empty.
	 */
	public void createCells(){
		if(header != null){
			GridInfoCell infoCell = header.getInfoCell();
			int size = infoCell.getCellCount();
			for (int i = 0 ; i < size ; i++){
				createCell(ownerRow.getCtlGrid(), infoCell.getCell(i));
			}
		}
	}
	
	/**
	 * Builds one cell control, then configures it in this order: attributes from the grid XML,
	 * layout, foreground colour, initAfterCreate, and finally the grid's default properties, which
	 * can override earlier values. Returns with nothing added if the control map has no entry for
	 * the cell name, or if no XML element matches it.
	 */
	public void createCell(CtlGrid oCtlGrid, GridCell infoCell) {
		String cellName = null;
		boolean ctlFound;
		ICtlBase ictl;

		ControlManager oCtrlMgr = oCtlGrid.m_oCtrlMgrChild;
		
		if (!oCtrlMgr.getControlMap().containsKey(infoCell.getName()))
			return;
		
		// Control type 10 is built directly as an LCCThumbChart and given the cell name plus weak
		// references to the grid's form and control managers. Every other type is created by the
		// child control manager from the registered control type.
		if(infoCell.getControlType() == 10)
		{
			ictl = new LCCThumbChart(getContext());
			((LCCThumbChart)ictl).createView();
			((LCCThumbChart)ictl).__controlName = infoCell.getName();
			((LCCThumbChart)ictl).__baseForm = new WeakReference<>(oCtlGrid.m_oFormMgr);
			((LCCThumbChart)ictl).__ctrlMngr = new WeakReference<>(oCtlGrid.m_oCtrlMgr);
		}
		else
		{
			ictl = oCtrlMgr.createICtlBase(oCtrlMgr.getControlMap().get(infoCell.getName()).getControlType());
		}
	
		// Walks the sibling elements under the XML root. Only an element whose tag equals the
		// registered control type is examined; an element whose name does not match leaves
		// ctlFound false, so the walk moves on to the next sibling.
		TBXML.TBXMLElement control = oCtlGrid.m_oXML.rootXMLElement().firstChild;
		ctlFound = false;
		while (control != null) {
			TBXML.TBXMLAttribute attr;
			String attributeName;
			String attributeValue;
	
			cellName = oCtlGrid.m_oXML.elementName(control);
			if (oCtrlMgr.getControlMap().get(infoCell.getName()).getControlType().equals(cellName))
			{
				// The "name" attribute has to come first; all attributes of the matching element are applied.
				attr = control.firstAttribute;
				while (attr != null) {
					
					attributeName = oCtlGrid.m_oXML.attributeName(attr);
					attributeValue = oCtlGrid.m_oXML.attributeValue(attr);
					
					if (attributeName.equals("name") && attributeValue.equals(infoCell.getName()))
						ctlFound = true;
	
					if (ctlFound == false)
						break;

					// The matching "name" attribute itself is also passed to setProperty, together
					// with every attribute after it.
					ictl.setProperty(attributeName, attributeValue);
					attr = attr.next;
				}
			}
			
			if (ctlFound == true)
				break;
			control = control.nextSibling;
		}
		
		if (ctlFound == false)
			return;

		String value;
		
		infoCell.setCellLY();
		// Layout string in the form x,y,w,h,visible, for example "0,0,120,40,1"; setCellLY runs
		// first so that getRealPosition returns the computed values.
		value = infoCell.getRealPosition(0) + "," + infoCell.getRealPosition(1) + ","
				+ infoCell.getRealPosition(2) + "," + infoCell.getRealPosition(3) + ","
				+ (infoCell.isVisible() ? 1 : 0);

		// Screen type 1 writes the layout to the horizontal layout property and any other screen
		// type writes it to the vertical one.
		if(ownerRow.grid.m_oFormMgr.getScreenType() == 1){
			ictl.setProperty("ly_horz", value);
		} else {
			ictl.setProperty("ly_vert", value);
		}
		
		ictl.setProperty("fgcolor", infoCell.getFgColor());				
		ictl.initAfterCreate();
		
		// Applied after initAfterCreate, so these grid defaults replace any value with the same
		// key set from the XML above.
		Map<String, String> property = oCtlGrid.getDefaultProperties(infoCell.getName());
		if(property != null){
			Iterator<String> iter = property.keySet().iterator();
			while(iter.hasNext()){
				String key = iter.next();
				String val = property.get(key);
				ictl.setProperty(key, val);
			}
		}
		
		// add Child 
		addChild(infoCell.getName(), ictl);
		
		View view;
		if ( ictl instanceof LCCBase)
			view = ((LCCBase)ictl).getView();
		else
			view = (View) ictl;
		
		if (infoCell.getControlType() == 4
				|| infoCell.getControlType() == 6) 
		{
			ictl.procMessage(XmlTreeWalker.decodeString(""), "", "");
		}

		// Only control types 4 and 9 report edits back through onChangeGridData; the casts assume
		// those types produce CtlChkButton and CtlEditText.
		if(infoCell.getControlType() == 4){
			((CtlChkButton)ictl).setOnChangedGridDataListener(this);
		}
		if(infoCell.getControlType() == 9){
			((CtlEditText)ictl).setOnChangedGridDataListener(this);
		}

		// Touch, long-click and click handlers are attached only when the grid has
		// m_isDescriptCell set; otherwise the cell controls handle input by themselves.
		if(ownerRow.grid.m_isDescriptCell){
			// Acts on ACTION_UP in rows of type 1 and always returns false, so the view's own
			// click and long-click handling still runs after it.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(ownerRow == null
							|| ownerRow.getCtlGrid() == null) return false;
					if(event.getAction() == MotionEvent.ACTION_UP)
						if(ownerRow.rowType == 1)
						{
							int prevRowIndex = ownerRow.getCtlGrid().m_nSelectedRow;
							ownerRow.getCtlGrid().m_nSelectedRow = rowIndex;
							// With cursor style 1 the previous row is deselected and this row is
							// painted in the cursor colour; with cursor style 2 the adapter is
							// told to rebind instead.
							if(ownerRow.getCtlGrid().m_oInfoDefault
									.getCursorStyle() == 1){
								if(prevRowIndex != rowIndex){
									ownerRow.getCtlGrid().deselectRow(prevRowIndex);
								}
								ownerRow.setBlockColor(true, ownerRow.getCtlGrid().m_oInfoDefault.getCursorColor());
								ownerRow.setLayoutBackColor(rowIndex);
							}
							if(ownerRow.getCtlGrid().m_oInfoDefault
									.getCursorStyle() == 2){
								ownerRow.getCtlGrid().m_oAdapter.notifyDataSetChanged();
							}
						}
					// Edit text cells also receive the raw action and the touch point in view
					// coordinates.
					if(v instanceof CtlEditText){
						int x = (int)event.getX();
						int y = (int)event.getY();
						((CtlEditText)v).procGridTouchEvent(event.getAction(), x, y);
					}
					return false;
				}
			});
			
			// A final copy of ictl, because ictl is assigned in two branches and an anonymous
			// class can capture only a final or effectively final local.
			final ICtlBase ictl_t;
			ictl_t = ictl;
			
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					if(ownerRow == null
							|| ownerRow.getCtlGrid() == null) return false;
					if(ownerRow.rowType == 1)
					{
						// Long clicks are ignored while the grid is scrolling or when the bound
						// row is not visible.
						if(ownerRow.getCtlGrid().getScrollState() != 0
								|| ownerRow.getCtlGrid().isVisibleRow(rowIndex) == false)
						return false;
						if(ownerRow.getCtlGrid().m_oInfoDefault
								.getCursorStyle() == 1){
							int prevRowIndex = ownerRow.getCtlGrid().m_nSelectedRow;
							if(prevRowIndex != rowIndex){
								ownerRow.getCtlGrid().deselectRow(prevRowIndex);
							}
						}
						ownerRow.getCtlGrid().m_nSelectedRow = rowIndex;

						// row position on screen and relative to the grid
						int [] pos =new int[2];
						ownerRow.getLocationOnScreen(pos);
						ownerRow.getCtlGrid().m_oRectReal.left = pos[0];
						ownerRow.getCtlGrid().m_oRectReal.top = pos[1];
						ownerRow.getCtlGrid().m_oRectReal.right = pos[0] + ownerRow.getWidth();
						ownerRow.getCtlGrid().m_oRectReal.bottom = pos[1] + ownerRow.getHeight();
						int[] pos2 = new int[2];
						
						ownerRow.getCtlGrid().getLocationOnScreen(pos2);
						ownerRow.getCtlGrid().m_oRect.left = pos[0]-pos2[0]; 
						ownerRow.getCtlGrid().m_oRect.top = pos[1]-pos2[1];
						ownerRow.getCtlGrid().m_oRect.right = ownerRow.getCtlGrid().m_oRect.left + ownerRow.getWidth();
						ownerRow.getCtlGrid().m_oRect.bottom = ownerRow.getCtlGrid().m_oRect.top + ownerRow.getHeight();

						// The row snapshot for the grid is taken from a drawing cache built only
						// for this step and destroyed right after it, and it is stored before
						// onLongClickUp is called.
						ownerRow.buildDrawingCache();
						if(ownerRow.getDrawingCache() != null){
							Bitmap bm = Bitmap.createBitmap(ownerRow.getDrawingCache());

							ownerRow.getCtlGrid().m_oBtmRow = bm;
						}
						ownerRow.destroyDrawingCache();
						ownerRow.getCtlGrid().onLongClickUp(rowIndex ,infoCell.getName());
						if(ownerRow.getCtlGrid().m_oInfoDefault.getCursorStyle() == 1){
							ownerRow.getCtlGrid().m_oAdapter.notifyDataSetChanged();      
						}
						if(ownerRow.getCtlGrid().m_oInfoDefault.getCursorStyle() == 2){
							ownerRow.getCtlGrid().m_oAdapter.notifyDataSetChanged();      
						}
					}
					else
					{ // header row: sorting
						// In rows of any type other than 1, the long click requests sorting by
						// this cell's control, then fires the header click callback.
						ownerRow.getCtlGrid().onSorting(ictl_t.getCtlName(),getRowIndex(),getColIndex());
						ownerRow.getCtlGrid().onHeaderClickUp(rowIndex ,infoCell.getName());
					}
					return false;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final ICtlBase ictl_t2;
					
					ICtlBase ctrl;
					// A thumb chart cell's clickable view is its graph panel, so the owning
					// control is resolved through the panel's weak bridge reference.
					if(arg0 instanceof LCCThumbChart.LCCGraphPanel){ 
						ctrl = ((LCCThumbChart.LCCGraphPanel)arg0).__bridgeControl.get();
					}
					else{
						ctrl = (ICtlBase)arg0;
					}
					ictl_t2 = ctrl;
					if(ownerRow == null
							|| ownerRow.getCtlGrid() == null) return;
					if(ownerRow.rowType == 1)
					{ 
						
						// Same selection, geometry and snapshot steps as the long click, followed
						// by onClickUp; a click that arrives during scrolling or on a row that is
						// not visible is dropped.
						if(ownerRow.getCtlGrid().getScrollState() == 0
								&& ownerRow.getCtlGrid().isVisibleRow(rowIndex) == true)
						{
							if(ownerRow.getCtlGrid().m_oInfoDefault
									.getCursorStyle() == 1){
								int prevRowIndex = ownerRow.getCtlGrid().m_nSelectedRow;
								if(prevRowIndex != rowIndex){
									ownerRow.getCtlGrid().deselectRow(prevRowIndex);
								}
							}
							
							ownerRow.getCtlGrid().m_nSelectedRow = rowIndex;
							
							// row position on screen and relative to the grid
							int [] pos =new int[2];
							ownerRow.getLocationOnScreen(pos);

							ownerRow.getCtlGrid().m_oRectReal.left =  pos[0];
							ownerRow.getCtlGrid().m_oRectReal.top = pos[1];
							ownerRow.getCtlGrid().m_oRectReal.right  =  pos[0] + ownerRow.getWidth();
							ownerRow.getCtlGrid().m_oRectReal.bottom = pos[1] + ownerRow.getHeight();
							int[] pos2 = new int[2];
							ownerRow.getCtlGrid().getLocationOnScreen(pos2);
							ownerRow.getCtlGrid().m_oRect.left = pos[0]-pos2[0];
							ownerRow.getCtlGrid().m_oRect.top = pos[1]-pos2[1];
							ownerRow.getCtlGrid().m_oRect.right = ownerRow.getCtlGrid().m_oRect.left + ownerRow.getWidth();
							ownerRow.getCtlGrid().m_oRect.bottom = ownerRow.getCtlGrid().m_oRect.top + ownerRow.getHeight();

							
							ownerRow.buildDrawingCache();
							if(ownerRow.getDrawingCache() != null){
								Bitmap bm = Bitmap.createBitmap(ownerRow.getDrawingCache());

								ownerRow.getCtlGrid().m_oBtmRow = bm;
							}
							
							ownerRow.destroyDrawingCache();

							ownerRow.getCtlGrid().onClickUp(rowIndex ,infoCell.getName());

							if(ownerRow.getCtlGrid().m_oInfoDefault.getCursorStyle() == 1){
								ownerRow.getCtlGrid().m_oAdapter.notifyDataSetChanged();  
							}

							if(ownerRow.getCtlGrid().m_oInfoDefault.getCursorStyle() == 2){
								ownerRow.getCtlGrid().m_oAdapter.notifyDataSetChanged();    
							}
							
							// An edit text cell opens its keypad only after the row has been
							// selected and the grid notified.
							if(ictl_t2 instanceof CtlEditText){
								((CtlEditText)ictl_t2).procGridShowKeypad();
							}
						}
						
					}else
					{ // header row: sorting
						ownerRow.getCtlGrid().onSorting(ictl_t2.getCtlName(),getRowIndex(),getColIndex());
						ownerRow.getCtlGrid().onHeaderClickUp(rowIndex ,infoCell.getName());
					}
				}
			});
		}
	}
	
	/**
	 * The child index stored is getChildCount() before addView, which is the position the appended
	 * view will take; the first cell added maps to 0, the second to 1.
	 */
	public void addChild(String name, ICtlBase ctlBase){
		
		View view = ctlBase instanceof LCCBase
						? ((LCCBase)ctlBase).getView() : (View)ctlBase;
		ownerRow.addCellView(name, ctlBase);
		cellIndexMap.put(name, getChildCount());
		addView(view, ctlBase.getParams());
	}
	
	public void removeChild(int index){
		removeViewAt(index);
	}
	
	public void removeChild(ICtlBase ctl){
		removeView((View) ctl);
	}
	
	/**
	 * Returns null when the column has been destroyed or the name is unknown. A graph panel child
	 * is mapped back to its thumb chart control through the bridge.
	 */
	public ICtlBase getCell(String cellName){
		if(cellIndexMap != null){
			Integer index = cellIndexMap.get(cellName);
			if(index != null){
				if(getChildAt(index) instanceof LCCThumbChart.LCCGraphPanel){
					return ((LCCThumbChart.LCCGraphPanel)getChildAt(index)).__bridgeControl.get();
				}
				return (ICtlBase)(getChildAt(index));
			}
		}
		return null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		super.onDraw(canvas);
	}

	/**
	 * For each header cell, computes its rectangle, fills it, then draws the optional data border,
	 * the right and bottom grid lines and the update highlight. A data cell's m_nChangeY and
	 * m_nChangeHeight replace y and h only when they are above -1.
	 */
	public void drawBackground(Canvas canvas) {
		int x, y , w ,h;
		int size;
		int i;

		if (showMode == NEVER_SHOW)
			return;
		
		size = header.getInfoCell().getCellCount();

		for (i=0; i< size; i++) {
			GridCell cell = header.getInfoCell().getCell(i);
			
			x = cell.getPosition(0);
			y = cell.getPosition(1);
			w = cell.getPosition(2);
			h = cell.getPosition(3);
			if(dataRow != null) {
				GridDataCell dataCell = dataRow.getDataCell(cell);
				if(dataCell != null) {
					if(dataCell.m_nChangeY > -1)
						y = dataCell.m_nChangeY;
					if(dataCell.m_nChangeHeight > -1)
						h = dataCell.m_nChangeHeight;
				}
			}
			
			cellRect.setEmpty();
			// The fill is skipped when the grid or the row is in transparency mode. Colour
			// priority: the data cell's diff colour, then its own background, then the block
			// colour, then the freeze-row colour, then the cell's default background.
			if(ownerRow.grid.m_isTransMode == false &&
					ownerRow.m_isTransMode == false){
				if(dataRow != null){
					GridDataCell dataCell = dataRow.getDataCell(cell);
					if(dataCell != null){
						if(dataCell.isDiffColor()){
							fillPaint.setColor(dataCell.getDiffColorVal());
						}else{
							if( dataCell.isUseBgColor()){
								fillPaint.setColor(dataCell.getBgColor());
							}else{
								if(blockEnabled)
									fillPaint.setColor(blockColor);
								else if(ownerRow.isFreezeRow)
									fillPaint.setColor(ResourceManager.getColor(16));
								else
									fillPaint.setColor(cell.getBgColor());
							}
						}
					}else{
						if(blockEnabled)
							fillPaint.setColor(blockColor);
						else if(ownerRow.isFreezeRow)
							fillPaint.setColor(ResourceManager.getColor(16));
						else
							fillPaint.setColor(cell.getBgColor());
					}
				}else{
					if(blockEnabled)
						fillPaint.setColor(blockColor);
					else if(ownerRow.isFreezeRow)
						fillPaint.setColor(ResourceManager.getColor(16));
					else 
						fillPaint.setColor(cell.getBgColor());
				}
						
				cellRect.set(x,y, x+w, y+h);
				canvas.drawRect(cellRect, fillPaint);
			}
			
			GridDataCell dataCell = null;
			if(dataRow != null){
				dataCell = dataRow.getDataCell(cell);
			}

			// One line width, scaled by Util.getX; the border and grid lines are inset by it so
			// they stay within the cell's w by h area.
			final int boundLineH = Util.getX(1);
			if(dataCell != null &&
					ownerRow.grid.m_isTransMode == false &&
					ownerRow.m_isTransMode == false){
				if(dataCell.isUseBorderColor()){
					borderPaint.setStyle(Paint.Style.STROKE);
					borderPaint.setColor(dataCell.getBorderColor());
					borderPaint.setStrokeWidth(dataCell.getBorderTickness());
					canvas.drawRect(x, y, x+w-boundLineH, y+h-boundLineH, borderPaint); 
				}
			}
			
			fillPaint.setColor(cell.getLineColor());
			if(cell.isDrawLine(2)){
				header.getRowCount();
				canvas.drawRect(x+w-boundLineH, y, x+w, y+h, fillPaint);
			}

			boolean bottomLineShow = dataCell != null ? dataCell.m_isBottomLineShow : true;

			if((cell.isDrawLine(3) && bottomLineShow)){
				canvas.drawRect(x, y+h-boundLineH, x+w, y+h, fillPaint);
			}
			
			//{{ Highlight 
			if(dataRow != null && ownerRow.grid.isPauseUpdate() == false) {
				if(ownerRow.grid.m_oInfoUpdateBC.getHighlightIndex() == dataRow.getIndex()){
					if(ownerRow.grid.m_oInfoUpdateBC.getRangeType() == 1){
						if(ownerRow.grid.m_oInfoUpdateBC.getRangeCellId().equals(cell.getName())){
							if(ownerRow.grid.m_oInfoUpdateBC.getHLColorCellId().equals("")) {
								fillPaint.setColor(ownerRow.grid.m_oInfoUpdateBC.getRealColor());
							} else {
								highlightPaint.setColor(ownerRow.grid.m_oInfoUpdateBC.getRealColor());
							}
							final int bolderWidth = Util.getX(2);
							// Outline at alpha 200 and a stroke of Util.getX(2), shifted one pixel
							// up and inward on the right and bottom edges.
							highlightPaint.setAlpha(200);
							highlightPaint.setStyle(Paint.Style.STROKE);
							highlightPaint.setStrokeWidth(bolderWidth);
							RectF drawingBolderRect = new RectF(cellRect);
							drawingBolderRect.right 	-= 1.0f;
							drawingBolderRect.bottom 	-= 1.0f;
							drawingBolderRect.top		-= 1.0f;
							canvas.drawRect(drawingBolderRect, highlightPaint);
							
							// Each draw that paints the highlight schedules another invalidate 300
							// ms later, so the cell keeps redrawing for as long as the highlight
							// conditions hold.
							this.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									invalidate();
								}
							}, 300);
						}
					}
				}
			}
			//}}
		}  // for

	}
	
	/**
	 * pos is stored as the block colour. The call is ignored in NEVER_SHOW mode and otherwise
	 * triggers a redraw.
	 */
	public void setBlockColor(boolean block, int pos)
	{
		if (showMode == NEVER_SHOW)
			return;
		
		blockEnabled = block;
		blockColor = pos;
		
		invalidate();
	}
	
	/**
	 * Passing -1 records the index but leaves the previous dataRow in place.
	 */
	public void setRowIndex(int rowIndex){
		this.rowIndex = rowIndex;
		if(rowIndex != -1){
			dataRow = dataManager.getData(rowIndex);
		}
	}

	public int getRowIndex(){
		return rowIndex;
	}
	
	public boolean existCellID(String cellID){
		if(cellIndexMap == null) return false;
		return cellIndexMap.containsKey(cellID);
	}
	
	public final HashMap<String,Integer> getCells() { return cellIndexMap;}
	
	/**
	 * Writes a value changed in a cell control back into the grid and notifies the grid.
	 */
	@Override
	public void onChangeGridData(ICtlBase ctlBase, String key, String data,
			byte code) {
		if(ctlBase == null || rowIndex < 0) return;
		if(ownerRow.getCtlGrid().getEvenMode() == false) return;
		String ctlName = ctlBase.getCtlName();
		
		String oldText = ownerRow.getCtlGrid().getCellData(ctlName, rowIndex);
		if(data.equals(oldText)) return;
		 
		ownerRow.getCtlGrid().setCellData(ctlName, rowIndex, data);
		ownerRow.getCtlGrid().onCellDataChanged(rowIndex, ctlName, oldText, data, false);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking removes the pointer index bits, so multi-touch actions also match the DOWN and
		// UP cases.
		int iAction = ev.getAction() & MotionEvent.ACTION_MASK;
		switch( iAction )
		{
		case MotionEvent.ACTION_DOWN:
			// Records which column received the touch on the grid's body list before the children
			// see the event.
			ownerRow.getCtlGrid().m_oBodyList.__touchedColumn = colIndex;
			break;

		case MotionEvent.ACTION_UP:
			ownerRow.getCtlGrid().m_oBodyList.__dndEditingHandleTouched = false;
			break;
		}
		// The event is always passed on to the normal dispatch, so the bookkeeping above never
		// consumes it.
		return super.dispatchTouchEvent(ev);
	}
	
}
